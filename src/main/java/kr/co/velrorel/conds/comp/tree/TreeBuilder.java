package kr.co.velrorel.conds.comp.tree;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds TreeState's nodes from its rows and flattens the expanded part for the list.
 */
public class TreeBuilder {

    // One collapsed node per row; each row hangs under the row whose ID is its parent ID ("-1" or an
    // unknown ID makes a root). Children keep row order; a node without children has null.
    public static ArrayList<TreeNode> LoadInitialNodes(ArrayList<TreeRow> rows) {
        ArrayList<TreeNode> roots = new ArrayList<TreeNode>();
        HashMap<String, TreeNode> byId = new HashMap<String, TreeNode>();
        ArrayList<TreeNode> built = new ArrayList<TreeNode>();

        for (TreeRow row : rows) {
            TreeNode node = new TreeNode(row.getLevel(), TreeState.FALSE, row.getName(), null);
            node.setID(row.getID());
            node.setGroupNM(row.getGroupNM());
            node.setCondItem(row.getCondItem());
            node.setStrategeItem(row.getStrategeItem());
            byId.put(row.getID(), node);
            built.add(node);
        }

        for (int i = 0; i < rows.size(); i++) {
            TreeNode node = built.get(i);
            TreeNode parent = byId.get(rows.get(i).getParentID());
            if ("-1".equals(rows.get(i).getParentID()) || parent == null || parent == node) {
                roots.add(node);
            } else {
                if (parent.getNodeChildren() == null) {
                    parent.setNodeChildern(new ArrayList<TreeNode>());
                }
                parent.getNodeChildren().add(node);
            }
        }
        return roots;
    }

    // TreeState.displayNodes becomes every root plus, under each expanded node, its children.
    public static void LoadDisplayList() {
        ArrayList<TreeNode> display = new ArrayList<TreeNode>();
        addVisible(TreeState.nodes, display);
        TreeState.displayNodes = display;
    }

    private static void addVisible(ArrayList<TreeNode> list, ArrayList<TreeNode> display) {
        if (list == null)
            return;
        for (TreeNode node : list) {
            display.add(node);
            if (node.getIsExpanded() == TreeState.TRUE) {
                addVisible(node.getNodeChildren(), display);
            }
        }
    }
}
