/*
 * Holds fixed names for the top-level sections of a form description, plus control and layout
 * attribute names. Each TYPE_ constant is an index into FILTER_TREE.
 */
package com.cyvera.corelib.form;

public class FormFilterTree {

	public static final int NONE = -1;
	public static final String FILTER_ROOT = "ROOT";
	public static final int TYPE_MAP_INFO = 0;
	public static final int TYPE_FORM_INFO = 1;
	public static final int TYPE_CONTROL_INFO = 2;
	public static final int TYPE_DATAIO_INFO = 3;
	public static final int TYPE_SCRIPT_INFO = 4;
	
	public static String FILTER_TREE[] = {"MAP_INFO", "FORM_INFO", "CONTROL_INFO", "DATAIO_INFO", "SCRIPT_INFO"};
	public static String FILTER_CTL_ATTR[] = {"name", "caption", "bgcolor", "fgcolor", "layer1", "layer2"};
	public static String FILTER_LAY_ATTR[] = {"width",  "height",  "left",  "top"};

	public static int getTreeCount(){
		return FILTER_TREE.length;
	}
	
	/**
	 * Linear, case-insensitive search, so "form_info" returns 1. An unknown name returns -1, the
	 * same value as NONE; getTreeName throws for indexes outside the array.
	 */
	public static int getTreeIndex(String tree)
	{
		for(int i = 0 ; i < FormFilterTree.getTreeCount() ; i++ )
			if(tree.equalsIgnoreCase(FormFilterTree.getTreeName(i)) )
				return i;
		return -1;
	}
	
	public static String getTreeName(int nIndex){
		return FILTER_TREE[nIndex];
	}
}
