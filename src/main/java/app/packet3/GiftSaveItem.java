/*
 * One saved record decoded by GiftSaveListPacket, each field a trimmed fixed-width string.
 */
package app.packet3;

public class GiftSaveItem {

	public String UserID;
	public String InsDate;
	public String InsTime;
	public String Seq;
	public String ConditionNM;
	public String PassFlag;
	public String PassWord;
	public String RemainCnt;
	public String Memo;
	public String BlindFlag; 
}
