/*
 * Callers fill send before getPacketData writes the fixed header followed by one 40-wide TargetID
 * per list item. setPacketData then reads the single result character into recv.
 */
package app.cond.base.core.packet;

import java.util.Vector;

import app.packet3.PacketBuffer;

/**
 * Adds or deletes receiver IDs (request 100011) with a one-byte reply. Widths as the sibling packets:
 * UserID/TargetID 40, GroupNM 40, flags 1; inferred: AfterGroupNM 40, Cnt 4 (as GiftSaveCnt).
 */
public class SharedIdPacket {
	public SharedIdSend send;
	public SharedIdRecv recv;

	public SharedIdPacket() {
		send = new SharedIdSend();
		recv = new SharedIdRecv();
	}

	public byte[] getPacketData() throws Exception {
		// The list size, not the Cnt string, decides how many TargetIDs are written. Cnt is
		// written as given.
		int nCnt = send.itemList.size();

		// The header takes 1+40+1+40+40+4 = 126 bytes, so three items give 126+120 = 246.
		PacketBuffer packet = new PacketBuffer(1 + 40 + 1 + 40 + 40 + 4 + 40 * nCnt);

		packet.setString(send.JobFlag, 1);
		packet.setString(send.UserID, 40);
		packet.setString(send.Flag, 1);
		packet.setString(send.GroupNM, 40);
		packet.setString(send.AfterGroupNM, 40);
		packet.setString(send.Cnt, 4);

		// Only each item's TargetID is sent; its GroupNM is not written.
		for (int i = 0; i < nCnt; i++) {
			packet.setString(send.itemList.get(i).TargetID, 40);
		}

		return packet.toBytes();
	}

	public void setPacketData(PacketBuffer packet) throws Exception {
		// A blank result byte trims to an empty string.
		recv.Result = packet.getString(1).trim();
	}

	public class SharedIdSend {
		public String JobFlag = "";
		public String UserID = "";
		public String Flag = "";
		public String GroupNM = "";
		public String AfterGroupNM = "";
		public String Cnt = "";
		public Vector<SharedIdItem> itemList = new Vector<SharedIdItem>();
	}

	public class SharedIdRecv {
		public String Result = "";
	}
}
