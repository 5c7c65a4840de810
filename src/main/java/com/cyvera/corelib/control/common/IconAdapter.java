/*
 * Turns a comma-separated setting such as "name,pos,padding" into a single compound drawable on a
 * TextView, then shifts that drawable's bounds so the icon and text sit as one group. setIconInfo
 * parses the setting, stores the form manager and calls setIconImage. setIconImage loads the
 * image, adds a faded disabled state when needed, and attaches it to the side chosen by mPos.
 * applyLayout uses the same fields and the view's current size, so it belongs after layout, once
 * mFormMngr is set.
 */
package com.cyvera.corelib.control.common;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.SelectorDrawable;
import com.cyvera.corelib.util.CoreUtils;

/**
 * 
 * Form 에서 Control 의 아이콘을 생성 시키는 Adpater 클래스
 *
 */
public class IconAdapter {
    
    /**
     * Last icon name passed to setIconImage; null or empty means the icon was cleared.
     */
    public String mIconName;
    /**
     * Unscaled gap between icon and text; it is scaled by screen type each time it is applied.
     */
    public int mPadding = 0;
    public int mPaddingCalc = 0;
    /**
     * Side index 0 left, 1 top, 2 right, 3 bottom, matching the order of the TextView compound
     * drawable array used in applyLayout.
     */
    public int mPos;
    public FormManager mFormMngr;

     /**
      * Reads getWidth and getHeight, so on a view not yet laid out the sizes are 0 and the offsets
      * turn negative; gravity is compared by exact value, so combined flags fall through to an
      * offset of 0.
      */
     public void applyLayout(TextView tv, int gravity) {
        CharSequence text = tv.getText();
        // With no text the icon keeps no gap, so a lone icon is not pushed off centre.
        if (tv.getText().length() == 0) {
            tv.setCompoundDrawablePadding(0);
        }
        else {
            tv.setCompoundDrawablePadding(CoreUtils.calcResize(mPadding, CoreUtils.HORIZONTAL, mFormMngr.getScreenType()));
        }

        final Rect textRect = new Rect();
        if (!TextUtils.isEmpty(text)) {
            TextPaint textPaint = tv.getPaint();
            // Wraps the text at the full view width, padding included, and keeps the widest line
            // as the text width.
            StaticLayout staticLayout = new StaticLayout(text, textPaint, tv.getWidth(), Layout.Alignment.ALIGN_NORMAL, tv.getLineSpacingMultiplier(), tv.getLineSpacingExtra(), tv.getIncludeFontPadding());
            int lineCount = staticLayout.getLineCount();
            int lineWidth = 0;
            int maxLineWidth = 0;
            for (int i = 0; i < lineCount; i++) {
                lineWidth = (int) staticLayout.getLineWidth(i);
                maxLineWidth = Math.max(maxLineWidth, lineWidth);
            }
            textRect.set(0, 0, maxLineWidth, staticLayout.getHeight());
        }
        else {
            textRect.setEmpty();
        }

        final int width = tv.getWidth() - (tv.getPaddingLeft() + tv.getPaddingRight());
        final int height = tv.getHeight() - (tv.getPaddingTop() + tv.getPaddingBottom());
        final Drawable[] compoundDrawables = tv.getCompoundDrawables();
        final Rect rect = new Rect();
        if (compoundDrawables[0] != null) {
            compoundDrawables[0].copyBounds(rect);
            int a = 0;
            // Shifts the left icon toward the centre or right edge, e.g. width 200, text 80, icon
            // 24, gap 8 gives CENTER_HORIZONTAL (200-112)/2 = 44 and RIGHT 88.
            switch (gravity) {
                case Gravity.CENTER_HORIZONTAL: {
                    a = (width - (textRect.width() + rect.width() + tv.getCompoundDrawablePadding())) / 2;
                    break;
                }
                case Gravity.RIGHT: {
                    a = width - (textRect.width() + rect.width() + tv.getCompoundDrawablePadding());
                    break;
                }
                case Gravity.LEFT: {
                    break;
                }
            }
            // Resets left to 0 first so the offset is absolute and repeated calls don't add up.
            rect.offset(-rect.left, 0);
            rect.offset(a, 0);
            compoundDrawables[0].setBounds(rect);
        }
        if (compoundDrawables[2] != null) {
            compoundDrawables[2].copyBounds(rect);
            int a = 0;
            switch (gravity) {
                case Gravity.CENTER_HORIZONTAL: {
                    // The right icon is already drawn after the text, so it moves by a negative
                    // amount; with the same numbers CENTER_HORIZONTAL gives -44 and LEFT -88.
                    a = (textRect.width() + rect.width() + tv.getCompoundDrawablePadding() - width) / 2;
                    break;
                }
                case Gravity.RIGHT: {
                    break;
                }
                case Gravity.LEFT: {
                    a = textRect.width() + rect.width() + tv.getCompoundDrawablePadding() - width;
                    break;
                }
            }
            rect.offset(-rect.left, 0);
            rect.offset(a, 0);
            compoundDrawables[2].setBounds(rect);
        }
        if (compoundDrawables[1] != null) {
            compoundDrawables[1].copyBounds(rect);
            int a = 0;
            // Centres the icon-plus-text stack vertically, e.g. height 100, text 40, icon 24, gap
            // 8 gives b = 14.
            int b = (height - (textRect.height() + rect.height() + tv.getCompoundDrawablePadding())) / 2;
            switch (gravity) {
                case Gravity.LEFT: {
                    // Moves the top icon from the centre to above the text's left part, e.g.
                    // (80-200)/2 = -60.
                    a = (textRect.width() - width) / 2;
                    break;
                }
                case Gravity.CENTER:
                case Gravity.CENTER_HORIZONTAL: {
                    break;
                }
                case Gravity.RIGHT: {
                    a = (width - textRect.width()) / 2;
                    break;
                }
            }
            rect.offset(-rect.left, -rect.top);
            rect.offset(a, b);

            compoundDrawables[1].setBounds(rect);
        }
        if (compoundDrawables[3] != null) {
            compoundDrawables[3].copyBounds(rect);
            int a = 0;
            // For the bottom icon the same centring is negative, e.g. (72-100)/2 = -14.
            int b = (textRect.height() + rect.height() + tv.getCompoundDrawablePadding() - height) / 2;
            switch (gravity) {
                case Gravity.LEFT: {
                    a = (textRect.width() - width) / 2;
                    break;
                }
                case Gravity.CENTER:
                case Gravity.CENTER_HORIZONTAL: {
                    break;
                }
                case Gravity.RIGHT: {
                    a = (width - textRect.width()) / 2;
                    break;
                }
            }
            rect.offset(-rect.left, -rect.top);
            rect.offset(a, b);
            compoundDrawables[3].setBounds(rect);
        }
    }

    public void setIconImage(String iconName, TextView tv) {
        mIconName = iconName;

        Drawable drawable;
        // An empty name removes every compound drawable on all four sides, not just the one at
        // mPos.
        if(mIconName == null || mIconName.isEmpty() == true) {
            tv.setCompoundDrawables(null, null, null, null);
            return;
        }

        drawable = ResourceManager.getAutoImage(mIconName, true, true, mFormMngr.getThemeMode());

        // A failed load leaves whatever drawables the view already had.
        if(drawable == null)
            return;

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // A SelectorDrawable is used as it is, with its intrinsic size.
        if(drawable instanceof SelectorDrawable)
            drawable.setBounds(0, 0, width, height);
        else {
            // Mutating both drawables lets the alpha of 80 out of 255 fade only the disabled copy,
            // leaving the enabled one and other users of the image unchanged.
            drawable.mutate();
            Drawable disabledDrawable = drawable.getConstantState().newDrawable();
            disabledDrawable.mutate();
            disabledDrawable.setAlpha(80);
        
            StateListDrawable drawableStateListDrawable = new StateListDrawable();
            drawableStateListDrawable.addState(new int[] { android.R.attr.state_enabled }, drawable);
            drawableStateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, disabledDrawable);
            drawableStateListDrawable.setBounds(0, 0, width, height);
            drawable = drawableStateListDrawable;
        }
            
        // A position outside 0 to 3 attaches nothing, and the earlier drawables stay.
        switch (mPos) {
            case 0: // Left
                tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                break;
            case 1: // Up
                tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                break;
            case 2: // Right
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
            case 3: // Down
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                break;
        }
    }
    
    /**
     * An input like "ic_home,2,5" puts the icon on the right with gap 5; fewer than three parts
     * returns after only storing formMngr, and a non-numeric field makes Integer.valueOf throw.
     */
    public void setIconInfo(String str, TextView tv, FormManager formMngr) {
        mFormMngr = formMngr;
        
        String[] astr = str.split(",");
        if (astr.length < 3)
            return;

        /* 왼쪽, 위쪽, 오른쪽 index 0, 1, 2 아래쪽 index 3 */
        mPos     = Integer.valueOf(astr[1]);
        mPadding = Integer.valueOf(astr[2]);

        // Sets the scaled gap at once; a later applyLayout resets it to 0 when the text is empty.
        tv.setCompoundDrawablePadding(CoreUtils.calcResize(mPadding, CoreUtils.HORIZONTAL, mFormMngr.getScreenType()));

        setIconImage(astr[0], tv);
    }
}
