/*
 * Builds a full-screen list of recommended strategies grouped by name, taking its data from the
 * tab bar controller's g_recommendStrategyGroupMap. The constructor inflates the layout into the
 * given container, loads the map and then wires the title, back button, group combo box and list.
 * The combo box is filled first, so selectedGroupKey is set before the list is filled for that
 * group. Changing the combo selection refills the shared adapter. Tapping a row's title or group
 * name loads that strategy, hands its nodes to the controller's condition list, switches to tab 2
 * and fires the back button. refreshView repeats the load but keeps the chosen group.
 */
package kr.co.velrorel.conds.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.cond.model.StrategyItem;
import app.cond.util.CondUtil;
import kr.co.velrorel.conds.comp.DRComboBox;

public class RecommendStrategyView extends PopupBaseView {
    View rootView = null;
    DRComboBox groupComboBox;
    ListView strategyListView = null;
    LinearLayout noStrategyLayout;
    /**
     * Key of the group currently listed: initGroupComboBox sets it to the first map key, each
     * combo change updates it, and refreshView saves and restores it.
     */
    String selectedGroupKey;
    Context context;
    RecommendAdapter adapter;
    /**
     * Maps a group name to a raw ArrayList of StrategyItem; loadRecommendStrategyStorage replaces
     * it by reference with the controller's map, so this empty map only lasts until the
     * constructor runs.
     */
    public Map<String, Object> recommendStrategyGroupList = new HashMap<String, Object>();

    /* 전략 불러오기 화면 */
    public RecommendStrategyView(Context context, ViewGroup layout)
    {
        super(context);

        this.context=context;
        this.layout=layout;

        // getIdentifier returns 0 when no resource has that name.
        int nViewID = context.getResources().getIdentifier("recommend_strategy", "layout", getContext().getPackageName());

        LinearLayout rootView1 = (LinearLayout)LayoutInflater.from(context).inflate(nViewID, null);

        rootView=rootView1;
        // layout is the field inherited from PopupBaseView; the screen fills it in both
        // directions.
        layout.addView(rootView1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The map must be loaded before initStrategyLoadView, because that method builds both the
        // combo box and the list from it.
        loadRecommendStrategyStorage();
        initStrategyLoadView();
    }

    /**
     * Uses this view's window token with the input manager of the activity held by CondUtil.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) CondUtil.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }


    private void initStrategyLoadView() {
        int nTitleTextViewID = context.getResources().getIdentifier("tv_title", "id", context.getPackageName());
        TextView title = (TextView)rootView.findViewById(nTitleTextViewID);

        int nBackButtonID = context.getResources().getIdentifier("title_back", "id", context.getPackageName());
        // Kept in the inherited btnBack field so openCondCompoundViewTab can click it after
        // loading a strategy.
        btnBack = (Button)rootView.findViewById(nBackButtonID);

        int nGroupComboID = context.getResources().getIdentifier("cmb_group", "id", context.getPackageName());
        groupComboBox = (DRComboBox)rootView.findViewById(nGroupComboID);
        // Must run before updateStrategyList below, because it sets selectedGroupKey to the first
        // group.
        initGroupComboBox();

        int nStrategyListID = context.getResources().getIdentifier("lv_strategy", "id", context.getPackageName());
        strategyListView = (ListView)rootView.findViewById(nStrategyListID);

        int nNoStrategyID = context.getResources().getIdentifier("ll_no_strategy", "id", context.getPackageName());
        noStrategyLayout = (LinearLayout)rootView.findViewById(nNoStrategyID);

        // When the map is empty, selectedGroupKey keeps its previous value (null on first build),
        // and updateStrategyList returns without touching the list.
        updateStrategyList(selectedGroupKey);
    }

    public void initGroupComboBox() {
        if (groupComboBox == null){
            return;
        }
        // Key order follows HashMap iteration order, so which group comes first, and so becomes
        // the default, is not tied to insertion order.
        Object[] TmpKey = recommendStrategyGroupList.keySet().toArray();
        String[] arrKey = Arrays.copyOf(TmpKey, TmpKey.length, String[].class);
        String[] arrVal = new String[arrKey.length];
        String[] arrValKey = new String[arrKey.length];

        for (int i = 0; i < arrKey.length; i++) {
            String digKey = arrKey[i];
            ArrayList arItem = (ArrayList)recommendStrategyGroupList.get(digKey);

            int cnt = arItem.size();
            arrValKey[i] = digKey;
            // The label carries the item count: group G with 3 items reads "G (3)". arrValKey
            // keeps the bare name for map lookups.
            arrVal[i] = digKey + " (" + cnt + ")";
        }
        // With no groups, the combo keys stay as they were and selectedGroupKey is not changed.
        if (arrKey.length > 0) {
            groupComboBox.setKeys(arrValKey, arrVal);
            selectedGroupKey = arrValKey[0];
        }

        groupComboBox.setOnChangeValueListener(new DRComboBox.ValueChangeListener() {
            @Override
            public void comboBoxValueChanged(String strKey, String optStr, Object optObj) {
                // The list is rebuilt for strKey before the key is recorded.
                updateStrategyList(strKey);
                selectedGroupKey = strKey;
            }
        });
    }

    /**
     * Flattens every group into one list in map iteration order and shows the empty-state layout
     * when the total is zero. Unlike updateStrategyList, it ignores the selected group.
     */
    public void initStrategyList() {
        if (strategyListView == null)
            return;
        Object[] TmpKey = recommendStrategyGroupList.keySet().toArray();
        String[] arrKey = Arrays.copyOf(TmpKey, TmpKey.length, String[].class);

        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<String> groupNames = new ArrayList<String>();
        for (int i = 0; i < arrKey.length; i++) {
            String digKey = arrKey[i];
            ArrayList arItem = (ArrayList)recommendStrategyGroupList.get(digKey);
            for (int j = 0; j < arItem.size(); j++) {
                StrategyItem item = (StrategyItem)arItem.get(j);
                String title = item.strTitle;
                String groupName = item.strGroupName;
                titles.add(title);
                groupNames.add(groupName);
            }
        }

        // The adapter is created once and afterwards given new lists, so the ListView keeps the
        // same adapter across rebuilds.
        if (adapter == null){
            adapter = new RecommendAdapter(context, titles, groupNames);
            strategyListView.setAdapter(adapter);
        }else {
            adapter.titles = titles;
            adapter.groupNames = groupNames;
            adapter.notifyDataSetChanged();
        }

        if (titles.size() <= 0) {
            noStrategyLayout.setVisibility(VISIBLE);
        }
        else {
            noStrategyLayout.setVisibility(GONE);
        }
    }

    public void loadRecommendStrategyStorage(){
        CondTabBarView tabController = getCondTabBarController();
        // The map is taken by reference, so changes the controller makes to it appear on the next
        // list rebuild.
        recommendStrategyGroupList = tabController.g_recommendStrategyGroupMap;
    }

    public void openCondCompoundViewTab(Object tag){
        // Expects the "group/title" string that getView stores on the title view. If
        // CondUtil.loadStrategy returns null, the screen stays open and nothing changes.
        String strRecommendCode = (String)tag;
        ArrayList<Map<Object, Object>> nodeList = CondUtil.loadStrategy(1,strRecommendCode);
        if(nodeList!=null) {
            getCondTabBarController().condListView.setCondItemList(nodeList);
            getCondTabBarController().selectTab(2);

            // Runs the back button's own click handler after the tab switch.
            btnBack.performClick();
        }
    }

    public void refreshView(){
        // The combo selection is saved first, because initStrategyLoadView resets selectedGroupKey
        // to the first group. It is then written back to the combo and used for the list.
        if(groupComboBox != null)
            selectedGroupKey = groupComboBox.getSelectedKey();
        // Only initStrategyList makes this layout visible again.
        noStrategyLayout.setVisibility(GONE);
        if(adapter != null)
            adapter.clear();
        loadRecommendStrategyStorage();
        initStrategyLoadView();

        if(groupComboBox!=null) {
            groupComboBox.setSelectedValueByKey(selectedGroupKey);
            updateStrategyList(selectedGroupKey);
        }
    }

    /**
     * Builds fresh parallel title and group-name lists for one group and swaps them into the
     * adapter. A key with no entry in the map returns before any change, so the previous rows stay
     * on screen.
     */
    public void updateStrategyList(String key) {
        if (strategyListView == null) {
            return;
        }

        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<String> groupNames = new ArrayList<String>();
        ArrayList arItem = (ArrayList)recommendStrategyGroupList.get(key);
        if(arItem == null || arItem.size() < 0){
            return;
        }
        for (int j = 0; j < arItem.size(); j++) {
            StrategyItem item = (StrategyItem)arItem.get(j);
            String title = item.strTitle;
            String groupName = item.strGroupName;
            titles.add(title);
            groupNames.add(groupName);
        }

        if (adapter == null){
            adapter = new RecommendAdapter(context, titles, groupNames);
            strategyListView.setAdapter(adapter);
        }else{
            adapter.titles = titles;
            adapter.groupNames = groupNames;
            adapter.notifyDataSetChanged();
        }
    }

    /* strategy item */
    static class RecommendItemHolder {
        /**
         * Caches a row's three text views so a recycled row skips the findViewById lookups.
         */
        private TextView indexView;
        private TextView titleView;
        private TextView groupNameView;
    }

    /* strategy adapter */
    class RecommendAdapter extends BaseAdapter {
        private Context context;
        /**
         * titles and groupNames are parallel: index i of each describes row i, and the outer view
         * always replaces both together.
         */
        private ArrayList<String> titles = new ArrayList<String>();
        private ArrayList<String> groupNames = new ArrayList<String>();

        RecommendAdapter(Context context, ArrayList<String> titles, ArrayList<String> groupNames){
            this.titles = titles;
            this.groupNames = groupNames;
            this.context = context;
        }

        public void clear(){
            // Clears in place, so the lists the caller passed in are emptied as well.
            titles.clear();
            groupNames.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int i) {
            return titles.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;//보여지는 순서대로 고유 ID 부여
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final RecommendItemHolder holder;
            if (view == null) {
                int nItemLayoutID = context.getResources().getIdentifier("recommend_strategy_listview_item", "layout", context.getPackageName());
                view = LayoutInflater.from(context).inflate(nItemLayoutID, null);
                holder = new RecommendItemHolder();//아이템 상태값 저장

                int nStrategyIndexID = context.getResources().getIdentifier("tv_index", "id", context.getPackageName());
                holder.indexView = (TextView) view.findViewById(nStrategyIndexID);

                int nStrategyTitleID = context.getResources().getIdentifier("tv_strategy_title", "id", context.getPackageName());
                holder.titleView = (TextView) view.findViewById(nStrategyTitleID);

                int nGroupNameID = context.getResources().getIdentifier("tv_group_name", "id", context.getPackageName());
                holder.groupNameView = (TextView) view.findViewById(nGroupNameID);

                view.setTag(holder);//아이템 상태값 저장
            }
            else
                holder = (RecommendItemHolder)view.getTag();//상태값 읽기

            // The index shown is the zero-based position, so the first row reads 0.
            final String idx = String.valueOf(position);
            final String strTitle = titles.get(position);
            final String strGroupName = groupNames.get(position);

            holder.indexView.setText(idx);
            holder.titleView.setText(strTitle);
            holder.groupNameView.setText(strGroupName);

            // Group and title are joined with a slash, so group G and title T give "G/T". A click
            // passes this string to openCondCompoundViewTab.
            holder.titleView.setTag(strGroupName+"/"+strTitle);//함수로 태그정보 넘길때 설정

            final RecommendItemHolder finalHolder = holder;
            // A new listener is attached on every bind, so a recycled row opens the strategy it
            // now shows.
            View.OnClickListener onClickForListItem = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCondCompoundViewTab(finalHolder.titleView.getTag());
                }
            };
            holder.titleView.setOnClickListener(onClickForListItem);
            holder.groupNameView.setOnClickListener(onClickForListItem);

            return view;
        }
    }
}
