/*
 * Wraps a java.nio.ByteBuffer to read and write fixed-width packet fields. Strings become EUC-KR
 * bytes, space-padded or cut to an exact width, and numbers use ByteBuffer's default big-endian
 * order. Each get or set advances one shared position, so fields must be handled in layout order;
 * toBytes rewinds and returns the backing array.
 */
package app.packet3;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class PacketBuffer {
	
	ByteBuffer buffer = null;

	public PacketBuffer(byte[] src) {
		buffer = ByteBuffer.wrap(src);
		buffer.rewind();
	}

	public PacketBuffer(int size) {
		buffer = ByteBuffer.allocate(size);
	}

	// Get HexString Return
	public static String getByteArrayToHexString(byte[] data)
	{
		int i;
		String sData="";
		String hexData="";
		String item="";

		// Writes each byte as two uppercase hex digits with a 0x prefix, separated by single
		// spaces, so {0x0A, (byte)0xFF} gives "0x0A 0xFF".
		for (i=0; i<data.length; i++)
		{
			hexData = Integer.toHexString(data[i]&0xff).toUpperCase();
			if (hexData.length() == 1)
				hexData = "0" + hexData;

			item="0x"+hexData;
			sData += item;

			if (i < data.length -1 )
				sData += " ";
		}

		return sData;
	}
	// Get HexString No0x Return
	public static String getByteArrayToHexStringNo0x(byte[] data)
	{
		int i;
		String sData="";
		String hexData="";
		String item="";

		// Same as above without prefix or separator, so {0x0A, (byte)0xFF} gives "0AFF".
		for (i=0; i<data.length; i++)
		{
			hexData = Integer.toHexString(data[i]&0xff).toUpperCase();
				if (hexData.length() == 1)
					hexData = "0" + hexData;

			item = hexData;
			sData += item;

			if (i < data.length -1 )
				sData += "";
		}

		return sData;
	}
	
	public void append(PacketBuffer packet)
	{
		if(packet == null)
			return;

		// Joins the two whole backing arrays whatever their positions, then resets the position to
		// 0, so later reads start at the first combined byte.
		byte[] a1 = buffer.array();
		byte[] a2 = packet.buffer.array();

		byte[] a3 = new byte[a1.length + a2.length];
		System.arraycopy(a1, 0, a3, 0, a1.length);
		System.arraycopy(a2, 0, a3, a1.length, a2.length);

		buffer = ByteBuffer.wrap(a3);
		buffer.rewind();
	}
	
	public void fromBytes(byte[] src)
	{
		buffer = ByteBuffer.wrap(src);
		buffer.rewind();
	}
	
	public byte getByte()
	{
		return buffer.get();
	}
	
	public byte[] getBytes(int count)
	{
		byte[] dest = new byte[count];
		buffer.get(dest);
		return dest;
	}
	
	public int getCapacity()
	{
		return buffer.capacity();
	}
	
	public double getDouble()
	{
		return buffer.getDouble();
	}
	
	public int getInt()
	{
		return buffer.getInt();
	}
	
	/**
	 * Returns the backing array length, not the number of bytes written or read.
	 */
	public int getPacketLength() 
	{
		if(buffer == null) return 0;
		return buffer.array().length;
	}
	
	public short getShort()
	{
		return buffer.getShort();
	}
	
	public String getString(int length) throws UnsupportedEncodingException
	{
		// Clamps to the bytes left, so reading past the end returns a shorter or empty string
		// instead of throwing.
		if(length > buffer.remaining()){
			length = buffer.remaining();
		}
		
		final byte[] dest = new byte[length];
		buffer.get(dest);
		return new String(dest, "EUC-KR");
	}
	
	public void setByte(byte value)
	{
		buffer.put(value);
	}
	
	/**
	 * Writes exactly length bytes: src is copied up to length and the rest is filled with spaces
	 * (0x20); a write beyond capacity throws BufferOverflowException.
	 */
	public void setBytes(byte[] src, int length)
	{
		final byte[] dest = new byte[length];
		for(int i = 0; i < length; i++)
			dest[i] = (byte)0x20;
		System.arraycopy(src, 0, dest, 0, (length > src.length) ? src.length : length);
		buffer.put(dest);
	}
	
	public void setDouble(double value)
	{
		buffer.putDouble(value);
	}
	
	public void setInt(int value)
	{
		buffer.putInt(value);
	}
	
	public void setShort(short value)
	{
		buffer.putShort(value);
	}
	
	/**
	 * Encodes as EUC-KR, then pads or cuts like setBytes, so "AB" at width 4 writes 41 42 20 20.
	 */
	public void setString(String value, int length) throws UnsupportedEncodingException
	{
		final byte[] dest = new byte[length];
		for(int i = 0; i < length; i++)
			dest[i] = (byte)0x20;
		final byte[] buff = value.getBytes("EUC-KR");
		System.arraycopy(buff, 0, dest, 0, (length > buff.length) ? buff.length : length);
		buffer.put(dest);
	}
	
	public byte[] toBytes()
	{
		buffer.rewind();
		return buffer.array();
	}
}
