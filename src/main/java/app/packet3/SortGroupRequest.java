package app.packet3;

import java.util.Vector;

/**
 * Group/strategy reorder r0062 (sSortGb '0' groups, '1' strategies of sGroupNM); the reply is read
 * by CondRequest. Widths as GroupItemPacket: UserID 40, sGroupNM 40, iCnt 4; inferred: sSortGb 1,
 * DataNM 40 (a group or strategy name).
 */
public class SortGroupRequest {
	public SortGroupSend send;

	public SortGroupRequest() {
		send = new SortGroupSend();
	}

	public byte[] getPacketData() throws Exception {
		// An unparsable iCnt leaves nCnt at 0, so only the header goes out.
		int nCnt = 0;
		try {
			nCnt = Integer.parseInt(send.iCnt);
		} catch (Exception e) { }

		PacketBuffer packet = new PacketBuffer(40 + 1 + 40 + 4 + 40 * nCnt);

		packet.setString(send.UserID, 40);
		packet.setString(send.sSortGb, 1);
		packet.setString(send.sGroupNM, 40);
		packet.setString(send.iCnt, 4);

		for (int i = 0; i < nCnt; i++) {
			packet.setString(send.itemList.get(i).DataNM, 40);
		}

		return packet.toBytes();
	}

	public class SortGroupSend {
		public String UserID = "";
		public String sSortGb = "";
		public String sGroupNM = "";
		public String iCnt = "";
		public Vector<SortGroupItem> itemList = new Vector<SortGroupItem>();
	}
}
