/*
 * Requests the stock warning list and decodes it into StockWarningItem objects. The request holds
 * only a media code and a count. The reply starts with a 4-character entry count followed by that
 * many 110-character entries, which setPacketData parses field by field into recv.itemList.
 */
package app.packet3;

import java.util.Vector;

public class StockWarningPacket {

	public StockWarningRequest send;
	public StockWarningResponse recv;
	
	public StockWarningPacket(){
		send = new StockWarningRequest();
		recv = new StockWarningResponse();
	}
	
	public byte[] getPacketData() throws Exception {
		// mediagb and iCnt start out null rather than empty, so the caller sets both before this
		// call; together they fill 5 characters.
		PacketBuffer packet = new PacketBuffer(5);
		packet.setString(send.mediagb, 1);
		packet.setString(send.iCnt, 4);

		return packet.toBytes();
	}

	public void setPacketData(PacketBuffer packet) throws Exception {
		recv.nCount = packet.getString(4).trim();

		int nCount = 0; 

		try{
			// An empty or non-numeric count leaves nCount at 0 and produces an empty list.
			nCount = Integer.parseInt(recv.nCount); }catch (Exception e) { }
		
		// A fresh list is built on each call, so any earlier result is replaced.
		recv.itemList = new Vector<StockWarningItem>();
		for(int i=0;i<nCount;i++)
		{
			StockWarningItem item = new StockWarningItem();
			
			// Each entry is read as 54 characters of market, code, name and position, then mostly
			// one-character flags, with sDrat at 3 and sMonth at 2, and finally a 31-character
			// Filler. That makes 110 characters, so nCount 2 consumes 220 characters after the
			// count.
			item.sMarket    		= packet.getString(1).trim();
			item.sCode              = packet.getString(9).trim();
			item.sName              = packet.getString(40).trim();
			item.sSetPos            = packet.getString(4).trim();
			item.sUnder             = packet.getString(1).trim();
			item.sStop              = packet.getString(1).trim();
			item.sJrmm              = packet.getString(1).trim();
			item.sDishonest         = packet.getString(1).trim();
			item.invtalrm           = packet.getString(1).trim();
			item.sMrktalrm          = packet.getString(1).trim();
			item.sUsjg              = packet.getString(1).trim();
			item.sDrat              = packet.getString(3).trim();
			item.sAbnorJump         = packet.getString(1).trim();
			item.sSsts              = packet.getString(1).trim();
			item.sLowMeme           = packet.getString(1).trim();
			item.sShrtOver          = packet.getString(1).trim();
			item.sMrktAlarmNotice   = packet.getString(1).trim();
			item.sBypslstn          = packet.getString(1).trim();
			item.sConfidencelimit   = packet.getString(1).trim();
			item.sETF               = packet.getString(1).trim();
			item.sMonth             = packet.getString(2).trim();
			item.sAdudit            = packet.getString(1).trim();
			item.sRights            = packet.getString(1).trim();
			item.sList              = packet.getString(1).trim();
			item.sLoan              = packet.getString(1).trim();
			item.sETN   			= packet.getString(1).trim();
			item.Filler             = packet.getString(31).trim();

			recv.itemList.add(item);
		}
	}
	
	public class StockWarningRequest{
		public String mediagb; 
		public String iCnt;
				
	}
	public class StockWarningResponse{
		public String nCount;
		public Vector<StockWarningItem> itemList;
	}
}
