/*
 * Packs and unpacks a flat binary record in a ByteBuffer using the shared byte order,
 * little-endian by default, with text in EUC-KR. It handles fixed-width numbers, tagged numbers (a
 * type byte then the value), fixed-width strings and byte fields padded with spaces, and strings
 * with a 2-byte length prefix. A PB is created empty with a fixed capacity, written from a
 * PBGenerator's item list, or wrapped around received bytes, and then read or written in sequence
 * through the buffer's single position. Readers must call the getters in the same order, widths
 * and attribute setting the writer used, since fixed fields carry no markers.
 */
package com.cyvera.corelib.data.tr.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Arrays;
import java.util.Vector;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PB {

	/**
	 * Read each time a buffer is created or replaced, so changing it affects only buffers made
	 * afterwards, not existing ones.
	 */
	public static ByteOrder BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

	/**
	 * Shared read/write cursor: every get and set advances the same position, so mixing reads and
	 * writes on one PB interleaves them.
	 */
	private ByteBuffer buffer = null;
	/**
	 * When true, the generator constructor writes a 0x20 byte after every item, and getByte,
	 * getString and getStringBuffer consume one trailing byte after their value; the other getters
	 * consume none.
	 */
	private boolean _hasAttr = false;
	/**
	 * Holds the attribute byte most recently consumed by getByte, getString or getStringBuffer.
	 */
	private byte Attribute = 0;

	/**
	 * The buffer is zero-filled and fixed in size, so writing past the capacity throws
	 * BufferOverflowException.
	 */
	public PB(int size) {
		this.buffer = ByteBuffer.allocate(size);
		this.buffer.order(BYTE_ORDER);
	}

	/**
	 * Works in two passes: it first sums item sizes, plus one byte per item when hasAttr is set,
	 * then writes every item. For example, an INT item and a 3-byte STRING item with hasAttr give
	 * (4+1)+(3+1)=9 bytes.
	 */
	public PB(PBGenerator root, boolean hasAttr)
			throws UnsupportedEncodingException {
		_hasAttr = hasAttr;

		Vector<PBGenerator.Item> items = root.getItems();

		int totalSize = 0;
		for (PBGenerator.Item item : items) {
			totalSize += item.size;
			if (_hasAttr)
				totalSize += 1;
		}

		this.buffer = ByteBuffer.allocate(totalSize);
		this.buffer.order(BYTE_ORDER);

		for (PBGenerator.Item item : items) {
			// Each item's size must equal what its setter writes or the buffer is sized wrongly;
			// for STRING and BYTE_ARRAY the size is also passed on as the padded width.
			switch (item.type) {
			case BYTE:
				setByte((Byte) item.value);
				break;
			case SHORT:
				setShort((Short) item.value);
				break;
			case INT:
				setInt((Integer) item.value);
				break;
			case LONG:
				setLong((Long) item.value);
				break;
			case FLOAT:
				setFloat((Float) item.value);
				break;
			case DOUBLE:
				setDouble((Double) item.value);
				break;
			case TINT:
				setTInt((PBGenerator.TInt) item.value);
				break;
			case TFLOAT:
				setTFloat((PBGenerator.TFloat) item.value);
				break;
			case TDOUBLE:
				setTDouble((PBGenerator.TDouble) item.value);
				break;
			case STRING:
				setString((String) item.value, item.size);
				break;
			case FLEX_STRING:
				setFlexString((String) item.value);
				break;
			case BYTE_ARRAY:
				setBytes(((PBGenerator.ByteArray) item.value).toBytes(),
						item.size);
				break;
			}
			if (_hasAttr)
				setByte((byte) 0x20);
		}
	}

	/**
	 * ByteBuffer.wrap shares the caller's array, so later writes through this PB change that
	 * array.
	 */
	public PB(byte[] data) {
		this.buffer = ByteBuffer.wrap(data);
		this.buffer.order(BYTE_ORDER);
		this.buffer.rewind();
	}

	/**
	 * Inflates zlib data in 8192-byte chunks. The loop stops when the stream finishes, when a call
	 * yields nothing while more input or a dictionary is needed, or on a DataFormatException, and
	 * it returns whatever output was produced up to then.
	 */
	private byte[] deCompress(byte[] data) throws Exception {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(
				data.length);
		byte[] buffer = new byte[8192];
		while (!inflater.finished()) {
			try {
				int count = inflater.inflate(buffer);
				if (count == 0
						&& (inflater.needsInput() || inflater.needsDictionary()))
					break;
				outputStream.write(buffer, 0, count);
			} catch (DataFormatException e) {
				break;
			}
		}
		inflater.end();
		try {
			outputStream.close();
		} catch (IOException e) {
		}

		return outputStream.toByteArray();
	}

	/**
	 * Joins the complete backing arrays of both PBs, sized by capacity and ignoring their
	 * positions, then rewinds. A 4-byte PB appended with a 6-byte PB becomes 10 bytes positioned
	 * at 0, and the old read position is lost.
	 */
	public void append(PB pb) {
		if (pb == null)
			return;

		byte[] pb_data = buffer.array();
		byte[] pb2_data = pb.buffer.array();

		byte[] dest = new byte[pb_data.length + pb2_data.length];

		System.arraycopy(pb_data, 0, dest, 0, pb_data.length);
		System.arraycopy(pb2_data, 0, dest, pb_data.length, pb2_data.length);

		buffer = ByteBuffer.wrap(dest);
		buffer.order(BYTE_ORDER);
		buffer.rewind();
	}

	public void fromBytes(byte[] data) {
		this.buffer = ByteBuffer.wrap(data);
		this.buffer.order(BYTE_ORDER);
		this.buffer.rewind();
	}

	/**
	 * With attributes on, this reads two bytes: the value and the attribute byte stored into
	 * Attribute.
	 */
	public byte getByte() {
		byte value = buffer.get();
		if (_hasAttr) {
			Attribute = buffer.get();
		}
		return value;
	}

	public ByteOrder getByteOrder() {
		return buffer.order();

	}

	/**
	 * Fails before any array is allocated when the requested size exceeds the bytes left between
	 * position and limit.
	 */
	private void checkRemaining(int size) {
		if (size > buffer.remaining())
			throw new BufferUnderflowException();
	}

	public byte[] getBytes(int size) {
		checkRemaining(size);
		byte[] buf = new byte[size];
		buffer.get(buf);
		return buf;
	}

	public int getCapacity() {
		return buffer.capacity();
	}

	/**
	 * Expects an int flag, an int payload size, then the payload. Flag 0 decodes the payload as it
	 * is, while flags 1 and 2 inflate it first. Any other flag returns an empty string, leaving
	 * the payload bytes unread.
	 */
	public String getDeCompressString() throws UnsupportedEncodingException {
		String strCompressFlag = "";

		int flag = this.buffer.getInt();
		byte[] tmp = null;
		byte[] tmp2 = null;
		int size = this.buffer.getInt();// 전문내 압축데이타의 사이즈
		switch (flag) {
		case 0:
			checkRemaining(size);
			tmp = new byte[size];
			this.buffer.get(tmp);
			return new String(tmp, "EUC-KR");
		case 1:
			checkRemaining(size);
			tmp = new byte[size];
			this.buffer.get(tmp);
			try {
				tmp2 = deCompress(tmp);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return new String(tmp2, "EUC-KR");
		case 2:// Z압축
			checkRemaining(size);
			tmp = new byte[size];
			this.buffer.get(tmp);
			try {
				tmp2 = deCompress(tmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new String(tmp2, "EUC-KR");
		}
		return strCompressFlag;
	}

	public double getDouble() {
		return buffer.getDouble();
	}

	/**
	 * The length prefix is read with getShort, which never consumes an attribute byte.
	 */
	public byte[] getFlexBytes() throws UnsupportedEncodingException {
		short size = getShort();
		checkRemaining(size);
		byte[] buf = new byte[size];
		buffer.get(buf);
		return buf;
	}

	public String getFlexString() throws UnsupportedEncodingException {
		short size = getShort();
		checkRemaining(size);
		byte[] buf = new byte[size];
		buffer.get(buf);
		return new String(buf, "EUC-KR");
	}

	public float getFloat() {
		return buffer.getFloat();
	}

	public int getInt() {
		return buffer.getInt();
	}

	/**
	 * Reads the final byte of the whole backing array regardless of position, then rewinds and
	 * skips the old position. At position 5, it returns the last byte and ends at position 5
	 * again.
	 */
	public byte getLastByte() {
		int pos = buffer.position();
		byte last = buffer.array()[buffer.capacity() - 1];

		buffer.rewind();

		byte[] dummy = new byte[pos];

		buffer.get(dummy);

		return last;
	}

	public long getLong() {
		return buffer.getLong();
	}

	public short getShort() {
		return buffer.getShort();
	}

	public String getString(int size) throws UnsupportedEncodingException {
		checkRemaining(size);
		byte[] buf = new byte[size];

		buffer.get(buf);
		if (_hasAttr) {
			Attribute = buffer.get();
		}
		return new String(buf, "EUC-KR");
	}

	/**
	 * A decoder from newDecoder reports malformed EUC-KR as CharacterCodingException instead of
	 * substituting characters, and the raw bytes are zeroed once decoded.
	 */
	public StringBuffer getStringBuffer(int size)
			throws UnsupportedEncodingException, CharacterCodingException {
		checkRemaining(size);
		byte[] buf = new byte[size];
		buffer.get(buf);
		if (_hasAttr) {
			Attribute = buffer.get();
		}
		Charset charset = Charset.forName("EUC-KR");
		CharsetDecoder decoder = charset.newDecoder();
		CharBuffer cb = decoder.decode(ByteBuffer.wrap(buf));
		StringBuffer sbuf = new StringBuffer(cb);
		Arrays.fill(buf, (byte) 0);
		return sbuf;
	}

	/**
	 * Reads 9 bytes, a type byte then a double. A throwaway PBGenerator is needed because TDouble
	 * is an inner class.
	 */
	public PBGenerator.TDouble getTDouble() {
		byte type = buffer.get();
		double value = buffer.getDouble();
		PBGenerator pb = new PBGenerator();
		return pb.new TDouble(type, value);
	}

	/**
	 * Reads 5 bytes, a type byte then a float.
	 */
	public PBGenerator.TFloat getTFloat() {
		byte type = buffer.get();
		float value = buffer.getFloat();
		PBGenerator pb = new PBGenerator();
		return pb.new TFloat(type, value);
	}

	/**
	 * Reads 5 bytes, a type byte then an int.
	 */
	public PBGenerator.TInt getTInt() {
		byte type = buffer.get();
		int value = buffer.getInt();
		PBGenerator pb = new PBGenerator();
		return pb.new TInt(type, value);
	}

	/**
	 * Replaces the buffer with a new zero-filled one, discarding the content and position.
	 */
	public void renew(int size) {
		this.buffer = ByteBuffer.allocate(size);
		this.buffer.order(BYTE_ORDER);
	}

	/**
	 * Moves to absolute offset cnt from the start by rewinding and reading cnt bytes; it throws
	 * BufferUnderflowException if cnt passes the limit.
	 */
	public void seek(int cnt) {
		byte[] buf = new byte[cnt];
		buffer.rewind();
		buffer.get(buf);
	}

	public void setAttr(boolean use) {
		_hasAttr = use;
	}

	public void setByte(byte value) {
		buffer.put(value);
	}

	/**
	 * Writes exactly size bytes, truncating b or padding it with 0x20. With b of 3 bytes and size
	 * 5, the output is b0 b1 b2 followed by two spaces.
	 */
	public void setBytes(byte[] b, int size) {
		byte[] dest = new byte[size];
		for (int i = 0; i < size; i++)
			dest[i] = ' ';

		System.arraycopy(b, 0, dest, 0, (size > b.length) ? b.length : size);

		buffer.put(dest);
	}

	public void setDouble(double value) {
		buffer.putDouble(value);
	}

	/**
	 * The prefix is the larger of the character count and the EUC-KR byte count, followed by that
	 * many bytes. For "AB", it writes the short 2 and then 'A' 'B'.
	 */
	public void setFlexString(String value) throws UnsupportedEncodingException {
		int size = value.length();
		byte[] content = value.getBytes("EUC-KR");

		if (size <= content.length)
			size = content.length;
		buffer.putShort((short) size);
		byte[] dest = new byte[size];
		for (int i = 0; i < size; i++)
			dest[i] = ' ';
		System.arraycopy(content, 0, dest, 0, size);
		buffer.put(dest);
	}

	public void setFloat(float value) {
		buffer.putFloat(value);
	}

	public void setInt(int value) {
		buffer.putInt(value);
	}

	public void setLong(long value) {
		buffer.putLong(value);
	}

	public void setShort(short value) {
		buffer.putShort(value);
	}

	/**
	 * Fixed-width field: the encoded bytes are cut or space-padded to size, and a null or empty
	 * value writes size spaces.
	 */
	public void setString(String value, int size)
			throws UnsupportedEncodingException {
		byte[] dest = new byte[size];
		for (int i = 0; i < size; i++)
			dest[i] = ' ';

		if (value == null || value.isEmpty()) {
			buffer.put(dest);
			return;
		}

		byte[] content = value.getBytes("EUC-KR");

		System.arraycopy(content, 0, dest, 0,
				(size > content.length) ? content.length : size);

		buffer.put(dest);
	}

	public void setTDouble(PBGenerator.TDouble value) {
		buffer.put(value.type);
		buffer.putDouble(value.value);
	}

	public void setTFloat(PBGenerator.TFloat value) {
		buffer.put(value.type);
		buffer.putFloat(value.value);
	}

	public void setTInt(PBGenerator.TInt value) {
		buffer.put(value.type);
		buffer.putInt(value.value);
	}

	/**
	 * Returns the whole backing array, including any unwritten zero tail, and as a side effect
	 * resets the position to 0.
	 */
	public byte[] toBytes() {
		buffer.rewind();
		return buffer.array();
	}

	/**
	 * Decodes every byte from the position to the limit and leaves nothing remaining.
	 */
	public String getString() throws UnsupportedEncodingException {
		byte[] buf = new byte[buffer.remaining()];
		
		buffer.get(buf);
	
		return new String(buf, "EUC-KR");
	}
}
