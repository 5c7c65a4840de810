/*
 * Holds one saved-strategy condition as 59 string fields and moves it to and from a PacketBuffer
 * as a fixed-width record with no separators or length prefixes. write and read go through the
 * fields in the same order with the same widths, so each field's byte offset depends on every
 * field before it. read trims every value, so leading or trailing spaces in a field do not survive
 * a write followed by a read. Each call handles exactly one condition and leaves the packet
 * positioned for the next record.
 */
package app.packet3;

/**
 * One condition of a saved strategy: written after the header of CondRequest (r0038) and read back
 * in LoadStrategyRequest.recv.itemList (r0039), SIZE (670) bytes each, in the order below.
 * Widths taken from ConditionSearchPacket where it sends the same field: Code 10, Param/Condition 16,
 * Type 4, Type1/Type2 2, STerm/ETerm 4, Rank/Trend/SignalCnt 4, ResultViewnum 2, IndexType/Operator/
 * Reverse 1, SearchType 4, TargetBase 4, IndexNo/GroupNo/GroupIdxCnt 2.
 * Inferred widths (no sibling packet sends them): Name/TitleName/FileName 40 (like the 40-byte names),
 * TagName 10 (like szCond_Tag), TargetBaseType, NonAlert, GubunUser, Gubun, NotUser, ConditionUse,
 * LogicNot, LogicView 1 (flags), ChartValSet/FieldValue/FieldState/FieldEnable 40, RadioGroupNo 2,
 * ResultFieldID 4, LogicElement 2, LogicOperation 3 ("and"/"or"), LogicBracket 10, LogicBracketCnt 2.
 */
public class CondItemPacket {

	/**
	 * Equals the widths in write and read added in order: the four names give 130, the eight flag
	 * and base fields (11 bytes) reach 141, the four 40-byte strings reach 301, the index, group,
	 * rank and term block reaches 363, six Params (96) reach 459, twelve Conditions (192) reach
	 * 651, and the logic tail (19) reaches 670. Changing any width means changing this value and
	 * both methods together.
	 */
	public static final int SIZE = 670;

	public String Name = "";
	public String TagName = "";
	public String FileName = "";
	public String TitleName = "";
	public String TargetBaseType = "";
	public String TargetBase = "";
	public String NonAlert = "";
	public String GubunUser = "";
	public String Gubun = "";
	public String IndexType = "";
	public String NotUser = "";
	public String Reverse = "";
	public String ChartValSet = "";
	public String FieldValue = "";
	public String FieldState = "";
	public String FieldEnable = "";
	public String ConditionUse = "";
	public String IndexNo = "";
	public String GroupNo = "";
	public String GroupIdxCnt = "";
	public String RadioGroupNo = "";
	public String Rank = "";
	public String Trend = "";
	public String ResultViewnum = "";
	public String ResultFieldID = "";
	public String SearchType = "";
	public String Operator = "";
	public String Code = "";
	public String SignalCnt1 = "";
	public String SignalCnt2 = "";
	public String Type = "";
	public String Type1 = "";
	public String Type2 = "";
	public String STerm = "";
	public String ETerm = "";
	public String Param1 = "";
	public String Param2 = "";
	public String Param3 = "";
	public String Param4 = "";
	public String Param5 = "";
	public String Param6 = "";
	public String Condition1 = "";
	public String Condition2 = "";
	public String Condition3 = "";
	public String Condition4 = "";
	public String Condition5 = "";
	public String Condition6 = "";
	public String Condition7 = "";
	public String Condition8 = "";
	public String Condition9 = "";
	public String Condition10 = "";
	public String Condition11 = "";
	public String Condition12 = "";
	public String LogicElement = "";
	public String LogicOperation = "";
	public String LogicNot = "";
	public String LogicView = "";
	public String LogicBracket = "";
	public String LogicBracketCnt = "";

	/**
	 * Nothing separates the fields, so the order and widths here must stay identical to read;
	 * otherwise every later field shifts on the reading side.
	 */
	public void write(PacketBuffer packet) throws Exception {
		packet.setString(Name, 40);
		packet.setString(TagName, 10);
		packet.setString(FileName, 40);
		packet.setString(TitleName, 40);
		// These single-byte flags and the 4-byte TargetBase fill offsets 130 to 140, between
		// TitleName and ChartValSet.
		packet.setString(TargetBaseType, 1);
		packet.setString(TargetBase, 4);
		packet.setString(NonAlert, 1);
		packet.setString(GubunUser, 1);
		packet.setString(Gubun, 1);
		packet.setString(IndexType, 1);
		packet.setString(NotUser, 1);
		packet.setString(Reverse, 1);
		packet.setString(ChartValSet, 40);
		packet.setString(FieldValue, 40);
		packet.setString(FieldState, 40);
		packet.setString(FieldEnable, 40);
		packet.setString(ConditionUse, 1);
		packet.setString(IndexNo, 2);
		packet.setString(GroupNo, 2);
		packet.setString(GroupIdxCnt, 2);
		packet.setString(RadioGroupNo, 2);
		packet.setString(Rank, 4);
		packet.setString(Trend, 4);
		packet.setString(ResultViewnum, 2);
		packet.setString(ResultFieldID, 4);
		packet.setString(SearchType, 4);
		packet.setString(Operator, 1);
		packet.setString(Code, 10);
		packet.setString(SignalCnt1, 4);
		packet.setString(SignalCnt2, 4);
		packet.setString(Type, 4);
		packet.setString(Type1, 2);
		packet.setString(Type2, 2);
		packet.setString(STerm, 4);
		packet.setString(ETerm, 4);
		// Param1 starts at offset 363; the six Params and twelve Conditions, 16 bytes each, run
		// back to back up to offset 651.
		packet.setString(Param1, 16);
		packet.setString(Param2, 16);
		packet.setString(Param3, 16);
		packet.setString(Param4, 16);
		packet.setString(Param5, 16);
		packet.setString(Param6, 16);
		packet.setString(Condition1, 16);
		packet.setString(Condition2, 16);
		packet.setString(Condition3, 16);
		packet.setString(Condition4, 16);
		packet.setString(Condition5, 16);
		packet.setString(Condition6, 16);
		packet.setString(Condition7, 16);
		packet.setString(Condition8, 16);
		packet.setString(Condition9, 16);
		packet.setString(Condition10, 16);
		packet.setString(Condition11, 16);
		packet.setString(Condition12, 16);
		// The logic tail starts at offset 651 and ends exactly at SIZE, with LogicBracketCnt in
		// bytes 668 and 669.
		packet.setString(LogicElement, 2);
		packet.setString(LogicOperation, 3);
		packet.setString(LogicNot, 1);
		packet.setString(LogicView, 1);
		packet.setString(LogicBracket, 10);
		packet.setString(LogicBracketCnt, 2);
	}

	/**
	 * Consumes one record in write's order and trims each value into the fields. The next record,
	 * if any, starts right after the 670 bytes read here.
	 */
	public void read(PacketBuffer packet) throws Exception {
		Name = packet.getString(40).trim();
		TagName = packet.getString(10).trim();
		FileName = packet.getString(40).trim();
		TitleName = packet.getString(40).trim();
		TargetBaseType = packet.getString(1).trim();
		TargetBase = packet.getString(4).trim();
		NonAlert = packet.getString(1).trim();
		GubunUser = packet.getString(1).trim();
		Gubun = packet.getString(1).trim();
		IndexType = packet.getString(1).trim();
		NotUser = packet.getString(1).trim();
		Reverse = packet.getString(1).trim();
		// The four 40-byte strings start at offset 141; changing a width here moves every offset
		// after it.
		ChartValSet = packet.getString(40).trim();
		FieldValue = packet.getString(40).trim();
		FieldState = packet.getString(40).trim();
		FieldEnable = packet.getString(40).trim();
		ConditionUse = packet.getString(1).trim();
		IndexNo = packet.getString(2).trim();
		GroupNo = packet.getString(2).trim();
		GroupIdxCnt = packet.getString(2).trim();
		RadioGroupNo = packet.getString(2).trim();
		Rank = packet.getString(4).trim();
		Trend = packet.getString(4).trim();
		ResultViewnum = packet.getString(2).trim();
		ResultFieldID = packet.getString(4).trim();
		SearchType = packet.getString(4).trim();
		Operator = packet.getString(1).trim();
		// Code occupies offsets 329 to 338, right after the single Operator byte at 328.
		Code = packet.getString(10).trim();
		SignalCnt1 = packet.getString(4).trim();
		SignalCnt2 = packet.getString(4).trim();
		Type = packet.getString(4).trim();
		Type1 = packet.getString(2).trim();
		Type2 = packet.getString(2).trim();
		STerm = packet.getString(4).trim();
		ETerm = packet.getString(4).trim();
		// Param1 is read from offset 363, after ETerm closes the 4-byte term pair.
		Param1 = packet.getString(16).trim();
		Param2 = packet.getString(16).trim();
		Param3 = packet.getString(16).trim();
		Param4 = packet.getString(16).trim();
		Param5 = packet.getString(16).trim();
		Param6 = packet.getString(16).trim();
		Condition1 = packet.getString(16).trim();
		Condition2 = packet.getString(16).trim();
		Condition3 = packet.getString(16).trim();
		Condition4 = packet.getString(16).trim();
		Condition5 = packet.getString(16).trim();
		Condition6 = packet.getString(16).trim();
		Condition7 = packet.getString(16).trim();
		Condition8 = packet.getString(16).trim();
		Condition9 = packet.getString(16).trim();
		Condition10 = packet.getString(16).trim();
		Condition11 = packet.getString(16).trim();
		Condition12 = packet.getString(16).trim();
		// The last six fields cover offsets 651 to 669, so a complete read consumes exactly SIZE
		// bytes.
		LogicElement = packet.getString(2).trim();
		LogicOperation = packet.getString(3).trim();
		LogicNot = packet.getString(1).trim();
		LogicView = packet.getString(1).trim();
		LogicBracket = packet.getString(10).trim();
		LogicBracketCnt = packet.getString(2).trim();
	}
}
