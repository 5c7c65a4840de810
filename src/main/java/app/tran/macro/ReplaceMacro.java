/*
 * Fills a target field by looking up another block's field value, in the same row, in a table read
 * from the macro spec. Any value not in the table becomes an empty string.
 */
package app.tran.macro;

import app.data.tran.DataManager2;
import app.data.tran.FieldInfo;
import app.data.tran.RecordBlock;

import java.util.HashMap;

public class ReplaceMacro extends MacroItem {

	int blockIndex;
	int fieldIndex;
	/**
	 * Maps each source field value to its replacement text.
	 */
	HashMap<String, String> replaceMap = new HashMap<String, String>();

	
	@Override
	public void calculate(DataManager2 dmanager, int row) {
		
		RecordBlock blk = mBlockProc.getParent().getMVBlockDataProcList().get(blockIndex);
		
		FieldInfo fld = blk.getFieldInfo(fieldIndex);
		String fieldStr = blk.getFieldData(fld, row);

		// With a table {"1":"Buy"}, the value "1" becomes "Buy" and "3" becomes "".
		fieldStr = replaceMap.get(fieldStr);
		if(fieldStr==null) fieldStr = "";
		
		mBlockProc.setFieldData(mFieldInfo, row, fieldStr);
	}

	@Override
	public void setProperty(String prop) {

		String[] p = prop.split("\\^");
		if(p.length<5) return;
		
		String[] trLink = p[3].split(",");
		if(trLink.length<3)  return;
		
		// 헤더 ID (값은 사용하지 않음)
		Integer.parseInt(trLink[0]);
		blockIndex = Integer.parseInt(trLink[1]);
		fieldIndex = Integer.parseInt(trLink[2]);
		
 
		// p[4] has the form "1=Buy;2=Sell;". Empty entries are skipped, and a repeated key keeps
		// its last value.
		trLink = p[4].split(";");
		for(String pp : trLink){
			if(pp.isEmpty()) continue;
			String[] ppp = pp.split("=");
			replaceMap.put(ppp[0], ppp[1]);
		}
	}
}
