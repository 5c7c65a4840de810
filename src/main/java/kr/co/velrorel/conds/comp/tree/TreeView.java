/*
 * Builds a strategy tree as a flat list of TreeRow entries linked by parent id, then passes it to
 * TreeState and TreeBuilder to build nodes and the display list, and attaches a TreeAdapter.
 * setInitStrategyTree adds three top-level rows with ids 1, 2 and 3. setData appends group and
 * strategy rows and renames those first rows with totals, so it needs them to be present already.
 * As the adapter's listener, it forwards taps on childless nodes to the CondTabBarView as a
 * strategy or a group.
 */
package kr.co.velrorel.conds.comp.tree;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Map;

import app.cond.model.StrategyItem;
import kr.co.velrorel.conds.view.CondTabBarView;

/**
 * 클래스 설명: 트리 뷰
 */
public class TreeView extends ListView implements TreeSelectionListener {

    private final int backgroundColor = Color.parseColor("#ffffff");
    /**
     * When this is 1, setData adds no strategy rows but still counts strategies in the totals.
     */
    public int m_nTab = 0;

    CondTabBarView condTabBarController;

    /**
     * Rows pile up across setInitStrategyTree and every setData call, and each call rebuilds the
     * tree from all of them.
     */
    ArrayList<TreeRow> items = new ArrayList<>();
    TreeAdapter adapter;

    /**
     * 생성자: 트리 뷰 생성자
     *
     * @param context - 부모 Context
     */
    public TreeView(Context context) {
        super(context);
        setBackgroundColor(backgroundColor);
    }

    // Used when the view is inflated from a layout.
    public TreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(backgroundColor);
    }

    /**
     * 메소드 설명: 트리 항목이 열리고 닫힐 때
     *
     * @param selected - 선택한 항목
     * @param position - 선택한 위치
     */
    @Override
    public void OnSelectionChanged(Object selected, int position) {
        // Only scrolls to the tapped row; whether the node expanded was already settled by the
        // adapter.
        setSelection(position);

        TreeNode item = (TreeNode) selected;

        // Only nodes without a child list reach the tab bar.
        if (item.getNodeChildren() == null) {
            String strGroup = item.getNodeName();
            // For a name such as "AB (5)", indexOf gives 2, so the group name becomes "AB"; with
            // no " (" the index is -1 and the call is skipped.
            int nIndex = strGroup.indexOf(" (");

            if (item.getStrategeItem() != null) {
                getCondTabBarController().checkModifyCondition(item.getStrategeItem());

            } else if (nIndex > 0) {
                strGroup = strGroup.substring(0, nIndex);

                // Group ids below 2000 come from a setData call with bSystem true, which starts at
                // 1000.
                if (item.getID() < 2000)
                    getCondTabBarController().checkModifyConditionGroup(strGroup, true);

                else
                    getCondTabBarController().checkModifyConditionGroup(strGroup, false);

            }
        }
    }

    /**
     * 메소드 설명: 트리 조건 탭 get
     *
     * @return - 트리 조건 탭
     */
    public CondTabBarView getCondTabBarController() {
        return condTabBarController;
    }

    /**
     * 메소드 설명: 트리 조건 탭 set
     *
     * @param condTabBarController - 트리 조건 탭
     */
    public void setCondTabBarController(CondTabBarView condTabBarController) {
        this.condTabBarController = condTabBarController;
    }

    /**
     * 메소드 설명: 트리 뷰 설정 (Data Array)
     *
     * @param map     - 기본 맵 형식
     * @param key     - 키, 값
     * @param bSystem - 사용자 전략, 시스템 전략 구분
     */
    public void setData(Map<String, Object> map, ArrayList<String> key, boolean bSystem) {
        ArrayList<StrategyItem> arr;

        // Each group gets an id from nID and each strategy an id from nChildID, both counting up;
        // system data starts at 1000 and 10000, user data at 2000 and 20000.
        int nID = 2000;
        int nChildID = 20000;

        if (bSystem) {
            nID = 1000;
            nChildID = 10000;
        }

        TreeRow row;
        int nAllCount = 0;

        if (key.size() > 0) {
            for (int i = 0; i < key.size(); i++) {
                String strGroup = key.get(i);
                arr = (ArrayList<StrategyItem>) map.get(strGroup);
                strGroup += " (" + arr.size() + ")";

                if (bSystem) {
                    // Group rows hang under top-level id "2" for system data and "3" for user
                    // data.
                    items.add(row = new TreeRow(1, strGroup, String.valueOf(nID), "2", key.get(i)));

                } else {
                    items.add(row = new TreeRow(1, strGroup, String.valueOf(nID), "3", key.get(i)));
                }

                for (int j = 0; j < arr.size(); j++) {
                    if (m_nTab != 1) {
                        // For example, with user data whose first group has two strategies, the
                        // group row is 2000 and the strategy rows are 20000 and 20001, each with
                        // parent "2000".
                        items.add(row = new TreeRow(2, arr.get(j).strTitle, String.valueOf(nChildID), String.valueOf(nID), key.get(i)));
                        row.setStrategeItem(arr.get(j));

                        if (bSystem) {
                            // For system data the same strategy is also added as a level-1 row
                            // under top-level id "1", with the same child id.
                            items.add(row = new TreeRow(1, arr.get(j).strTitle, String.valueOf(nChildID), "1", key.get(i)));
                            row.setStrategeItem(arr.get(j));
                        }

                        nChildID++;
                    }

                    // The total counts every strategy in every group, including when m_nTab is 1.
                    nAllCount++;
                }

                nID++;
            }
        }

        // Indexes 0, 1 and 2 are the top-level rows from setInitStrategyTree; for system data the
        // first two get the same total.
        if (bSystem) {
            items.get(0).setName("전체전략 (" + nAllCount + ")");
            items.get(1).setName("나의전략 (" + nAllCount + ")");

        } else {
            items.get(2).setName("유진전략 (" + nAllCount + ")");

        }

        // The shared tree state is replaced and rebuilt from the whole accumulated row list.
        TreeState.dataList = items;
        TreeState.nodes = TreeBuilder.LoadInitialNodes(TreeState.dataList);
        TreeBuilder.LoadDisplayList();

        adapter = new TreeAdapter(getContext());
        // Expand and collapse taps reach OnSelectionChanged only through this registration.
        adapter.setOnTreeSelectionListener(this);

        setAdapter(adapter);
    }

    /**
     * 메소드 설명: 트리 초기화
     */
    public void setInitStrategyTree() {
        // The top-level ids 1, 2 and 3 are the parent ids that setData uses for its rows.
        items.add(new TreeRow(0, "전체전략", "1", "-1", "전체전략"));
        items.add(new TreeRow(0, "나의전략", "2", "-1", "나의전략"));
        items.add(new TreeRow(0, "유진전략", "3", "-1", "유진전략"));

        TreeState.dataList = items;
        TreeState.nodes = TreeBuilder.LoadInitialNodes(TreeState.dataList);
        TreeBuilder.LoadDisplayList();

        // No selection listener is registered here, so toggles only refresh the list until setData
        // attaches a new adapter.
        adapter = new TreeAdapter(getContext());
        setAdapter(adapter);
    }
}
