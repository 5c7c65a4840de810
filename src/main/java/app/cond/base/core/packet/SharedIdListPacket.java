/*
 * Wraps one request and reply: callers fill send, take the request bytes from getPacketData, then
 * pass the reply buffer to setPacketData, which replaces the count and list in recv.
 */
package app.cond.base.core.packet;

import java.util.Vector;

import app.packet3.PacketBuffer;

/**
 * Lists receiver IDs (request 100010; JobFlag C frequent IDs, H send history). Widths as
 * GiftSaveListPacket: JobFlag 1, UserID 40, count 4; inferred records: TargetID 40, GroupNM 40.
 */
public class SharedIdListPacket {
	public SharedIdListSend send;
	public SharedIdListRecv recv;

	public SharedIdListPacket() {
		send = new SharedIdListSend();
		recv = new SharedIdListRecv();
	}

	public byte[] getPacketData() throws Exception {
		PacketBuffer packet = new PacketBuffer(1 + 40);

		packet.setString(send.JobFlag, 1);
		packet.setString(send.UserID, 40);

		return packet.toBytes();
	}

	public void setPacketData(PacketBuffer packet) throws Exception {
		recv.Cnt = packet.getString(4).trim();

		int nCnt = 0;
		try {
			// A count that is not a number leaves nCnt at 0, so the list comes back empty; "0003"
			// reads three TargetID/GroupNM pairs.
			nCnt = Integer.parseInt(recv.Cnt);
		} catch (Exception e) { }

		// A new list on each call, so earlier replies never pile up.
		recv.itemList = new Vector<SharedIdItem>();
		for (int i = 0; i < nCnt; i++) {
			SharedIdItem item = new SharedIdItem();
			item.TargetID = packet.getString(40).trim();
			item.GroupNM = packet.getString(40).trim();
			recv.itemList.add(item);
		}
	}

	public class SharedIdListSend {
		public String JobFlag = "";
		public String UserID = "";
	}

	public class SharedIdListRecv {
		public String Cnt = "";
		public Vector<SharedIdItem> itemList = new Vector<SharedIdItem>();
	}
}
