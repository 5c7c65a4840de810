package com.cyvera.corelib.dialog.tabheader;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A dialog that lists the tab header items of a HeaderItemList and lets the user choose which are
 * shown. The one shown is kept so that the main view can lay it out again when the screen turns
 * (getInstance, resetLayout).
 */
public class TabHeaderDialog extends Dialog {
    private static TabHeaderDialog s_oInstance;

    public static TabHeaderDialog getInstance() {
        return s_oInstance;
    }

    public TabHeaderDialog(Context context, TabHeaderInfo.HeaderItemList list) {
        super(context);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        for (final TabHeaderInfo.HeaderItem item : list.getList()) {
            CheckBox box = new CheckBox(context);
            box.setText(item.m_strTitle);
            box.setChecked(item.m_isShow);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton b, boolean checked) {
                    item.m_isShow = checked;
                }
            });
            ll.addView(box);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(ll);
        setContentView(scroll);
    }

    @Override
    public void show() {
        super.show();
        s_oInstance = this;
        resetLayout(getContext().getResources().getConfiguration().orientation);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (s_oInstance == this) s_oInstance = null;
    }

    /** Landscape: half the screen's width; portrait: the whole width. */
    public void resetLayout(int orientation) {
        if (getWindow() == null) return;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int width = orientation == Configuration.ORIENTATION_LANDSCAPE ? dm.widthPixels / 2 : ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
