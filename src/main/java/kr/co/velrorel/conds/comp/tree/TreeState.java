package kr.co.velrorel.conds.comp.tree;

import java.util.ArrayList;

/**
 * The one tree every tree list view shows: its rows, the nodes built from them, and the nodes now on
 * screen. A node's expanded state is one of the two constants, compared by reference.
 */
public class TreeState {
    public static final String TRUE = "TRUE";
    public static final String FALSE = "FALSE";

    public static ArrayList<TreeRow> dataList = new ArrayList<TreeRow>();
    public static ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
    public static ArrayList<TreeNode> displayNodes = new ArrayList<TreeNode>();
}
