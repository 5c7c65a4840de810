/*
 * List view that flattens condition items or strategy groups into tree rows, publishes them
 * through the shared TreeState and TreeBuilder, and attaches a new CondTreeAdapter every time. The
 * row ids chosen by the builders record which branch a row belongs to, and OnSelectionChanged
 * reads them back when it forwards a pick. The adapter receives the controller when it is built,
 * so setCondTabBarController must be called before any setData or setStrategyData call.
 */
package kr.co.velrorel.conds.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ListView;

import app.cond.model.CondItem;
import app.cond.model.StrategyItem;
import kr.co.velrorel.conds.comp.tree.TreeBuilder;
import kr.co.velrorel.conds.comp.tree.TreeNode;
import kr.co.velrorel.conds.comp.tree.TreeRow;
import kr.co.velrorel.conds.comp.tree.TreeSelectionListener;
import kr.co.velrorel.conds.comp.tree.TreeState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Tree list of conditions or strategies. Leaf selections are forwarded to the
 * CondTabBarView, which must be set before a row is picked.
 */
public class CondTreeListView extends ListView implements TreeSelectionListener {
	CondTreeAdapter adapter;
	private final int backgroundColor = Color.parseColor("#ffffff");
	List<CondItem> condItems;
	public int m_nTab = 0;
	ArrayList<TreeRow> nodes = new ArrayList<TreeRow>();
	CondTabBarView condTabBarController;

	public CondTreeListView(Context context) {
		super(context);
		setBackgroundColor(backgroundColor);
	}

	public CondTreeListView(Context context, ArrayList<String> condEleKeys, List<CondItem> condEles) {
		super(context);
		this.condItems = condEles;
		setBackgroundColor(backgroundColor);
	}

	public CondTreeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(backgroundColor);
	}

	public CondTabBarView getCondTabBarController() {
		return condTabBarController;
	}

	@Override
	public void OnSelectionChanged(Object node, int position) {
		setSelection(position);
		TreeNode selectedNode = (TreeNode) node;
		// Only leaves act. Strategy rows go to changeStrategy. Other leaves whose name has a " ("
		// suffix, such as a group with no strategies or any group when m_nTab is 1, pass along the
		// name before that suffix.
		if (selectedNode.getNodeChildren() == null) {
			String nodeName = selectedNode.getNodeName();
			int idx = nodeName.indexOf(" (");
			// 그룹에서의 선택
			if (selectedNode.getStrategeItem() != null) {
				getCondTabBarController().changeStrategy(selectedNode.getStrategeItem());
			} else {
				if (idx > 0) {
					String cond_nm = nodeName.substring(0, idx);
					// Group ids below 2000 come from the refresh branch of setStrategyData, which
					// starts at 1000. Ids from the appending branch start at 2000, so this flag
					// tells the two apart.
					if(selectedNode.getID() < 2000) {
						getCondTabBarController().checkModifyConditionGroup(cond_nm,true);
					}
					else {
						getCondTabBarController().checkModifyConditionGroup(cond_nm,false);
					}
					
				}
			}
		}
	}

	/**
	 * Does nothing until one of the builders has created the adapter.
	 */
	public void refresh() {
		if (adapter != null)
			adapter.notifyDataSetInvalidated();
	}

	public void setCondTabBarController(CondTabBarView controller) {
		this.condTabBarController = controller;
	}

	// 조건식
	public void setData(List<CondItem> items, boolean isAll) {
		// All rows are top-level and numbered from 1 in visit order. An item gets its own row only
		// when it has no children, and its children follow the same rule. Grandchildren always get
		// a row, and their own children are never read. For A with children B (no children) and C
		// (children D and E), the rows are B, D and E with ids 1, 2 and 3.
		nodes.clear();
		int tmpId = 0;
		
		if (items.size() > 0) {
			tmpId = 1;
			for (int i = 0; i < items.size(); i++) {
				CondItem item = items.get(i);
				if (item.items == null || item.items.size() < 1) {
					TreeRow row = new TreeRow(0, item.title, tmpId + "", "-1", "");
					row.setCondItem(item);
					nodes.add(row);
					tmpId++;
				}
				
				for (int j = 0; item.items!=null && j < item.items.size(); j++) {
					if (item.items.get(j).items == null || item.items.get(j).items.size() < 1) {
						TreeRow row = new TreeRow(0, item.items.get(j).title, tmpId+ "", "-1", "");
						row.setCondItem(item.items.get(j));
						nodes.add(row);
						tmpId++;
					}

					for (int k = 0; item.items.get(j).items!=null && k < item.items.get(j).items.size(); k++) {
						String cmtTitle = item.items.get(j).items.get(k).title;
						TreeRow row = new TreeRow(0, cmtTitle, tmpId + "", "-1", "");
						row.setCondItem(item.items.get(j).items.get(k));
						nodes.add(row);
						tmpId++;
					}
				}
				// The sort runs after each top-level item, over all rows gathered so far, and ends
				// fully ordered by upper-cased name. After sorting, the ids no longer follow row
				// order.
				if(isAll){
					 Collections.sort(nodes, new Comparator<TreeRow>() {
						 @SuppressLint("DefaultLocale")
						@Override
						public int compare(TreeRow row1, TreeRow row2) {
							 return row1.getName().toUpperCase().compareTo(row2.getName().toUpperCase());
						}
			          });
				}
			}
		}

		adapter = null;
		TreeState.dataList = nodes;
		TreeState.nodes = TreeBuilder.LoadInitialNodes(nodes);
		TreeBuilder.LoadDisplayList();
		adapter = new CondTreeAdapter(getContext());
		adapter.setCondTabBarController(getCondTabBarController());
		adapter.setOnTreeSelectionListener(this);
		this.setAdapter(adapter);
	}

	public void setStrategyData(Map<String, Object> mapData,
			ArrayList<String> arrayData, boolean isRefresh) {
		// A refresh restarts the list with two root rows, ids 2 and 3. A non-refresh call appends
		// beneath them and renames the row at index 1, so it must follow a refresh.
		if (isRefresh) {
			nodes.clear();
			nodes.add(new TreeRow(0, "나의전략", "2", "-1", ""));
			nodes.add(new TreeRow(0, "하람전략", "3", "-1", ""));
		}
		

		// Refreshed groups take ids from 1000 and their strategies from 10000. Appended groups
		// take ids from 2000 and their strategies from 20000.
		int cnt = 1000;
		int id = 10000;
		if (!isRefresh) {
			cnt = 2000;
			id = 20000;
		}
		int groupCnt = 0;
		if (arrayData.size() > 0) {
			for (int i = 0; i < arrayData.size(); i++) {
				String groupName = arrayData.get(i);

				ArrayList<StrategyItem> subArray = (ArrayList<StrategyItem>) mapData
						.get(groupName);
				if (isRefresh) {
					nodes.add(new TreeRow(1, groupName + " ("
							+ subArray.size() + ")", cnt + "", "2", groupName));
				} else
					nodes.add(new TreeRow(1, groupName + " ("
							+ subArray.size() + ")", cnt + "", "3", groupName));
				cnt++;

				for (int j = 0; j < subArray.size(); j++) {
					if (m_nTab != 1) {
						TreeRow tmp = new TreeRow(2, subArray.get(j).strTitle,
								id + "", (cnt - 1) + "", groupName);
						tmp.setStrategeItem(subArray.get(j));
						nodes.add(tmp);
						// On refresh each strategy is added twice with the same id. One row sits
						// under its group, and the other is a level-1 row with "1" as its fourth
						// argument.
						if (isRefresh) {
							tmp = new TreeRow(1, subArray.get(j).strTitle, id
									+ "", "1", groupName);
							tmp.setStrategeItem(subArray.get(j));
							nodes.add(tmp);
						}
						id++;
					}
					// groupCnt counts strategies rather than groups, and it keeps counting even
					// when m_nTab is 1. For a refresh with one group "G" of two strategies, the
					// group row is "G (2)" with id 1000, the strategy rows get ids 10000 and
					// 10001, and the first root's name gains " (2)".
					groupCnt++;
				}
			}
		}

		if (isRefresh) {
			TreeRow tmp = nodes.get(0);
			tmp.setName("나의전략" + " (" + groupCnt + ")");
		} else {
			TreeRow tmp = nodes.get(1);
			tmp.setName("하람전략" + " (" + groupCnt + ")");
		}

		TreeState.dataList = nodes;
		TreeState.nodes = TreeBuilder.LoadInitialNodes(nodes);
		TreeBuilder.LoadDisplayList();

		adapter = new CondTreeAdapter(getContext());
		adapter.setCondTabBarController(getCondTabBarController());
		adapter.setOnTreeSelectionListener(this);
		this.setAdapter(adapter);
	}

	// 나의조건식
	public void setStrategyData(Map<String, Object> mapData,ArrayList<String> arrayData, String str_category) {
		// Lists the strategies of the single category str_category as top-level rows numbered from
		// 1. arrayData is only checked for being non-empty, and str_category must be a key of
		// mapData.
		nodes.clear();
		int cnt = 1;

		if (arrayData.size() > 0) {
			ArrayList<StrategyItem> subArray = (ArrayList<StrategyItem>) mapData.get(str_category);
			for (int j = 0; j < subArray.size(); j++) {
				if (m_nTab != 1) {
					TreeRow tmp = new TreeRow(0, subArray.get(j).strTitle, cnt+ "", "-1", str_category);
					tmp.setStrategeItem(subArray.get(j));
					nodes.add(tmp);
					cnt++;
				}
			}
		}

		TreeState.dataList = nodes;
		TreeState.nodes = TreeBuilder.LoadInitialNodes(nodes);
		TreeBuilder.LoadDisplayList();

		adapter = new CondTreeAdapter(getContext());
		adapter.setCondTabBarController(getCondTabBarController());
		adapter.setOnTreeSelectionListener(this);
		this.setAdapter(adapter);
	}
}
