/*
 * Wraps a byte array as a cursor-based record codec: each get or set call reads or writes at
 * position and then moves it past the field, while length marks the logical end used by the
 * remaining-size, seek and bounded string reads. Text fields are written in EUC-KR into fixed
 * widths padded with a filler byte. Writes never grow the array, so callers size it first; only
 * append and insert replace the array with a larger copy. Calls must follow the record's field
 * order because they all move the shared cursor.
 */
package app.buffer;

import app.codec.bytes.ByteConverter;

import java.io.UnsupportedEncodingException;

public class ByteBuffer2 {
    public static final int SEEK_CUR = 1;
    public static final int SEEK_END = 2;
    public static final int SEEK_START = 0;
    /**
     * The byte[] constructors and setBuffer keep the caller's array itself, so writes here show
     * through to it.
     */
    private byte[] buffer = null;
    private int length = 0;
    /**
     * Cursor shared by every get and set; it may move past length, which getRemainDataSize then
     * reports as zero remaining.
     */
    private int position = 0;

    public ByteBuffer2(int size) {
        this.buffer = new byte[size];
        this.length = size;
        this.position = 0;
    }

    public ByteBuffer2(byte[] data) {
        this.buffer = data;
        this.length = data.length;
        this.position = 0;
    }

    /**
     * Treats only the first size bytes of the array as data.
     */
    public ByteBuffer2(byte[] data, int size) {
        this.buffer = data;
        this.length = size;
        this.position = 0;
    }

    public void resetBuffer(int size) {
        this.buffer = new byte[size];
        this.length = size;
        this.position = 0;
    }

    /**
     * Swaps in a new array and end but keeps the current position, unlike resetBuffer.
     */
    public void setBuffer(byte[] data, int size) {
        this.buffer = data;
        this.length = size;
    }

    public byte[] getBuffer() {
        return this.buffer;
    }

    public int getBufferLength() {
        return this.length;
    }

    public void setBufferPos(int pos) {
        this.position = pos;
    }

    public int getBufferPos() {
        return this.position;
    }

    public byte getByte() {
        byte[] buf = this.buffer;
        int pos = this.position;
        this.position = pos + 1;
        return buf[pos];
    }

    public void setByte(byte b) {
        byte[] buf = this.buffer;
        int pos = this.position;
        this.position = pos + 1;
        buf[pos] = b;
    }

    // Reads a 4-byte little-endian int.
    public int getInt() {
        byte[] buf = this.buffer;
        int pos = this.position;
        // The masks after each shift stop sign extension; bytes 01 02 00 00 give 0x0201 = 513.
        int value = ((((buf[pos] & 255) + ((buf[pos + 1] << 8) & 65280)) + ((buf[pos + 2] << 16) & 16711680)) + ((buf[pos + 3] << 24) & -16777216));
        this.position = pos + 4;
        return value;
    }

    public int getInt(int size) {
        int value = ByteConverter.toint(this.buffer, this.position, size);
        this.position += size;
        return value;
    }

    // Reads a 2-byte big-endian length.
    public int getDataLength2() {
        byte[] buf = this.buffer;
        int pos = this.position;
        // Bytes 0x01 0x02 give 258; the 0xFF00 mask keeps a high byte such as 0x80 from making the
        // result negative.
        int value = ((buf[pos] << 8) & 65280) + (buf[pos + 1] & 255);
        this.position = pos + 2;
        return value;
    }

    /**
     * Zero or negative writes 00 00 and 258 writes 01 02; above 65535 the high byte keeps only the
     * low 8 bits of value/256.
     */
    public void setDataLength2(int value) {
        int pos = this.position;
        if (value <= 0) {
            byte[] buf = this.buffer;
            buf[pos] = 0;
            buf[pos + 1] = 0;
        } else {
            byte[] buf = this.buffer;
            buf[pos] = (byte) (value / 256);
            buf[pos + 1] = (byte) (value % 256);
        }
        this.position += 2;
    }

    /**
     * Clamped to 0 once the cursor has passed length.
     */
    public int getRemainDataSize() {
        int result = this.length - this.position;
        return result < 0 ? 0 : result;
    }

    /**
     * seek(-2, SEEK_END) puts the cursor 2 bytes before length; any op other than the three
     * constants leaves the cursor unchanged.
     */
    public void seek(int pos, int op) {
        if (op != SEEK_START) {
            if (op == SEEK_CUR) {
                this.position += pos;
            } else if (op == SEEK_END) {
                this.position = this.length + pos;
            }
        } else {
            this.position = pos;
        }
    }

    public void skipHeaderPrefix() {
        this.position += 3;
    }

    /**
     * Writes into the existing array without growing it, so arraycopy throws
     * IndexOutOfBoundsException when fewer than len bytes fit after the cursor.
     */
    public void setBytes(byte[] src, int len) {
        System.arraycopy(src, 0, this.buffer, this.position, len);
        this.position += len;
    }

    public void setBytes(byte[] data, int pos, int len) {
        System.arraycopy(data, pos, this.buffer, this.position, len);
        this.position += len;
    }

    /**
     * Copies from an absolute offset and leaves the cursor where it is.
     */
    public byte[] getBytes(int pos, int len) {
        byte[] buf = new byte[len];
        System.arraycopy(this.buffer, pos, buf, 0, len);
        return buf;
    }

    public byte[] getBytes(int len) {
        byte[] buf = new byte[len];
        System.arraycopy(this.buffer, this.position, buf, 0, len);
        this.position += len;
        return buf;
    }

    public void setBytes(byte[] data) {
        setBytes(data, data.length);
    }

    /**
     * Returns null rather than an empty array when no bytes remain before length.
     */
    public byte[] getBytes() {
        int size = this.length - this.position;
        if (size <= 0) {
            return null;
        }
        return getBytes(size);
    }

    public void setBytes(byte value, int len) {
        for (int i = 0; i < len; i++) {
            this.buffer[this.position + i] = value;
        }
        this.position += len;
    }

    /**
     * Keeps only bytes before the cursor, places all of prx after them and moves the cursor past
     * them; with length 10, position 4 and prx length 3, prx fills 4..6, length becomes 13,
     * position 7, and 7..12 stay zero.
     */
    public void append(ByteBuffer2 prx) {
        byte[] newBuffer = new byte[(this.length + prx.length)];
        System.arraycopy(this.buffer, 0, newBuffer, 0, this.position);
        System.arraycopy(prx.buffer, 0, newBuffer, this.position, prx.length);
        this.buffer = newBuffer;
        this.length += prx.length;
        this.position += prx.length;
    }

    /**
     * Adds data after all length bytes without moving the cursor, unlike the ByteBuffer2 overload.
     */
    public void append(byte[] data) {
        int old_len = this.length;
        int new_len = data.length + old_len;
        byte[] new_buf = new byte[new_len];
        System.arraycopy(this.buffer, 0, new_buf, 0, old_len);
        System.arraycopy(data, 0, new_buf, this.length, data.length);
        this.buffer = new_buf;
        this.length = new_len;
    }

    public void append(byte[] data, int len) {
        int old_len = this.length;
        int new_len = old_len + len;
        byte[] new_buf = new byte[new_len];
        System.arraycopy(this.buffer, 0, new_buf, 0, old_len);
        System.arraycopy(data, 0, new_buf, this.length, len);
        this.buffer = new_buf;
        this.length = new_len;
    }

    /**
     * Clamps off to 0..length and shifts the tail up: 3 bytes inserted at 2 into 5 bytes move old
     * bytes 2..4 to 5..7. The cursor is not adjusted, and empty data changes nothing.
     */
    public void insert(int off, byte[] data) {
        int start;
        if (off < 0) {
            start = 0;
        } else {
            start = off >= this.length ? this.length : off;
        }
        int len = data.length;
        if (len <= 0) {
            return;
        }
        byte[] old_buf = this.buffer;
        int old_len = this.length;
        int new_len = old_len + len;
        int move_len = old_len - start;
        byte[] new_buf = new byte[new_len];
        if (start > 0) {
            System.arraycopy(old_buf, 0, new_buf, 0, start);
        }
        System.arraycopy(data, 0, new_buf, start, len);
        if (move_len > 0) {
            System.arraycopy(old_buf, start, new_buf, start + len, move_len);
        }
        this.buffer = new_buf;
        this.length = new_len;
    }

    // Writes the string into a fixed-size field; the filler pads after the text when right is true, before it otherwise.
    public void setString(String str, int bufferSize, byte filler, boolean right) throws UnsupportedEncodingException {
        int strBuf_len;
        int filler_len;
        if (str == null || str.length() == 0) {
            for (int i = 0; i < bufferSize; i++) {
                this.buffer[this.position + i] = filler;
            }
            this.position += bufferSize;
            return;
        }
        // Encoding happens before sizing, so the field width counts encoded bytes rather than
        // characters.
        byte[] strBuf = str.getBytes("EUC-KR");
        strBuf_len = strBuf.length < bufferSize ? strBuf.length : bufferSize;
        // Uses the full encoded length, so no filler is written when the text fills or overflows
        // the field, and the text is cut to bufferSize.
        if (bufferSize - strBuf.length > 0) {
            filler_len = bufferSize - strBuf.length;
        } else {
            filler_len = 0;
        }
        if (!right) {
            for (int i = 0; i < filler_len; i++) {
                this.buffer[this.position + i] = filler;
            }
            this.position += filler_len;
        }
        for (int i = 0; i < strBuf_len; i++) {
            this.buffer[this.position + i] = strBuf[i];
        }
        this.position += strBuf_len;
        if (right) {
            for (int i = 0; i < filler_len; i++) {
                this.buffer[this.position + i] = filler;
            }
            this.position += filler_len;
        }
    }

    public void setString(String str, int bufferSize, byte filler) throws UnsupportedEncodingException {
        setString(str, bufferSize, filler, true);
    }

    public void setString(String str, int bufferSize) throws UnsupportedEncodingException {
        setString(str, bufferSize, (byte) 32, true);
    }

    /**
     * The cursor moves by bufferSize even when the converter returns null, which is returned as an
     * empty string.
     */
    public String getString(int bufferSize) {
        String result = ByteConverter.toString(this.buffer, this.position, bufferSize);
        this.position += bufferSize;
        return result == null ? "" : result;
    }

    public String getString() throws UnsupportedEncodingException {
        return getString(this.length - this.position);
    }

    /**
     * Prints the stack trace instead of throwing when the encoding is unavailable.
     */
    public void setStringNE(String str, int bufferSize) {
        try {
            setString(str, bufferSize, (byte) 32, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string and leaves the cursor unmoved when fewer than bufferSize bytes
     * remain before length.
     */
    public String getStringNE(int bufferSize) {
        String result = "";
        if (this.position + bufferSize > this.length) {
            return result;
        }
        String result2 = ByteConverter.toString(this.buffer, this.position, bufferSize);
        this.position += bufferSize;
        return result2 == null ? result : result2;
    }

    /**
     * Makes the same check as getStringNE but never moves the cursor, so the field can be read
     * again.
     */
    public String getStringNENM(int bufferSize) {
        String result = "";
        if (this.position + bufferSize > this.length) {
            return result;
        }
        String result2 = ByteConverter.toString(this.buffer, this.position, bufferSize);
        return result2 == null ? result : result2;
    }

    public void incPos() {
        this.position++;
    }

    public void dumpData(String colName, int start, int end) {
        for (int i = start; i < start + end; i += 5) {
        }
    }
}
