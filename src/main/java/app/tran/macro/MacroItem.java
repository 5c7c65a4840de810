/*
 * Base for per-field macros that derive a value from another block's data. newMacroItemFromXML
 * reads the macroinfo and fieldinfo attributes, picks a subclass by the first digit of macroinfo,
 * and builds the target FieldInfo from fieldinfo. It then passes the whole macroinfo string to
 * setProperty. Both hooks do nothing here, so an empty or unknown type yields an item that
 * computes nothing.
 */
package app.tran.macro;

import app.data.tran.DataManager2;
import app.data.tran.FieldInfo;
import app.data.tran.RecordBlock;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.parser.TBXML.XmlElement;

public class MacroItem {

	/**
	 * Match the leading digit of the macroinfo attribute.
	 */
	public static final int MACRO_EMPTY = 0;
	public static final int MACRO_REPLACE = 1;
	public static final int MACRO_EXTRACT = 2;

	
	public int mMacroType;
	
	public RecordBlock mBlockProc;
	public FieldInfo mFieldInfo;

	
	public static MacroItem newMacroItem(int type){

		MacroItem macroItem;

		switch(type){
		case MACRO_EMPTY:
			macroItem = new MacroItem();
			break;
		case MACRO_REPLACE:
			macroItem = new ReplaceMacro();
			break;
		case MACRO_EXTRACT:
			macroItem = new ExtractMacro();
			break;
		default:
			macroItem = new MacroItem();
		}

		return macroItem;
	}

	public static MacroItem newMacroItemFromXML(RecordBlock recordBlock, TBXML tbxml, XmlElement eleTran) {

		String macroStr = tbxml.valueOfAttributeForElement("macroinfo", eleTran);
		String infoStr = tbxml.valueOfAttributeForElement("fieldinfo", eleTran);
		
		MacroItem macroItem = null;
		
		// A macroinfo starting with '2' selects ExtractMacro; a non-digit gives a code that falls
		// to the default no-op item.
		int type = macroStr.charAt(0) - '0';
		
		macroItem = newMacroItem(type);
		macroItem.mBlockProc = recordBlock;
		macroItem.mMacroType = type; 
		
		String[] p = infoStr.split("\\^");
		// Reads fieldinfo split on ^, using parts 0, 2, 3 and 4, the last three as integers.
		macroItem.mFieldInfo = new FieldInfo(p[0], Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4]));

		macroItem.setProperty(macroStr);
		
		return macroItem;
	}
	
	public void setProperty(String prop) {
		
	}

	public void calculate(DataManager2 dmanager, int row) {
		
	}
}
