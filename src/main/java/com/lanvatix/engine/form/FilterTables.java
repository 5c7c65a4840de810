/*
 * Static lookup tables of section names, control attribute names and layout attribute names. The
 * TYPE_ constants are positions in FILTER_TREE, and NONE matches the -1 that getTreeIndex returns
 * when a name is not found.
 */
package com.lanvatix.engine.form;

public class FilterTables {
	public static final int NONE = -1;
	public static final int TYPE_MAP_INFO = 0;
	public static final int TYPE_FORM_INFO = 1;
	public static final int TYPE_CONTROL_INFO = 2;
	public static final int TYPE_DATAIO_INFO = 3;
	public static final int TYPE_SCRIPT_INFO = 4;

	public static String FILTER_TREE[] = {
		"MAP_INFO",
		"FORM_INFO",
		"CONTROL_INFO",
		"DATAIO_INFO",
		"SCRIPT_INFO",
	};

	public static String FILTER_CTL_ATTR[] = {
		"name",
		"caption",
		"bgcolor",
		"fgcolor",
		"layer1",
		"layer2",
	};

	public static String FILTER_LAY_ATTR[] = {
		"width",
		"height",
		"left",
		"top",
	};

	public static final String FILTER_ROOT = "ROOT";

	public static int getTreeCount() {
		return FILTER_TREE.length;
	}

	public static int getTreeIndex(String treeName)
	{
		int 		len = getTreeCount();
		int 		result = -1;
		for (int i = 0 ; i < len ; i++)
		{
			// The match ignores case, so "form_info" gives 1. A null treeName throws here.
			if (treeName.equalsIgnoreCase(getTreeName(i)))
			{
				result = i;
				break;
			}
		}
		return result;
	}

	public static String getTreeName(int treeIndex)
	{
		// There is no bounds check, so an index outside 0 to 4, including NONE, throws
		// ArrayIndexOutOfBoundsException.
		return FILTER_TREE[treeIndex];
	}
}
