/*
 * Shows and edits a strategy made of condition rows, each a string-keyed map in condItems, and
 * keeps those rows in step with the DRLogicEditCtrl that holds their logic elements, operators,
 * NOT flags and brackets. rebuildLogic and syncLogicElements load the rows into the control, and
 * refreshList copies the control's values back into each map and redraws the ConditionListView.
 * openSearchView packs the enabled rows into a ConditionSearchPacket for the controller's
 * UserProtocol, and setLoadStrategy fills the rows from a received strategy packet. The first
 * constructor calls initCondListView; with the second, it must be called before anything touches
 * the views.
 */
package kr.co.velrorel.conds.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import app.cond.model.CondItem;
import app.cond.model.CondSearch;
import app.packet3.ConditionItem;
import app.packet3.ConditionSearchPacket;
import app.packet3.LoadStrategyRequest;
import app.packet3.PacketBuffer;
import app.cond.util.CondUtil;
import app.cond.util.UserProtocol;
import kr.co.velrorel.conds.comp.BottomDialog;
import kr.co.velrorel.conds.comp.CustomAlertDialog;
import kr.co.velrorel.conds.comp.DRCalendar;
import kr.co.velrorel.conds.comp.DRCheckBox;
import kr.co.velrorel.conds.comp.DRLogicEditCtrl;
import kr.co.velrorel.conds.comp.DRStrategyInfoView;
import kr.co.velrorel.conds.comp.PeriodBaseDialog;
import com.lanvatix.engine.parser.TBXML;

/**
 * The lint suppression covers the toLowerCase() calls without a Locale that are used when
 * comparing LOGIC_VIEW to "true".
 */
@SuppressLint("DefaultLocale")
public class CondCompoundView extends PopupBaseView {
    Button searchButton;
    Button compoundTabButton;
    Button periodTabButton;
    Button periodBaseButton;
    DRCalendar calendar;
    LinearLayout noConditionLayout;
    LinearLayout conditionLayout;
    LinearLayout saveSearchLayout;
    LinearLayout conditionSettingLayout;
    LinearLayout moveDimLayout;

    Button addConditionButton;
    Button addConditionButton2;
    Button modifyButton;
    BottomDialog periodDialog;
    CustomAlertDialog deleteDialog;
    LogicEditDialog logicEditDialog;
    PeriodBaseDialog periodBaseDialog;

    DRCheckBox allSelectCheckBox;
    TextView selectCountText;
    TextView allCountText;

    TextView titleText;
    TextView formulaLabel;
    Button saveButton;
    Button resetButton;
    LinearLayout rootView;
    private Context context;
    private ViewGroup parentLayout;

    DRStrategyInfoView strategyInfoView;
    DRLogicEditCtrl logicEditCtrl;

    /**
     * Accent colour for the text of the three tab buttons; both constructors replace it depending
     * on CondUtil.isTX before initCondListView reads it.
     */
    private int themeColor = Color.parseColor("#ffaa1a");

    /**
     * Set by any row, logic, period or order edit. close() asks before discarding only when this
     * is true and rows exist; setLoadStrategy and clearCondList reset it to false.
     */
    boolean modified = false;
    /**
     * False when the view is shown without its title bar; in that case refreshList and
     * initCondList also push the row count to the tab bar's compound badge.
     */
    private boolean titleBarVisible = true;
    /**
     * Next index handed to logicEditCtrl.addOneElement when a new element is created. rebuildLogic
     * raises it to one above the highest index in use, and syncLogicElements resets it to the row
     * count.
     */
    private int elementCount = 0;
    /**
     * One map per condition row, in display order. Keys read here include item (a CondItem), the
     * six LOGIC_* keys, TARGETBASE, TARGETBASE_TYPE, STERM and condTitle. refreshList requires the
     * logic control to hold at least one element per row, in the same order.
     */
    private ArrayList<Map<Object, Object>> condItems = new ArrayList<Map<Object, Object>>();
    RelativeLayout titleBarLayout;

    LinearLayout defaultLayout = null;
    /**
     * When visible, covers the condition list after a strategy is loaded with BlindFlag "1". While
     * it shows, updateButtonState skips its enabling branch and saveLastStrategy saves nothing.
     */
    LinearLayout blindLayout = null;
    /**
     * "1" after a date is picked in the calendar, which makes openSearchView send that date as
     * szBackDate; "0" searches without a back date.
     */
    String searchDateMode = "0";
    /**
     * True while the order-edit bar is shown; updateButtonState then leaves the controls alone and
     * only passes the mode to the adapter.
     */
    boolean moveMode = false;
    /**
     * One-shot flag read by openSearchView: true sends the count/rate request instead of the full
     * search, and openSearchView clears it after sending.
     */
    boolean searchPending = false;

    Button interestDelButton;
    Button editButton;
    TextView interestText;

    ConditionListView conditionAdapter = null;
    /**
     * When true, setLoadStrategy appends each received row through addCondItem instead of
     * replacing the whole list; each load clears it.
     */
    boolean loadingStrategy = false;
    /**
     * When true, rebuildLogic ends with a count/rate request and setLoadStrategy skips its
     * automatic search; refresh() sets it and nothing here clears it.
     */
    public boolean m_bStrategyEditMode = false;

    /**
     * Suppresses the automatic search of the next setLoadStrategy call only; that call resets it.
     */
    boolean skipSearch = false;

    /**
     * Number of rows whose LOGIC_VIEW is "true", counted by refreshList; it drives the selected
     * count, the all-select check state and the condCount info parameter.
     */
    int condCount = 0;

    /**
     * Set when rows are dragged or packed at the top or bottom; leaving move mode then runs
     * rebuildLogic so the logic control follows the new order.
     */
    Boolean orderChanged = Boolean.FALSE;

    /**
     * Current bulk period and bar-offset values chosen in the period and period-base dialogs;
     * clearCondList restores these defaults.
     */
    String periodValue = "361";
    String stermValue = "0";

    /**
     * Keeps the caller's list itself, not a copy, so row edits made here are visible to the
     * caller. The layout is found by name at run time, inflated without a parent and added to
     * layout so that it fills it. themeColor is set before initCondListView because the tab
     * buttons read it there.
     */
    public CondCompoundView(Context context, ViewGroup layout, ArrayList<Map<Object, Object>> condItems) {
        super(context);

        Color.parseColor("#0091EA");
        Color.parseColor("#00B0FF");
        Color.parseColor("#ffffff");
        Color.parseColor("#9E9E9E");
        Color.parseColor("#BDBDBD");
        Color.parseColor("#ffffff");

        this.context = context;
        this.parentLayout = layout;
        this.condItems = condItems;

        int resId = getContext().getResources().getIdentifier("cond_compound_listview", "layout", getContext().getPackageName());
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (LinearLayout) inflater.inflate(resId, null);
        layout.addView(rootView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (CondUtil.isTX) {
            themeColor = Color.parseColor("#00a383");
        } else {
            themeColor = Color.parseColor("#ffaa1a");
        }

        initCondListView();
    }

    /**
     * Builds the same root view but does not call initCondListView. Every view field and
     * conditionAdapter stay null, and condItems starts as an empty list, until initCondListView is
     * called.
     */
    public CondCompoundView(Context context, ViewGroup layout) {
        super(context);

        Color.parseColor("#0091EA");
        Color.parseColor("#00B0FF");
        Color.parseColor("#ffffff");
        Color.parseColor("#9E9E9E");
        Color.parseColor("#BDBDBD");
        Color.parseColor("#ffffff");

        this.context = context;
        this.layout = layout;
        this.parentLayout = layout;

        int resId = getContext().getResources().getIdentifier("cond_compound_listview", "layout", getContext().getPackageName());
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (LinearLayout) inflater.inflate(resId, null);
        layout.addView(rootView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (CondUtil.isTX) {
            themeColor = Color.parseColor("#00a383");
        } else {
            themeColor = Color.parseColor("#ffaa1a");
        }
    }

    /**
     * Rewrites the STERM of every row that has one, and the matching "<n>봉전기준" text in its
     * condTitle. direction 0 sets every row to stermValue; 1 adds one to each row's own value; any
     * other value subtracts one. Results below zero become 0, and an unparseable number becomes 0.
     * Example: STERM "3" with direction 1 becomes "4", and the title text "3봉전기준" becomes "4봉전기준";
     * STERM "0" with direction 2 stays "0".
     */
    private void updateTerms(int direction)
    {
        if ( condItems.size() > 0) {
            for ( int i=0; i<condItems.size(); ++i) {
                Map<Object, Object> tmp = condItems.get(i);
                if (tmp.get("STERM")!=null) {
                    String stermStr = (String) tmp.get("STERM");
                    String stermTextStr = stermStr + "봉전기준";
                    // without a title the term is reset to 0
                    String stermForSave = "0";
                    int nOldSTermIntValue = 0;
                    int nNewSTermIntValue = 0;
                    Object ctitle = tmp.get("condTitle");
                    if (ctitle != null) {
                        String tmpcondTitle = ctitle.toString();
                        try {
                            if ( direction == 0 ) {
                                nNewSTermIntValue = Integer.parseInt(stermValue);
                            } else {
                                nOldSTermIntValue = Integer.parseInt(stermStr) ;
                                if ( direction == 1 )
                                    ++nOldSTermIntValue;
                                else {
                                    --nOldSTermIntValue;
                                }
                                nNewSTermIntValue = nOldSTermIntValue;
                            }
                            if ( nNewSTermIntValue < 0 ) {
                                nNewSTermIntValue = 0;
                            }
                        }
                        catch (Exception e) {
                            nNewSTermIntValue = nOldSTermIntValue =0;
                        }
                        stermForSave = ""+nNewSTermIntValue;
                        String stermNewTextStr = stermForSave + "봉전기준";
                        // String.replace swaps every occurrence of the old text, so a title that
                        // repeats it changes in each place.
                        tmpcondTitle = tmpcondTitle.replace(stermTextStr, stermNewTextStr);
                        tmp.put("condTitle", tmpcondTitle);
                    }

                    tmp.put("STERM", stermForSave);
                }
            }
            refreshList();
        }
        else {
            // An empty list only shows the no-condition alert and changes nothing.
            setCheckNoConditionListAlert();
        }
    }

    /**
     * Asks for confirmation and, on yes, removes the row at index from both the logic control and
     * condItems, then rebuilds the logic so the remaining rows keep their element names. The row
     * is read again inside the listener, so the row removed is whatever sits at index when the
     * user confirms. The message shows "element. title" only when the row has a CondItem.
     */
    private void deleteCondition(final int index)
    {
        Map<Object, Object> tmp = condItems.get(index);
        CondItem item = (CondItem)tmp.get("item");

        String element = tmp.get("LOGIC_ELEMENT").toString();
        String msg = (item!=null) ? element + ". " + item.title : "";

        CustomAlertDialog popup = new CustomAlertDialog(CondUtil.getActivity());
        popup.setTitle("알림");
        popup.setMessage("[" + msg + "] \n조건을 삭제 하시겠습니까?");
        popup.setNoButton("아니오", null);
        popup.setYesButton("예", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Map<Object, Object> tmp = condItems.get(index);
                String elementName = tmp.get("LOGIC_ELEMENT").toString();
                logicEditCtrl.deleteOneElement(elementName, true);

                condItems.remove(index);
                // When the last row goes, setDisAbleButton greys out the tabs, calendar and order
                // button and zeroes the info counts before rebuildLogic redraws the empty state.
                if ( condItems.size() < 1 )
                    setDisAbleButton();
                rebuildLogic();
                modified = true;
                dialog.dismiss();
            }
        });
        popup.show();
    }

    /**
     * Clears the controller's selected group IDs and resets rankingIndex to 0; both feed
     * getInterestValue and the group fields that openSearchView sends.
     */
    private void clearInterest()
    {
        CondTabBarView controller = getCondTabBarController();
        controller.tabTitles.clear();
        controller.rankingIndex = 0;
        interestText.setText("");
    }

    /**
     * Moves the rows ticked in move mode (m_checkedCondList, keyed by element name) within the
     * adapter's own data, then redraws. Nothing happens when no row is ticked. UP and DOWN move
     * each ticked row one step, and stop at once without redrawing if a ticked row already sits at
     * that edge. TOP and BOTTOM pack the ticked rows at that end.
     */
    private void moveCondition(String strType)
    {
        ArrayList<ConditionListView.CondItem> myList = null;
        if ( conditionAdapter.m_checkedCondList.size() > 0 ) {
            myList = conditionAdapter.getData();
            // Up - searching for the item and checking previous item
            if (strType.equals("UP")) {
                // Scanning top-down moves a ticked block together: with A, B, C and both B and C
                // ticked, B swaps with A giving B, A, C, then C swaps with A giving B, C, A.
                for (int i=0; i<myList.size(); ++i) {
                    for (String key : conditionAdapter.m_checkedCondList.keySet()) {
                        if (myList.get(i).getElement().equals(key)) {
                            if ( i==0 ) {
                                return;
                            }
                            conditionAdapter.swapItems(i, i - 1);
                            // One key match per row is enough, so the key loop ends after the
                            // first match.
                            break;
                        }
                    }
                }
            } else if ( strType.equals("DOWN") ) {      // DOWN
                // DOWN scans bottom-up for the same reason UP scans top-down: a row that was just
                // swapped lands on an index already visited, so it is not moved twice.
                for (int i = myList.size()-1; i>=0; --i) {
                    for (String key : conditionAdapter.m_checkedCondList.keySet()) {
                        if (myList.get(i).getElement().equals(key)) {
                            if (i == myList.size()-1) {
                                return;
                            }
                            conditionAdapter.swapItems(i, i + 1);
                            break;
                        }
                    }
                }
            } else if ( strType.equals("TOP") ) {   // TOP
                // curIndex is the next target slot from the top. The first ticked row found goes
                // to 0, the next to 1, and so on, so the ticked rows keep their relative order.
                int curIndex = 0;
                for (int i=0; i<myList.size(); ++i) {
                    for (String key : conditionAdapter.m_checkedCondList.keySet()) {
                        if (myList.get(i).getElement().equals(key)) {
                            conditionAdapter.moveItems(i, curIndex);
                            ++curIndex;
                            orderChanged = true;
                            break;
                        }
                    }
                }
            } else if ( strType.equals("BOTTOM") ) {    // BOTTOM
                // Mirror of TOP: target slots count down from the last index while scanning
                // bottom-up.
                int curIndex = myList.size()-1;
                for (int i = myList.size()-1; i>=0; --i) {
                    for (String key : conditionAdapter.m_checkedCondList.keySet()) {
                        if (myList.get(i).getElement().equals(key)) {
                            conditionAdapter.moveItems(i, curIndex);
                            --curIndex;
                            orderChanged = true;
                            break;
                        }
                    }
                }
            }
            // The redraw happens once, after all moves, through the adapter wrapped by the list
            // view.
            conditionAdapter.m_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a throwaway CondItem with nStrategyType 2, the value addCondItem treats as an
     * interest group, and opens the controller's description view for it without a row map.
     */
    private void openInterestDescription()
    {
        CondItem item = new CondItem();

        String title = "관심그룹";
        item.title = title;
        item.nStrategyType = 2;
        CondTabBarView controller = getCondTabBarController();
        controller.openDescriptionView(item, null, false, 0);

    }
    /**
     * Depth-first search below parent for the first element, in document order, whose name equals
     * item.condGbn; each element is checked before its children, and its children before its next
     * sibling. On a match, the EXPLANATION attribute is split on the literal "$ $", and every part
     * after the first is joined with CRLF, with "$ ex" turned into a blank line before "ex". For
     * example, "h$ $a$ $b" gives "a\r\nb\r\n". Returns "" when nothing matches.
     */
    private String findExplanation(CondItem item, TBXML xml, TBXML.XmlElement parent)
    {
        TBXML.XmlElement e = parent.firstChild;
        String ret = "";
        while (e!=null)
        {
            String name1 = xml.elementName(e);
            if (item.condGbn.equals(name1))
            {
                String value = xml.valueOfAttributeForElement("EXPLANATION", e);
                String[] exp = value.split("\\$ \\$");
                for (int i = 1; i < exp.length; i++)
                {
                    ret += exp[i] + "\r\n";
                    ret = ret.replace("$ ex", "\r\n\r\nex");
                }
                return ret;
            }
            // A non-empty result from the subtree ends the search; otherwise the next sibling is
            // tried.
            ret = findExplanation(item, xml, e);
            if (!ret.equals("")) return ret;
            e = e.nextSibling;
        }
        return ret;
    }

    /**
     * Renumbers the logic elements from 0 in row order, unlike rebuildLogic, which keeps each
     * row's element name, and resets elementCount to the row count. refreshList then writes the
     * new element names back into the rows. addCondItem uses this to free indexes when none are
     * left. It ends by requesting the count/rate result.
     */
    private void syncLogicElements()
    {
        logicEditCtrl.deleteAll();

        elementCount = 0;
        for (Map<Object, Object> tmp : condItems) {
            String operation    = tmp.get("LOGIC_OPERATION").toString();
            String bIsNot       = tmp.get("LOGIC_NOT").toString();
            String bView        = tmp.get("LOGIC_VIEW").toString();
            String strBracket   = tmp.get("LOGIC_BRACKET").toString();
            String strBracketCnt = tmp.get("LOGIC_BRACKETCNT").toString();
            logicEditCtrl.addOneElement(elementCount++, operation, bIsNot, bView, strBracket, strBracketCnt);
        }

        refreshList();

        // If the renumbered logic fails the validity check, every bracket is removed before the
        // control is reloaded.
        if (!logicEditCtrl.checkIsValidLogic()) {
            logicEditCtrl.bracketAllDelete();
        }

        logicEditCtrl.reloadAll();

        // searchPending makes the following openSearchView send only the count/rate request.
        searchPending = true;
        openSearchView();
    }

    /**
     * Switches between the populated and empty states of the screen. With rows, controls are
     * enabled only outside move mode and while the blind layer is hidden; a null blindLayout
     * counts as hidden. The strategy info bar shows only when the controller holds m_modifyItem.
     * With no rows, the empty state is shown only when there is no m_modifyItem; otherwise the
     * screen is left as it is.
     */
    private void updateButtonState() {
        if (condItems != null && condItems.size() > 0) {
            Boolean active = (blindLayout == null || blindLayout.getVisibility() == View.GONE);

            if (!moveMode && active) {
                if (allSelectCheckBox != null) allSelectCheckBox.setEnabled(true);
                compoundTabButton.setEnabled(true);
                periodTabButton.setEnabled(true);
                calendar.setEnabled(true);
                periodBaseButton.setEnabled(true);

                noConditionLayout.setVisibility(View.GONE);
                conditionLayout.setVisibility(View.VISIBLE);
                conditionSettingLayout.setVisibility(View.VISIBLE);
                addConditionButton.setVisibility(View.VISIBLE);
                titleText.setText("전략 상세");
                modifyButton.setVisibility(View.VISIBLE);
                saveButton.setEnabled(true);
                saveButton.setTextColor(Color.BLACK);
                saveButton.setBackground(CondUtil.getFillShapeDrawable(CondUtil.GRAY, 0.0F, false));
                searchButton.setEnabled(true);
                searchButton.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DEEPORANGE_DEEPGREEN, 0.0F, false));

                CondTabBarView controller = getCondTabBarController();
                if (controller.m_modifyItem != null) {
                    strategyInfoView.setVisibility(View.VISIBLE);
                } else {
                    strategyInfoView.setVisibility(View.GONE);
                }
            }

            // In move mode only the adapter's mode is refreshed, so the controls hidden by the
            // order-edit bar stay hidden.
            if (conditionAdapter != null && moveMode)
                conditionAdapter.setMode(moveMode);
        }
        else {
            CondTabBarView controller = getCondTabBarController();
            if ( controller.m_modifyItem == null ) {
                strategyInfoView.setVisibility(View.GONE);

                noConditionLayout.setVisibility(View.VISIBLE);
                conditionLayout.setVisibility(View.GONE);
                conditionSettingLayout.setVisibility(View.GONE);
                titleText.setText("신규 전략 생성");
                modifyButton.setVisibility(View.GONE);
                saveButton.setEnabled(false);
                saveButton.setTextColor(CondUtil.getDisableColor(Color.BLACK));
                saveButton.setBackground(CondUtil.getFillShapeDrawable(CondUtil.GRAY, 0.0F, true));
                searchButton.setEnabled(false);
                searchButton.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DEEPORANGE_DEEPGREEN, 0.0F, true));
                searchButton.setText("종목조회");
            }
        }
    }

    /**
     * Copies the logic control's element name, operation, view flag and brackets into each row by
     * position, rebuilds the list rows from the maps, and updates the counts and the all-select
     * box. It must run after any change to the logic control, because the maps are updated only
     * here. It reads one control element per row, so the control must hold at least as many
     * elements as condItems has rows.
     */
    private void refreshList()
    {
        updateButtonState();

        ArrayList<DRLogicEditCtrl.LogicElementItem> listOneElement = logicEditCtrl.getListOneElement();
        condCount = 0;
        for (int i=0;i<condItems.size(); i++)
        {
            DRLogicEditCtrl.LogicElementItem elItem = listOneElement.get(i);

            Map<Object, Object> tmp = condItems.get(i);
            // INDEX_NO and the LOGIC_* values are stored as strings; booleans and counts are
            // turned into text with ""+.
            tmp.put("INDEX_NO", ""+i);
            tmp.put("LOGIC_ELEMENT", elItem.getStrElement());
            tmp.put("LOGIC_OPERATION", elItem.getStrOperation());
            tmp.put("LOGIC_VIEW", ""+elItem.isView());
            tmp.put("LOGIC_BRACKET", elItem.getStrBracket());
            tmp.put("LOGIC_BRACKETCNT", ""+elItem.getBracketCount());
        }

        ArrayList<ConditionListView.CondItem> items = new ArrayList<ConditionListView.CondItem>();

        for(int i=0;i<condItems.size(); i++)
        {
            Map<Object, Object> tmp = condItems.get(i);
            Object title = (tmp.get("condTitle"));
            String strTitle = "";
            if (title!=null)
            {
                strTitle = title.toString();

                final String patternStr = "발생,";
                // Example: "ab발생, cd" has the pattern at index 2, so substring(6) leaves "cd". A
                // title that starts with the pattern (index 0) is kept whole.
                int idx = strTitle.indexOf(patternStr, 0);
                if (idx > 0)
                {
                    // skip the pattern and the character after it
                    strTitle = strTitle.substring(idx + 4);
                }
            }

            // TARGETBASE is turned into its display title for the list only; the code stored in
            // the map stays unchanged.
            String strTargetBase = (String)tmp.get("TARGETBASE");
            if (strTargetBase!=null) {
                strTargetBase = CondUtil.getPeriodTitle(strTargetBase);
            }

            Object strElementObj = (tmp.get("LOGIC_ELEMENT"));
            String strElement = "";
            if (strElementObj!=null)
            {
                strElement = strElementObj.toString();
            }

            // A row without LOGIC_VIEW counts as enabled, matching openSearchView, which also
            // sends rows whose LOGIC_VIEW is missing.
            String strChecked = "true";
            Object objChecked = (tmp.get("LOGIC_VIEW"));
            if (objChecked!=null)
            {
                strChecked = objChecked.toString();
            }

            // Compared as text, so a Boolean left in LOGIC_VIEW by the all-select box reads the
            // same as the string "true".
            boolean bChecked = strChecked.toLowerCase().equals("true");
            if (bChecked)
                condCount++;

            tmp.get("LOGIC_NOT");

            String iTargetBase_type = (String) (tmp.get("TARGETBASE_TYPE"));
            String strSTerm = (String) (tmp.get("STERM"));

            items.add(new ConditionListView.CondItem(bChecked, strTitle, 0, strElement, strTargetBase, iTargetBase_type, strSTerm));
        }

        // The callbacks below index condItems by adapter position, so the positions must match the
        // rows that were just set.
        conditionAdapter.setData(items);
        conditionAdapter.setOnItemTouchListener(new ConditionListView.OnItemActionListener() {
            @Override
            public void onItemCheckTouched(View parent, View view, View dragView, int position) {
                modified = true;
                CheckBox cb = (CheckBox) view;

                Object strElementObj = (condItems.get(position).get("LOGIC_ELEMENT"));
                String strElement = "";
                if (strElementObj != null) {
                    strElement = strElementObj.toString();
                }
                logicEditCtrl.modifyElementView(strElement, cb.isChecked());

                refreshList();
            }

            @Override
            public void onItemDeleteButtonTouched(View parent, View view, final int position) {
                if (deleteDialog != null) return;

                deleteDialog = new CustomAlertDialog(CondUtil.getActivity());
                deleteDialog.setTitle("조건 삭제");
                deleteDialog.setMessage("해당 조건을 삭제하시겠습니까?");
                deleteDialog.setNoButton("아니오", null);
                deleteDialog.setYesButton("예", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        modified = true;
                        deleteCondition(position);
                        dialog.dismiss();
                    }
                });
                deleteDialog.show();
                deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        deleteDialog = null;
                    }
                });
            }

            @Override
            public void onItemDescriptionTouched(View parent, View view, final int position) {
                final Map<Object, Object> item = condItems.get(position);

                dismissDialogs();

                periodDialog = new BottomDialog(CondUtil.getActivity(), 6);
                periodDialog.setLlContextView(item);
                periodDialog.setCondTabBarController(getCondTabBarController());
                periodDialog.show();
                periodDialog.setOnClickListItemListener(new BottomDialog.OnClickListItemListener() {
                    @Override
                    public void onClick(View v, int position1, String str) {
                        // 0: description, 1: search, 2: copy, 3: delete
                        switch (position1) {
                            case 0:
                                openDescriptionViewController(item, position);
                                break;
                            case 1:
                                searchOneCondition(item, position);
                                break;
                            case 2:
                                addCondItem(item);
                                break;
                            case 3:
                                deleteCondition(position);
                        }
                        periodDialog.dismiss();
                    }
                });
            }

            @Override
            public void onItemDragged(int fromPos, int toPos) {
                if (fromPos == toPos) return;

                modified = true;
                switchElement(fromPos, toPos);
                Map<Object, Object> temp = condItems.get(fromPos);
                condItems.get(toPos);
                condItems.remove(fromPos);
                condItems.add(toPos, temp);
                // orderChanged makes leaving move mode rebuild the logic from the new order.
                orderChanged = true;
            }

            @Override
            public void onItemPeriodTouched(int sel, View view, int position) {
                Map<Object, Object> tmp = condItems.get(position);
                if(tmp.get("TARGETBASE")!=null) {
                    String targetBaseType = (String) tmp.get("TARGETBASE_TYPE");
                    if (targetBaseType != null && targetBaseType.equals("0")) {
                        String value = CondUtil.getPeriodValue(sel);
                        tmp.put("TARGETBASE", value);
                        CondItem tmpitem = (CondItem) tmp.get("item");
                        tmpitem.strTargetBase = value;
                    } else if (targetBaseType != null && targetBaseType.equals("2")) {
                        String value = CondUtil.getPeriodValueMinute(sel);
                        tmp.put("TARGETBASE", value);
                        CondItem tmpitem = (CondItem) tmp.get("item");
                        tmpitem.strTargetBase = value;
                    }
                }
            }

            @Override
            public void onMoveModeItemCheckTouched(View parent, View view, int position) {
                int checkCnt = conditionAdapter.m_checkedCondList.size();
                setListCount(String.valueOf(condItems.size()), String.valueOf(checkCnt));
            }
        });

        // setListCount shows these as "condCount/" and "total개".
        setListCount(String.valueOf(condItems.size()), String.valueOf(condCount));

        // The box is ticked when every row is enabled, which includes an empty list (0 equals 0).
        // The null check covers the first refresh from initCondListView, which runs before the box
        // is looked up.
        if (allSelectCheckBox != null) {
            if (condItems.size() != condCount) {
                allSelectCheckBox.setChecked(false);
            } else {
                allSelectCheckBox.setChecked(true);
            }
        }

        // Badge updates apply only when the view is embedded without its title bar.
        if ( getCondTabBarController()!= null && !titleBarVisible ) {
            String numStr = String.valueOf(condItems.size());
            getCondTabBarController().setCompoundTabBadgeText(numStr);
        }
    }

    /**
     * Reloads the logic control from the rows, keeping each row's stored element name, operation,
     * NOT flag, view flag and brackets, so every row must carry all six LOGIC_* keys. elementCount
     * is raised past the highest index in use: rows on indexes 0 and 3 leave it at 4, so a new
     * element cannot reuse a name. It then refreshes the list, strips the brackets if the logic is
     * invalid and, in strategy edit mode, asks for the count/rate.
     */
    private void rebuildLogic()
    {
        updateButtonState();
        String condition;
        String operation;
        String bIsNot;
        String bView;
        String strBracket;
        String strBracketCnt;

        logicEditCtrl.deleteAll();

        for (Map<Object, Object> tmp : condItems) {
            condition       = tmp.get("LOGIC_ELEMENT").toString();
            operation       = tmp.get("LOGIC_OPERATION").toString();
            bIsNot          = tmp.get("LOGIC_NOT").toString();
            bView           = tmp.get("LOGIC_VIEW").toString();
            strBracket      = tmp.get("LOGIC_BRACKET").toString();
            strBracketCnt   = tmp.get("LOGIC_BRACKETCNT").toString();

            logicEditCtrl.addOneElement(condition, operation, bIsNot, bView, strBracket, strBracketCnt);

            int idx = logicEditCtrl.getConditionIndex(condition);

            if (elementCount <= idx) elementCount = idx + 1;
        }

        refreshList();

        if (!logicEditCtrl.checkIsValidLogic()) {
            logicEditCtrl.bracketAllDelete();
        }

        logicEditCtrl.reloadAll();
        if ( m_bStrategyEditMode ) {
            searchPending = true;
            openSearchView();
        }
    }

    /**
     * Adds a copy of item as a new row with a fresh logic element and returns true when it was
     * added. Returns false at 35 rows, and also whenever the renumber prompt is shown, even if the
     * user then confirms and the row is added. An interest-group item (nStrategyType 2) adds no
     * row; it only updates the interest text and returns true.
     */
    public boolean addCondItem(Map<Object, Object> item)
    {
        // The copy is shallow: nested values such as the CondItem are shared with item.
        final Map<Object, Object> tmp = new HashMap<Object, Object>();
        tmp.putAll(item);

        if ( condItems.size() >= 35 ) {
            CustomAlertDialog popup = new CustomAlertDialog(CondUtil.getActivity());
            popup.setTitle("조건 추가");
            popup.setMessage("최대 35개 조건을 추가할 수 있습니다.");
            popup.setOkButton("확인", null);
            popup.show();
            return false;
        }

        if ( item != null ) {
            CondItem ci = (CondItem)item.get("item");
            if ( ci.nStrategyType == 2 ) {      // 관심그룹
                interestText.setText(getInterestValue());
                return true;
            }
        }

        // A new index is handed out only while elementCount is below getConditionLength(); once it
        // reaches that bound, the indexes must be compacted by syncLogicElements first.
        if(elementCount < logicEditCtrl.getConditionLength())
        {
            modified = true;

            String operation    = item.get("LOGIC_OPERATION").toString();
            String bIsNot       = item.get("LOGIC_NOT").toString();
            String bView        = item.get("LOGIC_VIEW").toString();
            String strBracket   = item.get("LOGIC_BRACKET").toString();
            String strBracketCnt = item.get("LOGIC_BRACKETCNT").toString();

            // The new element goes last in the control and the copy last in the list, so
            // refreshList pairs them by position and overwrites the copied LOGIC_ELEMENT with the
            // new name.
            logicEditCtrl.addOneElement(elementCount++, operation, bIsNot, bView, strBracket, strBracketCnt);

            condItems.add(tmp);

            refreshList();

            modified = true;
            return true;
        }
        else
        {
            CustomAlertDialog popup = new CustomAlertDialog(CondUtil.getActivity());
            popup.setTitle("조건 추가");
            popup.setMessage("더 이상 추가할 심볼이 없습니다.\n심볼을 재정리 하시겠습니까?");
            popup.setNoButton("아니오", null);
            popup.setYesButton("예", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    modified = true;
                    // Renumbering first sets elementCount to the row count, which leaves room for
                    // the new index.
                    syncLogicElements();

                    String operation   = item.get("LOGIC_OPERATION").toString();
                    String bIsNot      = item.get("LOGIC_NOT").toString();
                    String bView       = item.get("LOGIC_VIEW").toString();
                    String strBracket   = item.get("LOGIC_BRACKET").toString();
                    String strBracketCnt = item.get("LOGIC_BRACKETCNT").toString();

                    logicEditCtrl.addOneElement(elementCount++, operation, bIsNot, bView, strBracket, strBracketCnt);

                    condItems.add(tmp);

                    refreshList();
                    CondTabBarView controller = getCondTabBarController();
                    controller.closeMenu(7);
                    dialog.dismiss();
                }
            });
            popup.show();
        }
        return false;
    }

    /**
     * Resets the screen for a new strategy: leaves move mode, empties the rows and logic, restores
     * the default period and bar offset, hides the blind and dim layers, clears modified, and
     * tells the protocol that a new strategy starts. Errors from that request are ignored.
     */
    public void clearCondList() {
        modified = false;
        moveMode = false;
        if ( modifyButton != null ) {
            modifyButton.setText("순서편집");
        }
        if ( conditionAdapter != null )
            conditionAdapter.setMode(moveMode);
        condItems.clear();
        // refreshList runs on the already empty list, so it reads no logic element before
        // deleteAll clears the control.
        refreshList();
        periodValue = "361";
        stermValue = "0";
        logicEditCtrl.deleteAll();
        elementCount = 0;
        blindLayout.setVisibility(View.GONE);
        defaultLayout.setVisibility(View.VISIBLE);
        moveDimLayout.setVisibility(View.GONE);

        CondTabBarView controller = getCondTabBarController();
        loadingStrategy = false;
        UserProtocol protocol = controller.userProtocol;
        if (protocol != null)
        {
            try{
                protocol.requestInfo(CondUtil._TAG_CONDITION_NEW_STRATEGY, null);
            }catch (Exception e){
            }
        }
    }

    /**
     * Asks before leaving only when there are unsaved edits and at least one row, so an edited but
     * empty strategy closes at once. Either way the compound view is reset and the controller goes
     * back one menu.
     */
    public void close()
    {
        if (modified && condItems.size() > 0) {
            CustomAlertDialog popup = new CustomAlertDialog(CondUtil.getActivity());
            popup.setTitle("안내");
            popup.setMessage("수정된 내용이 있습니다.\n저장하지 않고 나가시겠습니까?");
            popup.setNoButton("아니오", null);
            popup.setYesButton("예", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    closeCompoundView();
                    CondTabBarView controller = getCondTabBarController();
                    controller.backMenu();
                    modified = false;
                    dialog.dismiss();
                }
            });
            popup.show();
        } else {
            closeCompoundView();
            getCondTabBarController().backMenu();
        }
    }

    /**
     * Leaves move mode, restores the save/search bar and the add button, and returns the search
     * date to the current one; the rows are kept.
     */
    public void closeCompoundView() {
        moveMode = false;
        conditionAdapter.setMode(false);
        moveDimLayout.setVisibility(View.GONE);
        saveSearchLayout.setVisibility(View.VISIBLE);
        addConditionButton.setVisibility(View.VISIBLE);
        modifyButton.setText("순서편집");

        // 초기화
        searchDateMode = "0";
        calendar.setCaption("");
    }

    /**
     * Replaces the row at index with item and redraws. An index past the end is ignored, though
     * modified is still set.
     */
    public void confirmCondItem(int index, Map<Object, Object> item)
    {
        modified = true;
        if(index < condItems.size())
        {
            condItems.set(index, item);
            refreshList();
        }
    }

    /**
     * Builds the summary text for the selected interest groups, for example "A or B", or "A and B"
     * when rankingIndex is non-zero. IDs are compared as numbers, so "03" matches "3". A
     * non-numeric ID stops the loop and keeps what was built so far.
     */
    public String getInterestValue()
    {
        String value = "";

        final CondTabBarView controller = getCondTabBarController();
        if ( controller.tabTitles.size() > 0) {
            if (controller.condData != null) {
                int op = controller.rankingIndex;
                boolean bAnd = false;
                if (op == 0) {
                    bAnd = false;
                } else {
                    bAnd = true;
                }
                // group_id and group_name are read as parallel lists, so names.get(j) is the name
                // for groupIDs.get(j). A missing list throws inside the try, and the text built so
                // far is returned.
                ArrayList<String> groupIDs = getCondTabBarController().condData.get("group_id");
                ArrayList<String> names = getCondTabBarController().condData.get("group_name");

                try {
                    for (int i = 0; i < controller.tabTitles.size(); i++) {
                        String item = controller.tabTitles.get(i);
                        for (int j = 0; j < groupIDs.size(); j++) {
                            if (Integer.parseInt(groupIDs.get(j)) == Integer.parseInt(item)) {
                                // Only the first entry of tabTitles starts the text; each later
                                // match is appended after " and " or " or ".
                                if (i == 0)
                                    value = names.get(j);
                                else {
                                    if (bAnd) {
                                        value += " and " + names.get(j);
                                    } else {
                                        value += " or " + names.get(j);
                                    }
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        return value;
    }
    /**
     * Empties the rows and logic for the reset button, clears the interest groups and hides the
     * blind layer. Unlike clearCondList, it sets modified to true, keeps periodValue and
     * stermValue, and sends no protocol request. With no rows left, close() still leaves without
     * asking.
     */
    public void initCondList()
    {
        modified = true;

        condItems.clear();
        refreshList();

        logicEditCtrl.deleteAll();
        elementCount = 0;

        if ( getCondTabBarController()!= null && !titleBarVisible ) {
            getCondTabBarController().setCompoundTabBadgeText("0");
            getCondTabBarController().setAllStrategy();
        }
        clearInterest();
        blindLayout.setVisibility(View.GONE);
        defaultLayout.setVisibility(View.VISIBLE);

        CondTabBarView controller = getCondTabBarController();
        loadingStrategy = false;
    }

    /**
     * Looks up every child view by resource name, wires its listeners, creates the
     * ConditionListView and fills it with rebuildLogic. The order matters: rebuildLogic runs
     * before the all-select box and the count labels are looked up, so the methods it calls skip
     * them while they are null. Calling this again replaces the earlier list view in its
     * container.
     */
    public void initCondListView()
    {
        int resId = context.getResources().getIdentifier("ll_default", "id", context.getPackageName());
        defaultLayout = (LinearLayout) rootView.findViewById(resId);

        resId = context.getResources().getIdentifier("ll_blind", "id", context.getPackageName());
        blindLayout = (LinearLayout) rootView.findViewById(resId);

        // An empty click listener makes the blind layer clickable, so taps on it do not reach the
        // views underneath.
        blindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        resId = context.getResources().getIdentifier("btn_blind", "id", context.getPackageName());
        Button btnBlind = (Button) rootView.findViewById(resId);
        btnBlind.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DEEPORANGE_DEEPGREEN, 0.0F));
        CondUtil.setButton_UI(btnBlind, Color.WHITE, 74, 4);
        // The blind layer's button still runs a full search of the loaded strategy, even though
        // its rows are hidden.
        btnBlind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPending = false;
                openSearchView();
            }
        });

        resId = context.getResources().getIdentifier("rl_title_bar", "id", context.getPackageName());
        titleBarLayout = (RelativeLayout) rootView.findViewById(resId);
        int height = (int) CondUtil.calcFloatResize((float) 63.0, 0, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        titleBarLayout.setLayoutParams(layoutParams);

        resId = context.getResources().getIdentifier("linear_back", "id", context.getPackageName());
        LinearLayout linearBack = (LinearLayout) rootView.findViewById(resId);

        // Both the back area and the back button go through close(), so unsaved edits prompt in
        // either case.
        linearBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });


        resId = context.getResources().getIdentifier("title_back", "id", context.getPackageName());
        btnBack = (Button) rootView.findViewById(resId);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        CondUtil.setLayoutParam(btnBack, 23.5f, 19.0f, 12.0f, 23.0f);

        resId = context.getResources().getIdentifier("tv_title", "id", context.getPackageName());
        titleText = (TextView) rootView.findViewById(resId);
        CondUtil.setTextSize(titleText, 17);

        if (CondUtil.isTX) {
            titleBarLayout.setBackgroundColor(Color.rgb(241, 241, 241));
            btnBack.setBackgroundResource(context.getResources().getIdentifier("topbar_w_btn_close_n_namuh", "drawable", context.getPackageName()));
            titleText.setTextColor(Color.rgb(0, 0, 0));
        }

        resId = context.getResources().getIdentifier("label_formula", "id", context.getPackageName());
        formulaLabel = (TextView) rootView.findViewById(resId);

        resId = context.getResources().getIdentifier("llSaveSearch", "id", context.getPackageName());
        saveSearchLayout = (LinearLayout) rootView.findViewById(resId);

        resId = context.getResources().getIdentifier("btn_reset", "id", context.getPackageName());
        resetButton = (Button) rootView.findViewById(resId);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomAlertDialog popup = new CustomAlertDialog(CondUtil.getActivity());
                popup.setTitle("초기화");
                popup.setMessage("전략을 초기화 하시겠습니까?");
                popup.setNoButton("아니오", null);
                popup.setYesButton("예", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The label returns to its default text after the rows are cleared.
                        initCondList();
                        setStrategyTitle("전략명");
                        dialog.dismiss();
                    }
                });
                popup.show();
            }
        });

        resId = context.getResources().getIdentifier("btn_save", "id", context.getPackageName());
        saveButton = (Button) rootView.findViewById(resId);
        saveButton.setBackground(CondUtil.getFillShapeDrawable(CondUtil.GRAY, 0.0F));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving is refused while the logic control reports invalid logic. "S" here, and
                // "E" from the info view's setting button, are passed on as the controller's save
                // mode.
                if (!logicEditCtrl.checkIsValidLogic()) {
                    CustomAlertDialog popup = new CustomAlertDialog(CondUtil.getActivity());
                    popup.setTitle("전략 저장");
                    popup.setMessage("로직이 올바르지 않습니다.");
                    popup.setOkButton("확인", null);
                    popup.show();
                } else {
                    openSaveGroupView("S");
                }
            }
        });

        CondUtil.setButton_UI(saveButton, Color.WHITE, 74, 4);

        resId = context.getResources().getIdentifier("btn_search", "id", context.getPackageName());
        searchButton = (Button) rootView.findViewById(resId);
        searchButton.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DEEPORANGE_DEEPGREEN, 0.0F));
        searchButton.setText("종목조회 ");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A search needs at least one row; clearing searchPending makes openSearchView
                // send the full search and the count info.
                if (condItems.size() < 1) {
                    setCheckNoConditionListAlert();
                } else {
                    searchPending = false;
                    openSearchView();
                }
            }
        });
        CondUtil.setButton_UI(searchButton, Color.WHITE, 74, 4);

        resId = context.getResources().getIdentifier("btn_add_cond", "id", context.getPackageName());
        addConditionButton = (Button) rootView.findViewById(resId);
        addConditionButton.setBackground(CondUtil.getShapeDrawable(CondUtil.CONDSADDBTN, 1, 4.0F));
        addConditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCondListView();
            }
        });
        CondUtil.setButton_UI(addConditionButton, 495, 58, 0);

        resId = context.getResources().getIdentifier("btn_add_cond2", "id", context.getPackageName());
        addConditionButton2 = (Button) rootView.findViewById(resId);
        addConditionButton2.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DEEPORANGE_DEEPGREEN, 4.0F));
        addConditionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCondListView();
            }
        });
        CondUtil.setButton_UI(addConditionButton2, 222, 59, 1);

        resId = context.getResources().getIdentifier("StrategyView", "id", context.getPackageName());
        strategyInfoView = (DRStrategyInfoView) rootView.findViewById(resId);

        strategyInfoView.setBtnStrategySetting(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!logicEditCtrl.checkIsValidLogic()) {
                    CustomAlertDialog popup = new CustomAlertDialog(CondUtil.getActivity());
                    popup.setTitle("전략 저장");
                    popup.setMessage("로직이 올바르지 않습니다.");
                    popup.setOkButton("확인", null);
                    popup.show();
                } else {
                    openSaveGroupView("E");
                }
            }
        });

        resId = context.getResources().getIdentifier("logic_edit_ctrl", "id", context.getPackageName());
        logicEditCtrl = (DRLogicEditCtrl) rootView.findViewById(resId);

        resId = context.getResources().getIdentifier("btn_add_and_element", "id", context.getPackageName());
        Button and = (Button) rootView.findViewById(resId);
        and.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These buttons add bare elements to the logic control with no matching row, using
                // code 0 from the and button and 1 from the or button. Each still takes an index
                // from elementCount.
                logicEditCtrl.addOneElement(elementCount++, 0, false);
            }
        });

        resId = context.getResources().getIdentifier("btn_add_or_element", "id", context.getPackageName());
        Button or = (Button) rootView.findViewById(resId);
        or.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logicEditCtrl.addOneElement(elementCount++, 1, false);
            }
        });

        resId = context.getResources().getIdentifier("btn_reset_element", "id", context.getPackageName());
        Button resetElement = (Button) rootView.findViewById(resId);
        resetElement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the logic control; condItems keep their rows until the next rebuild.
                logicEditCtrl.deleteAll();
            }
        });

        resId = context.getResources().getIdentifier("btn_add_system_bracket", "id", context.getPackageName());
        Button addSystemBracket = (Button) rootView.findViewById(resId);
        addSystemBracket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logicEditCtrl.bracketSystemMake();
            }
        });

        resId = context.getResources().getIdentifier("btn_add_select_bracket", "id", context.getPackageName());
        Button addSelectBracket = (Button) rootView.findViewById(resId);
        addSelectBracket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logicEditCtrl.bracketSelectMake();
            }
        });

        resId = context.getResources().getIdentifier("btn_del_bracket", "id", context.getPackageName());
        Button delBracket = (Button) rootView.findViewById(resId);
        delBracket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logicEditCtrl.bracketDelete();
            }
        });

        resId = context.getResources().getIdentifier("btn_selected", "id", context.getPackageName());
        Button btnSelected = (Button) rootView.findViewById(resId);
        btnSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCondTabBarController().openMenu(CondTabBarView.MENU_STRATEGY_LIST);
            }
        });

        resId = context.getResources().getIdentifier("tv_interest", "id", context.getPackageName());
        interestText = (TextView) rootView.findViewById(resId);

        resId = context.getResources().getIdentifier("btn_interDel", "id", context.getPackageName());
        interestDelButton = (Button) rootView.findViewById(resId);
        interestDelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInterest();
            }
        });

        resId = context.getResources().getIdentifier("btnEdit", "id", context.getPackageName());
        editButton = (Button) rootView.findViewById(resId);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInterestDescription();
            }
        });

        resId = context.getResources().getIdentifier("tab_compound", "id", context.getPackageName());
        compoundTabButton = (Button) rootView.findViewById(resId);
        compoundTabButton.setBackground(CondUtil.getStateListDrawableFromColorWithoutShadowRoundRect(CondUtil.CTLROUNDEDRECT, 1, 4.0F, true));
        compoundTabButton.setTextColor(CondUtil.getColorStateList(themeColor));
        compoundTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEditLogic();
            }
        });

        CondUtil.setButton_UI(compoundTabButton, Color.WHITE, 42, -1);

        resId = context.getResources().getIdentifier("tab_period", "id", context.getPackageName());
        periodTabButton = (Button) rootView.findViewById(resId);
        periodTabButton.setBackground(CondUtil.getStateListDrawableFromColorWithoutShadowRoundRect(CondUtil.CTLROUNDEDRECT, 1, 4.0F, true));
        periodTabButton.setTextColor(CondUtil.getColorStateList(themeColor));
        periodTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPeriodSetting();
            }
        });

        CondUtil.setButton_UI(periodTabButton, Color.WHITE, 42, -1);

        resId = context.getResources().getIdentifier("tab_periodbase", "id", context.getPackageName());
        periodBaseButton = (Button) rootView.findViewById(resId);
        periodBaseButton.setBackground(CondUtil.getStateListDrawableFromColorWithoutShadowRoundRect(CondUtil.CTLROUNDEDRECT, 1, 4.0F, true));
        periodBaseButton.setTextColor(CondUtil.getColorStateList(themeColor));
        periodBaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPeriodBaseSetting();
            }
        });

        CondUtil.setButton_UI(periodBaseButton, Color.WHITE, 42, -1);

        resId = context.getResources().getIdentifier("tab_prevsearch", "id", context.getPackageName());
        calendar = (DRCalendar) rootView.findViewById(resId);
        calendar.setBtnType(1);
        calendar.setCaption("");

        calendar.setOnChangeListener(new DRCalendar.CalendarChangeListener() {
            @Override
            public void onChange() {
                // Picking a date switches to back-date search; the caption holds the date, which
                // openSearchView sends without "/".
                searchDateMode = "1";
                calendar.setText(calendar.getCaption());
                refreshList();
                Toast.makeText(getContext(), "검색시점이 변경되었습니다.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClick() {
                // A plain click while a date is set returns to searching without a back date.
                if ( searchDateMode.equals("1") ) {
                    searchDateMode = "0";
                    calendar.setCaption("");
                    refreshList();
                }
            }
        });


        CondUtil.setButton_UI(calendar, Color.WHITE, 42, -1);

        resId = context.getResources().getIdentifier("ll_condition", "id", context.getPackageName());
        conditionLayout = (LinearLayout) rootView.findViewById(resId);

        resId = context.getResources().getIdentifier("ll_no_condition", "id", context.getPackageName());
        noConditionLayout = (LinearLayout) rootView.findViewById(resId);

        resId = context.getResources().getIdentifier("ll_move_dim_bottom", "id", context.getPackageName());
        moveDimLayout = (LinearLayout) rootView.findViewById(resId);
        moveDimLayout.setVisibility(View.GONE);
        CondUtil.setLayout_UI(moveDimLayout, -1, 75);

        resId = context.getResources().getIdentifier("ll_toup", "id", context.getPackageName());
        LinearLayout llTop = (LinearLayout) rootView.findViewById(resId); // 맨위로 버튼
        llTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveCondition("TOP");
            }
        });

        resId = context.getResources().getIdentifier("ll_bottomdown", "id", context.getPackageName());
        LinearLayout llBottom = (LinearLayout) rootView.findViewById(resId); // 맨아래로 버튼
        llBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveCondition("BOTTOM");
            }
        });

        resId = context.getResources().getIdentifier("ll_up", "id", context.getPackageName());
        LinearLayout llUp = (LinearLayout) rootView.findViewById(resId); // 위로 버튼
        llUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveCondition("UP");
            }
        });

        resId = context.getResources().getIdentifier("ll_down", "id", context.getPackageName());
        LinearLayout llDown = (LinearLayout) rootView.findViewById(resId); // 아래로 버튼
        llDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveCondition("DOWN");
            }
        });

        resId = context.getResources().getIdentifier("ll_condsetting", "id", context.getPackageName());
        conditionSettingLayout = (LinearLayout) rootView.findViewById(resId);

        resId = context.getResources().getIdentifier("btn_modify", "id", context.getPackageName());
        modifyButton = (Button) rootView.findViewById(resId);

        if ( CondUtil.isTX ) {
            modifyButton.setTextColor(Color.parseColor("#808080"));
        }

        moveMode = false;
        CondUtil.setButton_UI(modifyButton, 78, 40, -3);
        modifyButton.setBackground(CondUtil.getShapeDrawable(CondUtil.ORANGE_GRAY_ROUND, 1, 5.0F));
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering move mode hides the save/search bar, the add button, the settings and
                // the all-select box, and shows the move bar with the ticked-row count. Leaving it
                // rebuilds the logic only if the order changed, then restores those controls and
                // the enabled-row count.
                moveMode = !moveMode;

                if (moveMode) {
                    modifyButton.setText("확인");
                    moveDimLayout.setVisibility(View.VISIBLE);
                    saveSearchLayout.setVisibility(View.GONE);
                    addConditionButton.setVisibility(View.GONE);
                    strategyInfoView.setSettingButtonVisibility(View.GONE);
                    conditionSettingLayout.setVisibility(View.GONE);
                    allSelectCheckBox.setEnabled(false);
                    int checkCnt = conditionAdapter.m_checkedCondList.size();
                    setListCount(String.valueOf(condItems.size()), String.valueOf(checkCnt));
                } else {
                    if (orderChanged) {
                        // 동기화
                        rebuildLogic();
                        orderChanged = false;
                    }

                    modifyButton.setText("순서편집");
                    moveDimLayout.setVisibility(View.GONE);
                    saveSearchLayout.setVisibility(View.VISIBLE);
                    addConditionButton.setVisibility(View.VISIBLE);
                    strategyInfoView.setSettingButtonVisibility(View.VISIBLE);
                    conditionSettingLayout.setVisibility(View.VISIBLE);
                    allSelectCheckBox.setEnabled(true);
                    setListCount(String.valueOf(condItems.size()), String.valueOf(condCount));
                }

                conditionAdapter.setMode(moveMode);
            }
        });

        resId = context.getResources().getIdentifier("ll_conditions", "id", context.getPackageName());
        ViewGroup layout = (ViewGroup) rootView.findViewById(resId);


        // An adapter from an earlier call is removed from the container before the new one is
        // added.
        if (conditionAdapter != null) {
            layout.removeView(conditionAdapter);
        }

        conditionAdapter = new ConditionListView(context);
        layout.addView(conditionAdapter);
        // rebuildLogic fills the new list from condItems, which the first constructor has already
        // set when it calls this.
        rebuildLogic();

        CondUtil.setGlobalFont(rootView);

        resId = context.getResources().getIdentifier("chk_cond_allselect", "id", context.getPackageName());
        allSelectCheckBox = (DRCheckBox) rootView.findViewById(resId);
        allSelectCheckBox.setText("전체선택");
        allSelectCheckBox.setTextColor(Color.parseColor("#666666"));
        CondUtil.setTextSize(allSelectCheckBox, 12);
        allSelectCheckBox.setChecked(false);

        allSelectCheckBox.setOnChangeListener(new DRCheckBox.CheckBoxChangeListener() {
            @Override
            public void onChange() {
                // Sets LOGIC_VIEW on every row to the box's state and deletes each row's element
                // from the control; rebuildLogic then adds them all back with the new flag. The
                // value stored is a Boolean. rebuildLogic reads it with toString, and its
                // refreshList stores it back as a String, which openSearchView's cast needs, so
                // the rebuild must follow.
                boolean check = allSelectCheckBox.isChecked();
                Map<Object, Object> tmp;

                for (int i = 0; i < condItems.size(); i++) {
                    tmp = condItems.get(i);
                    String orgStr = (String) tmp.get("LOGIC_ELEMENT");
                    String bView = (String) tmp.get("LOGIC_VIEW");
                    tmp.put("LOGIC_VIEW", check);
                    condItems.set(i, tmp);
                    logicEditCtrl.deleteOneElement(orgStr, false);
                }
                rebuildLogic();
            }
        });

        resId = context.getResources().getIdentifier("tv_condselectcnt", "id", context.getPackageName());
        selectCountText = (TextView) rootView.findViewById(resId);
        CondUtil.setTextSize(selectCountText, 12);

        resId = context.getResources().getIdentifier("tv_condallcnt", "id", context.getPackageName());
        allCountText = (TextView) rootView.findViewById(resId);
        CondUtil.setTextSize(allCountText, 12);
    }

    public boolean isShowTitleBar() {
        return titleBarVisible;
    }

    /**
     * Reads the asset Data/exp/exp<filename in lower case>.xml and returns the explanation for the
     * element named item.condGbn, or "" if the file, the element or the attribute cannot be read.
     * The search walks the siblings of the root's first child and their children, and falls back
     * to findExplanation for deeper levels, which splits and formats the text differently and
     * skips convertEntities.
     */
    public String loadExpConds(CondItem item)
    {
        String name = "Data/exp/exp"+item.filename.toLowerCase()+".xml";
        Reader reader = null;
        String str = "";
        try{
            // InputStreamReader without a charset uses the platform default; the file is read in
            // 4096-char chunks.
            reader = new InputStreamReader(getContext().getAssets().open(name));
            StringBuilder sb = new StringBuilder();
            char[] data = new char[4096];
            int len = 0;
            while ((len = reader.read(data))!=-1)
            {
                sb.append(data, 0, len);
            }
            str = sb.toString();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            try{ if(reader!=null) reader.close(); }
            catch (IOException e1) { }
        }

        try{

            TBXML xml = new TBXML(str, false);
            TBXML.XmlElement root = xml.rootXMLElement();
            if (root!=null)
            {
                TBXML.XmlElement itemElem = xml.childElement( xml.elementName(root.firstChild), root);
                while(itemElem!=null)
                {
                    TBXML.XmlElement e = itemElem.firstChild;
                    // An item element with no children is checked itself, but only when another
                    // element follows it.
                    if (e==null && itemElem.nextSibling!=null)
                        e = itemElem;
                    while (e!=null)
                    {
                        String name1 = xml.elementName(e);
                        if (item.condGbn.equals(name1)) {
                            String value = xml.valueOfAttributeForElement("EXPLANATION", e);
                            value = CondUtil.convertEntities(value);
                            String[] exp;
                            // Example: "t$ a$b" splits on "$ " into "t" and "a$b", and the
                            // remaining "$" becomes CRLF, giving "a\r\nb". If "$ " is absent, " $"
                            // is tried instead.
                            exp = value.split("[$] ");
                            if(exp.length == 1)
                                exp = value.split(" [$]");
                            String ret = "";
                            for(int i=1;i<exp.length;i++)
                            {
                                ret += exp[i];
                                ret = ret.replaceAll("[$]", "\r\n");
                            }
                            return ret;
                        }

                        String ret = findExplanation(item, xml, e);
                        // The first non-empty result from a nested search is returned.
                        if (ret.equals("")==false) return ret;

                        e = e.nextSibling;
                    }

                    itemElem = itemElem.nextSibling;
                }
                return "";
            }
        }catch (Exception e)
        {
        }
        return "";
    }


    /**
     * Restores rows from CondUtil.loadStrategy(0, "temp/temp") and rebuilds the logic through
     * setCondItemList; a null result leaves the current rows in place.
     */
    public void loadLastCond() {
        ArrayList<Map<Object, Object>> items = CondUtil.loadStrategy(0, "temp/temp");
        if ( items!=null ) {
            setCondItemList(items);
        }
    }

    /**
     * Closes the period, logic-edit and period-base dialogs if they are open, so opening one of
     * them never stacks it on another. The delete dialog is not included.
     */
    void dismissDialogs() {
        if (periodDialog!=null && periodDialog.isShowing()) {
            periodDialog.dismiss();
        }

        if (logicEditDialog!=null && logicEditDialog.isShowing()) {
            logicEditDialog.dismiss();
        }

        if (periodBaseDialog!=null && periodBaseDialog.isShowing()) {
            periodBaseDialog.dismiss();
        }
    }

    /**
     * Opens a new logic-edit dialog seeded from the rows, and the reset button seeds it again.
     * Apply lets the dialog write into logicEditCtrl; only if onConfirm accepts is the dialog
     * closed and refreshList run, so the rows take the edited operations and brackets.
     */
    public void onEditLogic()
    {
        dismissDialogs();

        logicEditDialog = new LogicEditDialog(CondUtil.getActivity());

        logicEditDialog.setLogicEditCtrl(condItems);
        refreshList();

        logicEditDialog.setTitle("조건식 편집");
        logicEditDialog.setNoButton("초기화", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logicEditDialog.setLogicEditCtrl(condItems);
            }
        });

        logicEditDialog.setYesButton("적용", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(logicEditDialog.onConfirm(logicEditCtrl)) {
                    dialog.dismiss();
                    refreshList();
                    modified = true;
                    Toast.makeText(getContext(), "조건식이 편집되었습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        logicEditDialog.show();
    }

    /**
     * Edits the bar offset of all rows at once. Apply stores the dialog's value, turning an empty
     * or null value into "0", and runs updateTerms(0) so every row with a STERM takes it. The
     * reset button changes only the dialog's value.
     */
    public void onPeriodBaseSetting()
    {
        dismissDialogs();

        periodBaseDialog = new PeriodBaseDialog(CondUtil.getActivity());

        periodBaseDialog.setSTermValue(stermValue);

        periodBaseDialog.setNoButton("초기화", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                periodBaseDialog.setSTermValue("0");
            }
        });
        periodBaseDialog.setYesButton("적용", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ( periodBaseDialog.getSTermValue() == null || periodBaseDialog.getSTermValue().length() < 1 )
                    stermValue = "0";
                else
                    stermValue = periodBaseDialog.getSTermValue();
                updateTerms(0);
                periodBaseDialog.dismiss();
                modified = true;
                Toast.makeText(getContext(), "봉기준이 일괄변경 되었습니다.", Toast.LENGTH_SHORT).show();
            }
        });
        periodBaseDialog.show();
    }

    /**
     * Lets the user pick one period from CondUtil.periodValueArray and apply it to every row at
     * once. Tapping an entry stores its value in periodValue immediately, so the choice stays even
     * if apply is never pressed.
     */
    public void onPeriodSetting()
    {
        dismissDialogs();

        ArrayList<String> listItem = new ArrayList<String>();
        int cnt = CondUtil.getPeriodCount();
        for (int i =0; i< cnt; i++) {
            String title = CondUtil.periodValueArray[i];
            listItem.add(title);
        }

        final int curValue = 0;

        periodDialog = new BottomDialog(CondUtil.getActivity(), 4);
        periodDialog.setCondTabBarController(getCondTabBarController());
        periodDialog.setTitle("주기");
        periodDialog.setCondListView(listItem);
        periodDialog.resetStrSelValue(periodValue);
        periodDialog.show();
        periodDialog.setOnClickListItemListener(new BottomDialog.OnClickListItemListener() {
            @Override
            public void onClick(View v, int position, String str)
            {
                periodValue = CondUtil.getPeriodValue(position);
            }
        });
        periodDialog.setYesButton("적용", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if ( condItems.size() > 0 ) {
                    // 분봉 - 1분, 2분 조건 미설정
                    int chk = CondUtil.getPeriodIndex(periodValue);
                    // Type "0" rows always take the value; type "2" rows take it only when the
                    // period's index is above 2. Rows without a TARGETBASE, and other types, are
                    // untouched, and the map and its CondItem are updated together.
                    for (int i = 0; i < condItems.size(); i++) {
                        Map<Object, Object> tmp = condItems.get(i);
                        if (tmp.get("TARGETBASE") != null) {
                            String type = (String) tmp.get("TARGETBASE_TYPE");
                            if (type != null && type.equals("0")) {
                                tmp.put("TARGETBASE", periodValue);
                                CondItem tmpitem = (CondItem) tmp.get("item");
                                tmpitem.strTargetBase = periodValue;
                            } else if (type != null && type.equals("2")) {
                                if (chk > 2) {
                                    tmp.put("TARGETBASE", periodValue);
                                    CondItem tmpitem = (CondItem) tmp.get("item");
                                    tmpitem.strTargetBase = periodValue;
                                }
                            }
                        }
                    }
                    refreshList();
                    modified = true;
                    Toast.makeText(getContext(), "주기가 일괄변경 되었습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    setCheckNoConditionListAlert();
                }

                periodDialog.dismiss();
            }
        });

        periodDialog.setNoButton("초기화", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // curValue is fixed at 0, so reset always selects the first period.
                periodValue = CondUtil.getPeriodValue(curValue);
                periodDialog.resetStrSelValue(periodValue);
            }
        });
    }

    public void openCondListView()
    {
        getCondTabBarController().openMenu(CondTabBarView.MENU_ALL_CONDITION);
    }

    /**
     * Unlike openInterestDescription, this passes the row map and its position along with the
     * row's CondItem.
     */
    public void openDescriptionViewController(Map<Object, Object> item, int position)
    {
        CondItem cItem = (CondItem)(item.get("item"));
        getCondTabBarController().openDescriptionView(cItem, item, true, position);
    }

    /**
     * Refuses to save when the list view shows no rows. Otherwise it refreshes so every row
     * carries the control's current logic values, hands condItems itself to the controller with
     * the save mode, and opens the strategy group menu.
     */
    public void openSaveGroupView(String strSaveMode)
    {
        if ( conditionAdapter.getCount() == 0 ) {
            CustomAlertDialog popup = new CustomAlertDialog(CondUtil.getActivity());
            popup.setTitle("전략 저장");
            popup.setMessage("저장 할 내역이 없습니다.\n조건을 추가 해주세요.");
            popup.setOkButton("확인", null);
            popup.show();
        } else {
            refreshList();
            getCondTabBarController().m_strStrategySaveMode = strSaveMode;
            getCondTabBarController().saveMode = true;
            getCondTabBarController().setCondItemList(condItems);
            getCondTabBarController().openMenu(CondTabBarView.MENU_STRATEGY_GROUP);
        }
    }

    public void openSaveStrategyView()
    {

    }

    /**
     * Builds a ConditionSearchPacket from the logic text, the user, the selected interest groups,
     * an optional back date, optional exclusion bits and one ConditionItem per enabled row, stores
     * it in CondUtil.g_CondTR and sends it. With searchPending false it sends a full search plus
     * the condCount info; with it true it sends the count/rate request, and then clears the flag.
     * An empty list builds nothing, and protocol errors are ignored.
     */
    public void openSearchView()
    {
        if ( condItems.size() < 1 )
            return;

        ConditionSearchPacket pack = new ConditionSearchPacket();
        pack.send.szTargetExp = logicEditCtrl.getLogicText();
        pack.send.szUserID = getCondTabBarController().userId;

        if ( getCondTabBarController().tabTitles.size() > 0 ) {
            // Group IDs are joined with no separator: "01" and "05" give szGrpList "0105" and
            // szGrpCnt "2", and rankingIndex goes as the group option.
            String strGroupList = "";
            for (int i=0; i<getCondTabBarController().tabTitles.size(); i++) {
                final String item = getCondTabBarController().tabTitles.get(i);
                strGroupList += item;
            }
            pack.send.szGrpCnt = ""+getCondTabBarController().tabTitles.size();
            pack.send.szGrpList = strGroupList;
            pack.send.szGrpOpt = ""+getCondTabBarController().rankingIndex;
        }

        if ( searchDateMode.equals("1") ) {
            // The calendar caption is sent without its "/" separators, with time "0".
            String searchDate = calendar.getCaption().replace("/", "");
            pack.send.szBackDate = searchDate;
            pack.send.szBackTime = "0";
        }

        // Exclusion bits are sent only when the global bits are set and the controller's exclusion
        // option is on; otherwise szTargetBitChk is "0".
        if (CondUtil.g_bMstSet == true && getCondTabBarController().bUseExclusion) {
            pack.send.szTargetBitChk = "1";
            pack.send.szTargetBit = new String(CondUtil.g_mstbit);
        } else
            pack.send.szTargetBitChk = "0";

        // nIdxCnt counts the enabled rows. Only an explicit LOGIC_VIEW other than "true" removes a
        // row, so a missing value counts as enabled. With 4 rows and one "false", nIdxCnt is 3 and
        // the three items sent get index numbers 1, 2 and 3.
        int nIdxCnt = condItems.size();

        for ( int i=0; i<condItems.size(); i++ )
        {
            String viewData = (String)condItems.get(i).get("LOGIC_VIEW");
            if ( viewData != null ) {
                if ( !viewData.toLowerCase().equals("true") ) {
                    nIdxCnt--;
                }
            }
        }

        int countForIdx = 0;
        for(int i=0;i<condItems.size(); i++)
        {
            Map<Object, Object> tmp = condItems.get(i);

            // Every row that is sent must hold a CondItem, since its strIndexType is read.
            CondItem tmpItem = (CondItem)tmp.get("item");

            String viewData = (String)tmp.get("LOGIC_VIEW");
            if (viewData==null || viewData.toLowerCase().equals("true"))
            {
                String iType = (String)tmp.get("MAP_TYPE");
                String iType1 = (String)tmp.get("T1");
                String iType2 = (String)tmp.get("T2");

                countForIdx++;
                ConditionItem item = new ConditionItem();
                item.szIndexNo = ""+(countForIdx);
                item.szGroupIdxCnt = ""+(nIdxCnt);
                item.szTargetBase = (String)tmp.get("TARGETBASE");
                item.szType = iType;
                item.szType1 = iType1;
                item.szType2 = iType2;

                String strValue = (String)tmp.get("STERM");
                if ( strValue != null )
                    item.szSTerm = strValue;

                strValue = (String)tmp.get("ETERM");
                if ( strValue != null )
                    item.szETerm = strValue;

                strValue = (String)tmp.get("RANK");
                if ( strValue != null )
                    item.szRank = strValue;

                strValue = (String)tmp.get("TR");
                if ( strValue != null )
                    item.szTrend = strValue;

                strValue = (String)tmp.get("SCNT1");
                if ( strValue != null ) {
                    item.szSignalCnt1 = strValue;
                }

                strValue = (String)tmp.get("SCNT2");
                if ( strValue != null )
                    item.szSignalCnt2 = strValue;

                item.szResultViewNum = "0";
                item.szIndexType = tmpItem.strIndexType;
                item.szSearchType = "0";

                strValue = (String)tmp.get("LOGIC_OPERATION");
                // LOGIC_OPERATION "or" maps to "0" and "->" to "2"; any other text becomes "1".
                if ( strValue != null ) {
                    if (strValue.equals("or"))
                       item.szOperator = "0";
                    else if (strValue.equals("->"))
                        item.szOperator = "2";
                    else
                        item.szOperator = "1";
                }

                strValue = (String)tmp.get("LOGIC_NOT");
                // LOGIC_NOT "^" marks a reversed condition; any other text is sent as not
                // reversed.
                if ( strValue != null ) {
                    if (strValue.equals("^"))
                        item.szReverse = "1";
                    else
                        item.szReverse = "0";
                }

                strValue = (String)tmp.get("CONT");
                if ( strValue != null )
                    item.szIdxContiGubun = strValue;

                strValue = (String)tmp.get("LOGIC_ELEMENT");
                if ( strValue != null )
                    item.szElement = strValue;

                // CODE defaults to "000000" when the row has none; other fields that are left
                // unset keep the ConditionItem defaults.
                item.szCode = "000000";
                strValue = (String)tmp.get("CODE");
                if ( strValue != null )
                    item.szCode = strValue;

                strValue = (String)tmp.get("P1");
                if ( strValue != null )
                    item.szParam1 = strValue;

                strValue = (String)tmp.get("P2");
                if ( strValue != null )
                    item.szParam2 = strValue;

                strValue = (String)tmp.get("P3");
                if ( strValue != null )
                    item.szParam3 = strValue;

                strValue = (String)tmp.get("P4");
                if ( strValue != null )
                    item.szParam4 = strValue;

                strValue = (String)tmp.get("P5");
                if ( strValue != null )
                    item.szParam5 = strValue;

                strValue = (String)tmp.get("P6");
                if ( strValue != null )
                    item.szParam6 = strValue;

                strValue = (String)tmp.get("C1");
                if ( strValue != null )
                    item.szCondition1 = strValue;

                strValue = (String)tmp.get("C2");
                if ( strValue != null )
                    item.szCondition2 = strValue;

                strValue = (String)tmp.get("C3");
                if ( strValue != null )
                    item.szCondition3 = strValue;

                strValue = (String)tmp.get("C4");
                if ( strValue != null )
                    item.szCondition4 = strValue;

                strValue = (String)tmp.get("C5");
                if ( strValue != null )
                    item.szCondition5 = strValue;

                strValue = (String)tmp.get("C6");
                if ( strValue != null )
                    item.szCondition6 = strValue;

                strValue = (String)tmp.get("C7");
                if ( strValue != null )
                    item.szCondition7 = strValue;

                strValue = (String)tmp.get("C8");
                if ( strValue != null )
                    item.szCondition8 = strValue;

                strValue = (String)tmp.get("C9");
                if ( strValue != null )
                    item.szCondition9 = strValue;

                strValue = (String)tmp.get("C10");
                if ( strValue != null )
                    item.szCondition10 = strValue;

                strValue = (String)tmp.get("C11");
                if ( strValue != null )
                    item.szCondition11 = strValue;

                strValue = (String)tmp.get("C12");
                if ( strValue != null )
                    item.szCondition12 = strValue;

                pack.send.arr.add(item);
            }
        }

        // This is the number of items added, which always equals nIdxCnt because both loops treat
        // a missing LOGIC_VIEW as enabled.
        pack.send.szTargetIdxCnt = ""+(countForIdx);

        // The packet is kept in CondUtil.g_CondTR even when no protocol is set.
        CondUtil.g_CondTR = pack;
        CondTabBarView controller = getCondTabBarController();

        UserProtocol protocol = controller.userProtocol;
        if ( protocol != null ) {
            try {
                if (!searchPending)
                {
                    protocol.requestCondData(CondUtil._TAG_CONDITION_SEARCH, pack.getPacketData());
                    Hashtable infoParam = new Hashtable();
                    infoParam.put("condCount", ""+condCount);
                    protocol.requestInfo(CondUtil._TAG_CONDITION_COUNT, infoParam);
                }
                else
                {
                    protocol.requestCondData(CondUtil._TAG_CONDITION_SEARCH_JONGCNT_RATE, pack.getPacketData());
                }
                searchPending = false;
            }catch (Exception e){
            }

        }
    }

    /**
     * Turns on strategy edit mode and rebuilds, so the rebuild ends with a count/rate request. The
     * mode stays on, which also stops the automatic search in later setLoadStrategy calls.
     */
    public void refresh()
    {
        m_bStrategyEditMode = true;
        rebuildLogic();
    }

    public void removeFromParentView()
    {
        parentLayout.removeView(rootView);
    }

    /**
     * Saves the rows through CondUtil.saveStrategy_File under the name and group "temp", unless
     * the blind layer is showing.
     */
    public void saveLastStrategy()
    {
        if (blindLayout.getVisibility()==View.GONE) {
            Map<Object, Object> map = new HashMap<Object, Object>();
            map.put("title", "temp");
            map.put("groupName", "temp");
            map.put("description", "");
            map.put("list", condItems);

            CondUtil.saveStrategy_File("temp", "temp", "", condItems, context);
        }
    }

    /**
     * Searches one row on its own: loads its explanation, creates the controller's CondSearch once
     * if it is missing, sends the row's title and explanation as info, and passes the row to
     * searchResult. ""+ turns a null title into the text "null".
     */
    public void searchOneCondition(Map<Object, Object> item, int position) {
        CondItem condItem = (CondItem)item.get("item");


        String strExp = loadExpConds(condItem);
        if ( getCondTabBarController().m_condMng == null ) {
            getCondTabBarController().m_condMng = new CondSearch();
            getCondTabBarController().m_condMng.setCondTabBarController(getCondTabBarController());
        }

        UserProtocol protocol = getCondTabBarController().userProtocol;
        if ( protocol != null ) {
            Hashtable infoParam     = new Hashtable();
            infoParam.put("name", ""+condItem.title);
            infoParam.put("explain", ""+strExp);
            protocol.requestInfo(CondUtil._TAG_CONDITION_SEND_EXPLAIN, infoParam);
        }

        getCondTabBarController().m_condMng.searchResult(item);
    }

    public void setCheckNoConditionListAlert() {
        CustomAlertDialog popup = new CustomAlertDialog(CondUtil.getActivity());
        popup.setTitle("알림");
        popup.setMessage("조건이 없습니다.\n조건을 추가 해주세요.");
        popup.setOkButton("확인", null);
        popup.show();
    }

    /**
     * Adopts newItems as the row list itself, not a copy, and rebuilds the logic from its LOGIC_*
     * keys; null is ignored.
     */
    public void setCondItemList(ArrayList<Map<Object, Object>> newItems)
    {
        if (newItems!=null)
        {
            condItems = newItems;
            rebuildLogic();
        }
    }

    public void setCondcompoundJongCntRate(String jongCnt, String rate)
    {
        // The null check lets this run before initCondListView has found the info view.
        if (strategyInfoView!=null) {
            strategyInfoView.setInfoViewJongCntRate(jongCnt, rate);
        }
    }

    /**
     * Greys out the order button, the all-select box, the tabs and the calendar, and resets the
     * search label and info counts; deleteCondition calls it when the last row is removed. Each
     * group is null-checked, so it can run before the views exist.
     */
    public void setDisAbleButton() {
        if (modifyButton != null )
            modifyButton.setVisibility(View.GONE);
        if ( allSelectCheckBox != null )
            allSelectCheckBox.setEnabled(false);
        if ( compoundTabButton != null ) {
            compoundTabButton.setEnabled(false);
            periodTabButton.setEnabled(false);
            calendar.setEnabled(false);
            periodBaseButton.setEnabled(false);
        }
        if ( searchButton != null ) {
            searchButton.setText("종목조회");
            strategyInfoView.setInfoViewJongCntRate("0", "0");
        }
    }

    /**
     * Fills the two labels that read together as "selected/total개", for example "2/" and "5개"; it
     * does nothing until both labels exist.
     */
    public void setListCount(String totalCount, String selectCount) {
        if (allCountText != null && selectCountText != null) {
            allCountText.setText(totalCount+"개");
            selectCountText.setText(selectCount+"/");
        }
    }

    /**
     * Decodes a received strategy and turns each of its ConditionCount entries into a row map,
     * with condTitle regenerated by ConditionDescView. The rows replace the list unless
     * loadingStrategy is set, in which case each is appended through addCondItem. Any exception
     * while decoding is swallowed, but the title, info view and automatic search below still run.
     * modified is cleared last, so the load never counts as an unsaved edit.
     */
    public void setLoadStrategy(byte[] packet) {
        LoadStrategyRequest packetBuff = new LoadStrategyRequest();
        try {
            PacketBuffer pb = new PacketBuffer(packet);
            packetBuff.setPacketData(pb);

            CondTabBarView controller = getCondTabBarController();

            // Selected interest groups are dropped on load, so getInterestValue returns "" and the
            // interest text is emptied.
            controller.tabTitles.clear();
            controller.rankingIndex = 0;
            interestText.setText(getInterestValue());

            // BlindFlag "1" hides the rows and editing controls behind the blind layer, whose
            // button can still run a search.
            if (packetBuff.recv.BlindFlag.equals("1")) {
                blindLayout.setVisibility(View.VISIBLE);
                conditionLayout.setVisibility(View.GONE);
                modifyButton.setVisibility(View.GONE);
                conditionSettingLayout.setVisibility(View.GONE);
                saveSearchLayout.setVisibility(View.GONE);
            }
            else {
                blindLayout.setVisibility(View.GONE);
                conditionLayout.setVisibility(View.VISIBLE);
                modifyButton.setVisibility(View.VISIBLE);
                saveSearchLayout.setVisibility(View.VISIBLE);
            }

            // itemList must have at least ConditionCount entries; otherwise get throws, and the
            // catch leaves the list unreplaced, though rows already appended in loading mode stay.
            int count = Integer.parseInt(packetBuff.recv.ConditionCount);
            ArrayList<Map<Object, Object>> items = new ArrayList<Map<Object, Object>>();
            ConditionDescView descView = new ConditionDescView(context);
            descView.setCondTabBarController(getCondTabBarController());
            for (int i=0; i<count; i++)
            {
                Map<Object, Object> map = new HashMap<Object, Object>();
                CondItem item = new CondItem();
                item.title = packetBuff.recv.itemList.get(i).Name;
                item.condGbn = packetBuff.recv.itemList.get(i).TagName;
                item.filename = packetBuff.recv.itemList.get(i).FileName;
                item.strTargetBaseType = packetBuff.recv.itemList.get(i).TargetBaseType;
                item.strTargetBase = packetBuff.recv.itemList.get(i).TargetBase;
                item.strNonAlert = packetBuff.recv.itemList.get(i).NonAlert;

                item.strContinueGubun = packetBuff.recv.itemList.get(i).GubunUser;
                // GUBUN is written here from GubunUser and again below from Gubun; the later Gubun
                // value is the one kept.
                map.put("GUBUN", item.strContinueGubun);
                item.strIndexType = packetBuff.recv.itemList.get(i).IndexType;
                item.strShowNotResult = packetBuff.recv.itemList.get(i).NotUser;
                item.strReverse = packetBuff.recv.itemList.get(i).Reverse;
                item.strChartValSet = packetBuff.recv.itemList.get(i).ChartValSet;
                item.strFieldValue = packetBuff.recv.itemList.get(i).FieldValue;
                item.strFieldState = packetBuff.recv.itemList.get(i).FieldState;

                map.put("item",item);
                map.put("CONT", packetBuff.recv.itemList.get(i).Gubun);
                map.put("LOGIC_VIEW", packetBuff.recv.itemList.get(i).ConditionUse);
                map.put("CHART_VALSET", packetBuff.recv.itemList.get(i).ChartValSet);
                map.put("FIELD_VAL", packetBuff.recv.itemList.get(i).FieldValue);
                map.put("FIELD_STATE", packetBuff.recv.itemList.get(i).FieldState);
                map.put("FIELD_ENABLE", packetBuff.recv.itemList.get(i).FieldEnable);
                map.put("TARGETBASE_TYPE", packetBuff.recv.itemList.get(i).TargetBaseType);
                map.put("TARGETBASE", packetBuff.recv.itemList.get(i).TargetBase);
                map.put("RANK", packetBuff.recv.itemList.get(i).Rank);
                map.put("TR", packetBuff.recv.itemList.get(i).Trend);
                map.put("RESULTVIEWNUM", packetBuff.recv.itemList.get(i).ResultViewnum);
                map.put("INDEXTYPE", packetBuff.recv.itemList.get(i).IndexType);
                map.put("SEARCHTYPE", packetBuff.recv.itemList.get(i).SearchType);

                map.put("OPERATOR", packetBuff.recv.itemList.get(i).Operator);
                map.put("NOT_USER", packetBuff.recv.itemList.get(i).NotUser);
                String revData = packetBuff.recv.itemList.get(i).Reverse;
                map.put("REVERSE", revData);

                // Reverse "1" becomes the "^" NOT marker that rebuildLogic and openSearchView
                // read.
                if (revData.equals("1"))
                    map.put("LOGIC_NOT", "^");
                else
                    map.put("LOGIC_NOT", "");

                map.put("GUBUN_USER", packetBuff.recv.itemList.get(i).GubunUser);
                map.put("GUBUN", packetBuff.recv.itemList.get(i).Gubun);
                map.put("CODE", packetBuff.recv.itemList.get(i).Code);
                map.put("condTitle", packetBuff.recv.itemList.get(i).TitleName);

                map.put("SCNT1", packetBuff.recv.itemList.get(i).SignalCnt1);
                map.put("SCNT2", packetBuff.recv.itemList.get(i).SignalCnt2);

                map.put("MAP_TYPE", packetBuff.recv.itemList.get(i).Type);
                map.put("T1", packetBuff.recv.itemList.get(i).Type1);
                map.put("T2", packetBuff.recv.itemList.get(i).Type2);

                map.put("P1", packetBuff.recv.itemList.get(i).Param1);
                map.put("P2", packetBuff.recv.itemList.get(i).Param2);
                map.put("P3", packetBuff.recv.itemList.get(i).Param3);
                map.put("P4", packetBuff.recv.itemList.get(i).Param4);
                map.put("P5", packetBuff.recv.itemList.get(i).Param5);
                map.put("P6", packetBuff.recv.itemList.get(i).Param6);

                map.put("C1", packetBuff.recv.itemList.get(i).Condition1);
                map.put("C2", packetBuff.recv.itemList.get(i).Condition2);
                map.put("C3", packetBuff.recv.itemList.get(i).Condition3);
                map.put("C4", packetBuff.recv.itemList.get(i).Condition4);
                map.put("C5", packetBuff.recv.itemList.get(i).Condition5);
                map.put("C6", packetBuff.recv.itemList.get(i).Condition6);
                map.put("C7", packetBuff.recv.itemList.get(i).Condition7);
                map.put("C8", packetBuff.recv.itemList.get(i).Condition8);
                map.put("C9", packetBuff.recv.itemList.get(i).Condition9);
                map.put("C10", packetBuff.recv.itemList.get(i).Condition10);
                map.put("C11", packetBuff.recv.itemList.get(i).Condition11);
                map.put("C12", packetBuff.recv.itemList.get(i).Condition12);

                map.put("STERM", packetBuff.recv.itemList.get(i).STerm);
                map.put("ETERM", packetBuff.recv.itemList.get(i).ETerm);

                map.put("LOGIC_ELEMENT", packetBuff.recv.itemList.get(i).LogicElement);
                map.put("LOGIC_OPERATION", packetBuff.recv.itemList.get(i).LogicOperation);
                map.put("LOGIC_BRACKET", packetBuff.recv.itemList.get(i).LogicBracket);
                map.put("LOGIC_BRACKETCNT", packetBuff.recv.itemList.get(i).LogicBracketCnt);

                descView.setData(item, map);
                // The packet's title is replaced by the description that ConditionDescView builds
                // from the CondItem and the map.
                map.put("condTitle", descView.getDescription());

                items.add(map);
                // In loading mode each row goes through addCondItem, so the 35-row limit and the
                // index checks apply to it.
                if (loadingStrategy)
                    addCondItem(map);
            }
            if (loadingStrategy == false) {
                setCondItemList(items);
            }
            loadingStrategy = false;

        } catch (Exception e) {

        }
        setStrategyTitle(packetBuff.recv.ConditionNM);
        // The automatic search runs only outside strategy edit mode and when skipSearch is not
        // set; skipSearch covers this one call.
        if (m_bStrategyEditMode == false && skipSearch == false) {
            openSearchView();
        }
        skipSearch = false;
        strategyInfoView.setInfoViewTitle(packetBuff.recv.GroupNM, packetBuff.recv.ConditionNM);
        strategyInfoView.setInfoViewMemo(packetBuff.recv.CondMemo);
        strategyInfoView.setInfoCondCntValue(String.valueOf(condCount));
        // A pending condition item from the controller, flagged by m_bSetRoute, is added once
        // after the load, and the flag is cleared.
        if (getCondTabBarController().m_bSetRoute) {
            if (getCondTabBarController().ctlDicCondItemMap != null) {
                addCondItem(getCondTabBarController().ctlDicCondItemMap);
                getCondTabBarController().m_bSetRoute = false;
            }
        }
        modified = false;
    }

    public void setPreveSearchData(String dateStr, String pTermStr) {
    }

    /**
     * Hiding the bar also makes refreshList and initCondList update the controller's compound tab
     * badge.
     */
    public void setShowTitleBar(boolean visible)
    {
        titleBarVisible = visible;
        if (visible)
            titleBarLayout.setVisibility(View.VISIBLE);
        else
            titleBarLayout.setVisibility(View.GONE);
    }

    /**
     * Attaches to each row the CondItem from the controller's m_listAllItem whose condGbn equals
     * the row's COND_TAG, regenerates condTitle and collects the titles. A null argument works on
     * the current rows. The rows then become the list, the logic is rebuilt, and three fixed
     * default phrases are removed from the returned summary. Rows without a match keep their
     * values and add no title; with m_listAllItem null the summary is "".
     */
    public String setSimilarCond(ArrayList<Map<Object, Object>> items)
    {
        if (items == null)
            items = condItems;

        String strSimilarCondTitle = "";
        int count = items.size();

        ConditionDescView descView = new ConditionDescView(context);
        descView.setCondTabBarController(getCondTabBarController());
        if (getCondTabBarController().m_listAllItem != null) {
            for ( int i=0; i<count; i++)
            {
                Map<Object, Object> tmp = items.get(i);
                for (int j=0; j<getCondTabBarController().m_listAllItem.size(); j++)
                {
                    CondItem item = getCondTabBarController().m_listAllItem.get(j);
                    if (item.condGbn.equals(tmp.get("COND_TAG")))
                    {
                        tmp.put("item", item);
                        descView.setData(item, tmp);
                        String condTitle = descView.getDescription();
                        tmp.put("condTitle", condTitle);
                        // The separator depends on the row's position, so titles "A" and "B" give
                        // "A, B".
                        if (i==count-1)
                            strSimilarCondTitle += condTitle;
                        else
                            strSimilarCondTitle += condTitle + ", ";
                        break;
                    }
                }
            }
        }
        setCondItemList(items);
        strSimilarCondTitle = strSimilarCondTitle.replace("0봉전기준 1봉이내, ", "");
        strSimilarCondTitle = strSimilarCondTitle.replace("1~1회 발생, ", "");
        strSimilarCondTitle = strSimilarCondTitle.replace("[단일] ", "");
        return strSimilarCondTitle;
    }

    public void setStrategyTitle(String str)
    {
        formulaLabel.setText(str);
    }

    /**
     * Asks the logic control to switch row pos1's element with the element of each row between it
     * and pos2, nearest first. Example: pos1 3 and pos2 1 switch it with row 2's element, then
     * with row 1's. condItems is not reordered here; onItemDragged does that afterwards, so the
     * names are read at the old positions. Equal positions do nothing.
     */
    public void switchElement(int pos1, int pos2)
    {
        if (pos1 > pos2) {
            for (int i=pos1; i>pos2; i--) {
                Map<Object, Object> tmp1 = condItems.get(pos1);
                Map<Object, Object> tmp2 = condItems.get(i-1);

                logicEditCtrl.switchElement(condItems, (String)tmp1.get("LOGIC_ELEMENT"), (String)tmp2.get("LOGIC_ELEMENT"));
            }
        }
        else if (pos1 < pos2) {
            for (int i=pos1; i<pos2; i++) {
                Map<Object, Object> tmp1 = condItems.get(pos1);
                Map<Object, Object> tmp2 = condItems.get(i+1);

                logicEditCtrl.switchElement(condItems, (String)tmp1.get("LOGIC_ELEMENT"), (String)tmp2.get("LOGIC_ELEMENT"));
            }
        }
    }
}
