/*
 * Defines the framing constants shared by the packet types: markers, flag bits, command codes,
 * data-header types and their sizes. It also provides static helpers that read a raw frame's
 * length, describe its flag and classify its command. Instances carry only headerSize, which
 * subclasses set; they override the three no-op builder methods to serialize and parse their own
 * headers.
 */
package app.packet;

import app.buffer.ByteBuffer2;

public class Packet {

    public static final byte PACKET_STX 						= 0x02;
    public static final byte PACKET_ETX 						= 0x03;

    public static final byte PACKET_FLAG_ENCRYPT 				= 0x10;
    public static final byte PACKET_FLAG_COMPRESS 				= 0x20;
    public static final byte PACKET_FLAG_AP_COMPRESS 			= 0x40;
    public static final byte PACKET_FLAG_DEFAULT 				= (byte) 0x80;
    /**
     * MASK_1 keeps the upper-nibble option bits such as encrypt and compress. MASK_2 keeps the
     * lower-nibble sequence position, which getPacketFlagInfo compares against the FIRST, MID and
     * LAST values.
     */
    public static final byte PACKET_FLAG_MASK_1 				= (byte) 0xf0;
    public static final byte PACKET_FLAG_MASK_2 				= (byte) 0x0f;

    public static final byte PACKET_FLAG_FIRST_DATA 			= 0x01;
    public static final byte PACKET_FLAG_MID_DATA 				= 0x02;
    public static final byte PACKET_FLAG_LAST_DATA 				= 0x03;
    public static final byte PACKET_FLAG_RELEASE_DATA 			= 0x04;

	/**
	 * The prefix covers the STX byte plus the two length bytes that getPacketSize reads from
	 * offset 1.
	 */
	public static final int  PACKET_PREFIX_SIZE   = 3;
	public static final int  PACKET_POSTFIX_SIZE  = 1;
	

    public static final byte PACKET_COMMAND_SISE_ADV 			= 0x41; 
    public static final byte PACKET_COMMAND_SISE_UNADV 			= 0x42;
    public static final byte PACKET_COMMAND_SISE_REQ			= 0x43;
    public static final byte PACKET_COMMAND_TRANSACTION			= 0x45;
    public static final byte PACKET_COMMAND_RELEASEDATA			= 0x46;
    public static final byte PACKET_COMMAND_PUSH_ADV			= 0x47;
    public static final byte PACKET_COMMAND_PUSH_UNADV			= 0x48;
    public static final byte PACKET_COMMAND_PUSH_DATA			= 0x49;
    public static final byte PACKET_COMMAND_JUMIN_NUM			= 0x4E;
    public static final byte PACKET_COMMAND_WEB_PCIPKEY			= 0x5A;
    public static final byte PACKET_COMMAND_GET_FILE			= 0x78;
    public static final byte PACKET_COMMAND_POLLING				= 0x7A;
   
       
    public static final byte REAL_BCDATA_TRAILER				= 0x3B;
    public static final byte REAL_BCCODE_DELIMITER				= 0x7C;
    public static final int REAL_BCCODE_SIZE					= 2;

    public static final byte PACKET_COMMAND_SISE_DATA			= 0x44;
    public static final byte PACKET_COMMAND_LOGIN_DATA			= 0x4F;
    public static final byte PACKET_COMMAND_MESSAGE_DATA		= 0x50;
    public static final byte PACKET_COMMAND_SYSTEM_ERROR		= 0x51; 
    public static final byte PACKET_COMMAND_ACCOUNT_DATA        = 0x54;
    public static final byte PACKET_COMMAND_PASS_FLAG           = 0x57;
    public static final byte PACKET_COMMAND_SET_KEY				= 0x58;
    public static final byte PACKET_COMMAND_SET_PUBKEY			= 0x59;
	
	
  public static final byte TR_FLAG_ORDER_TR					= 0x01;
    public static final byte TR_FLAG_ELECTRO_SIGN   			= 0x08;
    public static final byte TR_FLAG_BLOCK_MODE 				= 0x04;
    

    public static final byte PACKET_DATA_TYPE_NONE 				= 0x00;  
    public static final byte PACKET_DATA_TYPE_NEXSYS 			= 0x01;    
    public static final byte PACKET_DATA_TYPE_MSR 				= 0x02;    
    public static final byte PACKET_DATA_TYPE_IFLG				= 0x03;

    public static final int  DATA_MODE_NONE						= 0;
    public static final int  DATA_MODE_BLOCK					= 1;
    public static final int  DATA_MODE_NON_BLOCK				= 2;


    public static final int  DATA_BLOCK_NAME_SIZE				= 16;
    public static final int  NEXSYS_HEADER_LENGTH				= 119;
    public static final int  IFLG_HEADER_LENGTH					= 65;
    public static final int  MSR_HEADER_LENGTH					= 75;


    public static final byte WM_SET_PUBLIC_KEY_ETC             	= 'M';

    /**
     * Zero in the base class; subclass constructors set it to their own HEADER_LENGTH.
     */
    protected int	headerSize = 0;

    public Packet() {
    }

    /**
     * Maps a data-header type to its fixed byte length, so PACKET_DATA_TYPE_MSR gives 75. Any
     * unlisted type falls through the switch and yields 0, the same as plain text.
     */
    public static int getDataHeaderSize( byte type ) {
        int retVal = 0;
        switch ( type ) {
            case PACKET_DATA_TYPE_NONE: // PLAIN TEXT (헤더 없음)
                retVal = 0; // 0
                break;

            case PACKET_DATA_TYPE_NEXSYS:
                retVal = NEXSYS_HEADER_LENGTH; // 119
                break;

            case PACKET_DATA_TYPE_MSR:
                retVal = MSR_HEADER_LENGTH; // 75
                break;

            case PACKET_DATA_TYPE_IFLG:
                retVal = IFLG_HEADER_LENGTH; // 65
                break;
        }
        return retVal;
    }

	/**
	 * Needs at least three bytes of input. Example: input starting 0x02 0x00 0x10 has a length
	 * field of 16, so the whole frame is 16 + 3 + 1 = 20 bytes.
	 */
	public static int getPacketSize(byte[] inputData) {
        // 길이 필드 값에 STX/길이(prefix)와 ETX(postfix)를 더한 전체 패킷 길이
        int iDataSize = Packet.getPacketSize(inputData, PACKET_PREFIX_SIZE - 2) + PACKET_PREFIX_SIZE + PACKET_POSTFIX_SIZE;
        
        return iDataSize;
    }

    public static int getPacketSize( byte[] nInput, int nAt ) {
        // Reads an unsigned big-endian 16-bit value. Masking with 255 stops negative bytes from
        // sign-extending, so 0x01 0x2C gives 1*256 + 44 = 300 and the range is 0 to 65535.
        return (nInput[nAt] & 255) * 256 + (nInput[nAt+1] & 255);
    }

    public static String getPacketFlagInfo( byte nPacketFlag ) {    	
    	// Only the low nibble is tested, so option bits are ignored: 0x13 (encrypt plus last)
    	// reports a completion packet, while the release value 0x04 reports unknown.
    	byte nRealPacketFlag = (byte)(nPacketFlag & PACKET_FLAG_MASK_2);
    	if (nRealPacketFlag == PACKET_FLAG_FIRST_DATA) {
    		return new String("시작패킷");
    	} else if (nRealPacketFlag == PACKET_FLAG_MID_DATA) {
    		return new String("중간패킷");
    	} else if (nRealPacketFlag == PACKET_FLAG_LAST_DATA) {
    		return new String("완료패킷");
    	} else {
    		return new String("알수없음");
    	}
    }

    public static boolean isRealData( byte nCommand ) {
        // Only market data (0x44) and push data (0x49) count as real-time; every other command
        // returns false.
        if ( nCommand == PACKET_COMMAND_SISE_DATA || nCommand == PACKET_COMMAND_PUSH_DATA  ) {
            return true;
        }
        return false;
    }

    public int getHeaderSize() {
        return headerSize;
    }

    /**
     * Delegates to setPacketBuilder, which does nothing at this level.
     */
    public Packet( ByteBuffer2 pb ) {
        setPacketBuilder(pb);
    }
 
	/**
	 * Returns null here; BasicPacket and TransactionPacket override it to allocate a buffer of
	 * their header length and fill it.
	 */
	public ByteBuffer2 getPacketBuilder() {
    	return null;
    }

	public void getPacketBuilder(ByteBuffer2 pb) {
       return;
    }

    public void setPacketBuilder( ByteBuffer2 pb ) {
        return;
    }
}
