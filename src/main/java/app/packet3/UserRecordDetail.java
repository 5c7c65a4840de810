/*
 * One reply entry built by ItemListPacket.setPacketData: the record key fields plus three result
 * fields, all stored as trimmed strings.
 */
package app.packet3;

public class UserRecordDetail {
	public String UserID = ""; // 유저ID
	public String InsDate = ""; 
	public String InsTime = ""; 
	public String Seq = ""; 
	public String SysFlag = ""; 
	public String JongCnt = ""; // 종목수
	public String Rate ="" ; // 등락률
	public String CondCnt ="" ; // 조건카운트
}
