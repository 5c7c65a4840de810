package app.packet3;

/**
 * Same 59-byte layout as UserRecord, written by GroupItemPacket.
 */
public class GroupUserRecord {
	public String UserID =""; //유저ID
	public String InsDate =""; //Date
	public String InsTime =""; //Time
	public String Seq =""; //Sequence
	public String SysFlag =""; //Sysflag
}
