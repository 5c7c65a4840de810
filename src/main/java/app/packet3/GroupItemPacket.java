/*
 * Builds a request that applies an action to a named group along with a list of record keys, and
 * reads back a one-character result. The text count in iCnt is sent as is and also decides how
 * many itemList entries are encoded.
 */
package app.packet3;

import java.util.Vector;

public class GroupItemPacket {
	public GroupItemRequest send;
	public GroupItemResponse recv;
	
	public GroupItemPacket()
	{
	
		send = new GroupItemRequest();
		recv = new GroupItemResponse();
		
	}
	
	public byte[] getPacketData() throws Exception {
		
		int nCnt = 0 ;
		
		// If iCnt is empty or not a number, the parse failure is swallowed and no records are
		// written, although iCnt is still sent.
		try {
			nCnt = Integer.parseInt(send.iCnt);
			} catch (Exception e) { }
		
		// The header is 46 characters plus 59 per record, so iCnt "2" gives 46 + 118 = 164.
		PacketBuffer packet = new PacketBuffer( 1 + 1 + 40 + 4 + (40+8+6+4+1) * nCnt );
		
		packet.setString(send.sMediagb, 1);
		packet.setString(send.sActionGb, 1);
		packet.setString(send.sGroupNM, 40);
		packet.setString(send.iCnt, 4);
		
		// itemList must hold at least nCnt entries or get throws; entries beyond nCnt are ignored.
		for( int i = 0 ; i < nCnt ; i++ ) 		
		{			
			packet.setString(send.itemList.get(i).UserID, 40);
			packet.setString(send.itemList.get(i).InsDate, 8);
			packet.setString(send.itemList.get(i).InsTime, 6);
			packet.setString(send.itemList.get(i).Seq, 4);
			packet.setString(send.itemList.get(i).SysFlag, 1);
		}
		
		return packet.toBytes();
		
	}
	
	public void setPacketData(PacketBuffer packet) throws Exception {
		
		recv.Result = packet.getString(1).trim();
		
	}
	
	
	public class GroupItemRequest{
		
		public String sMediagb = "M";
		public String sActionGb = "";
		public String sGroupNM = "";
		public String iCnt = "";
		public Vector<GroupUserRecord> itemList = new Vector<GroupUserRecord>();
		
	}
	
	public class GroupItemResponse{
		public String Result; 
	}
	
}
