/*
 * Renders one tile as a horizontal LinearLayout holding a single text view styled from the owning
 * CtlHorzList. init applies background, font, line mode and pixel text size once at construction,
 * while drawTextControl recomputes width, height and margins on each bind and gives the text view
 * its own copy of the list's tile background the first time. setDefaultColor and setSelectedColor
 * set the text colour together with the selected state of both the tile and its text view.
 */
package com.cyvera.corelib.control.horzview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvera.corelib.control.CtlHorzList;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CoreUtils;

public class TileView extends LinearLayout {
    public CustomTextView _textView;
    public int _position;

    public TileView(CtlHorzList horz) {
        super(horz.getContext());
        init(horz);
    }

    private void init(CtlHorzList horz) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        // A transparent background is set first and replaced by the list colour only when the list
        // is not transparent.
        this.setBackground(ResourceManager.getTransparentDrawable());

        if (!horz.m_isTransparent) {
            this.setBackgroundColor(horz.m_nBgColor);
        }

        _textView = new CustomTextView(horz.getContext());
        _textView.setBackground(ResourceManager.getTransparentDrawable());
        _textView.setGravity(Gravity.CENTER);
        _textView.setSingleLine(!horz.m_isMultiLine);

        if (horz.m_nFontType == 2) {
            _textView.setTypeface(ResourceManager.getNumericFont());
        } else{
            _textView.setTypeface(ResourceManager.getFont());
        }

        float fsz = ResourceManager.getFontSize(horz.m_nFontSize);
        // The size is given in pixels, so the value from ResourceManager is applied without
        // further unit conversion by the platform.
        _textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsz);
        // Adding through LinearLayout gives the text view LinearLayout.LayoutParams, which
        // drawTextControl relies on when it casts to MarginLayoutParams.
        addView(_textView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void drawTextControl(CtlHorzList horz) {
        // Fixed width: the list's item width scaled horizontally.
        int nWidth = CoreUtils.calcResize(horz.m_nItemWidth, CoreUtils.HORIZONTAL, 0);
        // width type 2: fit the width to the text
        if (2 == horz.m_nItemWidthType) {
            Paint paint = _textView.getPaint();
            // The measured text width is in pixels and is not passed through calcResize.
            nWidth = Math.round(paint.measureText(_textView.getText().toString()));
        }

        Drawable drawable = horz._tileBgImg;
        if (drawable != null){
            if (!_textView.isBgSet){
                // A new drawable from the constant state, mutated so state changes on this tile
                // are not shared with the list's background or with other tiles.
                Drawable cpy = drawable.getConstantState().newDrawable();
                cpy.mutate();
                _textView.setBackground(cpy);
                _textView.isBgSet= true;
            }

            if (2 == horz.m_nItemWidthType) {
                Rect padding = new Rect();
                // For fitted widths the background's left and right padding is added; text 80 px
                // wide with 12 px padding on each side gives 104.
                horz._tileBgImg.getPadding(padding);
                nWidth += padding.left + padding.right;
            }
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) _textView.getLayoutParams();
        Rect margin = horz._tileMargin;
        lp.setMargins(CoreUtils.calcHResize(margin.left), CoreUtils.calcVResize(margin.top)
                , CoreUtils.calcHResize(margin.right), CoreUtils.calcVResize(margin.bottom));
        lp.width = nWidth;
        // Margins are subtracted in unscaled units before scaling: a control 100 high with top and
        // bottom margins of 10 gives calcVResize(80).
        lp.height = CoreUtils.calcVResize(horz._ctlSizeInfo.height() - margin.top - margin.bottom);
        _textView.setLayoutParams(lp);
    }

    public void setDefaultColor(int color) {
        _textView.setTextColor(color);
        _textView.setSelected(false);
        setSelected(false);
    }

    public void setSelectedColor(int color) {
        _textView.setTextColor(color);
        _textView.setSelected(true);
        setSelected(true);
    }

    /**
     * Text view that remembers whether its tile background has been set.
     */
    protected class CustomTextView extends TextView {
        /**
         * Set by drawTextControl after the first copy and never cleared, so later binds keep the
         * same background even if the list's image changes.
         */
        public boolean isBgSet = false;
        public CustomTextView(Context context) {
            super(context);
        }
    }
}
