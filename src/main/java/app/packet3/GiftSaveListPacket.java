/*
 * Requests and decodes a list of saved records. getPacketData writes a 41-byte request made of a
 * 1-byte media flag and a 40-byte user id. setPacketData reads a 4-character count, then that many
 * 506-byte records, into recv.itemList.
 */
package app.packet3;

import java.util.Vector;

public class GiftSaveListPacket {
	
	public GiftSaveRequest send;
	public GiftSaveResult recv;
	
	public GiftSaveListPacket(){
		this.send = new GiftSaveRequest();
		this.recv = new GiftSaveResult();
	}
	
	public byte[] getPacketData() throws Exception {
		
		// Both send fields start null, and setString throws on a null value, so set them before
		// calling.
		PacketBuffer packet = new PacketBuffer(41);
		
		packet.setString(send.sMediaGb, 1);
		packet.setString(send.UserID, 40);
		
		return packet.toBytes();		
	}
	
	public void setPacketData(PacketBuffer packet) throws Exception {
		
		recv.GiftSaveCnt = packet.getString(4).trim();
		
		int cnt = 0;
		try{
			// A blank or non-numeric count leaves cnt at 0, which gives an empty itemList that
			// replaces any earlier one.
			cnt = Integer.parseInt(recv.GiftSaveCnt);
		}catch(Exception e){}
		
		recv.itemList = new Vector<GiftSaveItem>();
		for(int i=0; i< cnt; i++){
			GiftSaveItem item = new GiftSaveItem();
			
			item.UserID = packet.getString(40).trim();
			item.InsDate = packet.getString(8).trim();
			item.InsTime = packet.getString(6).trim();
			item.Seq = packet.getString(4).trim();
			item.ConditionNM = packet.getString(40).trim();
			item.PassFlag = packet.getString(1).trim();
			item.PassWord = packet.getString(4).trim();
			item.RemainCnt = packet.getString(2).trim();
			item.Memo = packet.getString(400).trim();
			item.BlindFlag = packet.getString(1).trim();
			
			recv.itemList.add(item);
		}
		
	}
	
	public class GiftSaveRequest{
		public String sMediaGb;
		public String UserID;
	}
	
	public class GiftSaveResult{
		public String GiftSaveCnt;
		
		public Vector<GiftSaveItem> itemList;
	}
	
}
