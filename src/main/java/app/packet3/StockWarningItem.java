/*
 * Holds one decoded entry of the stock warning list, with one String per fixed-width field, each
 * defaulting to empty. StockWarningPacket.setPacketData fills every field with trimmed text and
 * defines the widths, 110 characters per entry including the 31-character Filler.
 */
package app.packet3;

public class StockWarningItem {
	public String sMarket = "";
	public String sCode = "";
	public String sName = "";
	public String sSetPos = "";
	public String sUnder = "";
	public String sStop = "";
	public String sJrmm = "";
	public String sDishonest = "";
	public String invtalrm = "";
	public String sMrktalrm = "";
	public String sUsjg = "";
	public String sDrat = "";
	public String sAbnorJump = "";
	public String sSsts = "";
	public String sLowMeme = "";
	public String sShrtOver = "";
	public String sMrktAlarmNotice = "";
	public String sBypslstn = "";
	public String sConfidencelimit = "";
	public String sETF = "";
	public String sMonth = "";
	public String sAdudit = "";
	public String sRights = "";
	public String sList = "";
	public String sLoan = "";
	public String sETN = "";
	public String Filler = "";
}
