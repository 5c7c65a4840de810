package app.packet3;

import java.util.Vector;

/**
 * Strategy save request r0038 (JobFlag I, D, U, G, C, N, n, F) with a one-byte reply; the same reply
 * class reads r0040, r0062 and r0063. The header is followed by one CondItemPacket per entry of arr.
 * Widths as in ConditionSavePacket/ConditionSearchPacket: UserID 40, InsDate 8, InsTime 6, Seq 4,
 * flags 1, ConditionNM/GroupNM 40, CondMemo 400, LogicExp/ComplexExp 240 (szTargetExp, szComplexExp),
 * counts 2 (szTargetIdxCnt), BackDate 8, BackTime 6.
 * Inferred: Version 4 (callers send "3.5"), Alert 1, CommonTargetBaseType 1.
 */
public class CondRequest {
	public CondSaveRequest send;
	public CondSaveResponse recv;

	public CondRequest() {
		send = new CondSaveRequest();
		recv = new CondSaveResponse();
	}

	public byte[] getPacketData() throws Exception {
		int nCnt = send.arr.size();

		PacketBuffer packet = new PacketBuffer(1 + 1 + 40 + 8 + 6 + 4 + 1 + 1 + 40 + 40 + 4 + 1 + 1 + 2 + 2 + 2 + 240
				+ 2 + 2 + 240 + 8 + 6 + 400 + CondItemPacket.SIZE * nCnt);

		packet.setString(send.sMediagb, 1);
		packet.setString(send.JobFlag, 1);
		packet.setString(send.UserID, 40);
		packet.setString(send.InsDate, 8);
		packet.setString(send.InsTime, 6);
		packet.setString(send.Seq, 4);
		packet.setString(send.SysFlag, 1);
		packet.setString(send.BlindFlag, 1);
		packet.setString(send.ConditionNM, 40);
		packet.setString(send.GroupNM, 40);
		packet.setString(send.Version, 4);
		packet.setString(send.Alert, 1);
		packet.setString(send.CommonTargetBaseType, 1);
		packet.setString(send.GroupCount, 2);
		packet.setString(send.ConditionCount, 2);
		packet.setString(send.ResultViewCount, 2);
		packet.setString(send.LogicExp, 240);
		packet.setString(send.ComplexCount, 2);
		packet.setString(send.ComplexResultViewCount, 2);
		packet.setString(send.ComplexExp, 240);
		packet.setString(send.BackDate, 8);
		packet.setString(send.BackTime, 6);
		packet.setString(send.CondMemo, 400);

		for (int i = 0; i < nCnt; i++) {
			send.arr.get(i).write(packet);
		}

		return packet.toBytes();
	}

	public void setPacketData(PacketBuffer packet) throws Exception {
		recv.Result = packet.getString(1).trim();
	}

	public class CondSaveRequest {
		public String sMediagb = "M";
		public String JobFlag = "";
		public String UserID = "";
		public String InsDate = "";
		public String InsTime = "";
		public String Seq = "";
		public String SysFlag = "";
		public String BlindFlag = "";
		public String ConditionNM = "";
		public String GroupNM = "";
		public String Version = "";
		public String Alert = "";
		public String CommonTargetBaseType = "";
		public String GroupCount = "";
		public String ConditionCount = "";
		public String ResultViewCount = "";
		public String LogicExp = "";
		public String ComplexCount = "";
		public String ComplexResultViewCount = "";
		public String ComplexExp = "";
		public String BackDate = "";
		public String BackTime = "";
		public String CondMemo = "";
		public Vector<CondItemPacket> arr = new Vector<CondItemPacket>();
	}

	public class CondSaveResponse {
		public String Result = "";
	}
}
