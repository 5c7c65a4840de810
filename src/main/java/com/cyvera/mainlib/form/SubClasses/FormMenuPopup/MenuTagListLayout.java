/*
 * Renders a single keyword chip for a menu search result in a horizontal row. Each call to
 * applyMenuTagList rebuilds the row from scratch. The chip's font, text size, colour and
 * nine-patch background come from ResourceManager, and its margins are scaled with CoreUtils.
 */
package com.cyvera.mainlib.form.SubClasses.FormMenuPopup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CoreUtils;

public class MenuTagListLayout extends LinearLayout {
    public MenuTagListLayout(Context context) {
        super(context);
        initView();
    }

    public MenuTagListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MenuTagListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Background 0 is fully transparent.
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(0);
        setPadding(0, 0, 0, 0);
    }

    public void applyMenuTagList(MenuSearchResultInfo info) {
        // Clearing first means repeated calls never stack chips. If the tag list is empty, or
        // every tag equals the screen name, the row stays empty.
        removeAllViews();
        int size = info.arrMatchTag.size();
        int i = 0;
        TextView tagView;
        LinearLayout.LayoutParams layoutParams;
        // Only the first tag that differs from the screen name is shown
        while (i < size) {
            String tag = info.arrMatchTag.get(i);
            // equals is called on the screen name, so a null tag in the list is skipped rather
            // than thrown on. For example, tags ["Orders", "Order list"] with screen name "Orders"
            // show only "Order list".
            if (info.menuItem.m_strScreenName.equals(tag)) {
                i++;
                continue;
            }
            tagView = new TextView(getContext());
            tagView.setBackground(ResourceManager.getSingleNineImage("ms_img_keyword_sn"));
            tagView.setSingleLine();
            tagView.setTypeface(ResourceManager.getFont());
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-1));
            tagView.setTextColor(ResourceManager.getColor(63));
            tagView.setText(tag);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Vertical and horizontal resize helpers are used separately so the spacing scales per
            // axis, and the right margin leaves room after the chip.
            layoutParams.setMargins(0, CoreUtils.calcVResize(6), CoreUtils.calcHResize(15), CoreUtils.calcVResize(7));
            addView(tagView, layoutParams);
            // Leaving the loop here caps the row at one chip.
            break;
        }
    }
}
