/*
 * Serializes and parses the 22-byte transaction header, which carries the TR code, media,
 * data-header type and size, form number, m_bSvrGubun and the original data length.
 * getPacketBuilder writes the fields in a fixed order and setPacketBuilder reads them back in that
 * same order, so a change to one must be mirrored in the other.
 */
package app.packet;

import app.buffer.ByteBuffer2;
import java.io.UnsupportedEncodingException;

public class TransactionPacket extends Packet {
    public static final int HEADER_LENGTH = 22;

    public byte   m_bTrFlag			= 0x20;
    public String m_strTrCode			= "";
    public String m_strMedia				= "";
    // ORIGINAL PACKET DATA HEADER INFO
    public byte m_bDataHeaderType		= PACKET_DATA_TYPE_NONE;
    public int  m_nDataHeaderSize	= 0;
    // BLOCK DATA INFO
    public String m_strFormNo			= "";
    public byte   m_bSvrGubun		= 0x20;
    public int  m_nOrgDataLength		= 0;
    // USER INFO
    public String m_strSptAmnNo			= "";

    public TransactionPacket() {
    	headerSize = HEADER_LENGTH;
    }
    
    /**
     * Sets only the four string fields to null; the byte and int fields keep their values.
     */
    public void clearData() {
    	m_strTrCode = null;
    	m_strMedia = null;
    	m_strFormNo = null;
    	m_strSptAmnNo = null;
    }

	@Override
	public ByteBuffer2 getPacketBuilder() {
		ByteBuffer2 pb = new ByteBuffer2( HEADER_LENGTH );
		getPacketBuilder( pb );

		return pb;
	}

	@Override
	public void getPacketBuilder(ByteBuffer2 pb) {
        // The widths here sum to 1+5+2+1+2+5+1+2+3 = 22 when each length field takes two bytes. If
        // setString throws, the method returns with only the bytes written so far in the buffer.
        try {
            pb.setByte( m_bTrFlag );
            pb.setString( m_strTrCode, 5 );
            pb.setString( m_strMedia, 2 );
            pb.setByte( m_bDataHeaderType );
            pb.setDataLength2( m_nDataHeaderSize );
            pb.setString( m_strFormNo, 5 );
            pb.setByte( m_bSvrGubun );
            pb.setDataLength2( m_nOrgDataLength );
            pb.setBytes( (byte)0x00, 3 );
        } catch( UnsupportedEncodingException e ) {
            // 인코딩 오류는 무시한다
        }
	}

    @Override
    public void setPacketBuilder( ByteBuffer2 pb ) {
    	m_bTrFlag         = pb.getByte();
		m_strTrCode         = pb.getString( 5 );
		m_strMedia          = pb.getString( 2 );
		m_bDataHeaderType = pb.getByte();
		m_nDataHeaderSize = pb.getDataLength2();
		m_strFormNo         = pb.getString( 5 );
		m_bSvrGubun       = pb.getByte();
		m_nOrgDataLength  = pb.getDataLength2();
		// Passes over the three zero bytes that getPacketBuilder appends, so the read ends at the
		// same point the write did.
		pb.seek( 3, 1 );
    }

    public TransactionPacket( ByteBuffer2 pb ) {
    	headerSize   = HEADER_LENGTH;
		setPacketBuilder(pb);
    }
}
