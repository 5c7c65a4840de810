/*
 * Base for TLV messages: holds one byte buffer and a cursor. Its little-endian readers advance the
 * cursor, and its writers store at explicit offsets. Subclasses call initRead and then the get
 * methods in read(), or initWrite and then the set methods in write(). Both modes share the same
 * buffer field.
 */
package app.galdario.message;

public abstract class TlvCodec {
	protected byte[] buffer;
	protected int pos;

	public byte[] getBytes(int count) {
		byte[] ret = new byte[count];
		// Copies from index 0, not from pos, so after write() returns n, getBytes(n) yields the
		// encoded message.
		for (int i = 0; i < count; ++i) ret[i] = buffer[i];
		return ret;
	}

	public int getCurrentPos() {
		return this.pos;
	}

	// 只查看下一个标签,不移动读取位置
	public short getTag() {
		if (pos + 1 >= buffer.length) return -1;
		int p = pos;
		short ret = buffer[p++];
		ret |= (short) buffer[p] << 8;

		return ret;
	}

	public byte[] getValueByte(int actualLen) {
		if (pos >= buffer.length) return null;
		// On a negative or too-long length, the cursor jumps to the end, so the next getTag
		// returns -1 and a read loop stops.
		if (actualLen < 0 || actualLen > buffer.length - pos) {
			pos = buffer.length;
			return null;
		}
		byte[] val = new byte[actualLen];
		for (int i = 0; i < val.length; ++i) val[i] = buffer[pos+i];
		pos += val.length;
		return val;
	}

	public char getValueChar() {
		if (pos >= buffer.length) return 0xFFFF;
		char val;
		val = (char) buffer[pos++];
		return val;
	}

	public int getValueInt() {
		if (pos + 3 >= buffer.length) return -1;
		int val;
		val = buffer[pos++] & 0xFF;
		val |= (buffer[pos++] & 0xFF) << 8;
		val |= (buffer[pos++] & 0xFF) << 16;
		val |= (int) buffer[pos++] << 24;
		return val;
	}

	public short getValueShort() {
		if (pos + 1 >= buffer.length) return -1;
		short val;
		val = (short) (buffer[pos++] & 0x0FF);
		val |= (short) (buffer[pos++] & 0x0FF) << 8;
		return val;
	}

	public int initRead(byte[] _buffer, int _pos) {
		buffer = _buffer;
		pos = _pos;
		return buffer.length;
	}

	public int initWrite() {
		// Each write starts on a new 8192-byte array; an encoding longer than that throws
		// ArrayIndexOutOfBoundsException from the set methods.
		buffer = new byte[8192];
		pos = 0;
		return 0;
	}

	public abstract int read(byte[] buff);

	public void setCurrentPos(int pos) {
		this.pos = pos;
	}

	public int setValueBytes(int off, byte[] ptr, int size) {
		if (size <= 0) size = ptr.length;

		for (int i = 0; i < size; ++i)
			buffer[off + i] = ptr[i];

		return size;
	}

	public int setValueChar(int off, char val) {
		buffer[off] = (byte) (val >>> 0 & 0xFF);
		return 1;
	}

	public int setValueInt(int off, int val) {
		buffer[off] = (byte) (val >>> 0 & 0xFF);
		buffer[off+1] = (byte) (val >>> 8 & 0xFF);
		buffer[off+2] = (byte) (val >>> 16 & 0xFF);
		buffer[off+3] = (byte) (val >>> 24 & 0xFF);
		return 4;
	}

	public int setValueShort(int off, short val) {
		buffer[off] = (byte) (val >>> 0 & 0xFF);
		buffer[off+1] = (byte) (val >>> 8 & 0xFF);
		return 2;
	}

	public abstract int write();

	
}
