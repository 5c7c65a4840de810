package app.packet;

import app.buffer.ByteBuffer2;
import java.io.UnsupportedEncodingException;

/**
 * The header is 22 bytes: trFlag 1, trCode 5, media 2, header type 1, header size 2, formNo 5,
 * svrGubun 1, data length 2, and 3 reserved.
 */
public class TransactionPacket extends Packet {
    public static final int HEADER_LENGTH = 22;

    public byte   trFlag			= 0x20;
    public String trCode			= "";
    public String media				= "";
    // ORIGINAL PACKET DATA HEADER INFO
    public byte dataHeaderType		= PACKET_DATA_TYPE_NONE;
    public int  dataHeaderSize	= 0;
    // BLOCK DATA INFO
    public String formNo			= "";
    public byte   svrGubun		= 0x20;
    public int  orgDataLength		= 0;
    // USER INFO
    public String sptAmnNo			= "";

    public TransactionPacket() {
    	headerSize = HEADER_LENGTH;
    }
    
    public void clearData() {
    	trCode = null;
    	media = null;
    	formNo = null;
    	sptAmnNo = null;
    }

	@Override
	public ByteBuffer2 getPacketBuilder() {
		ByteBuffer2 pb = new ByteBuffer2( HEADER_LENGTH );
		getPacketBuilder( pb );

		return pb;
	}

	@Override
	public void getPacketBuilder(ByteBuffer2 pb) {
        // If an encoding fails, the later fields are not written and no error reaches the caller.
        try {
            pb.setByte( trFlag );
            pb.setString( trCode, 5 );
            pb.setString( media, 2 );
            pb.setByte( dataHeaderType );
            pb.setDataLength2( dataHeaderSize );
            pb.setString( formNo, 5 );
            pb.setByte( svrGubun );
            pb.setDataLength2( orgDataLength );
            pb.setBytes( (byte)0x00, 3 );
        } catch( UnsupportedEncodingException e ) {
            // 인코딩 오류는 무시한다
        }
	}

    @Override
    public void setPacketBuilder( ByteBuffer2 pb ) {
    	trFlag         = pb.getByte();
		trCode         = pb.getString( 5 );
		media          = pb.getString( 2 );
		dataHeaderType = pb.getByte();
		dataHeaderSize = pb.getDataLength2();
		formNo         = pb.getString( 5 );
		svrGubun       = pb.getByte();
		orgDataLength  = pb.getDataLength2();
		// Passes over the 3 reserved bytes, so reading ends after the 22-byte header.
		pb.seek( 3, 1 );
    }

    public TransactionPacket( ByteBuffer2 pb ) {
    	headerSize   = HEADER_LENGTH;
		setPacketBuilder(pb);
    }
}
