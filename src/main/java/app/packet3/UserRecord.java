package app.packet3;

/**
 * One 59-byte request record, with widths 40, 8, 6, 4 and 1 in this order.
 */
public class UserRecord {
	public String UserID = ""; // 유저ID
	public String InsDate = ""; // Date
	public String InsTime = ""; // Time
	public String Seq = ""; // Sequence
	public String SysFlag = ""; // Sysflag
}
