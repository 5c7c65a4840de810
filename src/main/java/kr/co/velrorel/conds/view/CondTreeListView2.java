/*
 * A ListView that flattens a map of group names to string lists into TreeRow data. It publishes
 * that data to the static TreeState, has TreeBuilder build the nodes and the display list, and
 * shows them through a new CondOftenTreeAdapter. It is also that adapter's selection listener: on
 * each toggle it hides the controller's keyboard and copies the node's group name into the
 * controller's group input.
 */
package kr.co.velrorel.conds.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;

import kr.co.velrorel.conds.comp.tree.TreeBuilder;
import kr.co.velrorel.conds.comp.tree.TreeRow;
import kr.co.velrorel.conds.comp.tree.TreeSelectionListener;
import kr.co.velrorel.conds.comp.tree.TreeNode;
import kr.co.velrorel.conds.comp.tree.TreeState;

import java.util.ArrayList;
import java.util.Map;

public class CondTreeListView2 extends ListView implements TreeSelectionListener {

	private final int backgroundColor = Color.parseColor("#ffffff");

	public int m_nTab=0;
	
	ArrayList<TreeRow> treeItems = new ArrayList<TreeRow>();
	CondOftenTreeAdapter adapter;
	OftenStrategyView controller;
	public CondTreeListView2(Context context, OftenStrategyView controller) {
		super(context);
		setBackgroundColor(backgroundColor);
		this.controller = controller;
	}

	@Override
	public void OnSelectionChanged(Object selectedObject, int position){
		// The adapter passes the toggled TreeNode, so the cast holds for selections from this
		// list's adapter.
		TreeNode node = (TreeNode)selectedObject;
		controller.hideKeyboard();
		controller.groupInput.setText(node.getGroupNM());
	}
	
	public void setData(Map<String,Object> map, ArrayList<String> curKeyList, boolean isReSort)
	{
		// Without a re-sort, new rows are appended after the rows already kept, and ids continue
		// from the current row count.
		if(isReSort)
			treeItems.clear();
		// Groups get ids from 1000 and children from 10000, each offset by the rows already kept.
		// A child's parent id is its group id, and groups use "-1". A group id reaching 10000 would
		// clash with the first child.
		int nGIndex=1000 + treeItems.size();
		int nIndex=10000 + treeItems.size();
		
		if (curKeyList.size() > 0) 
		{
			for (int i = 0; i < curKeyList.size(); i++) {
				String key = curKeyList.get(i);
				// Each value must be an ArrayList<String>. A key missing from the map gives null,
				// and lst.size() then throws. Example: key "A" with 3 items gets the label "A
				// (3)".
				ArrayList<String> lst = (ArrayList<String>) map.get(key);
				// group row (level 0)
				TreeRow rowGroup = new TreeRow(0, key + " ("+ lst.size()+")", nGIndex + "", "-1", key);
				treeItems.add(rowGroup);
				
				for (int k=0; k<lst.size(); k++) {
					// In tab 1 only group rows are built, yet the group label still counts every
					// item.
					if(this.m_nTab == 1)
						continue;
					// child row (level 1)
					TreeRow rowItem = new TreeRow(1, lst.get(k), nIndex + "", nGIndex + "", key);
					treeItems.add(rowItem);
					nIndex++;
				}
				nGIndex++;
			}
		}

		// Replaces the shared static tree state, so any adapter reading TreeState now shows these
		// rows. A fresh adapter is set on every call.
		TreeState.dataList = treeItems;
		TreeState.nodes = TreeBuilder.LoadInitialNodes(treeItems);
		TreeBuilder.LoadDisplayList();
		adapter = new CondOftenTreeAdapter(getContext());
		adapter.setOnTreeSelectionListener(this);
		setAdapter(adapter);
	}
}
