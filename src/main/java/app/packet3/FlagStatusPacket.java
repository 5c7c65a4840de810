/*
 * Sends a single 9-character user ID and reads back a 20-character reply of five fields
 * (1+8+6+4+1) into recv.
 */
package app.packet3;

public class FlagStatusPacket{
	public FlagStatusRequest send;
	public FlagStatusResponse recv;
	
	public FlagStatusPacket()
	{
		send = new FlagStatusRequest();
		recv = new FlagStatusResponse();
	}
	
	public byte[] getPacketData() throws Exception {
		
		PacketBuffer packet = new PacketBuffer(9);
		packet.setString(send.UserID, 9);

		return packet.toBytes();
	}
	
	public void setPacketData(PacketBuffer packet) throws Exception{
		
		recv.set_yn = packet.getString(1).trim();
		recv.insdate = packet.getString(8).trim();
		recv.instime = packet.getString(6).trim();
		recv.seq = packet.getString(4).trim();
		recv.sysflag = packet.getString(1).trim();
	}
	
	public class FlagStatusRequest{
		public String UserID = "";
	}
	
	/**
	 * These fields stay null until setPacketData runs, unlike the request's empty-string default.
	 */
	public class FlagStatusResponse{
		public String set_yn ;
		public String insdate ;
		public String instime ;
		public String seq ;
		public String sysflag ;
	}
}
