/*
 * Builds a five-row strategy tree from TreeRow tuples (depth, name, id, parent id, group) and
 * checks that TreeBuilder.LoadDisplayList flattens only the expanded nodes into
 * TreeState.displayNodes. The test writes the shared static TreeState fields itself: dataList and
 * nodes are set before the first LoadDisplayList call.
 */
package kr.co.velrorel.conds.comp.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;

/** The strategy tree shows its roots, and a group's strategies once the group is opened. */
public class TreeBuilderTest {

    @Test
    public void expandedGroupShowsItsRows() {
        ArrayList<TreeRow> rows = new ArrayList<TreeRow>();
        // Parent id -1 marks the two roots; group 1000 hangs under root 2, and strategies 1001 and
        // 1002 hang under 1000.
        rows.add(new TreeRow(0, "나의전략", "2", "-1", ""));
        rows.add(new TreeRow(0, "하람전략", "3", "-1", ""));
        rows.add(new TreeRow(1, "그룹A (2)", "1000", "2", "그룹A"));
        rows.add(new TreeRow(2, "전략1", "1001", "1000", "그룹A"));
        rows.add(new TreeRow(2, "전략2", "1002", "1000", "그룹A"));

        TreeState.dataList = rows;
        TreeState.nodes = TreeBuilder.LoadInitialNodes(rows);
        TreeBuilder.LoadDisplayList();
        // With nothing expanded only the two roots show, and the second root, having no rows under
        // it, has null children rather than an empty list.
        assertEquals(2, TreeState.displayNodes.size());
        assertNull(TreeState.nodes.get(1).getNodeChildren());

        TreeState.nodes.get(0).setIsExpanded(TreeState.TRUE);
        TreeState.nodes.get(0).getNodeChildren().get(0).setIsExpanded(TreeState.TRUE);
        TreeBuilder.LoadDisplayList();

        // Expanding root 2 and then its group gives root, group, both strategies and the second
        // root, in depth-first order: five rows.
        assertEquals(5, TreeState.displayNodes.size());
        assertEquals("그룹A (2)", TreeState.displayNodes.get(1).getNodeName());
        assertEquals("전략2", TreeState.displayNodes.get(3).getNodeName());
        assertEquals("하람전략", TreeState.displayNodes.get(4).getNodeName());
    }
}
