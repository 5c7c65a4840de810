/*
 * Writes and reads the six-byte frame header: STX marker, packet length, flag, request ID and
 * command. getPacketBuilder serializes the public fields into a ByteBuffer2, and setPacketBuilder
 * fills them back from one in the same field order.
 */
package app.packet;

import app.buffer.ByteBuffer2;

public class BasicPacket extends Packet {
	public static final int HEADER_LENGTH = 6;
	public int    m_nPacketSize= 0;
	public byte	  m_bPacketFlag= PACKET_FLAG_LAST_DATA; // 0x03;
	public byte   m_bRqID		= 0x00;
	public byte   m_bCommand	= 0x00;

	public BasicPacket() {
		headerSize = HEADER_LENGTH;
	}

	@Override
	public ByteBuffer2 getPacketBuilder() {
		ByteBuffer2 pb = new ByteBuffer2( HEADER_LENGTH );
		getPacketBuilder( pb );

		return pb;
	}

	@Override
	public void getPacketBuilder( ByteBuffer2 pb ) {
       	pb.setByte( PACKET_STX );
       	pb.setDataLength2( m_nPacketSize );
       	pb.setByte( m_bPacketFlag );
       	pb.setByte( m_bRqID );
       	pb.setByte( m_bCommand );
	}

	@Override
	public void setPacketBuilder( ByteBuffer2 pb ) {
            // The marker byte is consumed but not checked, so a buffer that does not start with
            // STX still parses.
            pb.getByte();  // STX
            m_nPacketSize = pb.getDataLength2();
            m_bPacketFlag = pb.getByte();
            m_bRqID = pb.getByte();
            m_bCommand = pb.getByte();
	}

   public BasicPacket( ByteBuffer2 pb ) {
		headerSize   = HEADER_LENGTH;
		setPacketBuilder(pb);
    }
}
