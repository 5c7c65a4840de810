/*
 * Only static final constants: string tags naming control, script, data-manager and layout-info
 * element kinds, and integer IDs for many of the same kinds. There is no state and there are no
 * methods, and no code here maps a tag to its ID. Because every field is a compile-time constant,
 * Java inlines the value into code that uses it, so a changed value only takes effect after that
 * code is recompiled.
 */
package com.cyvera.corelib.control;

/** 제어컨트롤 리스트 **/
public class ELEMENTS
{
	/**
	 * These tags are mixed case ("Form", "Intr", "GM", "WebApi"), while most tags below are all
	 * upper case; String.equals is case-sensitive, so "Form" does not match "FORM".
	 */
	public static final String FORM						 = "Form";
	public static final String INTRSCRIPT				 = "Intr";
	public static final String GLOBALSCRIPT				 = "GM";
	public static final String WEBAPISCRIPT  			 = "WebApi";  
	public static final String CERTSCRIPT				 = "CERT";
	public static final String BODY						 = "BODY";
	
	public static final String BUTTON				 	 = "BUTTON";
	public static final String EDIT				 	 	 = "EDIT";
	public static final String LABEL				 	 = "LABEL";
	public static final String CHKBUTTON			 	 = "CHKBUTTON";
	public static final String TABLE			 	 	 = "TABLE";
	public static final String HOGATABLE			 	 = "HOGATABLE";
	public static final String GRID			 	 	 	 = "GRID";
	public static final String GRIDINTR			 	 	 = "GRIDINTR";
	public static final String TAB						 = "TAB";
	public static final String TABPAGE					 = "TABPAGE";
	public static final String FORMTAB					 = "FORMTAB";
	public static final String FORMTABPAGE				 = "FORMTABPAGE";
	public static final String ITEMCODE					 = "ITEMCODE";
	public static final String ITEMNAME					 = "ITEMNAME";
	public static final String CHARTEX					 = "CHARTEX";
	public static final String CHART					 = "CHART";
	public static final String COMBO					 = "COMBO";
	public static final String ANITEXT					 = "ANITEXT";
	public static final String SWITCH					 = "SWITCH";
	public static final String CALENDAR					 = "CALENDAR";
	public static final String IMAGE					 = "IMAGE";
	public static final String WEBVIEW					 = "WEBVIEW";
	public static final String LINKFORM					 = "LINKFORM";
	public static final String ACCOUNT					 = "ACCOUNT";
	/**
	 * The value is "ACCTNAME", not "ACCNAME", so a match against this constant needs the text
	 * "ACCTNAME".
	 */
	public static final String ACCNAME					 = "ACCTNAME";
	public static final String CANDLE					 = "CANDLE";
	public static final String CHANGE					 = "CHANGE";
	public static final String CONTAINER				 = "CONTAINER";
	public static final String MULTIBONG				 = "MULTIBONG";
	public static final String CELLBONG				 	 = "CELLBONG";
	
	public static final String RADIOGROUP				 = "RADIOGROUP";
	public static final String GRAPH				 	 = "GRAPH";

	public static final String ACCLABEL				 	 = "ACCLABEL";


	public static final String DATASETTING				 = "DATASETTING";
	
	/**
	 * COLUMN and CELL are separate keys from the *_INFO keys below, so a match against one never
	 * matches the other.
	 */
	public static final String COLUMN					 = "COLUMN";
	public static final String CELL						 = "CELL";
	
	public static final String INDICATIONBLOCK			 = "INDICATIONBLOCK";
	public static final String CELLINFO					 = "CELLINFO";
	
	public static final String CHARTBLOCK				 = "CHARTBLOCK";
	public static final String DMBLOCK					 = "DMBLOCK";
	public static final String DMREAL					 = "DMREAL";
	public static final String DMTRAN					 = "DMTRAN";
	public static final String DATAMANAGER				 = "DATAMANAGER";
	
	/**
	 * ROWINFO, COLINFO and CELLINFO carry no underscore, while ROW_INFO, COL_INFO and CELL_INFO
	 * below do; they are distinct strings and are not interchangeable.
	 */
	public static final String ROWINFO					 = "ROWINFO";
	public static final String COLINFO					 = "COLINFO";
	public static final String SUBCOLINFO				 = "SUBCOLINFO";
	
	public static final String GESTURE					 = "GESTURE";
	public static final String HORZLIST					 = "HORZLIST";
	public static final String LAYOUTTBL				 = "LAYOUTTBL";
	public static final String DATACARD					 = "DATACARD";
	public static final String STOCKFIND				 = "STOCKFIND";
	public static final String FOOTHEADER				 = "FOOTHEADER";
	public static final String TOPHEADER				 = "TOPHEADER";
	public static final String ANIMATION				 = "Animation";

	public static final String COL_INFO					 = "COL_INFO";
	public static final String ROW_INFO					 = "ROW_INFO";
	public static final String HCELL_INFO				 = "HCELL_INFO";
	public static final String CELL_INFO				 = "CELL_INFO";
	public static final String RADIO_INFO				 = "RADIO_INFO";
	public static final String UPDATEBC_INFO			 = "UPDATEBC_INFO";
	public static final String UPDATETR_INFO			 = "UPDATETR_INFO"; 
	public static final String CONTROL_INFO  			 = "CONTROL_INFO";
	public static final String STATECOMP_INFO			 = "STATECOMP_INFO";
	
	/**
	 * DEFAULT_INFO's value has no underscore ("DEFAULTINFO") and differs from DEFINFO, so the two
	 * constants never compare equal.
	 */
	public static final String DEFAULT_INFO				 = "DEFAULTINFO";
	public static final String DEFINFO					 = "DEFINFO";

	/**
	 * IDs do not follow the order of the string tags above: CHARTID is 13 and CHARTEXID is 14, and
	 * ANITEXTID comes before COMBOID.
	 */
	public static final int FORMID						 = 0;
	public static final int BUTTONID 					 = 1;
	public static final int EDITID 						 = 2;
	public static final int LABELID 					 = 3;
	public static final int CHKBUTTONID 				 = 4;
	public static final int TABLEID 					 = 5;
	public static final int HOGATABLEID 				 = 6;
	public static final int GRIDID 						 = 7;
	public static final int GRIDINTRID 					 = 8;
	public static final int TABID						 = 9;
	public static final int FORMTABID					 = 10;
	public static final int ITEMCODEID					 = 11;
	public static final int ITEMNAMEID					 = 12;
	public static final int CHARTID						 = 13;
	public static final int CHARTEXID					 = 14;
	public static final int ANITEXTID					 = 15;
	public static final int COMBOID						 = 16;
	public static final int SWITCHID					 = 17;
	public static final int CALENDARID					 = 18;
	public static final int IMAGEID						 = 19;
	public static final int WEBVIEWID					 = 20;
	public static final int LINKFORMID					 = 21;
	public static final int ACCOUNTID					 = 22;
	public static final int ACCNAMEID					 = 23;
	public static final int CANDLEID					 = 24;
	public static final int CHANGEID					 = 25;
	public static final int CONTAINERID					 = 26;
	public static final int MULTIBONGID					 = 27;
	public static final int CELLBONGID					 = 28;
	public static final int RADIOGROUPID				 = 29;
	public static final int GRAPHID						 = 30;
	public static final int FORMTABPAGEID				 = 31;
	public static final int TABPAGEID					 = 32;
	/**
	 * 33 is skipped between TABPAGEID and this ID, so the values are not a dense range starting at
	 * 0.
	 */
	public static final int ACCLABELID					 = 34;
	/**
	 * 35 is skipped here, as 33 is above.
	 */
	public static final int GESTUREID					 = 36;
	public static final int HORZLISTID					 = 37;
	public static final int LAYOUTTBLID					 = 38;
	public static final int DATACARDID					 = 39;

	public static final int STOCKFINDID					 = 40;

	/**
	 * The data-manager and script IDs start at 50, leaving 41 to 49 without a constant in this
	 * class.
	 */
	public static final int DATAMANAGERID				 = 50;
	public static final int DMTRANID					 = 51;
	public static final int DMREALID					 = 52;
	public static final int DMBLOCKID					 = 53;
	public static final int GLOBALSCRIPTID				 = 54;
	public static final int CERTSCRIPTID				 = 55;
	public static final int INTRSCRIPTID				 = 56;
	public static final int ANIMATIONID					 = 57;
	public static final int WEBAPISCRIPTID				 = 58;
}
