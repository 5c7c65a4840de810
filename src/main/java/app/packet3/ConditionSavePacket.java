/*
 * Builds the fixed-width request that saves a search condition and parses its short reply. A
 * caller fills send, calls getPacketData to get the bytes, then passes the reply buffer to
 * setPacketData, which fills recv.
 */
package app.packet3;

public class ConditionSavePacket {
	public ConditionSaveRequest send;
	public ConditionSaveResponse recv;

	
	//조건검색수식 저장 Request
	public ConditionSavePacket() {
		send = new ConditionSaveRequest();
		recv = new ConditionSaveResponse();
	}

	public byte[] getPacketData() throws Exception{
		// The buffer size is the sum of the widths written below, 541 characters in all, so a
		// width changed in one place must be changed in the other.
		PacketBuffer packet = new PacketBuffer(1 + 40 + 8 + 6 + 4 + 1 + 40 + 40 + 400 + 1 );

		packet.setString(send.sMediaGb , 1 );
		packet.setString(send.UserID , 40 );
		packet.setString(send.InsDate , 8 );
		packet.setString(send.InsTime , 6 );
		packet.setString(send.Seq , 4 );
		packet.setString(send.SysFlag , 1 );
		packet.setString(send.CondNm , 40 );
		packet.setString(send.GroupNm , 40 );
		packet.setString(send.CondMemo , 400 );
		packet.setString(send.Flag , 1 );

		return packet.toBytes();
	}

	public void setPacketData(PacketBuffer packet) throws Exception {
		
		// Fields are read one after another, so Result is taken from the first character and Flag
		// from the second.
		recv.Result = packet.getString(1).trim();
		recv.Flag = packet.getString(1).trim();
		
	}
	
	public class ConditionSaveRequest {

		public String sMediaGb = "";
		public String UserID = "";
		public String InsDate = "";
		public String InsTime = "";
		public String Seq = "";
		public String SysFlag = "";
		public String CondNm = "";
		public String GroupNm = "";
		public String CondMemo = "";
		public String Flag = "";
	}
	
	public class ConditionSaveResponse {
		public String Result ="";
		public String Flag ="";
	}

}
