/*
 * Shows a dimmed modal popup for keeping a list of frequently used IDs and choosing some of them
 * to share. Typed IDs and groups are added, and checked entries are deleted, through the
 * SharedStrategyView controller. After each change the list is refreshed with
 * saveSharedIdStrategy("C"). Selections live in getCondTabBarController().checkedOftenList, which
 * the constructor empties first. On accept, checked entries are copied into controller.addIdList
 * with a cap and a duplicate check. The soft keyboard is tracked through focusedView and is hidden
 * on Enter, on focus loss, and on any touch-down inside the popup outside list views.
 */
package kr.co.velrorel.conds.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import app.cond.util.CondUtil;
import kr.co.velrorel.conds.comp.CustomAlertDialog;

public class OftenStrategyView extends PopupBaseView {
    View popupView = null;
    /**
     * Holds the input that last gained focus; hideKeyboard uses it for the window token and resets
     * it to null once the keyboard is hidden.
     */
    View focusedView = null;    // 포커스가 발생한 View 포인터
    Context context;
    TextView deleteTextView;
    EditText idInput, groupInput;
    Button btnDel;
    View dimView;

    public CondTreeListView2 treeListView;
    SharedStrategyView controller;

    public ArrayList<String> oftenIdList = new ArrayList<String>();

    public OftenStrategyView(Context context, ViewGroup layout, SharedStrategyView controller) {
        super(context);
        this.context = context;
        this.layout = layout;
        int resId = context.getResources().getIdentifier("strategy_often_view", "layout", getContext().getPackageName());
        Display display = CondUtil.getActivity().getWindowManager().getDefaultDisplay(); // 디바이스 화면크기를 구하기위해
        Point outSize = new Point();
        display.getSize(outSize);

        // popup dimmed 레이어
        dimView = new View(context);
        dimView.setLayoutParams(new RelativeLayout.LayoutParams(outSize.x, outSize.y));
        dimView.setBackgroundColor(Color.BLACK);
        dimView.setAlpha(0.3f);
        layout.addView(dimView);

        // popup
        popupView = (LinearLayout) LayoutInflater.from(context).inflate(resId, null);
        // The popup is the display width minus getPixel(40f), offset by getPixel(20f) to leave
        // equal side gaps. It is getPixel(400f) tall and centred vertically; for example, if
        // getPixel(400f) were 1200 on a 1920-high display, topMargin is (1920-1200)/2 = 360.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(outSize.x - (int) CondUtil.getPixel(40f), (int) CondUtil.getPixel(400f));
        params.leftMargin = (int) CondUtil.getPixel(20f);
        params.topMargin = (outSize.y - (int) CondUtil.getPixel(400f)) / 2;
        // The empty listener makes the popup clickable, so touches on it are not passed to views
        // behind it.
        popupView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        layout.addView(popupView, params);

        this.controller = controller;

        // Checked entries are cleared before the controls are built, so selections from an earlier
        // opening do not leak into this popup's accept.
        getCondTabBarController().checkedOftenList.clear();

        // 컨트롤 등록
        initStrategyLoadView();
        // The list is refreshed only after controller is set and the tree view exists, because
        // updateOftenList goes through the controller.
        updateOftenList();
        CondUtil.setGlobalFont((ViewGroup) popupView);
    }

    /**
     * The null check makes repeated calls do nothing. This matters because Enter, focus loss and
     * touches can each trigger it for the same focus.
     */
    public void hideKeyboard() {
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) CondUtil.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            focusedView.clearFocus();
            focusedView = null;
        }
    }

    public void initStrategyLoadView() {
        // title
        int contentId = context.getResources().getIdentifier("tv_title", "id", context.getPackageName());
        TextView titleTextView = (TextView) popupView.findViewById(contentId);

        // back button
        contentId = context.getResources().getIdentifier("title_back", "id", context.getPackageName());
        btnBack = (Button) popupView.findViewById(contentId);

        contentId = context.getResources().getIdentifier("back_close", "id", context.getPackageName());
        popupView.findViewById(contentId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBack.performClick();
            }
        });

        // edit text
        OnKeyListener onKeyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down drops focus and hides the keyboard, and the event is consumed
                // so the field gets no newline.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    v.clearFocus();
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        };

        OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus gain the view is remembered for hideKeyboard; on focus loss the
                // keyboard is hidden at once.
                if (!hasFocus) {
                    hideKeyboard();
                } else {
                    focusedView = v;
                }
            }
        };

        // id 입력부
        contentId = context.getResources().getIdentifier("tf_addId", "id", context.getPackageName());
        idInput = (EditText) popupView.findViewById(contentId);
        idInput.setText("");
        idInput.setOnKeyListener(onKeyListener);
        idInput.setOnFocusChangeListener(onFocusChangeListener);

        // id group 입력부
        contentId = context.getResources().getIdentifier("tf_addIdGroup", "id", context.getPackageName());
        groupInput = (EditText) popupView.findViewById(contentId);
        groupInput.setText("");
        groupInput.setOnKeyListener(onKeyListener);
        groupInput.setOnFocusChangeListener(onFocusChangeListener);

        // tree list 부
        contentId = context.getResources().getIdentifier("ll_tree_list", "id", context.getPackageName());
        RelativeLayout treeLayout = (RelativeLayout) popupView.findViewById(contentId);
        // The tree list receives this popup, so it is created after the popup view has been
        // inflated and added.
        treeListView = new CondTreeListView2(getContext(), this);
        RelativeLayout.LayoutParams txListParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        treeLayout.addView(treeListView, txListParams);

        // add button
        contentId = context.getResources().getIdentifier("btn_add", "id", context.getPackageName());
        Button addBtn = (Button) popupView.findViewById(contentId);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inputs are cleared only after controller.addOftenList() has run, and the
                // list is then refreshed to show the change.
                controller.addOftenList();
                idInput.setText("");
                groupInput.setText("");

                updateOftenList();
            }
        });

        // One listener serves both the trash icon and its label, so either one deletes the checked
        // entries and refreshes the list.
        View.OnClickListener deleteListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                controller.delOftenList();
                updateOftenList();
            }
        };
        // delete button(휴지통 아이콘)
        contentId = context.getResources().getIdentifier("btn_bottom_del", "id", context.getPackageName());
        btnDel = (Button) popupView.findViewById(contentId);
        btnDel.setOnClickListener(deleteListener);

        // delete textview
        contentId = context.getResources().getIdentifier("tv_bottom_del", "id", context.getPackageName());
        deleteTextView = (TextView) popupView.findViewById(contentId);
        deleteTextView.setOnClickListener(deleteListener);

        // cancel
        contentId = context.getResources().getIdentifier("btn_cancel", "id", context.getPackageName());
        Button btnCacel = (Button) popupView.findViewById(contentId);
        btnCacel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnBack.performClick();
            }
        });

        // accept
        contentId = context.getResources().getIdentifier("btn_accept", "id", context.getPackageName());
        Button btnAccept = (Button) popupView.findViewById(contentId);
        btnAccept.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With nothing checked, accept does nothing and the popup stays open.
                if (getCondTabBarController().checkedOftenList.size() > 0) {
                    Iterator<Integer> i = getCondTabBarController().checkedOftenList.keySet().iterator();

                    int cnt = controller.addIdList.size();
                    while (i.hasNext()) {
                        Integer key = i.next();

                        // Checked keys below 10000 are skipped and never added.
                        if (key < 10000)
                            continue;

                        // cnt starts at the current size of addIdList, and adding is allowed while
                        // it is 9 or less, so the list can reach at most 10. For example, with 9
                        // IDs already present, one more is added, and the next new key alerts and
                        // stops the loop.
                        if (cnt <= 9) {
                            String id = getCondTabBarController().checkedOftenList.get(key).getNodeName();
                            // An ID already in addIdList is skipped without counting toward the
                            // cap.
                            if (controller.addIdList.contains(id))
                                continue;

                            controller.addIdList.add(id);
                            cnt = controller.addIdList.size();
                        } else {
                            CustomAlertDialog alertDialog = new CustomAlertDialog(CondUtil.getActivity());
                            alertDialog.setTitle("알림");
                            alertDialog.setMessage("동시에 공유 할 수 있는 사용자는 10명으로 제한됩니다.");
                            alertDialog.setOkButton("확인", null);
                            alertDialog.show();

                            break;
                        }
                    }

                    // The shared ID list adapter is told to redraw once, after the loop, and the
                    // popup then closes through btnBack.
                    controller.sharedIdAdapter.notifyDataSetChanged();
                    btnBack.performClick();
                    return;
                }
            }
        });

        // This runs last, so the touch listeners also reach the tree list added above.
        setHideKeyboard((ViewGroup) popupView);
    }

    /**
     * Walks the view tree recursively and attaches a touch listener that hides the keyboard on
     * touch-down. Any existing touch listener on each visited view is replaced.
     */
    public void setHideKeyboard(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View innerView = root.getChildAt(i);

            // ListViews are skipped whole, so neither they nor their children get the listener.
            if (innerView instanceof ListView) {
                continue;
            }

            if (innerView instanceof ViewGroup) {
                innerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            hideKeyboard();
                        }
                        // Returning false leaves the touch unconsumed, so buttons and inputs still
                        // get their normal clicks and focus.
                        return false;
                    }
                });
                setHideKeyboard((ViewGroup) innerView);
            } else {
                innerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            hideKeyboard();
                        }
                        return false;
                    }
                });
            }
        }
    }

    public void updateOftenList() {
        // Refreshes the list by asking the controller to save with the "C" argument.
        controller.saveSharedIdStrategy("C");
    }
}
