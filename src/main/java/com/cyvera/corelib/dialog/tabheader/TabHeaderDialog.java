/*
 * Shows the titles of a HeaderItemList in a drag-and-drop list and reorders that list in place
 * when a row is dropped. After each drop, refresh rebuilds the adapter's titles from the list. A
 * static reference is set in onStart and cleared in onStop, and onStart also sizes the window for
 * the current orientation.
 */
package com.cyvera.corelib.dialog.tabheader;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Lets the user reorder tab headers by dragging them in a list. While it is showing,
 * getInstance returns it, so the main view can re-lay it out when the orientation changes.
 */
public class TabHeaderDialog extends Dialog {
    /**
     * Holds the dialog started most recently. onStop clears it only while it still points at that
     * same dialog, so an older dialog stopping does not clear a newer one.
     */
    private static TabHeaderDialog ms_instance;

    private final TabHeaderInfo.HeaderItemList m_oList;
    private final ArrayAdapter<String> m_oAdapter;

    public TabHeaderDialog(Context context, TabHeaderInfo.HeaderItemList list) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_oList = list;
        m_oAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        DragNDropListView listView = new DragNDropListView(context, null);
        listView.setAdapter(m_oAdapter);
        listView.setDropListener(new DragNDropListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                ArrayList<TabHeaderInfo.HeaderItem> items = m_oList.getList();
                if (from == to || from < 0 || to < 0 || from >= items.size() || to >= items.size()) return;
                // Moves one item: with [A,B,C,D], moving from 0 to 2 removes A, giving [B,C,D],
                // then inserts it at 2, giving [B,C,A,D].
                items.add(to, items.remove(from));
                refresh();
            }
        });
        setContentView(listView);
        refresh();
    }

    public static TabHeaderDialog getInstance() {
        return ms_instance;
    }

    private void refresh() {
        m_oAdapter.clear();
        for (TabHeaderInfo.HeaderItem item : m_oList.getList()) m_oAdapter.add(item.m_strTitle);
        m_oAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ms_instance = this;
        resetLayout(getContext().getResources().getConfiguration().orientation);
    }

    @Override
    protected void onStop() {
        if (ms_instance == this) ms_instance = null;
        super.onStop();
    }

    /** Full width in portrait, 60% of the screen width in landscape. */
    public void resetLayout(int orientation) {
        Window window = getWindow();
        if (window == null) return;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // For example, a landscape screen 1920 pixels wide gives 1920*6/10 = 1152 pixels; the
        // height always wraps the list.
        int width = orientation == Configuration.ORIENTATION_LANDSCAPE ? dm.widthPixels * 6 / 10 : ViewGroup.LayoutParams.MATCH_PARENT;
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
