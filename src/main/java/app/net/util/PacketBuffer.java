package app.net.util;

import android.util.Log;

import app.codec.bytes.ByteConverter;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * byte[] 배열을 데이터로 하는 버퍼 인터페이스를 정의한 클래스<br>
 * 인터넷 뱅킹 전문의 데이터 처리가 가능하도록 byte[]를 내부 버퍼로 하여 읽기, 쓰기 메서드를 클래스로 구성하였음...<br>
 * 모든 메서드는 Public이고, 각 메서드는 서로 independent하지 않음. 예를 들면 byte로 설정된 버퍼를 getString 메서드로 read하는 예측하지 않은 케이스도 유효함..<br>
 */
public class PacketBuffer {

	/** 현재위치 SEEK_START */
	public static final int SEEK_START = 0x00;

	/** 현재위치 SEEK_CUR */
	public static final int SEEK_CUR = 0x01;

	/** 현재위치 SEEK_END */
	public static final int SEEK_END = 0x02;

	/** buffer의 위치 자동 증가 여부 */
	private boolean	attrUse = false;

	/** byte[] 배열로 구성된 버퍼 */
	private byte[]	buffer = null;

	/** buffer내에서 read/write할 위치 index */
	private int		bufferPos = 0;

	/** buffer의 사이즈 */
	private int		bufferLength = 0;

	/**
	 * buffer를 길이를 지정하여 구성
	 * @param length 버퍼 길이
	 */
	public PacketBuffer(int length) {
		// A new buffer starts filled with spaces, so any field left unwritten goes out as blanks.
		buffer = new byte[length];
		bufferLength = length;
		bufferPos = 0;
		for(int i = 0; i < length; i++)
			buffer[i] = ' ';
	}

	/**
	 * byte[] 배열로 buffer 구성
	 * @param buffer 버퍼에 적용될 byte[] 배열 
	 */
	public PacketBuffer(byte[] buffer) {
		// The array is shared, not copied. Writes land in the caller's array, and later changes by
		// the caller show up here.
		this.buffer = buffer;								// buffer 할당
		bufferLength = buffer.length;						// bufferLength 최기화
		bufferPos = 0;										// bufferPos 초기화
	}

	/**
	 * byte[] 배열로 buffer 구성
	 * @param buffer 버퍼에 적용될 byte[] 배열 
	 * @param length 버퍼 길이
	 */
	public PacketBuffer(byte[] buffer, int length) {
		this.buffer = buffer;							// buffer 할당
		// length may be smaller than the array. bufferLength bounds getRemainDataSize and the
		// no-argument reads, but checkLengthNull and getStringNENM check against the whole array.
		bufferLength = length;							// bufferLength 최기화
		bufferPos = 0;									// bufferPos 초기화
	}

	/**
	 * 버퍼 append
	 * @param srcBuffer append할 버퍼 
	 */
	public void append(PacketBuffer srcBuffer) {
		// Only the first bufferLength bytes of each side are copied into a new array. The
		// read/write position is kept.
		int		nSize = srcBuffer.bufferLength + bufferLength;
		byte[]	bArr = new byte[nSize];

		System.arraycopy(buffer, 0, bArr, 0, bufferLength);
		System.arraycopy(srcBuffer.buffer, 0, bArr, bufferLength, srcBuffer.bufferLength);

		buffer = bArr;
		bufferLength = nSize;
	}

	/**
	 * 현재 위치부터 length 범위 안에서 마지막으로 null이 아닌 바이트까지의 길이 반환
	 * @param length 버퍼에서 검사할 길이
	 * @return int null이 아닌 데이터가 차지하는 길이, 버퍼가 모자라면 0
	 */
	public int checkLengthNull(int length) {
		int i = 0;

		// Bounds are checked against the array length, not bufferLength. A range past the array
		// end yields 0, which the string readers treat as an empty field.
		if (buffer.length < bufferPos + length)
			return 0;

		// Scans backward for the last non-zero byte: bytes 'A','B',0,0 with length 4 give 2. An
		// all-zero range returns the full length.
		for (i = length - 1; i >= 0; i--) {
			if (buffer[bufferPos + i] != 0)
				return (i + 1);
		}
		return length;
	}

	/**
	 *  전체 버퍼를 공백문자로 clear
	 */
	public void clear() {
		if (buffer != null) {
			for (int i = 0; i < bufferLength; ++i) {
				buffer[i] = ' ';
			}

			// The array is kept, blanked, and the position goes back to the start for reuse.
			bufferPos = 0;
		}
	}

	/**
	 * 버퍼 데이터를 덤프
	 * @param offset 덤프할 데이터의 시작 위치
	 * @param length 덤프할 데이터의 길이
	 */
	public void dumpData(int offset, int length) {
		try {
			// Logs five bytes per line. A group running past the array end throws, is caught, and
			// that group is not logged.
			for(int i = offset; i < offset + length; i += 5)
				Log.d("통신", String.format("%02x %02x %02x %02x %02x", buffer[i], buffer[i + 1], buffer[i + 2], buffer[i + 3], buffer[i + 4]));
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * 내부버퍼 반환
	 * @return byte[] 내부버퍼 반환
	 */
	public byte[] getBuffer() {
		return buffer;
	}

	/**
	 * 버퍼 길이 반환
	 * @return int 버퍼 길이 반환
	 */
	public int getBufferLength() {
		return bufferLength;
	}

	/**
	 * 버퍼 위치 반환
	 * @return int 현재 버퍼의 위치 반환
	 */
	public int getBufferPos() {
		return bufferPos;
	}

	/**
	 * byte 데이터 read
	 * @return byte Read한 byte 데이터 
	 */
	public byte getByte() {
		// With attrUse on, every read and write advances one extra byte past the field, so this
		// moves by 2.
		byte ret = buffer[bufferPos++];
		if (attrUse)
			bufferPos++;

		return ret;
	}

	/**
	 * 버퍼에서 length 길이의 byte 배열 데이터 반환
	 * @param length 반환할 byte데이터의 길이
	 * @return byte[] 요청된 length 길이의 byte 배열
	 */
	public byte[] getBytes(int length) {
		byte[] ret = new byte[length];

		System.arraycopy(buffer, bufferPos, ret, 0, length);
		bufferPos += length;

		if (attrUse)
			bufferPos++;
		
		return ret;
	}

	/**
	 * 버퍼에서 남은 데이터 전체를 byte 배열로 반환
	 * @return byte[] 남은 데이터, 없으면 null
	 */
	public byte[] getBytes() {
		// Returns null rather than an empty array when nothing remains.
		int length = bufferLength - bufferPos;
		if (length <= 0)
			return null;

		return getBytes(length);
	}

	/**
	 * 버퍼에서 length 길이만큼 읽어 들어서서 double로 반환
	 * @param length 반환할 double 데이터의 길이
	 * @param point 소수점 이하 자릿수, 0이면 소수점 없음
	 * @return 버퍼에서 읽어들인 데이터를 반환한다.
	 */
	public double getDouble(int length, int point) {
		String tmp;
		try {
			tmp = new String(buffer, bufferPos, length, "EUC-KR");
		} catch (UnsupportedEncodingException e) {
			tmp = new String("");
		}

		// The field is consumed before parsing, so a blank or malformed value still advances the
		// position and yields 0.
		bufferPos += length;
		if (attrUse)
			bufferPos++;

		try {
			tmp = tmp.trim();
			// Inserts an implied decimal point. "12345" with point 2 gives 123.45, and "5" with
			// point 3 is padded to "0.005".
			if (point > 0) {
				int len = tmp.length();
				if (len == point) {
					tmp = "0." + tmp;
				} else if (len < point) {
					for (int i = 0; i < point - len; i++)
						tmp = "0" + tmp;

					tmp = "0." + tmp;
				} else {
					String src = tmp;
					tmp = src.substring(0, len - point) + "." + src.substring(len - point);
				}
			}
			return Double.parseDouble(tmp);
		} catch (NumberFormatException e) {
		}
		return (double) 0;
	}

	/**
	 * 버퍼에서 length 길이만큼 읽어 들어서서 float로 반환
	 * @param length 반환할 float 데이터의 길이
	 * @param point 소수점 이하 자릿수, 0이면 소수점 없음 (이미 소수점이 있으면 무시)
	 * @return 버퍼에서 읽어들인 데이터를 반환한다.
	 */
	public float getFloat(int length, int point) {
		String tmp;
		try {
			tmp = new String(buffer, bufferPos, length, "EUC-KR");
		} catch (UnsupportedEncodingException e) {
			tmp = new String("");
		}

		bufferPos += length;
		if (attrUse)
			bufferPos++;

		try {
			tmp = tmp.trim();
			// Unlike getDouble, text that already contains '.' is parsed as is.
			if (point > 0 && !tmp.contains(".")) {
				int len = tmp.length();
				if (len == point) {
					tmp = "0." + tmp;
				} else if (len < point) {
					for (int i = 0; i < point - len; i++)
						tmp = "0" + tmp;

					tmp = "0." + tmp;
				} else {
					String src = tmp;
					tmp = src.substring(0, len - point) + "." + src.substring(len - point);
				}
			}
			return Float.parseFloat(tmp);
		} catch (NumberFormatException e) {
		}
		return (float) 0;
	}

	/**
	 * 버퍼에서 int 데이터 반환
	 * @return 버퍼에서 읽어들인 int 데이터
	 */
	public int getInt() {
		// Little-endian: bytes 01 00 00 00 give 1. The masks stop each byte from being
		// sign-extended.
		int ret = (buffer[bufferPos] & 0xFF)
				+ ((buffer[bufferPos + 1] << 8) & 0xFF00)
				+ ((buffer[bufferPos + 2] << 16) & 0xFF0000)
				+ ((buffer[bufferPos + 3] << 24) & 0xFF000000);

		bufferPos += 4;
		if (attrUse)
			bufferPos++;

		return ret;
	}

	/**
	 * 버퍼에서 long 데이터 반환
	 * @return 버퍼에서 읽어들인 long 데이터
	 */
	public long getLong() {
		// ByteBuffer defaults to big-endian, so this reads the opposite byte order from getInt():
		// 00 00 00 00 00 00 00 01 gives 1.
		ByteBuffer	byteBuffer = ByteBuffer.allocate(8);

		byteBuffer.put(buffer, bufferPos, 8);
		bufferPos += 8;

		if (attrUse)
			bufferPos++;

		// 읽기 위치를 처음으로 되돌림
		byteBuffer.flip();
		return byteBuffer.getLong();
	}

	/**
	 * 버퍼에 남은 데이터의 사이즈
	 * @return 패킷에서 읽을 수 있는 남은 길이 반환
	 */
	public int getRemainDataSize() {
		int length = bufferLength - bufferPos;
		// Clamped at 0 because seek and attrUse can move the position past the end.
		return length < 0 ? 0 : length;
	}

	/**
	 * 버퍼에서 string 데이터 반환
	 * @return 버퍼에서 읽어들인 string 데이터
	 */
	public String getString() throws UnsupportedEncodingException {
		return getString(bufferLength - bufferPos);
	}

	/**
	 * 버퍼에서 지정된 length 길이 만큼 string 데이터 반환
	 * @param length 버퍼에서 읽어들일 string 데이터의 길이 
	 * @return 버퍼에서 읽어들인 string 데이터
	 */
	public String getString(int length) {

		// When checkLengthNull returns 0, the position is not advanced. Otherwise only the bytes
		// up to the last non-zero one are decoded, trailing spaces are kept, and the full length
		// is consumed.
		int len = checkLengthNull(length);
		if (0 == len)
			return "";
		String ret = ByteConverter.toString(buffer, bufferPos, len, "EUC-KR");

		bufferPos += length;

		if (attrUse)
			bufferPos++;

		return ret;
	}

	/**
	 * 버퍼에서 string 데이터 반환<br>
	 * - EUC-KR 인코딩으로 처리
	 * @return 버퍼에서 읽어들인 string 데이터
	 */
	public String getStringNE() {
		return getStringNE(bufferLength - bufferPos);
	}

	/**
	 * 버퍼에서 지정된 length 길이 만큼 read하여 string 데이터 반환<br>
	 * - EUC-KR 인코딩으로 처리
	 * @param length 버퍼에서 읽어들일 string 데이터의 길이
	 * @return 버퍼에서 읽어들인 string 데이터
	 */
	public String getStringNE(int length) {
		int len = checkLengthNull(length);
		if (0 == len)
			return "";
		String ret = ByteConverter.toString(buffer, bufferPos, len, "EUC-KR");
		bufferPos += length;
		if (attrUse)
			bufferPos++;

		return ret;
	}

	/**
	 * 버퍼에서 지정된 length 길이 만큼 read하여 string 데이터 반환<br>
	 * - 버퍼의 현재 위치는 변경하지 않음<br>
	 * @param length 버퍼에서 읽어들일 string 데이터의 길이
	 * @return 버퍼에서 읽어들인 string 데이터
	 */
	public String getStringNENM(int length) {
		// Peek only: the position does not move and attrUse is not applied.
		if (buffer.length < bufferPos + length)
			return "";

		return ByteConverter.toString(buffer, bufferPos, length, "EUC-KR");
	}

	/**
	 * buffer의 현재 위치를 1 증가 시킨다.
	 */
	public void incPos() {
		// Moves exactly one byte; attrUse adds nothing here.
		bufferPos++;
	}

	/**
	 * 지정된 길이로 버퍼 재구성
	 * @param length 재설정할 버퍼 길이
	 */
	public void resetBuffer(int length) {
		buffer = new byte[length];
		bufferLength = length;
		bufferPos = 0;
		// Also turns attrUse off. setBuffer keeps both the mode and the position.
		attrUse = false;

		for(int i = 0; i < length; i++)
			buffer[i] = ' ';
	}

	/**
	 * 버퍼의 현재 위치 변경
	 * @param offset 변경할 양 [-/+] 가능
	 * @param whence SEEK_START/SEEK_CUR/SEEK_END 중 하나의 값을 가짐 
	 */
	public void seek(int offset, int whence) {
		// No bounds check is made. An unknown whence leaves the position unchanged.
		switch (whence) {
		case SEEK_START:
			bufferPos = offset;
			break;
		case SEEK_CUR:
			bufferPos += offset;
			break;
		case SEEK_END:
			bufferPos = bufferLength + offset;
			break;
		}
	}

	/**
	 * 자동 위치 증가 모드 설정
	 * @param bAttrUse 자동 위치 증가 모드 설정 플래그
	 */
	public void setAttrUse(boolean bAttrUse) {
		attrUse = bAttrUse;
	}

	/**
	 * 버퍼 수동 대체
	 * @param buffer 설정할 버퍼 byte 배열
	 * @param bufferLength byte 배열 버퍼의 길이 
	 */
	public void setBuffer(byte[] buffer, int bufferLength) {
		// The position is not reset. Call setBufferPos if the new array should be read from the
		// start.
		this.buffer = buffer;
		this.bufferLength = bufferLength;
	}

	/**
	 * 버퍼의 현재 위치 재설정
	 * @param bufferPos 버퍼의 재설정할 현재 위치
	 */
	public void setBufferPos(int bufferPos) {
		this.bufferPos = bufferPos;
	}

	/**
	 * byte 데이터를 버퍼에 설정
	 * @param value 버퍼에 할당하는 byte 데이터
	 */
	public void setByte(byte value) {
		buffer[bufferPos++] = value;
		if (attrUse)
			bufferPos++;
	}

	/**
	 * src 배열의 start에서 length만큼의 바이트를 버퍼에 데이터 설정
	 * @param src 할당할 데이터 byte[] 배열
	 * @param start 시작 offset 위치
	 * @param length src 배열로 부터의 복사할 데이터 길이
	 */
	public void setBytes(byte[] src, int start, int length) {
		System.arraycopy(src, start, buffer, bufferPos, length);

		bufferPos += length;

		if (attrUse)
			bufferPos++;
	}

	/**
	 * 버퍼의 현재 위치에서 sSource[]의 사이즈 만큼 버퍼에 복사
	 * @param sSource 버퍼에 데이터를 설정하기 위한 byte[] 배열
	 */
	public void setBytes(byte[] sSource) {
		setBytes(sSource, sSource.length);
	}

	/**
	 * source[]의 0번째 부터 length 만큼 복사 
	 * @param source 버퍼에 데이터를 설정하기 위한 byte[] 배열
	 * @param length byte 배열에서 읽어들이기 위한 길이
	 */
	public void setBytes(byte[] source, int length) {
		// A shorter source copies only its own bytes, but the position still advances by length.
		// The gap keeps whatever the buffer held before.
		if (source.length < length)
			System.arraycopy(source, 0, buffer, bufferPos, source.length);
		else
			System.arraycopy(source, 0, buffer, bufferPos, length);
		bufferPos += length;
		if (attrUse)
			bufferPos++;
	}

	public void setBytes(byte value, int length) {
		for (int i = 0; i < length; i++)
			buffer[bufferPos + i] = value;

		bufferPos += length;
		if (attrUse)
			bufferPos++;
	}

	/**
	 * null 문자열은 빈 문자열로 처리하여 설정
	 * @param str 버퍼에 설정하기 위한 문자열
	 * @param length 버퍼에 설정하기 위한 문자열의 길이
	 */
	public void setStringNE(String str, int length) {
		try {
			// Null is written as a field made entirely of padding. An encoding failure is only
			// printed.
			if (str == null)
				setString("", length, (byte) ' ');
			else
				setString(str, length, (byte) ' ');
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * null 문자열은 빈 문자열로 처리하여 설정
	 * @param str 버퍼에 설정하기 위한 문자열
	 * @param length 버퍼에 설정하기 위한 문자열의 길이
	 * @param padding 공백을 채울 문자
	 */
	public void setStringNE(String str, int length, byte padding) {
		try {
			if (str == null)
				setString("", length, padding);
			else {
				setString(str, length, padding);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 버퍼에서 len 길이의 데이터를 int로 변환하여 반환
	 */
	public int getInt(int len) {
		int ret = ByteConverter.toint(buffer, bufferPos, len);

		bufferPos += len;
		if (attrUse)
			bufferPos++;
		return ret;
	}

	/**
	 * 버퍼에서 len 길이의 데이터를 long으로 변환하여 반환
	 */
	public long getLong(int len) {
		long ret = ByteConverter.tolong(buffer, bufferPos, len);

		bufferPos += len;
		if (attrUse)
			bufferPos++;

		return ret;
	}

	/**
	 * 버퍼의 현재 위치에서 length 만큼 증가 
	 * @param length 버퍼에서 부터 증가 시킬 거리
	 */
	public void skipData(int length) {
		bufferPos += length;
		if (attrUse)
			bufferPos++;
	}

	/**
	 * 버퍼의 현재 위치에서 length 만큼 문자열을 복사, 남는 자리는 공백으로 채움
	 * @param sSource 버퍼에 데이터를 설정하기 위한 string 데이터
	 * @param length sSource의 전체 길이가 아니라 원하는 데이터의 길이 
	 */
	public void setString(String sSource, int length) throws UnsupportedEncodingException {
		setString(sSource, length, (byte) ' ');
	}

	/**
	 * 버퍼의 현재 위치에서 length 만큼 문자열을 복사<br>
	 * 문자열이 length보다 길면 잘라내고, 짧으면 뒷부분을 padding으로 채움<br>
	 * @param source 버퍼에 데이터를 설정하기 위한 string 데이터
	 * @param length source의 전체 길이가 아니라 원하는 데이터의 길이
	 * @param padding 빈 자리를 채울 문자
	 */
	public void setString(String source, int length, byte padding) throws UnsupportedEncodingException {
		setString(source, length, padding, true);
	}

	/**
	 * 버퍼의 현재 위치에서 length 만큼 문자열을 복사<br>
	 * 문자열이 length보다 길면 잘라내고, 짧으면 남는 자리를 padding으로 채움<br>
	 * @param source 버퍼에 데이터를 설정하기 위한 string 데이터
	 * @param length source의 전체 길이가 아니라 원하는 데이터의 길이
	 * @param padding 빈 자리를 채울 문자
	 * @param isTrailPadding 문자열 뒷부분에 채울지(true) 앞부분에 채울지(false) 여부
	 */
	public void setString(String source, int length, byte padding, boolean isTrailPadding) throws UnsupportedEncodingException {
		// Null or empty text fills the whole field with padding.
		if (source == null || source.length() == 0){
			for (int i = 0; i < length; i++) {
				buffer[bufferPos + i] = padding;
			}

			bufferPos += length;
			if (attrUse)
				bufferPos++;

			return;
		}

		// Widths count EUC-KR bytes, not characters. A cut at length can fall inside a two-byte
		// Hangul character.
		byte[] bSource = source.getBytes("EUC-KR");
		int sz = bSource.length < length ? bSource.length : length;
		// Example: 3 encoded bytes into length 5 give sz 3 and amount 2. 7 bytes into length 5
		// give sz 5 and amount 0.
		int amount = length - bSource.length > 0 ? length - bSource.length : 0;

		// Leading padding is written before the text, so the value ends flush right.
		if (!isTrailPadding){
			for (int i = 0; i < amount; i++)
				buffer[bufferPos + i] = padding;
			bufferPos += amount;
		}

		for (int i = 0; i < sz; i++){
			buffer[bufferPos + i] = bSource[i];
		}

		bufferPos += sz;

		if (isTrailPadding) {
			for (int i = 0; i < amount; i++)
				buffer[bufferPos + i] = padding;
			bufferPos += amount;
		}

		if (attrUse)
			bufferPos++;
	}
}
