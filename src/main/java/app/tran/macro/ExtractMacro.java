/*
 * Fills a target field with a fixed slice of another block's field in the same row. setProperty
 * reads the source block, the field, an offset and a length from a ^-separated spec. calculate
 * then copies that substring into this macro's field.
 */
package app.tran.macro;

import app.data.tran.DataManager2;
import app.data.tran.FieldInfo;
import app.data.tran.RecordBlock;

public class ExtractMacro extends MacroItem {

	int blockIndex;
	int fieldIndex;
	int offset;
	int length;
	
	@Override
	public void calculate(DataManager2 dmanager, int row) {
		
		RecordBlock blk = mBlockProc.getParent().getMVBlockDataProcList().get(blockIndex);
		
		FieldInfo fld = blk.getFieldInfo(fieldIndex);
		String fieldStr = blk.getFieldData(fld, row);

		// Example: offset 2 and length 3 on "ABCDEFG" give "CDE". A source shorter than
		// offset+length throws StringIndexOutOfBoundsException.
		fieldStr = fieldStr.substring(offset, offset+length);
		if(fieldStr==null) fieldStr = "";
		
		mBlockProc.setFieldData(mFieldInfo, row, fieldStr);
	}

	@Override
	public void setProperty(String prop) {
		
		String[] p = prop.split("\\^");
		// With p[3] "0,2,5" and p[4] "2,3", the source is block 2, field 5, and the slice is
		// offset 2, length 3. If the spec stops early, the unread values remain 0.
		if(p.length<5) return;
		
		String[] trLink = p[3].split(",");
		if(trLink.length<3)  return;
		
		// 헤더 ID (값은 사용하지 않음)
		Integer.parseInt(trLink[0]);
		blockIndex = Integer.parseInt(trLink[1]);
		fieldIndex = Integer.parseInt(trLink[2]);
		
 
		trLink = p[4].split(",");
		if(trLink.length<2) return;

		offset = Integer.valueOf(trLink[0]);
		length = Integer.valueOf(trLink[1]);
	}

}
