/*
 * Shows a dimmed popup over a host layout with a tree of saved strategies, and lets the user
 * rename, move, delete, describe and open them. The strategy data lives in groupMap, which maps a
 * group name to an ArrayList of StrategyItem. When the tab bar controller has no userId, groupMap
 * is loaded from local storage through CondUtil. Otherwise it is taken from the controller's user
 * and recommended maps. File operations work on paths of the form saveDirectory/group/name.xml,
 * and each successful one reloads storage and calls refreshView. Rows built by StrategyAdapter
 * send their clicks back to this view through parentView.
 */
package kr.co.velrorel.conds.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.cond.model.StrategyItem;
import app.cond.util.CondUtil;
import kr.co.velrorel.conds.comp.ConfirmDialog;
import kr.co.velrorel.conds.comp.CustomAlertDialog;
import kr.co.velrorel.conds.comp.DRComboBox;
import kr.co.velrorel.conds.comp.DREditText;
import kr.co.velrorel.conds.comp.DRPickerList;
import kr.co.velrorel.conds.comp.tree.TreeView;

/**
 * Popup view that owns the dim overlay, the strategy tree, the group combo box and the
 * per-strategy file actions; the host layout passed in receives both overlay and tree.
 */
public class StrategyListView extends PopupBaseView {
    /**
     * Created and added to the host layout in the constructor, then reassigned in
     * initStrategyLoadView to the tree found in contentView, so the reference can change after
     * construction.
     */
    public TreeView lvStrategy = null;

    /**
     * Inflated strategy_list layout; initStrategyLoadView finds every button, the combo box and
     * the tree inside it, so it must be set before that method runs.
     */
    View contentView = null;
    Context context;
    /**
     * Full-screen black overlay at 30% alpha, added to the host layout before the tree so the tree
     * is drawn above it.
     */
    View dimView;

    LinearLayout noStrategyLayout;

    Button btnCondCompound;
    Button btnGroupModify;

    /**
     * Group name to ArrayList of StrategyItem; callers cast values to ArrayList, so every value
     * must be one. Reassigned wholesale by loads, and getGroupOrderList compares it by identity.
     */
    Map<String, Object> groupMap = new HashMap<>();
    /**
     * Checked for null by refreshView and updateStrategyList before any use.
     */
    StrategyAdapter strategyAdapter;

    Button btnMy;
    Button btnRecommend;

    DRComboBox groupComboBox; // 그룹 콤보박스
    /**
     * Saved by refreshView before widgets are rebound and restored into the combo box afterwards.
     */
    String selectedGroupKey; // 선택된 그룹Key

    /**
     * Builds the overlay and the tree, sizes them from the display, then fills the tree from local
     * storage or from the controller's maps depending on whether a userId is present.
     */
    public StrategyListView(Context context, ViewGroup layout) {
        super(context);
        this.context = context;
        this.layout = layout;
        setCondTabBarController(CondUtil.getCondTabBarController());

        // Layouts and ids are resolved by name at runtime through getIdentifier, which yields 0
        // when no resource has that name.
        int id = context.getResources().getIdentifier("strategy_list", "layout", getContext().getPackageName());
        WindowManager wm = CondUtil.getActivity().getWindowManager();
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        // Fills size with the display width in x and height in y, in pixels; both overlay and tree
        // are sized from it.
        disp.getSize(size);
        dimView = new View(context);
        RelativeLayout.LayoutParams dimLayoutParams = new RelativeLayout.LayoutParams(size.x, size.y);
        dimView.setLayoutParams(dimLayoutParams);
        dimView.setBackgroundColor(Color.BLACK);
        dimView.setAlpha(0.3f);

        layout.addView(dimView);

        ViewGroup.LayoutParams lvLayoutParams;
        id = context.getResources().getIdentifier("strategy_list", "layout", getContext().getPackageName());
        LayoutInflater inf = LayoutInflater.from(context);
        contentView = (LinearLayout) inf.inflate(id, null);
        // Tree is screen width minus getPixel(60) wide and getPixel(300) tall; a left margin of
        // getPixel(30) centres it horizontally and the top margin centres it vertically, e.g. a
        // 1920-pixel height with getPixel(300) of 900 gives a top margin of (1920 - 900) / 2 =
        // 510.
        lvLayoutParams = new RelativeLayout.LayoutParams(size.x - (int) CondUtil.getPixel(60), (int) CondUtil.getPixel(300));
        ((RelativeLayout.LayoutParams) lvLayoutParams).leftMargin = (int) CondUtil.getPixel(30);
        ((RelativeLayout.LayoutParams) lvLayoutParams).topMargin = (size.y - (int) CondUtil.getPixel(300)) / 2;

        lvStrategy = new TreeView(getContext());
        lvStrategy.setCondTabBarController(getCondTabBarController());
        // Prepares the tree before any setData call below.
        lvStrategy.setInitStrategyTree();

        layout.addView(lvStrategy, lvLayoutParams);

        // Without a userId, only groupMap is filled from files and the tree gets no data here.
        // With one, user groups are passed with flag true and recommended groups with flag false,
        // and groupMap ends up as the recommended map, so getGroupOrderList then returns the
        // recommended order list.
        if (getCondTabBarController().userId == null) {
            loadUserStrategyStorage();
        } else {
            if (lvStrategy != null) {
                lvStrategy.m_nTab = getCondTabBarController().nSelectedTab;

                groupMap = getCondTabBarController().userStrategyGroupMap;
                lvStrategy.setData(groupMap, getCondTabBarController().userStrategyGroupOrderList, true);

                groupMap = getCondTabBarController().g_recommendStrategyGroupMap;

                lvStrategy.setData(groupMap, getCondTabBarController().g_recommendStrategyGroupOrderList, false);
            }
        }
    }

    /**
     * Binds all widgets from contentView and wires their listeners; refreshView calls it again
     * each time, so listeners are re-registered and the first radio button is reselected on every
     * refresh.
     */
    private void initStrategyLoadView() {

        int id = context.getResources().getIdentifier("tv_title", "id", context.getPackageName());
        TextView tvTitle = (TextView) contentView.findViewById(id);

        id = context.getResources().getIdentifier("title_back", "id", context.getPackageName());
        // btnBack is not declared in this class; loadStrategy_TR and openCondCompoundViewTab click
        // it to close the view, so it must be bound here first.
        btnBack = (Button) contentView.findViewById(id);

        id = context.getResources().getIdentifier("cmb_group", "id", context.getPackageName());
        groupComboBox = (DRComboBox) contentView.findViewById(id);

        id = context.getResources().getIdentifier("lv_strategy", "id", context.getPackageName());
        // Replaces the tree created in the constructor with the one inside the inflated layout.
        lvStrategy = (TreeView) contentView.findViewById(id);

        // 전략없을때 등록 layout
        id = context.getResources().getIdentifier("ll_no_strategy", "id", context.getPackageName());
        noStrategyLayout = (LinearLayout) contentView.findViewById(id);

        // 전략구성
        id = context.getResources().getIdentifier("btn_cond_compound", "id", context.getPackageName());
        btnCondCompound = (Button) contentView.findViewById(id);
        btnCondCompound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StrategyListView.this.openCondCompoundViewTab(null);
            }
        });

        // 그룹관리
        id = context.getResources().getIdentifier("btn_group_modify", "id", context.getPackageName());
        btnGroupModify = (Button) contentView.findViewById(id);
        btnGroupModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStrategyGroupView();
            }
        });

        // 내전략 button
        id = context.getResources().getIdentifier("radio_my", "id", context.getPackageName());
        btnMy = (Button) contentView.findViewById(id);
        // The two buttons act as a radio pair: each click selects its own button and deselects the
        // other; nothing else changes on these clicks.
        btnMy.setSelected(true);
        btnMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnMy.setSelected(true);
                btnRecommend.setSelected(false);
            }
        });

        // 추천전략 button
        id = context.getResources().getIdentifier("radio_eugene", "id", context.getPackageName());
        btnRecommend = (Button) contentView.findViewById(id);
        btnRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnMy.setSelected(false);
                btnRecommend.setSelected(true);
            }
        });


        // The group combo box is filled only in local-storage mode, where groupMap comes from
        // files.
        if (getCondTabBarController().userId == null) {
            initGroupComboBox();
        }

        initStrategyList();


        return;
    }


    /**
     * Has no body; initStrategyLoadView calls it as its last step.
     */
    public void initStrategyList() {
    }

    /**
     * Moves one strategy file to another group folder and returns whether it moved; on any failure
     * it shows an alert and returns false. Example: directory D, oldGroup A, newGroup B, name x
     * renames D/A/x.xml to D/B/x.xml.
     */
    public boolean changeStrategyGroup(final String oldGroup, String newGroup, String strategyName) {
        final String directoryPath;
        directoryPath = CondUtil.getUserStrategySaveDirectory();
        try {
            // mkdir returns false when the folder already exists; that result is ignored, so
            // moving into an existing group proceeds.
            File folder = new File(directoryPath, newGroup);
            folder.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String oldPath = directoryPath + "/" + oldGroup + "/" + strategyName + ".xml";
        String newPath = directoryPath + "/" + newGroup + "/" + strategyName + ".xml";
        Log.d("Change Strategy", "Old Path: " + oldPath);
        Log.d("Change Strategy", "New Path: " + newPath);

        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        String strMessage = "";

        boolean success = true;
        // When source and target are the same, the existing file also makes newFile.exists() true
        // below, so the alert shows the duplicate-file message.
        if (oldPath.equals(newPath)) {
            success = false;
        }

        // The message is chosen before the rename: duplicate target gives the duplicate message,
        // otherwise the generic file-error text is kept in case renameTo fails.
        if (newFile.exists()) {
            success = false;
            strMessage = "중복되는 파일이 있습니다.";
        } else {
            strMessage = "파일 에러가 발생하였습니다.";
        }

        // renameTo reports failure by returning false rather than throwing, which drives the alert
        // below.
        if (success)
            success = oldFile.renameTo(newFile);

        if (success == false) {
            CustomAlertDialog alert = new CustomAlertDialog(CondUtil.getActivity());
            alert.setTitle("그룹 이동");
            alert.setMessage(strMessage);

            alert.setOkButton("확인", null);

            alert.show();
        }

        return success;
    }

    /**
     * Renames a strategy file inside one group, e.g. D/A/old.xml to D/A/new.xml; same path, an
     * existing target, an invalid name or a failed renameTo all return false and show an alert.
     */
    public boolean changeStrategyName(String groupName, String oldName, String newName) {
        final String directoryPath;
        directoryPath = CondUtil.getUserStrategySaveDirectory();

        String oldPath = directoryPath + "/" + groupName + "/" + oldName + ".xml";
        String newPath = directoryPath + "/" + groupName + "/" + newName + ".xml";
        Log.d("Change Strategy", "Old Path: " + oldPath);
        Log.d("Change Strategy", "New Path: " + newPath);

        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        String strMessage = "";

        boolean success = true;
        if (oldPath.equals(newPath)) {
            success = false;
        }

        if (newFile.exists()) {
            success = false;
            strMessage = "중복되는 파일이 있습니다.";
        } else {
            strMessage = "파일 에러가 발생하였습니다.";
        }
        // Checked after the duplicate test, so an invalid name's message replaces the duplicate
        // message when both apply.
        if (!CondUtil.isValidFileName(newName)) {
            success = false;
            strMessage = "파일명 올바르지 않습니다.";
        }

        if (success)
            success = oldFile.renameTo(newFile);

        if (success == false) {
            CustomAlertDialog alert = new CustomAlertDialog(CondUtil.getActivity());
            alert.setTitle("전략명 변경");
            alert.setMessage(strMessage);

            alert.setOkButton("확인", null);

            alert.show();
        }

        return success;
    }

    /**
     * Deletes D/group/title.xml; a missing file or a false from delete shows an alert and returns
     * false.
     */
    public boolean deleteStrategyStorage(String groupName, String title) {
        final String directoryPath;
        directoryPath = CondUtil.getUserStrategySaveDirectory();

        String path = directoryPath + "/" + groupName + "/" + title + ".xml";
        Log.d("Delete Strategy", "Path: " + path);

        File deleteFile = new File(path);
        String strMessage = "";

        boolean success = true;
        // A missing file fails early with its own message; otherwise the generic message is kept
        // for a failed delete.
        if (deleteFile.exists() == false) {
            success = false;
            strMessage = "삭제 할 파일이 없습니다.";
        } else {
            strMessage = "파일 에러가 발생하였습니다.";
        }

        if (success)
            success = deleteFile.delete();

        if (success == false) {
            CustomAlertDialog alert = new CustomAlertDialog(CondUtil.getActivity());
            alert.setTitle("전략 삭제");
            alert.setMessage(strMessage);

            alert.setOkButton("확인", null);

            alert.show();
        }

        return success;
    }

    /**
     * Fills the combo box with one all-strategies entry at index 0 followed by one entry per group
     * labelled with its item count. Example: order list [A, B] with 2 and 3 items gives keys
     * [전체보기, A, B] and labels [전체보기 (5), A (2), B (3)].
     */
    public void initGroupComboBox() {
        if (groupComboBox == null)
            return;

        String[] groupList = groupMap.keySet().toArray(new String[0]);
        // One extra slot is reserved for the all-strategies entry at index 0, so group i is stored
        // at i + 1.
        String[] groupKeys = new String[groupList.length + 1];
        String[] groupNames = new String[groupList.length + 1];

        ArrayList<String> groupOrderList = getGroupOrderList();
        String groupName = "";
        String groupKey = "";

        int total = 0;
        // The stored order list is used when it has entries; otherwise HashMap key order is used,
        // which is unspecified.
        if (groupOrderList.size() > 0) {
            for (int i = 0; i < groupOrderList.size(); i++) {
                groupName = groupOrderList.get(i);
                // Each listed group must exist in groupMap with an ArrayList value, or the size
                // call fails.
                int count = ((ArrayList) groupMap.get(groupName)).size();
                total += count;
                groupKey = groupName;
                groupKeys[i + 1] = groupKey;
                groupNames[i + 1] = groupName + " (" + count + ")";
            }
        } else {

            for (int i = 0; i < groupList.length; i++) {
                groupName = groupList[i];
                int count = ((ArrayList) groupMap.get(groupName)).size();
                total += count;
                groupKey = groupName;
                groupKeys[i + 1] = groupKey;
                groupNames[i + 1] = groupName + " (" + count + ")";
            }
        }
        // The all-strategies count is the sum of all group counts gathered in the loop above.
        groupNames[0] = "전체보기" + " (" + total + ")";
        groupKeys[0] = "전체보기";


        if (groupNames != null && groupNames.length > 0) {
            groupComboBox.setKeys(groupKeys, groupNames);
        }

        // Selecting an entry filters the list to that group and remembers the key for refreshView.
        groupComboBox.setOnChangeValueListener(new DRComboBox.ValueChangeListener() {
            @Override
            public void comboBoxValueChanged(String key, String value, Object tag) {
                updateStrategyList(key);
                selectedGroupKey = key;
            }
        });
    }

    /**
     * Replaces groupMap with the groups CondUtil loads for mode 0; the tree and combo box are not
     * updated here.
     */
    public void loadUserStrategyStorage() {
        final int DOWNLOAD = 0;

        groupMap = CondUtil.loadStrategyGroupList(DOWNLOAD);

        return;
    }

    /**
     * Identity comparison: the recommended order list is returned only when groupMap is the
     * controller's recommended map object itself; any other map, including one loaded from files,
     * gets the user order list.
     */
    private ArrayList<String> getGroupOrderList() {
        if (groupMap == getCondTabBarController().g_recommendStrategyGroupMap)
            return getCondTabBarController().g_recommendStrategyGroupOrderList;
        return getCondTabBarController().userStrategyGroupOrderList;
    }

    /**
     * Asks the controller to load the strategy with flag true, then clicks the back button to
     * close this view.
     */
    public void loadStrategy_TR(StrategyItem item) {


        getCondTabBarController().loadStrategy_TR(item, true);

        btnBack.performClick();
        return;
    }

    /**
     * Shows a confirm dialog with a combo box of every group in groupMap, preselected to the
     * current group; on OK a successful move reloads storage and refreshes. The dialog is
     * dismissed either way.
     */
    public void onChangeStrategyGroup(String groupName, String strategyName) {
        ConfirmDialog alert = new ConfirmDialog(CondUtil.getActivity());

        String[] groupList = groupMap.keySet().toArray(new String[0]);
        String[] groupKeys = new String[groupList.length];
        String[] groupNames = new String[groupList.length];
        for (int i = 0; i < groupList.length; i++) {
            String groupKey = groupList[i];
            int count = ((ArrayList) groupMap.get(groupKey)).size();
            groupKeys[i] = groupKey;
            groupNames[i] = groupKey + " (" + count + ")";
        }

        // Labels are group name plus item count, e.g. A (2), and keys are plain group names.
        final DRComboBox groupCombo = new DRComboBox(alert.getContext(), groupKeys, groupNames);
        groupCombo.setSelectedValueByKey(groupName);
        groupCombo.setParent(alert.getLayout());
        groupCombo.setIsOnWindow(true);
        alert.rlContent.addView(groupCombo);
        groupCombo.setLayoutParams(new RelativeLayout.LayoutParams((int) CondUtil.getPixel(200), (int) CondUtil.getPixel(30)));
        alert.setTitle("저장그룹 이동");
        alert.setNoButton("취소", null);
        alert.setYesButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newGroup = groupCombo.getSelectedKey();
                // An empty selected key skips the move but still dismisses the dialog.
                if (!newGroup.isEmpty()) {
                    if (changeStrategyGroup(groupName, newGroup, strategyName)) {
                        loadUserStrategyStorage();
                        refreshView();
                    }
                }

                dialog.dismiss();
            }
        });
        alert.show();

    }

    /**
     * Shows a confirm dialog with an empty single-line field; on OK a non-empty name is passed to
     * changeStrategyName, and success reloads storage and refreshes.
     */
    public void onChangeStrategyName(String groupName, String strategyName) {
        ConfirmDialog alert = new ConfirmDialog(CondUtil.getActivity());

        final DREditText nameEdit = new DREditText(CondUtil.getActivity());
        nameEdit.setSingleLine();
        nameEdit.setLayoutParams(new LinearLayout.LayoutParams((int) CondUtil.getPixel(200), (int) CondUtil.getPixel(30)));
        alert.rlContent.addView(nameEdit);

        alert.setTitle("전략명 변경");
        alert.setNoButton("취소", null);
        alert.setYesButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = nameEdit.getText().toString();
                if (!newName.isEmpty()) {
                    if (changeStrategyName(groupName, strategyName, newName)) {
                        loadUserStrategyStorage();
                        refreshView();
                    }
                }

                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Asks for confirmation, deletes only on yes, and reloads and refreshes only when the delete
     * succeeded.
     */
    public void onDeleteStrategyStorage(String groupName, String title) {
        CustomAlertDialog alert = new CustomAlertDialog(CondUtil.getActivity());
        alert.setTitle("전략 삭제");

        alert.setMessage("해당 전략을 삭제하시겠습니까?");
        alert.setNoButton("아니오", null);
        alert.setYesButton("예", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface arg0, int arg1) {

                if (deleteStrategyStorage(groupName, title)) {
                    loadUserStrategyStorage();
                    refreshView();
                }

                arg0.dismiss();
            }
        });

        alert.show();
    }

    /**
     * A null tag switches to tab 2 and closes this view. Otherwise the tag is group/title as set
     * by the adapter: in local mode the file is read and handed to the condition list, and with a
     * userId every item in that group with a matching title is loaded through loadStrategy_TR.
     */
    public void openCondCompoundViewTab(Object tag) {
        if (tag == null) {
            getCondTabBarController().selectTab(2);
            btnBack.performClick();
            return;
        }
        // 파일 읽어오기
        if (getCondTabBarController().userId == null) {
            ArrayList<Map<Object, Object>> arrayList = CondUtil.loadStrategy(0, (String) tag);
            // Tag A/x splits into [A, x]; index 1 becomes the title shown in the condition list.
            String[] groupInfo  = ((String) tag).split("/");

            if(groupInfo != null) {
                getCondTabBarController().condListView.setStrategyTitle(groupInfo[1]);
            }
            // The tab switch and close happen only when the file loaded; a null result leaves this
            // view open.
            if (arrayList != null) {
                getCondTabBarController().condListView.setCondItemList(arrayList);

                getCondTabBarController().selectTab(2);
                btnBack.performClick();
            }

        } else {
            String[] groupInfo  = ((String) tag).split("/");
            // groupInfo[0] must name a group present in groupMap, and the tag must contain a slash
            // for index 1 to exist.
            ArrayList<StrategyItem> strategyArray = (ArrayList) groupMap.get(groupInfo[0]);
            for (int i = 0; i < strategyArray.size(); i++) {
                StrategyItem item = strategyArray.get(i);
                String strTitle = item.strTitle;
                if (groupInfo[1].equals(strTitle))
                    loadStrategy_TR(item);
            }
        }
    }

    /**
     * Navigation is delegated to the controller's menu handling.
     */
    public void openStrategyGroupView() {
        // 전략그룹 화면으로 이동
        getCondTabBarController().openMenu(CondTabBarView.MENU_STRATEGY_GROUP);
    }

    /**
     * Finds the memo for the tagged strategy, then shows it in a focusable popup placed under the
     * tapped info button. In local mode the text comes from CondUtil; otherwise it is the strMemo
     * of the matching item in groupMap.
     */
    public void openStrategyDescription(View v, Object tag) {
        String description = "";
        String userId = getCondTabBarController().userId;
        if (userId == null) {
            description = CondUtil.loadStrategyDes(0, (String) tag);

        } else {
            String[] groupInfo = ((String) tag).split("/");
            // A tag without a slash leaves the description empty.
            if (groupInfo.length > 1) {
                String groupName = groupInfo[0];
                String strategyName = groupInfo[1];

                // Every item is compared, so when titles repeat the last match's memo is used.
                ArrayList<StrategyItem> strategyArray = (ArrayList) groupMap.get(groupName);
                for (int i = 0; i < strategyArray.size(); i++) {
                    StrategyItem item = strategyArray.get(i);
                    String strTitle = item.strTitle;
                    if (strategyName.equals(strTitle)) {
                        description = item.strMemo;
                    }
                }
            }
        }

        int resId = CondUtil.getActivity().getResources().getIdentifier("strategy_list_description", "layout", context.getPackageName());
        View view1 = LayoutInflater.from(CondUtil.getActivity()).inflate(resId, null);
        Button btnDes = (Button) v;
        final int[] location = new int[2];
        // Screen coordinates of the info button; only the vertical position is used to place the
        // popup.
        btnDes.getLocationOnScreen(location);

        resId = CondUtil.getActivity().getResources().getIdentifier("tv_des", "id", context.getPackageName());
        TextView tvDescription = (TextView) view1.findViewById(resId);
        tvDescription.setText(description);

        // popup as wide as the screen minus margins, placed just below the info button
        WindowManager wm = CondUtil.getActivity().getWindowManager();
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);
        final PopupWindow popupWindow = new PopupWindow(view1, size.x - (int) CondUtil.getPixel(56), (int) CondUtil.getPixel(40), true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.RED));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // Example: a button at screen y 800 with getPixel(30) of 90 puts the popup top at 890,
        // with x fixed at getPixel(28).
        popupWindow.showAtLocation(view1, Gravity.NO_GRAVITY, (int) CondUtil.getPixel(28), location[1] + (int) CondUtil.getPixel(30));
        // Touches outside the popup's window arrive as ACTION_OUTSIDE because it is
        // outside-touchable; they dismiss it, and every other touch passes through.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Rebuilds the view while keeping the chosen group: saves the combo key, hides the empty-state
     * layout, clears the adapter, reloads files, rebinds widgets, then restores the key and
     * refilters.
     */
    public void refreshView() {
        if (groupComboBox != null) {
            selectedGroupKey = groupComboBox.getSelectedKey();
        }
        if (noStrategyLayout != null)
            noStrategyLayout.setVisibility(View.GONE);
        if (strategyAdapter != null)
            strategyAdapter.clear();

        loadUserStrategyStorage();
        // Must run after loadUserStrategyStorage so initGroupComboBox builds entries from the
        // freshly loaded map.
        initStrategyLoadView();
        if (groupComboBox != null) {
            groupComboBox.setSelectedValueByKey(selectedGroupKey);
            updateStrategyList(selectedGroupKey);
        }
    }

    /**
     * Puts the controller's maps into the tree after data arrives, then rebuilds the combo box and
     * shows all strategies.
     */
    public void setMyStrategyList(byte[] recvData) {
        if (lvStrategy != null) {
            lvStrategy.m_nTab = getCondTabBarController().nSelectedTab;

            // User type S shows the recommended groups with flag false; every other type shows the
            // user groups with flag true. m_strUserType must be non-null.
            if (getCondTabBarController().m_strUserType.equals("S")) {
                groupMap = getCondTabBarController().g_recommendStrategyGroupMap;
                lvStrategy.setData(groupMap, getCondTabBarController().g_recommendStrategyGroupOrderList, false);

            } else {
                groupMap = getCondTabBarController().userStrategyGroupMap;
                lvStrategy.setData(groupMap, getCondTabBarController().userStrategyGroupOrderList, true);
            }
        }

        initGroupComboBox();
        updateStrategyList("전체보기");
    }

    /**
     * Aligns the tree's right edge at x and its top 5 pixels (via getPixel) below y; e.g. x 1000
     * and width 800 give a left margin of 200. The tree's params must be
     * RelativeLayout.LayoutParams, as the constructor sets.
     */
    public void setPosition(int x, int y) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lvStrategy.getLayoutParams();
        layoutParams.leftMargin = x - layoutParams.width;
        layoutParams.topMargin = y + (int) CondUtil.getPixel(5);
        lvStrategy.setLayoutParams(layoutParams);

    }

    /**
     * Puts the items of the chosen group, or of every group, into the adapter and notifies it;
     * does nothing when the tree or the adapter is null.
     */
    public void updateStrategyList(String groupKey) {
        if (lvStrategy == null || strategyAdapter == null)
            return;

        String groupName = "";
        ArrayList<StrategyItem> strategyItemArrayList = new ArrayList<>();

        // The all-strategies key concatenates groups in the stored order when there is one, else
        // in map key order.
        if (groupKey.equals("전체보기")) {
            ArrayList<String> groupOrderList = getGroupOrderList();

            if (groupOrderList.size() > 0) {
                for (int i = 0; i < groupOrderList.size(); i++) {
                    groupName = groupOrderList.get(i);
                    ArrayList items = (ArrayList) groupMap.get(groupName);

                    for (int j = 0; j < items.size(); j++)
                        strategyItemArrayList.add((StrategyItem) items.get(j));
                }

            } else {
                String[] groupList = groupMap.keySet().toArray(new String[0]);
                for (int i = 0; i < groupList.length; i++) {
                    groupName = groupList[i];
                    ArrayList items = (ArrayList) groupMap.get(groupName);

                    for (int j = 0; j < items.size(); j++)
                        strategyItemArrayList.add((StrategyItem) items.get(j));
                }
            }

            // A new list replaces the adapter's items, so the old list is never modified here.
            strategyAdapter.items = strategyItemArrayList;
            strategyAdapter.notifyDataSetChanged();


        } else {

            // An unknown group key yields null and returns without changing the list.
            ArrayList items = (ArrayList) groupMap.get(groupKey);

            if (items == null || items.size() < 0)
                return;

            for (int j = 0; j < items.size(); j++)
                strategyItemArrayList.add((StrategyItem) items.get(j));
            strategyAdapter.items = strategyItemArrayList;
            strategyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds one row's widgets so findViewById runs only when a row is first inflated.
     */
    static class ItemViewHolder {
        private TextView tvIndex;
        private TextView tvTitle;

        private TextView tvGroupName;
        private TextView tvSearchResult;
        private TextView tvDate;

        private DRPickerList pickerList;

        private Button btnInfo;
    }

    /**
     * Row adapter for StrategyItem; context, items and parentView must all be set before the list
     * asks it for rows, since getView and clear use them without null checks.
     */
    class StrategyAdapter extends BaseAdapter {
        private Context context;

        private ArrayList<StrategyItem> items;
        StrategyListView parentView;

        /**
         * Empties the current list in place and redraws.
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

        @Override
        public long getItemId(int position) {
            // Ids are plain positions and change as the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and caches widgets only for a new row; recycled rows reuse the holder
            // stored in their tag, and every field is rebound below.
            ItemViewHolder holder;

            if (convertView == null) {
                int strategyItemID = context.getResources().getIdentifier("strategy_list_item", "layout", context.getPackageName());
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(strategyItemID, null);

                holder = new ItemViewHolder();

                int id = context.getResources().getIdentifier("tv_index", "id", context.getPackageName());
                holder.tvIndex = (TextView) convertView.findViewById(id);

                id = context.getResources().getIdentifier("tv_strategy_title", "id", context.getPackageName());
                holder.tvTitle = (TextView) convertView.findViewById(id);

                id = context.getResources().getIdentifier("tv_searchResult", "id", context.getPackageName());
                holder.tvSearchResult = (TextView) convertView.findViewById(id);

                id = context.getResources().getIdentifier("tv_group_name", "id", context.getPackageName());
                holder.tvGroupName = (TextView) convertView.findViewById(id);

                id = context.getResources().getIdentifier("tv_date", "id", context.getPackageName());
                holder.tvDate = (TextView) convertView.findViewById(id);

                id = context.getResources().getIdentifier("picker_list", "id", context.getPackageName());
                holder.pickerList = (DRPickerList) convertView.findViewById(id);

                id = context.getResources().getIdentifier("btn_info", "id", context.getPackageName());
                holder.btnInfo = (Button) convertView.findViewById(id);

                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            // Shown index is the zero-based list position.
            String strategyNo = String.valueOf(position);
            StrategyItem item = items.get(position);
            final String title = item.strTitle;
            final String strGroupName = item.strGroupName;
            String date = item.strDate;

            // Dates of eight or more characters are reformatted from their first eight, e.g.
            // 12345678 becomes 1234-56-78; shorter ones are shown as stored.
            if (date.length() >= 8) {
                date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
            }

            holder.tvIndex.setText(strategyNo);
            holder.tvTitle.setText(title);
            holder.tvGroupName.setText(strGroupName);
            holder.tvDate.setText(date);

            // group/title tag that openCondCompoundViewTab and openStrategyDescription split on
            // the slash; it is rewritten whenever the row is rebound.
            holder.tvTitle.setTag( strGroupName + "/" + title);

            // Handlers read the tag through the holder at click time, so a recycled row opens its
            // current strategy, not the one it first showed.
            final ItemViewHolder holderRef = holder;

            // One listener is shared by the title, group, result and date texts, so tapping any of
            // them opens the strategy.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    parentView.openCondCompoundViewTab(holderRef.tvTitle.getTag());
                }
            };

            holder.tvTitle.setOnClickListener(onClickListener);
            holder.tvGroupName.setOnClickListener(onClickListener);
            holder.tvSearchResult.setOnClickListener(onClickListener);
            holder.tvDate.setOnClickListener(onClickListener);

            holder.btnInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentView.openStrategyDescription(v, holderRef.tvTitle.getTag());
                }
            });

            // Picker position maps to an action: 0 rename, 1 move group, 2 edit, 3 delete; the
            // switch below depends on this order.
            String[] value = {"전략명 변경", "저장그룹 이동", "전략 편집", "전략 삭제"};
            holder.pickerList.setValues(value);
            holder.pickerList.setOnClickListItemListener(new DRPickerList.ItemClickListener() {
                @Override
                public void onClick(View v, int pos, String value) {
                    switch (pos) {
                        case 0:
                            parentView.onChangeStrategyName(strGroupName, title);
                            break;
                        case 1:
                            parentView.onChangeStrategyGroup(strGroupName, title);
                            break;
                        case 2:
                            // Editing opens the same path as tapping the row, using the row's
                            // current tag.
                            parentView.openCondCompoundViewTab(holderRef.tvTitle.getTag());
                            break;
                        case 3:
                            parentView.onDeleteStrategyStorage(strGroupName, title);
                            break;
                    }
                }
            });
            return convertView;
        }
    }
}
