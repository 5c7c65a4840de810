/*
 * Builds one bottom-anchored sheet whose mode, fixed at construction, decides which parts of a
 * shared layout show and how list taps behave. The constructor inflates the layout and wires every
 * view once. Callers then fill the rows from a string list, from a map of strategy lists, or with
 * the fixed context menu, and may reveal the add, back and yes/no controls through setters. Rows
 * live in one list that the inner adapter reads, so each change to them is followed by
 * notifyDataSetChanged. Row taps, row delete buttons and the name editor report back through the
 * listener interfaces.
 */
package kr.co.velrorel.conds.comp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.cond.model.CondItem;
import app.cond.model.StrategyItem;
import kr.co.velrorel.conds.view.CondTabBarView;

/**
 * List sheet at the bottom of the screen. Modes: 0 a plain list (groups, strategies), 1 a list with
 * an add button that asks for a new name, 2 a message (condition explanation), 4 a list whose choice
 * stays marked until yes/no (period), 5 a list whose rows carry a delete button that reports
 * "삭제", 6 the context menu of a condition row (description, search, copy, delete).
 */
public class BottomDialog extends Dialog {

    /**
     * Receives the trimmed, non-empty name typed into the inline editor once its accept button is
     * pressed.
     */
    public interface AddGroupListener {
        void onClick(String name);
    }

    /**
     * Receives the tapped row's view, position and text. For a row delete button in mode 5 it
     * receives the button view, the row position and DELETE_VALUE in place of the row text.
     */
    public interface OnClickListItemListener {
        void onClick(View view, int position, String value);
    }

    static final String DELETE_VALUE = "삭제";
    /**
     * Row labels used by setLlContextView; the menu has no listener of its own, so the caller
     * tells choices apart by the value passed to OnClickListItemListener.
     */
    static final String[] CONTEXT_MENU = {"설명", "조회", "복사", "삭제"};

    private final Context context;
    /**
     * Fixed per instance: initViews reads it once to hide the list or the message, while the click
     * listener and getView check it again on every tap and bind.
     */
    private final int mode;
    private CondTabBarView condTabBarController;

    private TextView titleText;
    private TextView messageText;
    private ListView listView;
    private Button backButton;
    private View backLayout;
    private Button addButton;
    private LinearLayout editLayout;
    private EditText nameEdit;
    private LinearLayout bottomBar;
    private Button yesButton;
    private Button noButton;

    // What the rows show; a list given by reference is read again by resetList.
    private final ArrayList<String> rows = new ArrayList<String>();
    /**
     * At most one of sourceList and sourceMap is in use, because each setter nulls the other;
     * resetList prefers sourceList.
     */
    private List<String> sourceList;
    private Map<String, Object> sourceMap;
    /**
     * Looked up in sourceMap on each resetList, so entries added to the map under this key appear
     * on the next reset.
     */
    private String sourceKey;
    /**
     * Only drawn in mode 4 and compared by equals with row text, so duplicate texts are all
     * highlighted and a value absent from rows marks nothing.
     */
    private String selectedValue;

    private OnClickListItemListener itemListener;
    private AddGroupListener addGroupListener;
    /**
     * When set, the add button hands control to this listener instead of opening the inline name
     * editor.
     */
    private DialogInterface.OnClickListener addButtonListener;
    /**
     * Created by the field initializer before the constructor body runs, so initViews can already
     * attach it to the list.
     */
    private final ListAdapter adapter = new ListAdapter();

    public BottomDialog(Activity activity, int mode) {
        // The theme and every layout and view id are looked up by name with getIdentifier, which
        // returns 0 when the name is not found.
        super(activity, activity.getResources().getIdentifier("alert_layout_bottom", "style", activity.getPackageName()));
        this.context = activity;
        this.mode = mode;
        initViews();
    }

    private int id(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private void initViews() {
        int layoutId = context.getResources().getIdentifier("dr_combo_bottom_dialog", "layout", context.getPackageName());
        View root = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(root);

        // Stretches the window to the full screen width and anchors it to the bottom edge.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);

        titleText = (TextView) root.findViewById(id("tv_combo_title"));
        messageText = (TextView) root.findViewById(id("text"));
        listView = (ListView) root.findViewById(id("lv_combo"));
        backButton = (Button) root.findViewById(id("btn_back"));
        backLayout = root.findViewById(id("linear_back"));
        addButton = (Button) root.findViewById(id("btn_add"));
        editLayout = (LinearLayout) root.findViewById(id("ll_edit"));
        nameEdit = (EditText) root.findViewById(id("ed_group_name"));
        bottomBar = (LinearLayout) root.findViewById(id("ll_bottom_bar"));
        yesButton = (Button) root.findViewById(id("confirm_btn_yes"));
        noButton = (Button) root.findViewById(id("confirm_btn_no"));

        root.findViewById(id("linear_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        root.findViewById(id("btn_accept")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only names are ignored and the editor stays open; otherwise
                // the editor is hidden and cleared before the listener runs, so a listener that
                // reopens it finds it empty.
                String name = nameEdit.getText().toString().trim();
                if (name.length() == 0)
                    return;
                editLayout.setVisibility(View.GONE);
                nameEdit.setText("");
                if (addGroupListener != null)
                    addGroupListener.onClick(name);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addButtonListener != null) {
                    // BUTTON_NEUTRAL is passed as the which value; the sheet stays open unless the
                    // listener dismisses it.
                    addButtonListener.onClick(BottomDialog.this, DialogInterface.BUTTON_NEUTRAL);
                } else {
                    editLayout.setVisibility(View.VISIBLE);
                    nameEdit.requestFocus();
                }
            }
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long rowId) {
                // In mode 4 the tapped text becomes the highlighted choice and the list redraws;
                // no mode dismisses the sheet on a row tap.
                if (mode == 4) {
                    selectedValue = rows.get(position);
                    adapter.notifyDataSetChanged();
                }
                if (itemListener != null)
                    itemListener.onClick(view, position, rows.get(position));
            }
        });

        // Mode 2 shows the message text in place of the list; every other mode shows the list and
        // hides the message.
        listView.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
        messageText.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
    }

    public void setCondTabBarController(CondTabBarView controller) {
        this.condTabBarController = controller;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    /**
     * The list is kept by reference, so the caller can change it and call resetList to show the
     * change.
     */
    public void setCondListView(ArrayList<String> list) {
        sourceList = list;
        sourceMap = null;
        resetList();
    }

    // The titles of the strategies filed under key in a group map (values are StrategyItem lists).
    public void setCondListView(Map<String, Object> map, String key) {
        sourceList = null;
        sourceMap = map;
        sourceKey = key;
        resetList();
    }

    // The menu for one condition row of the compound editor; its title names the condition.
    public void setLlContextView(Map<Object, Object> item) {
        Object condItem = item.get("item");
        // Only a CondItem stored under the key "item" with a non-null title replaces the title;
        // otherwise the previous title stays.
        if (condItem instanceof CondItem && ((CondItem) condItem).title != null)
            titleText.setText(((CondItem) condItem).title);
        sourceList = null;
        sourceMap = null;
        // Both sources are nulled, so a later resetList returns early and keeps these menu rows.
        rows.clear();
        for (String menu : CONTEXT_MENU)
            rows.add(menu);
        adapter.notifyDataSetChanged();
    }

    // Reads the rows again from the list or map given last.
    public void resetList() {
        // Returns without touching rows when no source is set, as after setLlContextView.
        if (sourceList == null && sourceMap == null)
            return;
        rows.clear();
        if (sourceList != null) {
            rows.addAll(sourceList);
        } else {
            Object value = sourceMap.get(sourceKey);
            // A missing key or a non-list value leaves the list empty. Entries that are not
            // StrategyItem, or whose strTitle is null or empty, are skipped, so row positions can
            // differ from positions in the map's list.
            if (value instanceof List) {
                for (Object one : (List<?>) value) {
                    if (one instanceof StrategyItem) {
                        String title = ((StrategyItem) one).strTitle;
                        if (title != null && title.length() > 0)
                            rows.add(title);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * In mode 4, marks the row whose text equals value; null clears the highlight, since equals
     * against null is false.
     */
    public void resetStrSelValue(String value) {
        selectedValue = value;
        adapter.notifyDataSetChanged();
    }

    /**
     * Drops any earlier listener, so the button opens the inline name editor and the typed name
     * goes to AddGroupListener.
     */
    public void setAddButton(String title) {
        addButton.setText(title);
        addButton.setVisibility(View.VISIBLE);
        addButtonListener = null;
    }

    public void setAddButton(String title, DialogInterface.OnClickListener listener) {
        // setAddButton(title) clears the listener first, so the listener has to be assigned after
        // that call.
        setAddButton(title);
        addButtonListener = listener;
    }

    public void setOnClickAddNewGroup(AddGroupListener listener) {
        addGroupListener = listener;
    }

    public void setOnClickListItemListener(OnClickListItemListener listener) {
        itemListener = listener;
    }

    /**
     * The back area stays hidden until this is called; the listener then receives BUTTON_NEUTRAL.
     */
    public void setOpenPrevViewButton(final DialogInterface.OnClickListener listener) {
        backLayout.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(BottomDialog.this, DialogInterface.BUTTON_NEUTRAL);
            }
        });
    }

    public void setYesButton(String text, DialogInterface.OnClickListener listener) {
        setBarButton(yesButton, text, listener);
    }

    public void setNoButton(String text, DialogInterface.OnClickListener listener) {
        setBarButton(noButton, text, listener);
    }

    /**
     * Showing either button also shows the bar. A null listener makes the button just dismiss, and
     * a non-null one receives BUTTON_POSITIVE for both yes and no, so callers tell them apart by
     * which listener they passed.
     */
    private void setBarButton(Button button, String text, final DialogInterface.OnClickListener listener) {
        bottomBar.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(BottomDialog.this, DialogInterface.BUTTON_POSITIVE);
                else
                    dismiss();
            }
        });
    }

    /**
     * Binds rows to recycled row views, setting the highlight and the delete button on every bind
     * because a recycled view keeps the state of its earlier row.
     */
    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                int layoutId = context.getResources().getIdentifier("dr_combo_bottom_listview_item", "layout", context.getPackageName());
                row = LayoutInflater.from(context).inflate(layoutId, parent, false);
            }
            TextView title = (TextView) row.findViewById(id("tv_title"));
            title.setText(rows.get(position));
            // Orange marks the mode 4 choice; every other row is set to black, which undoes a
            // highlight left over by reuse.
            boolean selected = mode == 4 && rows.get(position).equals(selectedValue);
            title.setTextColor(selected ? Color.parseColor("#ff6600") : Color.BLACK);

            Button delete = (Button) row.findViewById(id("btn_del"));
            if (mode == 5) {
                delete.setVisibility(View.VISIBLE);
                // Kept unfocusable so the row itself still receives item clicks alongside the
                // button.
                delete.setFocusable(false);
                // The listener is replaced on each bind, so a reused view reports the current
                // position.
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null)
                            itemListener.onClick(v, position, DELETE_VALUE);
                    }
                });
            } else {
                delete.setVisibility(View.GONE);
            }
            return row;
        }
    }
}
