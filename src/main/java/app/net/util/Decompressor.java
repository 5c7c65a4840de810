package app.net.util;

/**
 * 패킷의 압축을 해제하는 기능을 가진 클래스
 */
public class Decompressor {

	private static byte nibbleToChar(byte value) {
		switch (value) {
		case 0xA:
			value = 0x20;
			break;
		case 0xB:
			value = 0x3A;
			break;
		case 0xC:
			value = 0x2E;
			break;
		case 0xD:
			value = 0x2D;
			break;
		case 0xE:
			value = 0x2B;
			break;
		default:
			value += 0x30;
			break;
		}

		return value;
	}

	/**
	 * 패킷의 압축을 해제한다.
	 * @param sSrc 압축된 패킷 
	 * @param nIndex sSrc 압축된 패킷의 시작 인덱스
	 * @param sDst 압축해제할 공간
	 * @param nLength nIndex부터의 압축된 데이터 길이
	 * @return 압축해제된 수신 데이터의 길이 값을 반환한다.
	 */
	public static int Uncompress(byte[] sSrc, int nIndex, byte[] sDst, int nLength) {
		// 0xFF opens a packed run that ends at the next 0xFF, and 0xFF 0xFF is a literal 0xFF.
		// Each packed byte expands to two output bytes, so sDst must allow for that.
		int nDstIdx = 0;
		int nLimitIdx = nLength + nIndex;

		while (nIndex < nLimitIdx) {
			if ((sSrc[nIndex] & 0xFF) == 0xFF) {
				nIndex++;

				if ((sSrc[nIndex] & 0xFF) == 0xFF) {
					sDst[nDstIdx++] = (byte) 0xFF;
					nIndex++;
				} else {
					while (nIndex < nLimitIdx) {
						if ((sSrc[nIndex] & 0xFF) == 0xFF) {
							nIndex++;
							break;
						}

						byte temp = (byte) (sSrc[nIndex++] & 0xFF);
						// The high nibble is stored plus one, hence the subtraction.
						byte nibble = (byte) ((((temp & 0xF0) >> 0x04) & 0xF) - 1);

						nibble = nibbleToChar(nibble);
						sDst[nDstIdx++] = nibble;

						nibble = (byte) (temp & 0x0F);
						// The low nibble is stored as is, so 0 is the digit '0'; 0xF pads an odd length.
						if (nibble != 0x0F) {
							sDst[nDstIdx++] = nibbleToChar(nibble);
						}
					}
				}
			} else {
				sDst[nDstIdx++] = sSrc[nIndex++];
			}
		}
		return nDstIdx;
	}
}
