/*
 * List view that turns a map of strategy groups into tree rows, hands them to the shared TreeState
 * and TreeBuilder, and shows them through a new CondMngTreeAdapter. Picking a strategy row copies
 * its group name, title and memo into the GroupInfoView. That view must be set, through the
 * constructor or setGroupView, before any selection arrives.
 */
package kr.co.velrorel.conds.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ListView;

import app.cond.model.StrategyItem;
import kr.co.velrorel.conds.comp.tree.TreeBuilder;
import kr.co.velrorel.conds.comp.tree.TreeNode;
import kr.co.velrorel.conds.comp.tree.TreeRow;
import kr.co.velrorel.conds.comp.tree.TreeSelectionListener;
import kr.co.velrorel.conds.comp.tree.TreeState;

import java.util.ArrayList;
import java.util.Map;

public class CondMngTreeListView extends ListView implements TreeSelectionListener{
	CondMngTreeAdapter adapter;
	private final int backgroundColor = Color.parseColor("#ffffff");
	public int m_nTab = 0;
	ArrayList<TreeRow> nodes = new ArrayList<TreeRow>();
	StrategyItem selectedStrategy;
	GroupInfoView groupView;
	/**
	 * These id counters persist between setData calls, so appended groups and strategies keep
	 * unique ids. A refresh resets them.
	 */
	private int nextGroupId = 1000;
	private int nextStrategyId = 10000;

	@Override
	public void OnSelectionChanged(Object node, int position) {
		TreeNode selectedNode = (TreeNode) node;
		// Only leaf rows that carry a strategy item fill the edit fields. Group rows are ignored.
		if(selectedNode.getNodeChildren() == null){
			String nodeName = selectedNode.getNodeName();
			int idx = nodeName.indexOf(" (");
			// 그룹에서의 선택
			if(selectedNode.getStrategeItem() != null)
			{
				selectedStrategy = selectedNode.getStrategeItem();
				StrategyItem prev = adapter.prevStrategy;
				StrategyItem next = adapter.nextStrategy;
				groupView.groupNameEdit.setText(selectedStrategy.strGroupName);
				groupView.strategyNameEdit.setText(selectedStrategy.strTitle);
				groupView.memoEdit.setText(selectedStrategy.strMemo);
				

			}
		}
	}
	
	public CondMngTreeListView(Context context, GroupInfoView groupView) {
		super(context);
		setBackgroundColor(backgroundColor);
		this.groupView = groupView;
	}

	public CondMngTreeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(backgroundColor);
	}

	/**
	 * Each name in arrayData must be a key of mapData that maps to an ArrayList of StrategyItem.
	 * For a refresh with one group "A" of two strategies, the group row is "A (2)" with id 1000
	 * and "-1" as its fourth argument. The strategies get ids 10000 and 10001, each with "1000" as
	 * the fourth argument. With m_nTab at 1 only group rows are added, although the count still
	 * shows the full list size.
	 */
	public void setData(Map<String, Object> mapData, ArrayList<String> arrayData, boolean isRefresh){
		if(isRefresh){
			nodes.clear();
			nextGroupId = 1000;
			nextStrategyId = 10000;
		}
		
		if(arrayData.size() > 0){
			int cnt = nextGroupId;
			int id = nextStrategyId;
			for( int i=0; i < arrayData.size(); i++ ){
				String groupName = arrayData.get(i);
				
				ArrayList<StrategyItem> subArray = (ArrayList<StrategyItem>)mapData.get(groupName);
				
				nodes.add(new TreeRow(0, groupName + " ("+subArray.size()+")", cnt + "", "-1", groupName )); 
				cnt++;
				
				for(int j=0; j<subArray.size(); j++){
					if(m_nTab != 1){
						TreeRow tmp = new TreeRow(1, subArray.get(j).strTitle, id + "", (cnt-1) + "", groupName) ;
						tmp.setStrategeItem(subArray.get(j));
						nodes.add(tmp);
						id++;
					}
				}
			}
			nextGroupId = cnt;
			nextStrategyId = id;
		}
		
		// TreeState is static and is overwritten here, so this tree replaces whatever another view
		// loaded last. The adapter is rebuilt only after the display list is ready.
		TreeState.dataList = nodes;
		TreeState.nodes = TreeBuilder.LoadInitialNodes(nodes);
		TreeBuilder.LoadDisplayList();
		
		adapter = new CondMngTreeAdapter(getContext());
		adapter.setOnTreeSelectionListener(this);
		this.setAdapter(adapter);
	}
	
	public void setGroupView(GroupInfoView groupView){
		this.groupView = groupView;
	}
	
}
