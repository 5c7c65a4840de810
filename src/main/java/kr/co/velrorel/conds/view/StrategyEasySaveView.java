/*
 * Shows a popup over a dimmed overlay that lists the strategies of the
 * STRATEGY_EASY_SAVE_GROUP_NAME group, and saves or deletes strategies on the server. Callers
 * supply conditions through setCondList and groups through setMyStrategyList, which rebuilds
 * strategyAllList and refreshes the EasySaveAdapter rows. The accept button checks the typed title
 * against groupMap, then sends a new or an overwrite save; row buttons and the bulk delete button
 * send deletes. Every write goes through saveStrategy_TR, which packs condList and logicExpression
 * into one CondRequest, so setCondList must run before any save or delete.
 */
package kr.co.velrorel.conds.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.cond.model.CondItem;
import app.cond.model.StrategyItem;
import app.cond.util.CondUtil;
import app.cond.util.UserProtocol;
import app.packet3.CondItemPacket;
import app.packet3.CondRequest;
import kr.co.velrorel.conds.comp.CustomAlertDialog;

/**
 * The popup is added directly into the layout passed in, above a full-screen overlay view, rather
 * than in a separate window.
 */
public class StrategyEasySaveView extends PopupBaseView {
    /**
     * The list shows only this group, and new and overwrite saves from this view always target it.
     */
    public static final String STRATEGY_EASY_SAVE_GROUP_NAME = "간편그룹";
    View contentView = null;

    ListView listView = null;
    EasySaveAdapter adapter;
    EditText titleEdit;
    Button deleteButton;
    TextView deleteTextView;
    View focusedView = null;
    /**
     * Rows shown by the adapter. setMyStrategyList replaces this with a new list, after which
     * updateEasySaveList must repoint the adapter at it.
     */
    public ArrayList<StrategyItem> strategyAllList = new ArrayList<StrategyItem>();
    /**
     * Group name to ArrayList<StrategyItem>, taken by reference from the tab bar controller in
     * setMyStrategyList; values are cast to that list type wherever they are read.
     */
    Map<String, Object> groupMap = new HashMap<String, Object>();
    /**
     * One map per condition to save; each map must hold a CondItem under "item" and may hold
     * string fields that saveStrategy_TR copies into the packet.
     */
    ArrayList<java.util.Map<Object, Object>> condList = new ArrayList<java.util.Map<Object, Object>>();
    /**
     * Null until setCondList runs; saveStrategy_TR calls equals on it, so it must be set before
     * any save or delete.
     */
    String logicExpression;
    /**
     * Set by the accept button when the typed title already exists; an overwrite given no item
     * takes its date, time and sequence from here.
     */
    StrategyItem editingStrategy = null; // 수정할 전략
    View overlayView;
    Context context;

    /**
     * Checked rows keyed by strTitle, so items sharing a title share one entry. Checkboxes are
     * drawn from this map, and the delete controls are enabled only while it is non-empty.
     */
    public Map<String, StrategyItem> m_easyCheckList = new HashMap<String, StrategyItem>();

    /**
     * Builds the overlay and popup inside the given layout, then wires the controls and the list;
     * the list stays empty until setMyStrategyList runs.
     */
    public StrategyEasySaveView(Context context, ViewGroup layout) {
        super(context);
        this.context = context;
        this.layout = layout;

        // getIdentifier returns 0 when no resource has that name, so every layout and id name
        // looked up in this class must exist in the package.
        int popupContentLayoutId = context.getResources().getIdentifier("strategy_easy_save_view", "layout", getContext().getPackageName());

        // Background Layer
        Display display = CondUtil.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // A screen-sized black view at 0.3 alpha dims everything behind the popup; it is added
        // before the popup so the popup draws above it.
        overlayView = new View(context);
        overlayView.setLayoutParams(new RelativeLayout.LayoutParams(size.x, size.y));
        overlayView.setBackgroundColor(Color.BLACK);
        overlayView.setAlpha(0.3f);
        layout.addView(overlayView);

        // Main Popup
        contentView = (LinearLayout)LayoutInflater.from(context).inflate(popupContentLayoutId, null);

        // Example: on a 1080-wide screen, if getPixel(60) is 120 and getPixel(30) is 60, the popup
        // is 960 wide and spans 60 to 1020, leaving equal gaps on both sides.
        int width = size.x - (int)CondUtil.getPixel(60);
        int height = (int)CondUtil.getPixel(350);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = (int)CondUtil.getPixel(30);
        // Centres the popup vertically: on a 1920-tall screen with a 700 height, the top margin is
        // (1920 - 700) / 2 = 610.
        params.topMargin = (size.y - height) / 2;
        // An empty click listener makes the popup clickable, so taps on it are consumed and do not
        // fall through to the overlay beneath.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        layout.addView(contentView, params);
        m_easyCheckList.clear();
        // Controls are wired before the adapter is attached, so rows bound later can already use
        // titleEdit and the delete controls.
        initStrategyEasySaveView();
        initEasySaveList();

        CondUtil.setGlobalFont((ViewGroup) contentView);
    }

    /**
     * Each lookup runs only once; later calls keep the existing ListView and adapter, so a
     * replaced row list must go through updateEasySaveList instead.
     */
    public void initEasySaveList() {
        if(listView == null) {
            int listViewId = context.getResources().getIdentifier("lv_easysave", "id", context.getPackageName());
            listView = (ListView)contentView.findViewById(listViewId);
        }

        if(adapter == null) {
            adapter = new EasySaveAdapter(context, strategyAllList);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Finds and wires the title field, the delete button and label, the accept button and the
     * close control, then installs keyboard-hiding touch handlers over the whole popup.
     */
    public void initStrategyEasySaveView() {
        int buttonBackId = context.getResources().getIdentifier("title_back", "id", context.getPackageName());
        btnBack = (Button)contentView.findViewById(buttonBackId);
        int backCloseId = context.getResources().getIdentifier("back_close", "id", context.getPackageName());
        // The close control forwards its click to btnBack, so both share one close path.
        contentView.findViewById(backCloseId).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                btnBack.performClick();
            }
        });
        // Enter on key-down ends editing: focus is cleared, the keyboard hidden, and true consumes
        // the key so no newline is typed. Other keys and key-up events return false and reach the
        // field as usual.
        OnKeyListener onKeyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            v.clearFocus();
                            hideKeyboard();
                            return true;
                        default:
                            break;
                    }
                }

                return false;
            }
        };

        // Remembers the field that gained focus so hideKeyboard has a window token to use; losing
        // focus hides the keyboard.
        OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus == false) {
                    hideKeyboard();
                }
                else {
                    focusedView = view;
                }
            }
        };

        // Shared by the delete button and its label, so either opens the same confirmation for the
        // checked set; nothing is deleted unless Yes is pressed.
        OnClickListener deleteClickListener = new OnClickListener(){
            public void onClick(View view){
                CustomAlertDialog messageDlg = new CustomAlertDialog(CondUtil.getActivity());
                messageDlg.setTitle("전략 삭제");
                messageDlg.setMessage("선택된 전략을 삭제하시겠습니까?");
                messageDlg.setNoButton("아니오", null);
                messageDlg.setYesButton("예", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCheckedStrategies();
                        dialog.dismiss();
                    }
                });
                messageDlg.show();
            }
        };

        int editTextId = context.getResources().getIdentifier("et_save_title", "id", context.getPackageName());
        titleEdit = (EditText)contentView.findViewById(editTextId);
        titleEdit.setText("");
        titleEdit.setOnKeyListener(onKeyListener);
        titleEdit.setOnFocusChangeListener(onFocusChangeListener);
        int btnDellId = context.getResources().getIdentifier("btn_bottom_del", "id", context.getPackageName());
        deleteButton = (Button)contentView.findViewById(btnDellId);
        deleteButton.setOnClickListener(deleteClickListener);
        int tvDell = context.getResources().getIdentifier("tv_bottom_del", "id", context.getPackageName());
        deleteTextView = (TextView)contentView.findViewById(tvDell);
        deleteTextView.setOnClickListener(deleteClickListener);
        int btnAcceptId = context.getResources().getIdentifier("btn_accept", "id", context.getPackageName());
        Button btnAccept = (Button)contentView.findViewById(btnAcceptId);
        // Saves the current conditions under the typed title. An empty condList or a blank title
        // only shows a notice; otherwise a title already in the fixed group asks to overwrite, and
        // a new title is saved at once.
        btnAccept.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before the title so a missing condition list is reported first.
                if ( condList == null ||  condList.size() < 1 ) {
                    CustomAlertDialog messageDlg = new CustomAlertDialog(CondUtil.getActivity());
                    messageDlg.setTitle("알림");
                    messageDlg.setMessage("저장할 조건이 존재하지 않습니다.");
                    messageDlg.setOkButton("확인", null);
                    messageDlg.show();
                    return;
                }

                // Trimmed, so a title of only spaces counts as blank.
                String strTitle = titleEdit.getText().toString().trim();

                if ( strTitle.equals("")){
                    CustomAlertDialog messageDlg = new CustomAlertDialog(CondUtil.getActivity());
                    messageDlg.setTitle("알림");
                    messageDlg.setMessage("전략명을 입력하여 주십시오.");
                    messageDlg.setOkButton("확인", null);
                    messageDlg.show();
                    return;
                }

                boolean existance = false;
                // Scans every group but matches only items whose group name is the fixed one.
                // break leaves only the inner loop, so if several groups hold a match, the last
                // one found stays in editingStrategy.
                for (String groupName : groupMap.keySet()) {
                    ArrayList<StrategyItem> groupList = (ArrayList<StrategyItem>) groupMap.get(groupName);

                    if (groupList != null) {
                        for (StrategyItem item : groupList) {
                            String strGroupName = item.strGroupName;
                            String strTitleItem = item.strTitle;

                            boolean isGroupName = strGroupName.equals(STRATEGY_EASY_SAVE_GROUP_NAME);
                            boolean isTitle = strTitleItem.equals(strTitle);

                            if (isGroupName && isTitle) {
                                existance = true;
                                editingStrategy = item;
                                break;
                            }
                        }
                    }
                }

                // Type 0 inserts with a fresh date and time; sendCondList then requests the list
                // for this title and clicks the overlay.
                if(existance == false) {
                    saveStrategy_TR(null, 0, strTitle, STRATEGY_EASY_SAVE_GROUP_NAME, "");
                    sendCondList(strTitle);
                }
                else {
                    CustomAlertDialog messageDlg = new CustomAlertDialog(CondUtil.getActivity());
                    messageDlg.setTitle("전략 저장");
                    messageDlg.setMessage("같은 그룹에 중복된 전략이 있습니다.\n전략을 덮어쓰시겠습니까?");
                    messageDlg.setNoButton("아니오", null);
                    // The title is read again when Yes is pressed, so edits made while the dialog
                    // is open are what gets saved. Type 2 with a null item takes date, time and
                    // sequence from editingStrategy.
                    messageDlg.setYesButton("예", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            saveStrategy_TR(null, 2, titleEdit.getText().toString().trim(), STRATEGY_EASY_SAVE_GROUP_NAME, "");
                            sendCondList(titleEdit.getText().toString().trim());
                            dialog.dismiss();
                        }
                    });
                    messageDlg.show();
                }
            }
        });
        // Runs after all controls exist, so every child, including those just wired, gets the
        // touch handler.
        setHideKeyboard((ViewGroup)contentView);
    }

    /**
     * Recursively gives each child a touch handler that hides the keyboard on finger-down.
     * ListViews and their rows are skipped so list taps keep their own handling; the handler
     * returns false, so the touch still reaches the view's normal handling.
     */
    public void setHideKeyboard(ViewGroup viewGroup) {
        for(int i=0; i<viewGroup.getChildCount(); i++) {
            View innerView = viewGroup.getChildAt(i);

            if(innerView instanceof ListView) {
                continue;
            }

            if(innerView instanceof ViewGroup) {
                innerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                            hideKeyboard();
                        }
                        return false;
                    }
                });
                setHideKeyboard((ViewGroup) innerView);
            }
            else {
                innerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                            hideKeyboard();
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Sends a delete for every item in the fixed group whose title is checked, then empties the
     * checked set and disables the delete controls. groupMap must already hold that group, as set
     * by setMyStrategyList.
     */
    private void deleteCheckedStrategies() {
        // temp is the same map, not a copy, so removing through its key iterator empties
        // m_easyCheckList itself.
        Map<String, StrategyItem> temp = m_easyCheckList;
        int deleteCount = 0;

        if(temp.size() > 0) {
            Set<String> checkedKeys = temp.keySet();
            Iterator iteratorKey = checkedKeys.iterator();

            while (iteratorKey.hasNext()) {
                String key = (String) iteratorKey.next();
                StrategyItem item = m_easyCheckList.get(key);
                deleteCount++;
                // Every item sharing a checked title is deleted. Example: two titles checked, one
                // of them held by two items, sends three delete requests while deleteCount ends at
                // 2.
                ArrayList<StrategyItem> groupList = (ArrayList<StrategyItem>)groupMap.get(STRATEGY_EASY_SAVE_GROUP_NAME);
                for(int i = 0; i < groupList.size(); i++)
                {
                    StrategyItem itemS = groupList.get(i);
                    if(item.strTitle.equals(itemS.strTitle))
                    {
                        saveStrategy_TR(itemS, 1, "", "", "");
                    }
                }
                // Removing through the iterator is what lets the map shrink during this loop
                // without a ConcurrentModificationException.
                iteratorKey.remove();
            }
            // Reports the number of checked titles, not the number of delete requests sent.
            getCondTabBarController().setDeleteStrategyCount(deleteCount);
        }

        // Runs even when nothing was checked, so the controls always end disabled.
        deleteButton.setEnabled(false);
        deleteTextView.setEnabled(false);
        deleteTextView.setTextColor(Color.parseColor("#b2b2b2"));
    }

    /**
     * Cached row children, stored as the row view's tag so recycled rows skip the lookups.
     */
    static class ViewHolder {
        private CheckBox checkBox;
        private TextView titleView;
        private Button deleteButton;
    }

    /**
     * Shows StrategyItem rows from a list it shares with the view rather than a copy, so changes
     * through either reference affect both.
     */
    class EasySaveAdapter extends BaseAdapter{
        private ArrayList<StrategyItem> items = new ArrayList<StrategyItem>();
        private Context context;

        EasySaveAdapter(Context context, ArrayList<StrategyItem> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Empties the shared list itself, so strategyAllList is emptied too until
         * setMyStrategyList builds a new one.
         */
        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Row ids are positions, so they change whenever rows shift.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row: inflates and caches children only for a new row, then, for new and
         * recycled rows alike, sets the tag, listeners, check mark and title from the item at
         * position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a new row, so it is inflated and its children are cached in
            // a ViewHolder.
            if (convertView == null) {
                int childLayoutId = context.getResources().getIdentifier("strategy_easy_save_view_item", "layout", context.getPackageName());
                convertView = LayoutInflater.from(context).inflate(childLayoutId, null);
                holder = new ViewHolder();

                int checkBoxId = context.getResources().getIdentifier("chk_easy", "id", context.getPackageName());
                holder.checkBox = (CheckBox)convertView.findViewById(checkBoxId);

                int titleViewId = context.getResources().getIdentifier("tv_easy_title", "id", context.getPackageName());
                holder.titleView = (TextView)convertView.findViewById(titleViewId);

                int buttonId = context.getResources().getIdentifier("btn_delete", "id", context.getPackageName());
                holder.deleteButton = (Button)convertView.findViewById(buttonId);

                convertView.setTag(holder);

                CondUtil.setGlobalFont((ViewGroup)convertView);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Everything below runs on every bind because a recycled row still carries the
            // previous item's tag, check state and listeners.
            final StrategyItem model = items.get(position);
            // The checkbox's tag holds the bound item and the click handler reads it from there,
            // so it acts on the row currently shown.
            holder.checkBox.setTag(model);
            // A click records the new check state in m_easyCheckList and copies the item's title
            // into the title field, ready for an overwrite save.
            holder.checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox)v;
                    addCheckedList(checkBox.isChecked(), checkBox, (StrategyItem)checkBox.getTag());
                    titleEdit.setText(((StrategyItem)checkBox.getTag()).strTitle);
                }
            });

            // The check mark comes from m_easyCheckList by title, not from the recycled view's
            // previous state.
            if(m_easyCheckList.containsKey(model.strTitle)) {
                holder.checkBox.setChecked(true);
            }
            else {
                holder.checkBox.setChecked(false);
            }

            holder.titleView.setText(model.strTitle);

            // Tapping a title copies it into the title field.
            OnClickListener titleOnClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = (TextView)v;
                    titleEdit.setText(textView.getText().toString());
                }
            };

            holder.titleView.setOnClickListener(titleOnClickListener);

            holder.deleteButton.setVisibility(View.VISIBLE);

            // The position is fixed at bind time; ConfirmDeleteListener uses it to index
            // strategyAllList when Yes is pressed.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(StrategyEasySaveView.this, position));

            return convertView;
        }
    }

    /**
     * Called after strategyAllList is replaced: repoints the adapter at the new list, redraws it,
     * scrolls to the top and clears the title field.
     */
    public void updateEasySaveList() {
        // Needed because setMyStrategyList builds a new list; without this the adapter would still
        // show the old one.
        adapter.items = strategyAllList;
        adapter.notifyDataSetChanged();
        listView.setSelectionAfterHeaderView();
        titleEdit.setText("");
    }

    /**
     * Requests the condition list for the saved title through userProtocol, skipping the request
     * when there is no protocol object.
     */
    private void sendCondList(String strTitle) {
        UserProtocol userProtocol = getCondTabBarController().userProtocol;
        if (userProtocol != null) {
            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put("condList", strTitle);
            userProtocol.requestInfo(CondUtil._TAG_CONDITION_EASY_COND_LIST, params);
        }

        // Fires the overlay's click listener, if one is set, whether or not a request was sent.
        overlayView.performClick();
    }

    /**
     * Builds one CondRequest for an insert, delete, overwrite or type 3 and sends it through
     * userProtocol. An empty title, groupName or memo falls back to item's title, group or memo,
     * so a delete can pass just the item. The request always carries every entry of condList, with
     * logicExpression as its logic.
     */
    public void saveStrategy_TR(StrategyItem item, int type, String title, String groupName, String memo) {
        CondRequest request = new CondRequest();
        // Any type other than 0 to 3 leaves this flag as C.
        String jobFlag = "C";
        String seq = "";
        String usedJob = "";
        String skipJob = "";
        String userTitle = "";
        String chkAddSkip = "";
        String chkUsedJob = "";
        int condListSize = condList.size();

        // Without an item, seq, date and time stay empty unless the type fills them below.
        if(item != null) {
            usedJob = item.strTitle;
            skipJob = item.strGroupName;
            userTitle = item.strMemo;
            seq = item.strSeq;
            chkAddSkip = item.strTime;
            chkUsedJob = item.strDate;
        }

        // equals is called on these arguments, so none of title, groupName or memo may be null.
        if(title.equals("") ) {
            title = usedJob;
        }
        if(groupName.equals("") ) {
            groupName = skipJob;
        }

        if(memo.equals("") ) {
            memo = userTitle;
        }
        String logicExp = "";
        if(logicExpression.equals("") == false) {
            logicExp=logicExpression;
        }

        // Spelled-out operators become symbols: "A and B or C" becomes "A&B|C". Only lowercase
        // words with a space on each side are replaced.
        logicExp = logicExp.replace(" and ", "&").replace(" or ", "|");
        String strTime = chkAddSkip;
        String strDate = chkUsedJob;

        // A new save stamps the current clock as an eight-digit yyyyMMdd date and a six-digit
        // HHmmss time.
        if(type == 0) { // 신규 저장
            jobFlag = "I";
            long mNow = System.currentTimeMillis();
            Date date = new Date(mNow);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            strDate = dateFormat.format(date);
            SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
            strTime = timeFormat.format(date);
        }
        else if(type == 1) { // 삭제
            // A delete sends the item's own stored date, time and sequence.
            jobFlag = "D";
        }
        else if(type == 2) { // 덮어쓰기 저장
            jobFlag = "U";
            // For an overwrite, the date (with dashes removed), the time and the sequence come
            // from item when it is given, otherwise from editingStrategy.
            StrategyItem source = (item != null) ? item : editingStrategy;
            if(source != null) {
                strDate = source.strDate.replace("-", "");
                strTime = source.strTime;
                seq = source.strSeq;
            }
        }
        else if(type == 3) {
            // Type 3 sends flag G with the item's stored date, time and sequence, as a delete
            // does.
            jobFlag = "G";
        }

        // Fields not taken from the arguments or condList get fixed values here; SysFlag, Version
        // and the group count are the same for every type.
        request.send.JobFlag = jobFlag;
        request.send.UserID = getCondTabBarController().userId;
        request.send.InsDate = strDate;
        request.send.InsTime = strTime;
        request.send.Seq = seq;
        request.send.SysFlag = "E";
        request.send.BlindFlag = "0";
        request.send.ConditionNM = title;
        request.send.GroupNM = groupName;
        request.send.Version = "3.5";
        request.send.Alert = "";
        request.send.CommonTargetBaseType = "";
        request.send.GroupCount = "1";
        // ConditionCount and each packet's GroupIdxCnt are both the size of condList, so even a
        // delete carries the current conditions.
        request.send.ConditionCount = Integer.toString(condListSize);
        request.send.ResultViewCount = "";
        request.send.LogicExp = logicExp;
        request.send.ComplexCount = "0";
        request.send.ComplexResultViewCount = "0";
        request.send.ComplexExp = "";
        request.send.BackDate = "";
        request.send.BackTime = "";
        request.send.CondMemo = memo;
        String m_radioGroupNo = "";
        if(getCondTabBarController().radioGroupNoList.size() > 0) {
            for(int i = 0; i < getCondTabBarController().radioGroupNoList.size(); i++) {
                String groupNumber = getCondTabBarController().radioGroupNoList.get(i);
                m_radioGroupNo += groupNumber;
            }
        }

        String groupIdxCnt = Integer.toString(condListSize);
        int j = 0;
        // Each condition becomes one CondItemPacket, all in group 0. A packet field is set only
        // when its source is non-null; otherwise it keeps whatever CondItemPacket assigns by
        // default.
        for(int i = 0; i < condListSize; i++) {
            java.util.Map<Object, Object> data = condList.get(i);

            // data must hold a CondItem under "item", since its fields are read without a null
            // check.
            CondItem condItem = (CondItem)data.get("item");

            CondItemPacket packet = new CondItemPacket();

            // Concatenation turns a missing value into the text "null", which maps to 0. Example:
            // Boolean.TRUE or "1" gives show "1"; false, "0" or an absent key gives "0".
            String temp = data.get("LOGIC_VIEW") + "";
            String show = "0";
            if(temp != null) {
                if (temp.toLowerCase().equals("true") || temp.toLowerCase().equals("1")) {
                    show = "1";
                }
            }

            packet.ConditionUse = show;
            j++;
            String m_name = condItem.title;
            if(m_name != null)
            {
                packet.Name = m_name;
            }
            String m_tagName = condItem.condGbn;
            if(m_tagName != null)
            {
                packet.TagName = m_tagName;
            }
            String m_fileName = condItem.filename;
            if(m_fileName != null)
            {
                packet.FileName = m_fileName;
            }
            String m_nonAlert = condItem.strNonAlert;
            if(m_nonAlert != null)
            {
                packet.NonAlert = m_nonAlert;
            }
            String m_chartValSet = condItem.strChartValSet;
            if(m_chartValSet != null)
            {
                packet.ChartValSet = m_chartValSet;
            }
            String m_fieldValue = condItem.strFieldValue;
            if(m_fieldValue != null)
            {
                packet.FieldValue = m_fieldValue;
            }
            String m_fieldState = condItem.strFieldState;
            if(m_fieldState != null)
            {
                packet.FieldState = m_fieldState;
            }
            // FieldEnable, GroupNo and RadioGroupNo get the same fixed values in every packet.
            packet.FieldEnable = "0";

            String m_resultViewnum = condItem.strResultViewNum;
            if(m_resultViewnum != null)
            {
                packet.ResultViewnum = m_resultViewnum;
            }
            String m_resultFieldID = condItem.strResultFieldID;
            if(m_resultFieldID != null)
            {
                packet.ResultFieldID = m_resultFieldID;
            }
            String m_indexType = condItem.strIndexType;
            if(m_indexType != null)
            {
                packet.IndexType = m_indexType;
            }
            String m_notUser = condItem.strShowNotResult;
            if(m_notUser != null)
            {
                packet.NotUser = m_notUser;
            }
            String m_reverse = condItem.strReverse;
            if(m_reverse != null)
            {
                packet.Reverse = m_reverse;
            }
            String m_gubunUser = condItem.strContinueGubun;
            if(m_gubunUser != null)
            {
                packet.GubunUser = m_gubunUser;
            }
            // j counts packets from 1, so the first condition gets IndexNo "1".
            String m_indexNo = "" + j;
            if(m_indexNo != null)
            {
                packet.IndexNo = m_indexNo;
            }
            String m_groupNo = "0";
            packet.GroupNo = m_groupNo;
            if(groupIdxCnt != null)
            {
                packet.GroupIdxCnt = groupIdxCnt;
            }
            String m_radionGrooNo = "";
            packet.RadioGroupNo = m_radionGrooNo;

            // The remaining map values are cast to String, so any value present under these keys
            // must be a String.
            String targetbaseType = (String)data.get("TARGETBASE_TYPE");
            if(targetbaseType != null)
            {
                packet.TargetBaseType = targetbaseType;
            }
            String targetbase = (String)data.get("TARGETBASE");
            if(targetbase != null)
            {
                packet.TargetBase = targetbase;
            }

            String m_type = (String)data.get("MAP_TYPE");
            if(m_type != null)
            {
                packet.Type = m_type;
            }
            String m_type1 = (String)data.get("T1");
            if(m_type1 != null)
            {
                packet.Type1 = m_type1;
            }
            String m_type2 =(String)data.get("T2");
            if(m_type2 != null)
            {
                packet.Type2 = m_type2;
            }
            String m_sTerm = (String)data.get("STERM");
            if(m_sTerm != null)
            {
                packet.STerm = m_sTerm;
            }
            String m_eTerm = (String)data.get("ETERM");
            if(m_eTerm != null)
            {
                packet.ETerm = m_eTerm;
            }
            String m_rank = (String)data.get("RANK");
            if(m_rank != null)
            {
                packet.Rank = m_rank;
            }
            String m_trend = (String)data.get("TR");
            if(m_trend != null)
            {
                packet.Trend = m_trend;
            }
            String m_signalCnt1 = (String)data.get("SCNT1");
            if(m_signalCnt1 != null)
            {
                packet.SignalCnt1 = m_signalCnt1;
            }
            String m_signalCnt2 = (String)data.get("SCNT2");
            if(m_signalCnt2 != null)
            {
                packet.SignalCnt2 = m_signalCnt2;
            }
            String m_gubun = (String)data.get("CONT");
            if(m_gubun != null)
            {
                packet.Gubun = m_gubun;
            }
            String m_searchType = (String)data.get("SEARCHTYPE");
            if(m_searchType != null)
            {
                packet.SearchType = m_searchType;
            }
            String m_operator = (String)data.get("OPERATOR");
            if(m_operator != null)
            {
                packet.Operator = m_operator;
            }
            String m_code = (String)data.get("CODE");
            if(m_code != null)
            {
                packet.Code = m_code;
            }
            String m_param1 = (String)data.get("P1");
            if(m_param1 != null)
            {
                packet.Param1 = m_param1;
            }
            String m_param2 = (String)data.get("P2");
            if(m_param2 != null)
            {
                packet.Param2 = m_param2;
            }
            String m_param3 = (String)data.get("P3");
            if(m_param3 != null)
            {
                packet.Param3 = m_param3;
            }
            String m_param4 = (String)data.get("P4");
            if(m_param4 != null)
            {
                packet.Param4 = m_param4;
            }
            String m_param5 = (String)data.get("P5");
            if(m_param5 != null)
            {
                packet.Param5 = m_param5;
            }
            String m_param6 = (String)data.get("P6");
            if(m_param6 != null)
            {
                packet.Param6 = m_param6;
            }
            String m_condition1 = (String)data.get("C1");
            if(m_condition1 != null)
            {
                packet.Condition1 = m_condition1;
            }
            String m_condition2 = (String)data.get("C2");
            if(m_condition2 != null)
            {
                packet.Condition2 = m_condition2;
            }
            String m_condition3 = (String)data.get("C3");
            if(m_condition3 != null)
            {
                packet.Condition3 = m_condition3;
            }
            String m_condition4 = (String)data.get("C4");
            if(m_condition4 != null)
            {
                packet.Condition4 = m_condition4;
            }
            String m_condition5 = (String)data.get("C5");
            if(m_condition5 != null)
            {
                packet.Condition5 = m_condition5;
            }
            String m_condition6 = (String)data.get("C6");
            if(m_condition6 != null)
            {
                packet.Condition6 = m_condition6;
            }
            String m_condition7 = (String)data.get("C7");
            if(m_condition7 != null)
            {
                packet.Condition7 = m_condition7;
            }
            String m_condition8 = (String)data.get("C8");
            if(m_condition8 != null)
            {
                packet.Condition8 = m_condition8;
            }
            String m_condition9 = (String)data.get("C9");
            if(m_condition9 != null)
            {
                packet.Condition9 = m_condition9;
            }
            String m_condition10 = (String)data.get("C10");
            if(m_condition10 != null)
            {
                packet.Condition10 = m_condition10;
            }
            String m_condition11 = (String)data.get("C11");
            if(m_condition11 != null)
            {
                packet.Condition11 = m_condition11;
            }
            String m_condition12 = (String)data.get("C12");
            if(m_condition12 != null)
            {
                packet.Condition12 = m_condition12;
            }

            String logicText = null;
            String condTitle = (String)data.get("condTitle");
            // LogicElement is sent only when the entry also has a condTitle.
            if(condTitle != null)   logicText = (String)data.get("LOGIC_ELEMENT");

            if(logicText != null) {
                packet.LogicElement = logicText;
            }

            String logicNot =(String)data.get("LOGIC_NOT");
            if(logicNot != null)
            {
                packet.LogicNot = logicNot;
            }
            String logicOperation = (String)data.get("LOGIC_OPERATION");
            if(logicOperation != null)
            {
                packet.LogicOperation = logicOperation;
            }
            // LogicView repeats the ConditionUse value derived from LOGIC_VIEW.
            packet.LogicView = show;
            String logicBracket = (String)data.get("LOGIC_BRACKET");
            if(logicBracket != null)
            {
                packet.LogicBracket = logicBracket;
            }
            String logicBracketCnt = (String)data.get("LOGIC_BRACKETCNT");
            if(logicBracketCnt != null)
            {
                packet.LogicBracketCnt = logicBracketCnt;
            }
            // Packets are appended in condList order, matching their IndexNo.
            request.send.arr.add(packet);
        }

        // Without a userProtocol object no request is sent.
        UserProtocol userProtocol = getCondTabBarController().userProtocol;
        if (userProtocol != null) {
            try {
                userProtocol.requestCondData(CondUtil._TAG_CONDITION_SAVE, request.getPacketData());
            }catch(Exception e){
            }
        }
    }

    /**
     * Acts only while a field is remembered as focused. clearFocus can re-enter through the focus
     * listener; focusedView is nulled afterwards either way, so a later call does nothing.
     */
    public void hideKeyboard() {
        if(focusedView != null) {
            InputMethodManager imm = (InputMethodManager)CondUtil.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            focusedView.clearFocus();
            focusedView = null;
        }
    }

    /**
     * Both values are kept by reference and read by every later saveStrategy_TR call.
     */
    public void setCondList(ArrayList<java.util.Map<Object, Object>> list, String logicExp) {
        condList = list;
        logicExpression = logicExp;
    }

    /**
     * Records or removes the item by title, enables the delete controls only while the map is
     * non-empty, and redraws the list.
     */
    public void addCheckedList(boolean selected, CompoundButton buttonView, StrategyItem item) {
        if(selected == true) {
            m_easyCheckList.put(item.strTitle, item);
            buttonView.setChecked(false);
        }
        else {
            m_easyCheckList.remove(item.strTitle);
            buttonView.setChecked(true);
        }

        if(m_easyCheckList.size() > 0) {
            deleteButton.setEnabled(true);
            deleteTextView.setEnabled(true);
            deleteTextView.setTextColor(Color.parseColor("#000000"));
        }
        else {
            deleteButton.setEnabled(false);
            deleteTextView.setEnabled(false);
            deleteTextView.setTextColor(Color.parseColor("#b2b2b2"));
        }
        // On redraw, getView sets each check mark from m_easyCheckList, so the map decides what is
        // finally shown.
        adapter.notifyDataSetChanged();
    }

    /**
     * Saves the current conditions under title in the fixed group, reading groups from the tab bar
     * controller rather than groupMap. A new title is inserted; an existing one is overwritten at
     * once when overwrite is true, otherwise only after Yes in a confirmation. Unlike the accept
     * button, it does not call sendCondList.
     */
    public void saveEasyStrategy(String title, boolean overwrite) {
        ArrayList<StrategyItem> groupList = (ArrayList<StrategyItem>)getCondTabBarController().userStrategyGroupMap.get(STRATEGY_EASY_SAVE_GROUP_NAME);
        boolean existance = false;
        StrategyItem item = null;
        if(groupList != null) {
            for (StrategyItem itemS : groupList) {
                String strGroupName = itemS.strGroupName;
                // Matches on title only; the first match is used.
                if(itemS.strTitle.equals(title)) {
                    existance = true;
                    item = itemS;
                    break;
                }
            }
        }
        if(!existance) {
            saveStrategy_TR(null, 0, title, STRATEGY_EASY_SAVE_GROUP_NAME, "");
        }
        else {
            final String finalTitle = title;
            final StrategyItem captured = item;
            // Passing the matched item makes the overwrite reuse its date, time and sequence.
            if(overwrite) {
                saveStrategy_TR(captured, 2, title, STRATEGY_EASY_SAVE_GROUP_NAME, "");
            }
            else {
                CustomAlertDialog messageDlg = new CustomAlertDialog(CondUtil.getActivity());
                messageDlg.setTitle("전략 저장");
                messageDlg.setMessage("같은 그룹에 중복된 전략이 있습니다.\n전략을 덮어쓰시겠습니까?");
                messageDlg.setNoButton("아니오", null);
                messageDlg.setYesButton("예", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        saveStrategy_TR(captured, 2, finalTitle, STRATEGY_EASY_SAVE_GROUP_NAME, "");
                        dialog.dismiss();
                    }
                });
                messageDlg.show();
            }
        }
    }

    /**
     * Takes the controller's groups and rebuilds strategyAllList from the fixed group named in the
     * controller's order list, skipping null items. It then refreshes the rows and delete
     * controls. An order list without the fixed name leaves the list empty.
     */
    public void setMyStrategyList() {
        Map<String, Object> temp = getCondTabBarController().userStrategyGroupMap;

        // groupMap now shares the controller's map, so the accept button's duplicate check sees
        // later changes to it.
        groupMap = temp;
        if(strategyAllList != null) {
            strategyAllList = null;
        }

        strategyAllList = new ArrayList<StrategyItem>();
        for(int i = 0; i < getCondTabBarController().userStrategyGroupOrderList.size(); i++) {
            String groupName = getCondTabBarController().userStrategyGroupOrderList.get(i);

            if(groupName.equals(STRATEGY_EASY_SAVE_GROUP_NAME)) {
                ArrayList<StrategyItem> groupList = (ArrayList<StrategyItem>) groupMap.get(groupName);

                // groupMap must hold a list under the fixed name whenever the order list names it.
                for (int j = 0; j < groupList.size(); j++) {
                    final StrategyItem itemStrategy = groupList.get(j);
                    if(itemStrategy != null) {
                        strategyAllList.add(itemStrategy);
                    }
                }
            }
        }

        // Must follow the rebuild, because updateEasySaveList is what repoints the adapter at the
        // new list.
        updateEasySaveList();

        // Checked titles survive a refresh, so the controls follow m_easyCheckList even when a
        // checked title is no longer listed.
        if(m_easyCheckList.size() > 0) {
            deleteButton.setEnabled(true);
            deleteTextView.setEnabled(true);
            deleteTextView.setTextColor(Color.parseColor("#000000"));
        }
        else {
            deleteButton.setEnabled(false);
            deleteTextView.setEnabled(false);
            deleteTextView.setTextColor(Color.parseColor("#b2b2b2"));
        }
    }
}
