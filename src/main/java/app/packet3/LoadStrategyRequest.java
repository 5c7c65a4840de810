/*
 * Builds a fixed-width request for one saved strategy and parses the reply into recv.
 * getPacketData writes send's eight fields in wire order. setPacketData reads the reply header
 * field by field, trimming each, then reads the condition records from the same buffer. Each read
 * continues from where the last one stopped, so the reads must stay in this order.
 */
package app.packet3;

import java.util.Vector;

/**
 * Strategy load r0039. Send widths as in ConditionSavePacket (UserID 40, date 8, time 6, seq 4,
 * flag 1, names 40). The reply layout is inferred from what CondRequest saves: GroupNM 40,
 * ConditionNM 40, BlindFlag 1, CondMemo 400, ConditionCount 2, LogicExp 240, then ConditionCount
 * CondItemPacket records.
 */
public class LoadStrategyRequest {
	public LoadStrategySend send;
	public LoadStrategyRecv recv;

	public LoadStrategyRequest() {
		send = new LoadStrategySend();
		recv = new LoadStrategyRecv();
	}

	public byte[] getPacketData() throws Exception {
		// The capacity is the sum of the widths written below: 1+40+8+6+4+1+40+40 = 140. Any field
		// added here needs its width added to this sum.
		PacketBuffer packet = new PacketBuffer(1 + 40 + 8 + 6 + 4 + 1 + 40 + 40);

		packet.setString(send.sMediagb, 1);
		packet.setString(send.UserID, 40);
		packet.setString(send.Date, 8);
		packet.setString(send.Time, 6);
		packet.setString(send.Seq, 4);
		packet.setString(send.SysFlag, 1);
		packet.setString(send.GroupNM, 40);
		packet.setString(send.CondNM, 40);

		return packet.toBytes();
	}

	public void setPacketData(PacketBuffer packet) throws Exception {
		recv.GroupNM = packet.getString(40).trim();
		recv.ConditionNM = packet.getString(40).trim();
		recv.BlindFlag = packet.getString(1).trim();
		recv.CondMemo = packet.getString(400).trim();
		recv.ConditionCount = packet.getString(2).trim();
		recv.LogicExp = packet.getString(240).trim();

		// A non-numeric count gives 0, leaving an empty list.
		int nCnt = 0;
		try {
			nCnt = Integer.parseInt(recv.ConditionCount);
		} catch (Exception e) { }

		// A new list replaces the one left by an earlier reply, so parsing twice does not append
		// duplicates.
		recv.itemList = new Vector<CondItemPacket>();
		for (int i = 0; i < nCnt; i++) {
			CondItemPacket item = new CondItemPacket();
			// Each read takes the next record from the buffer, so items come back in wire order.
			// For example, a count of "03" parses to 3 and reads three consecutive records.
			item.read(packet);
			recv.itemList.add(item);
		}
	}

	public class LoadStrategySend {
		public String sMediagb = "M";
		public String UserID = "";
		public String Date = "";
		public String Time = "";
		public String Seq = "";
		public String SysFlag = "";
		public String GroupNM = "";
		public String CondNM = "";
	}

	public class LoadStrategyRecv {
		public String GroupNM = "";
		public String ConditionNM = "";
		public String BlindFlag = "";
		public String CondMemo = "";
		public String ConditionCount = "";
		public String LogicExp = "";
		public Vector<CondItemPacket> itemList = new Vector<CondItemPacket>();
	}
}
