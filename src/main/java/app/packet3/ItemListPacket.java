/*
 * Requests details for a list of saved conditions and parses the results for each one. The request
 * carries a count in InCnt and that many UserRecord keys. The reply carries its own count in
 * OutCnt followed by that many UserRecordDetail entries, which setPacketData collects into a new
 * recv.itemList.
 */
package app.packet3;

import java.util.Vector;

public class ItemListPacket {

	public ItemListRequest send ;
	public ItemListResponse recv ;
	
	public ItemListPacket(){
		send = new ItemListRequest();
		recv = new ItemListResponse();
	}
	
	public byte[] getPacketData() throws Exception {
		
		int nCnt = 0 ;
		// A missing or non-numeric InCnt means no records are encoded, though InCnt is still
		// written.
		try {
			nCnt = Integer.parseInt(send.InCnt);
			} catch (Exception e) { }
		UserRecord dispObject = null; 

		// The size is 6 header characters plus 59 per record, so InCnt "3" gives 6 + 177 = 183.
		PacketBuffer packet = new PacketBuffer( 1 + 1 + 4 + (40+8+6+4+1) * nCnt );
		
		packet.setString(send.sMediagb , 1 );
		packet.setString(send.PeriodFlag, 1);
		packet.setString(send.InCnt, 4 );
		
		for( int i = 0 ; i < nCnt ; i++ ) 		
		{
			dispObject = new UserRecord();
			
			packet.setString(send.itemList.get(i).UserID, 40);
			packet.setString(send.itemList.get(i).InsDate, 8);
			packet.setString(send.itemList.get(i).InsTime, 6);
			packet.setString(send.itemList.get(i).Seq, 4);
			packet.setString(send.itemList.get(i).SysFlag, 1);
		}

		return packet.toBytes();
	}
	
	public void setPacketData(PacketBuffer packet) throws Exception{
		recv.OutCnt = packet.getString(4).trim();
		int nCnt = 0 ; 
		try {
			// A missing or non-numeric OutCnt yields an empty list rather than an exception.
			nCnt = Integer.parseInt(recv.OutCnt);
			} catch (Exception e) { }
		
		// A new Vector is created on each call, so results from an earlier reply are replaced, not
		// appended to.
		recv.itemList = new Vector<UserRecordDetail>();
		
		for(int i=0 ; i< nCnt ; i++)
		{
			// Each entry takes 75 characters (40+8+6+4+1+4+8+4), read in this order.
			UserRecordDetail dispObject = new UserRecordDetail();
			
			dispObject.UserID	= packet.getString(40).trim();
			dispObject.InsDate	= packet.getString(8).trim();
			dispObject.InsTime	= packet.getString(6).trim();
			dispObject.Seq	= packet.getString(4).trim();
			dispObject.SysFlag	= packet.getString(1).trim();
			dispObject.JongCnt	= packet.getString(4).trim();
			dispObject.Rate	= packet.getString(8).trim();
			dispObject.CondCnt	= packet.getString(4).trim();

			recv.itemList.add(dispObject);	
		}
	}
	
	public class ItemListRequest{
		public String sMediagb = "";
		public String PeriodFlag = "";
		public String InCnt = "";
		public Vector<UserRecord> itemList = new Vector<UserRecord>();
	}
	public class ItemListResponse{
		public String OutCnt;
		public Vector<UserRecordDetail> itemList;
	}
	
	
}
