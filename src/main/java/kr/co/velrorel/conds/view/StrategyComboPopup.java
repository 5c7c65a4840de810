/*
 * Shows a strategy picker: a transparent overlay the size of the display and a centred panel are
 * added to the given container, and setMyStrategyList opens a BottomDialog of choices. When the
 * controller's condition type is 1, the dialog lists the titled strategies of the
 * STRATEGY_COMBO_GROUP_NAME group. Otherwise it lists each group from userStrategyGroupOrderList
 * with a count, and picking a group opens a second dialog of that group's strategies with a button
 * back to the group list. Picking a strategy calls the controller's loadStrategy_TR, clicks the
 * overlay and dismisses the dialog. strategyAllList, m_strGroupName and arrGroup carry the current
 * level between the dialog callbacks.
 */
package kr.co.velrorel.conds.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.cond.model.StrategyItem;
import app.cond.util.CondUtil;
import kr.co.velrorel.conds.comp.BottomDialog;
import kr.co.velrorel.conds.comp.CustomAlertDialog;

public class StrategyComboPopup extends PopupBaseView {
    /**
     * Group whose strategies are listed when the condition type is 1.
     */
    public static final String STRATEGY_COMBO_GROUP_NAME = "간편그룹";

    /**
     * Transparent view as large as the display, added beneath the panel; every close path in this
     * class calls performClick on it.
     */
    View overlayView;
    View popupView = null;
    Context context;
    ListView comboListView;

    Map<String, Object> strategyGroupMap = new HashMap<String, Object>();
    public ArrayList<StrategyItem> strategyAllList = new ArrayList<StrategyItem>();

    BottomDialog dialog;

    /**
     * Row drawn in the highlight colour by ComboAdapter; -1 matches no row.
     */
    int selectedPosition = -1;

    ComboAdapter adapter = null;
    /**
     * Group shown by the second-level dialog. It is null while the group list is showing, and the
     * list-item handler uses it to tell the two levels apart.
     */
    public String m_strGroupName = null;
    /**
     * Group labels in display order, such as "G (2)". A tapped label's index here is matched back
     * to its group key.
     */
    public ArrayList<String> arrGroup = new ArrayList<String>();


    /* 전략 불러오기 화면 */
    public StrategyComboPopup(Context context, ViewGroup layout)
    {
        super(context);

        this.context=context;
        this.layout=layout;

        int nViewID = this.context.getResources().getIdentifier("strategy_easy_combo_view", "layout", getContext().getPackageName());

        // 배경 터치 감지를 위한 Overlay View
        Display display = CondUtil.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        overlayView = new View(context);
        overlayView.setLayoutParams(new RelativeLayout.LayoutParams(size.x, size.y));
        overlayView.setBackgroundColor(Color.TRANSPARENT);
        overlayView.setAlpha(1.0f);

        layout.addView(overlayView);

        LinearLayout rootView = (LinearLayout)LayoutInflater.from(context).inflate(nViewID, null);
        this.popupView=rootView;

        // Width is the display width minus getPixel(12), so the getPixel(6) left margin leaves
        // equal gaps on both sides. The top margin centres the panel vertically: with size.y 2000
        // and getPixel(300) 900, it is (2000-900)/2 = 550.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(size.x-(int)CondUtil.getPixel(12), (int)CondUtil.getPixel(300));
        param.leftMargin = (int)CondUtil.getPixel(6);//왼쪽마진
        param.topMargin = (size.y-(int)CondUtil.getPixel(300))/2;

        // The empty listener consumes taps on the panel so they do not fall through to the overlay
        // beneath.
        this.popupView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 클릭 되지 않도록 하기 위함.
            }
        });

        // Added after the overlay so the panel is drawn above it.
        layout.addView(rootView, param);

        bindViews();
    }

    private void bindViews()
    {
        int  nListViewID = this.context.getResources().getIdentifier("lv_combo", "id", context.getPackageName());
        comboListView = (ListView)this.popupView.findViewById(nListViewID);
    }

    /**
     * Dismisses any dialog, then clicks the overlay, the same teardown the other close paths use.
     */
    public void closePopup()
    {
        if(dialog != null){
            dialog.dismiss();
        }

        overlayView.performClick(); // overlayView 클릭 이벤트를 트리거
    }

    public void initComboList() {
        // The adapter keeps the list object strategyAllList points to at this moment; it does not
        // see later reassignments of the field.
        if(adapter == null) {
            adapter = new ComboAdapter(this.context, strategyAllList);
            comboListView.setAdapter(adapter);
        }
    }

    /**
     * Only acts when a dialog exists and the condition type is 1. It re-reads the
     * STRATEGY_COMBO_GROUP_NAME group, skipping untitled items, and either closes with a toast
     * when none remain or feeds the new titles to the open dialog.
     */
    public void refreshList() {
        if (dialog != null) {
            ArrayList<String> listOfGroup = new ArrayList<String>();
            CondTabBarView tabController = getCondTabBarController();
            if (tabController.getCondType() == 1) {
                strategyGroupMap = getCondTabBarController().userStrategyGroupMap;
                if (strategyAllList != null) {
                    // Clears the list before dropping the reference, so anything still holding the
                    // old list, such as the adapter, also sees it empty.
                    strategyAllList.clear();
                    strategyAllList = null;
                }
                strategyAllList = new ArrayList<StrategyItem>();
                ArrayList<StrategyItem> arItem = (ArrayList<StrategyItem>) strategyGroupMap.get(STRATEGY_COMBO_GROUP_NAME);
                if (arItem != null) {
                    for (int j = 0; j < arItem.size(); j++) {
                        StrategyItem item = arItem.get(j);
                        String title = item.strTitle;
                        if (title == null || title.length() <= 0) {
                            continue;
                        }
                        strategyAllList.add(item);
                        listOfGroup.add(item.strTitle);
                    }
                }
                if(strategyAllList.size() < 1){
                    Toast toast = Toast.makeText(context, "저장된 전략이 없습니다.", 1000);
                    toast.show();
                    dialog.dismiss();
                    this.overlayView.performClick();
                    return;
                }
                dialog.setCondListView(listOfGroup);
            }
        }
    }

    /**
     * Builds the first-level dialog, replaces any open dialog and installs the item handler. The
     * type-1 branch refills strategyAllList; the other branch leaves it alone and refills
     * arrGroup.
     */
    public void setMyStrategyList() {
        ArrayList<String> listOfGroup = new ArrayList<String>();
        CondTabBarView tabController = getCondTabBarController();
        if(tabController.getCondType() == 1) {
            strategyGroupMap = getCondTabBarController().userStrategyGroupMap;
            if (strategyAllList != null) {
                strategyAllList.clear();
                strategyAllList = null;
            }
            strategyAllList = new ArrayList<StrategyItem>();
            ArrayList<StrategyItem> arItem = (ArrayList<StrategyItem>) strategyGroupMap.get(STRATEGY_COMBO_GROUP_NAME);
            if (arItem != null) {
                for (int j = 0; j < arItem.size(); j++) {
                    StrategyItem item = arItem.get(j);
                    String title = item.strTitle;
                    if (title == null || title.length() <= 0) {
                        continue;
                    }
                    strategyAllList.add(item);
                    listOfGroup.add(item.strTitle);
                }
            }
            if(strategyAllList.size() < 1){
                Toast toast = Toast.makeText(context, "저장된 전략이 없습니다.", 1000);
                toast.show();
                this.overlayView.performClick();
                return;
            }
        }else {
            // Groups come in userStrategyGroupOrderList order, and keys with no list in the map
            // are skipped, so arrGroup indexes only groups that exist.
            ArrayList<String> arrOrderList = tabController.userStrategyGroupOrderList;
            for (int i = 0; i < arrOrderList.size(); i++) {
                String key_1 = arrOrderList.get(i);
                ArrayList arItem = (ArrayList) getCondTabBarController().userStrategyGroupMap.get(key_1);
                if (arItem != null) {
                    int cnt = arItem.size();
                    StrategyItem item = (StrategyItem) arItem.get(0);
                    String title = item.strTitle;
                    // Only the first item is checked: 3 items whose first has no title read "G
                    // (2)".
                    if (title == null || title.length() < 1) {
                        cnt -= 1;
                    }
                    String item_str = key_1 + " (" + (cnt) + ")";
                    listOfGroup.add(item_str);
                }
            }
            arrGroup = listOfGroup;
        }

        // The previous BottomDialog is dismissed before the field is pointed at a new one.
        if(dialog != null){
            dialog.dismiss();
        }

        if(tabController.getCondType() == 1){
            dialog = new BottomDialog(CondUtil.getActivity(), 5);
            dialog.setTitle("불러오기");
        }else{
            dialog = new BottomDialog(CondUtil.getActivity(), 0);
            dialog.setTitle("그룹");
        }
        dialog.setCondListView(listOfGroup);
        dialog.setCondTabBarController(this.getCondTabBarController());
        dialog.show();

        // The handler is set after show. It covers three cases: the delete label, a group label on
        // the first level, and a strategy title.
        dialog.setOnClickListItemListener(new BottomDialog.OnClickListItemListener() {
            @Override
            public void onClick(View v, int position, String item) {
                // The dialog's position indexes strategyAllList. This matches the shown rows in
                // the type-1 list, because titles and items were added in step there.
                if(item.equals("삭제")){
                    CustomAlertDialog m_customDialog = new CustomAlertDialog(CondUtil.getActivity());
                    m_customDialog.setTitle("전략 삭제");
                    m_customDialog.setMessage("해당 전략을 삭제하시겠습니까?");
                    m_customDialog.setNoButton("아니오", null);
                    m_customDialog.setYesButton("예", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StrategyItem sItem = strategyAllList.get(position);
                            getCondTabBarController().saveStrategy_TR(sItem, 1, "", "", "");
                            dialog.dismiss();
                        }
                    });
                    m_customDialog.show();
                    return;
                }
                // do/while(false) lets break jump straight to the title search below. A non-empty
                // strategyAllList or a set m_strGroupName means a strategy title was tapped;
                // otherwise the item is a group label.
                do{
                    if(strategyAllList != null && strategyAllList.size() >= 1)//일반 전략 리스트를 불러오는 중
                        break;
                    if(m_strGroupName != null)//하위 전략 리스트를 불러오는 중
                        break;

                    CondTabBarView tabController = getCondTabBarController();
                    String key = "";
                    // The label's index in arrGroup is matched against the groups of
                    // userStrategyGroupOrderList that have a list in the map. If no label matches,
                    // key stays "".
                    if(arrGroup != null){
                        int idx = 0;
                        for(int i = 0; i < tabController.userStrategyGroupOrderList.size() && idx < arrGroup.size(); i++){
                            String orderKey = tabController.userStrategyGroupOrderList.get(i);
                            if(tabController.userStrategyGroupMap.get(orderKey) == null){
                                continue;
                            }
                            if(arrGroup.get(idx).equals(item)){
                                key = orderKey;
                                break;
                            }
                            idx++;
                        }
                    }

                    ArrayList<String> listOfGroup = new ArrayList<String>();
                    ArrayList<StrategyItem> arItem = null;
                    arItem = (ArrayList<StrategyItem>)getCondTabBarController().userStrategyGroupMap.get(key);
                    // Recorded before the group's contents are checked, so it stays set even when
                    // the group turns out to have no titled strategies.
                    m_strGroupName = key;
                    // Titled strategies are appended to strategyAllList so the second-level
                    // handler can find them by title.
                    for (int j = 0; j < arItem.size(); j++) {
                        StrategyItem strategyItem = arItem.get(j);

                        String title = strategyItem.strTitle;
                        if (title == null || title.length() <= 0) {
                            continue;
                        }
                        strategyAllList.add(strategyItem);
                        listOfGroup.add(strategyItem.strTitle);
                    }
                    if(dialog != null){
                        dialog.dismiss();
                    }

                    // An empty group shows a toast and falls through to the title search below,
                    // which matches nothing and then closes the popup.
                    if (listOfGroup.size() > 0) {
                        dialog = new BottomDialog(CondUtil.getActivity(), 0);
                        dialog.setTitle("전략");
                        dialog.setCondListView(listOfGroup);
                        // The back button clears strategyAllList and m_strGroupName, so
                        // setMyStrategyList rebuilds the group level and the next tap is read as a
                        // group label.
                        dialog.setOpenPrevViewButton(new DialogInterface.OnClickListener() {//이전 목록을 보는 버튼 추가하기 위함.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (StrategyComboPopup.this.dialog != null) {
                                    StrategyComboPopup.this.dialog.dismiss();
                                }
                                if (strategyAllList != null){
                                    strategyAllList.clear();
                                }
                                m_strGroupName = null;
                                setMyStrategyList();
                            }
                        });
                        dialog.setCondTabBarController(getCondTabBarController());
                        dialog.show();
                        dialog.setOnClickListItemListener(new BottomDialog.OnClickListItemListener() {
                            @Override
                            public void onClick(View v, int position, String item) {
                                // Matches the tapped text by title and passes the group and title
                                // to changeStrategy before loading. With duplicate titles, the
                                // first match wins.
                                for (int i = 0; i < strategyAllList.size(); i++) {
                                    if (strategyAllList.get(i).strTitle.equals(item)) {
                                        getCondTabBarController().changeStrategy(m_strGroupName, item);
                                        getCondTabBarController().loadStrategy_TR(strategyAllList.get(i), false);
                                        break;
                                    }
                                }
                                overlayView.performClick();
                                // dialog here is the field, so it refers to this second-level
                                // dialog.
                                dialog.dismiss();
                            }
                        });
                        return;
                    } else {
                        Toast.makeText(getContext(), "해당 그룹에 전략이 없습니다.", Toast.LENGTH_SHORT).show();
                    }
                }while(false);

                // Loads the first strategy whose title equals the tapped text; later duplicates
                // are never reached.
                for(int i = 0; i < strategyAllList.size(); i++){
                    if(strategyAllList.get(i).strTitle.equals(item)){
                        getCondTabBarController().loadStrategy_TR(strategyAllList.get(i), false);
                        break;
                    }
                }
                overlayView.performClick();
                dialog.dismiss();
            }
        });
    }

    /**
     * Puts the panel's right edge at x and its top getPixel(5) below y. With width 600 and x 700,
     * leftMargin becomes 100.
     */
    public void setPosition(int x, int y) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)popupView.getLayoutParams();
        param.leftMargin = x - param.width;//왼쪽마진
        param.topMargin = y + (int)CondUtil.getPixel(5);
        popupView.setLayoutParams(param);
    }


    /* strategy item */
    static class ComboItemHolder {
        private TextView titleView;
    }

    /* strategy adapter */
    class ComboAdapter extends BaseAdapter {
        private Context context;
        /**
         * Holds the list passed in, not a copy, so clear() empties that same list object.
         */
        private ArrayList<StrategyItem> strategies = new ArrayList<StrategyItem>();

        ComboAdapter(Context context, ArrayList<StrategyItem> strategies){
            this.context = context;
            this.strategies = strategies;
        }

        public void clear(){
            strategies.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return strategies.size();
        }

        @Override
        public Object getItem(int i) {
            return strategies.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;//보여지는 순서대로 고유 ID 부여
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ComboItemHolder holder;
            if (view == null) {
                int nItemLayoutID = context.getResources().getIdentifier("strategy_easy_combo_item", "layout", context.getPackageName());
                view = LayoutInflater.from(context).inflate(nItemLayoutID, null);
                holder = new ComboItemHolder();//아이템 상태값 저장

                int nStrategyTitleID = context.getResources().getIdentifier("tv_strategy_title", "id", context.getPackageName());
                holder.titleView = (TextView) view.findViewById(nStrategyTitleID);

                view.setTag(holder);//아이템 상태값 저장

                //하위 뷰 전체에 폰트를 한번에 적용하기 위함.
                ViewGroup viewGroup = (ViewGroup)view;
                CondUtil.setGlobalFont(viewGroup);
            }
            else
                holder = (ComboItemHolder)view.getTag();//상태값 읽기


            // The colour is set on every bind so a recycled row does not keep another row's
            // colour.
            if(selectedPosition == position) {
                holder.titleView.setTextColor(Color.parseColor("#F37274"));
            }else {
                holder.titleView.setTextColor(Color.parseColor("#000000"));
            }

            final StrategyItem item = strategies.get(position);
            final String strTitle = item.strTitle;

            holder.titleView.setText(strTitle);

            // Tapping the row or its title loads that strategy directly and clicks the overlay,
            // bypassing the dialog handlers.
            View.OnClickListener onClickForListItem = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCondTabBarController().loadStrategy_TR(item, false);
                    overlayView.performClick();
                }
            };
            holder.titleView.setOnClickListener(onClickForListItem);
            view.setOnClickListener(onClickForListItem);

            return view;
        }
    }
}
