/*
 * Builds a 587-character request carrying the sender's ID and name, a record key (InsDate,
 * InsTime, Seq, SysFlag), the receiver's ID, flags, a 4-character password, a 400-character memo
 * and receiver details. It then parses a reply that holds a one-character result followed by a
 * 40-character receiver ID.
 */
package app.packet3;

public class MessageSendPacket {
	public MessageSendRequest send;
	public MessageSendResponse recv;

	
	//전송신청 API Request
	public MessageSendPacket() {
		send = new MessageSendRequest();
		recv = new MessageSendResponse();
	}

	public byte[] getPacketData() throws Exception{
		// The widths sum to 587, and the writes below must follow the same order and widths.
		PacketBuffer packet = new PacketBuffer(1 + 40 + 40 + 8 + 6 + 4 + 1 + 40 + 1 + 1 + 4 + 400 + 1 + 40 );

		packet.setString(send.sMediaGb , 1 );
		packet.setString(send.SendUserID , 40 );
		packet.setString(send.SendUserNM , 40 );
		packet.setString(send.InsDate , 8 );
		packet.setString(send.InsTime , 6 );
		packet.setString(send.Seq , 4 );
		packet.setString(send.SysFlag , 1 );
		packet.setString(send.RecvUserID , 40 );
		packet.setString(send.BlindFlag , 1 );
		packet.setString(send.PassFlag , 1 );
		packet.setString(send.PassWord , 4 );
		packet.setString(send.Memo , 400 );
		packet.setString(send.RecvUserGb , 1 );
		packet.setString(send.RecvUserInfo , 40 );

		return packet.toBytes();
	}

	public void setPacketData(PacketBuffer packet) throws Exception {
		
		// Result is read before RecvUserID, 41 characters in all.
		recv.Result = packet.getString(1).trim();
		recv.RecvUserID = packet.getString(40).trim();
		
	}
	
	public class MessageSendRequest {

		public String sMediaGb = "";
		public String SendUserID = "";
		public String SendUserNM = "";
		public String InsDate = "";
		public String InsTime = "";
		public String Seq = "";
		public String SysFlag = "";
		public String RecvUserID = "";
		public String BlindFlag = "";
		public String PassFlag = "";
		public String PassWord = "";
		public String Memo = "";
		public String RecvUserGb = "";
		public String RecvUserInfo = "";
	}
	
	public class MessageSendResponse {
		public String Result ="";
		public String RecvUserID ="";
	}
}
