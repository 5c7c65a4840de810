package app.packet3;

/**
 * Moves a strategy to another's place, r0040; the reply is read by CondRequest. Widths as
 * GroupUserRecord in GroupItemPacket: UserID 40, date 8, time 6, seq 4, SysFlag 1, for the source
 * and again (inferred, same record) for the target.
 */
public class ChangeStrategyRequest {
	public ChangeStrategySend send;

	public ChangeStrategyRequest() {
		send = new ChangeStrategySend();
	}

	public byte[] getPacketData() throws Exception {
		PacketBuffer packet = new PacketBuffer(40 + 8 + 6 + 4 + 1 + 8 + 6 + 4 + 1);

		packet.setString(send.UserID, 40);
		packet.setString(send.InsDate, 8);
		packet.setString(send.InsTime, 6);
		packet.setString(send.Seq, 4);
		packet.setString(send.SysFlag, 1);
		packet.setString(send.TargetDate, 8);
		packet.setString(send.TargetTime, 6);
		packet.setString(send.TargetSeq, 4);
		packet.setString(send.TargetSysFlag, 1);

		return packet.toBytes();
	}

	public class ChangeStrategySend {
		public String UserID = "";
		public String InsDate = "";
		public String InsTime = "";
		public String Seq = "";
		public String SysFlag = "";
		public String TargetDate = "";
		public String TargetTime = "";
		public String TargetSeq = "";
		public String TargetSysFlag = "";
	}
}
