package app.packet3;

import java.util.Vector;

/**
 * Strategy list reply r0037 (requests 100003 user, 100004 recommended). The layout is inferred:
 * sysflag 1, cnt 4 (as ItemListPacket's OutCnt), then cnt records of complexflag 1, groupnm 40,
 * conditionnm 40, insdate 8, instime 6, seq 4, blindflag 1, memo 400 (widths as GiftSaveListPacket).
 */
public class MyGroupListResponse {
	public MyGroupListRecv recv;

	public MyGroupListResponse() {
		recv = new MyGroupListRecv();
	}

	public void setPacketData(PacketBuffer packet) throws Exception {
		recv.sysflag = packet.getString(1).trim();
		recv.cnt = packet.getString(4).trim();

		// A non-numeric count gives 0, leaving an empty list.
		int nCnt = 0;
		try {
			nCnt = Integer.parseInt(recv.cnt);
		} catch (Exception e) { }

		recv.itemList = new Vector<MyGroupItem>();
		for (int i = 0; i < nCnt; i++) {
			MyGroupItem item = new MyGroupItem();
			item.complexflag = packet.getString(1).trim();
			item.groupnm = packet.getString(40).trim();
			item.conditionnm = packet.getString(40).trim();
			item.insdate = packet.getString(8).trim();
			item.instime = packet.getString(6).trim();
			item.seq = packet.getString(4).trim();
			item.blindflag = packet.getString(1).trim();
			item.memo = packet.getString(400).trim();
			recv.itemList.add(item);
		}
	}

	public class MyGroupListRecv {
		public String sysflag = "";
		public String cnt = "";
		public Vector<MyGroupItem> itemList = new Vector<MyGroupItem>();
	}

	public class MyGroupItem {
		public String complexflag;
		public String groupnm;
		public String conditionnm;
		public String insdate;
		public String instime;
		public String seq;
		public String blindflag;
		public String memo;
	}
}
