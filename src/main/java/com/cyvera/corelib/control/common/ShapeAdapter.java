/*
 * Builds view backgrounds from up to five shape states held in _items, indexed by NORMAL, PRESS,
 * DISABLE, SELECT and SEL_DISABLE. Callers first fill slots with setShape or setShapeAttribute,
 * may derive the press and disabled slots from the normal one with the calc methods, and then call
 * applyShape, applyButtonShape or applyCheckShape. Those turn each ShapeItem into a Drawable and
 * set it on the View. Slot 0 acts as the master: every apply method returns without touching the
 * view unless slot 0 exists with its use flag on. Color indices resolve through the FormManager
 * when one is set, otherwise through ResourceManager.
 */
package com.cyvera.corelib.control.common;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.util.SelectorDrawable;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.CoreUtils;

public class ShapeAdapter {
    /**
     * Optional; when it is null, colors come from ResourceManager and parsed attribute strings use
     * theme mode 0.
     */
    private FormManager m_oFormMgr;

    public static final int NORMAL = 0;
    public static final int PRESS = 1;
    public static final int DISABLE = 2;
    public static final int SELECT = 3;
    public static final int SEL_DISABLE = 4;

    //type(0: Normal, 1:press, 2:disable, 3:select, 4:select-disable)
    public ShapeItem[] _items = new ShapeItem[5];

    public ShapeAdapter() {
    }

    public ShapeAdapter(FormManager oForm) {
        this.m_oFormMgr = oForm;
    }

    /**
     * Gives a check-style view a white normal shape and a filled select shape, both outlined in
     * the same line color, with the rounded corners chosen by nType. Type 0 uses layout 5
     * (TOP_LEFT|BOTTOM_LEFT), which rounds the left side. Type 1 uses layout 0, which squares
     * every corner. Any other value uses layout 10 (TOP_RIGHT|BOTTOM_RIGHT), which rounds the
     * right side.
     */
    public static void applyDefaultRadioShape(View item, int nType, FormManager oForm) {
        ShapeAdapter oAdapter = new ShapeAdapter(oForm);
        int nLineColor;
        // The outline and the selected fill share one color, picked by SystemInfo.isTx().
        if(SystemInfo.isTx()) {
            nLineColor = Color.rgb(102, 102, 102);
        } else {
            nLineColor = Color.rgb(0x08, 0x12, 0x45);
        }

        if(nType == 0) {
            oAdapter.setShape(NORMAL, Color.WHITE, nLineColor, CameraProfile.LINE_WIDTH, CameraProfile.DEF_RADIUS, 5);
            oAdapter.setShape(SELECT, nLineColor, nLineColor, CameraProfile.LINE_WIDTH, CameraProfile.DEF_RADIUS, 5);
        } else if (nType == 1) {
            oAdapter.setShape(NORMAL, Color.WHITE, nLineColor, CameraProfile.LINE_WIDTH, CameraProfile.DEF_RADIUS, 0);
            oAdapter.setShape(SELECT, nLineColor, nLineColor, CameraProfile.LINE_WIDTH, CameraProfile.DEF_RADIUS, 0);
        } else {
            oAdapter.setShape(NORMAL, Color.WHITE, nLineColor, CameraProfile.LINE_WIDTH, CameraProfile.DEF_RADIUS, 10);
            oAdapter.setShape(SELECT, nLineColor, nLineColor, CameraProfile.LINE_WIDTH, CameraProfile.DEF_RADIUS, 10);
        }

        // No disabled shapes are set here, so applyCheckShape passes null for both disabled
        // states.
        oAdapter.applyCheckShape(item);
    }

    /**
     * 테두리 색, press 테두리 색, 배경 색의 색 인덱스로 버튼 모양을 적용한다.
     */
    public void applyButtonShape(int nBorderColorIndex, int nPressBorderColorIndex, int nBackColorIndex, View item) {
        // Normal and press share the background and differ only in border color; the disabled slot
        // is then derived from normal before the selector is built.
        setShape(0, getColor(nBackColorIndex), getColor(nBorderColorIndex), CameraProfile.LINE_WIDTH, CameraProfile.DEF_RADIUS, 15);
        setShape(1, getColor(nBackColorIndex), getColor(nPressBorderColorIndex), CameraProfile.LINE_WIDTH, CameraProfile.DEF_RADIUS, 15);
        calcDisableShape();
        applyButtonShape(item);
    }

    public void applyDefaultBorderShape(View item) {
        // Only the normal slot is set and applied as a plain background, so the view shows no
        // state changes; the border is one vertically resized unit wide.
        setShape(0, Color.WHITE, getColor(27), CoreUtils.calcVResize(1), CameraProfile.DEF_RADIUS, 15);
        applyShape(item);
    }

    /**
     * 선택인 경우의 테두리 모양을 설정 한다.
     * @param item
     */
    public void applyDefaultSelectBorderShape(View item) {
        setShape(0, getColor(52), getColor(58), CameraProfile.LINE_WIDTH, CameraProfile.DEF_RADIUS, 15);
        applyShape(item);
    }

    /**
     * Sets only the normal drawable; other slots are ignored even when they are present.
     */
    public void applyShape(View item) {
        if(_items[0] == null)
            return;

        if(!_items[0]._useShape)
            return;

        item.setBackground(_items[NORMAL].getShapeDrawable());
    }

    public boolean isUseShape() {
        if(_items[0] == null)
            return false;

        return _items[0]._useShape;
    }

    /**
     * Returns 0 when no normal shape exists yet.
     */
    public float getBorderWidth() {
        if(_items[0] == null)
            return 0;

        return _items[0]._borderWidth;
    }

    /**
     * Returns null when no normal shape exists yet.
     */
    public float[] getRadii() {
        if(_items[0] == null)
            return null;

        return _items[0].getRadii();
    }

    /**
     * Creates the normal slot on demand so the parsed string always has a target; a string with
     * fewer than eight fields leaves a newly created slot unused.
     */
    public void setShapeAttribute(String sAttr) {
        if(_items[0] == null)
            _items[0] = new ShapeItem();

        _items[0].setShapeAttribute(sAttr, m_oFormMgr != null ? m_oFormMgr.getThemeMode() : 0);
    }

    /**
     * The attribute string carries no background color, so the background is supplied separately
     * after parsing.
     */
    public void setShapeAttribute(String sAttr, int nBackColor) {
        setShapeAttribute(sAttr);
        _items[0].setBackColor(nBackColor);
    }

    /**
     * The press shape is a copy of normal, so it has to be rebuilt to pick up the new background.
     */
    public void setBackColor(int nBackColor) {
        if(_items[0] == null)
            _items[0] = new ShapeItem();

        _items[0].setBackColor(nBackColor);

        //press shape가 있다면 새로 계산
        if(_items[1] != null)
            calcPressShape();
    }

    /**
     * nType must be 0 to 4, or the array access throws.
     */
    public void setShapeAttribute(int nType, String sAttr, int nBackColor) {
        if(_items[nType] == null)
            _items[nType] = new ShapeItem();

        _items[nType].setShapeAttribute(sAttr, m_oFormMgr != null ? m_oFormMgr.getThemeMode() : 0);
        _items[nType].setBackColor(nBackColor);
    }

    /**
     * Shape type 0 is ROUNDRECT.
     */
    public void setShape(int nType, int nBackColor, int nBorderColor, int nBorderWidth, int nRadius, int nLayout) {
        setShape(0, nType, nBackColor, nBorderColor, nBorderWidth, nRadius, nLayout);
    }

    public void setShape(int nShapeType, int nType, int nBackColor, int nBorderColor, int nBorderWidth, int nRadius, int nLayout) {
        if(_items[nType] == null)
            _items[nType] = new ShapeItem();

        _items[nType].setShape(nShapeType, nBackColor, nBorderColor, nBorderWidth, nRadius, nLayout);
    }

    /**
     * Each RGB channel is averaged with 255 and alpha is kept, so the color moves halfway to
     * white: a channel of 64 becomes (255+64)/2 = 159, and 255 stays 255. Border, radius and
     * layout are copied unchanged from normal.
     */
    public void calcDisableShape() {
        if(_items[0] == null)
            return;

        //disabled shape에 색깔만 변경하였다.
        _items[2] = _items[0].clone();
        int nColor = _items[2]._backColor;
        int nAlpha= Color.alpha(nColor);
        int nRed = Color.red(nColor);
        int nGreen = Color.green(nColor);
        int nBlue = Color.blue(nColor);
        nRed = Math.min(255, (255 + nRed) / 2);
        nGreen = Math.min(255, (255 + nGreen) / 2);
        nBlue = Math.min(255, (255 + nBlue) / 2);
        _items[2]._backColor = Color.argb(nAlpha, nRed, nGreen, nBlue);
    }

    /**
     * Uses the given color as it is instead of deriving one.
     */
    public void calcDisableShape(int nColor) {
        if(_items[0] == null)
            return;

        _items[2] = _items[0].clone();
        _items[2]._backColor = nColor;
    }

    /**
     * Overwrites any existing press slot with a copy of normal, so a press shape set earlier by
     * setShape is replaced.
     */
    public void calcPressShape() {
        if(_items[0] == null)
            return;

        _items[1] = _items[0].clone();

        // When normal's border equals color index 16, press keeps the background and only swaps
        // the border to index 58. Otherwise press keeps the border and lightens the background by
        // 10 per channel, capped at 255: 100 becomes 110 and 250 becomes 255.
        if(_items[0]._borderColor == getColor(16)) {
            _items[1]._borderColor = getColor(58);
        } else {
            //백그라운드 칼라에 10을 더한다.
            //press shape에 색깔만 변경하였다.
            int nColor = _items[1]._backColor;
            int nAlpha= Color.alpha(nColor);
            int nRed = Color.red(nColor);
            int nGreen = Color.green(nColor);
            int nBlue = Color.blue(nColor);
            nRed = Math.min(255, nRed + 10);
            nGreen = Math.min(255, nGreen + 10);
            nBlue = Math.min(255, nBlue + 10);
            _items[1]._backColor = Color.argb(nAlpha, nRed, nGreen, nBlue);
        }
    }

    public int getDisabledColor(int nColor) {
        //각 색 채널을 중간값 쪽으로 10만큼 옮긴다.
        int nR = Color.red(nColor);
        int nG = Color.green(nColor);
        int nB = Color.blue(nColor);
        // Channels above 128 drop by 10 and the rest rise by 10, so 200 becomes 190, 50 becomes 60
        // and 128 becomes 138.
        if(nR > 128) nR -= 10;
        else nR += 10;
        if(nG > 128) nG -= 10;
        else nG += 10;
        if(nB > 128) nB -= 10;
        else nB += 10;
        nR = Math.max(0, Math.min(255, nR));
        nG = Math.max(0, Math.min(255, nG));
        nB = Math.max(0, Math.min(255, nB));
        // Color.rgb makes the result fully opaque, so any alpha in the input is dropped.
        nColor = Color.rgb(nR, nG, nB);
        return nColor;
    }

    /**
     * Derives the select-disabled slot from the select slot rather than from normal; without a
     * select slot, nothing changes.
     */
    public void calcSelectDisableShape() {
        if(_items[3] == null)
            return;

        //disabled shape에 색깔만 변경하였다.
        _items[4] = _items[3].clone();
        _items[4]._backColor = getDisabledColor(_items[4]._backColor);
    }

    public void applyButtonShape(View item) {
        if(_items[0] == null)
            return;

        if(!_items[0]._useShape)
            return;

        // The padding is read before setBackground and restored after it, because setting a
        // background can replace the view's padding with the drawable's own.
        int nLeft = item.getPaddingLeft();
        int nTop = item.getPaddingTop();
        int nRight = item.getPaddingRight();
        int nBottom = item.getPaddingBottom();

        SelectorDrawable oSelDrawable = new SelectorDrawable();
        Drawable oNormal = (_items[NORMAL] == null) ? null : _items[NORMAL].getShapeDrawable();
        // Missing states fall back in a chain: without a press slot, normal is used. Without a
        // select slot, press is used, which may itself be normal. A missing disabled state stays
        // null.
        Drawable oPress = (_items[PRESS] == null) ? oNormal : _items[PRESS].getShapeDrawable();
        Drawable oDisable = (_items[DISABLE] == null) ? null : _items[DISABLE].getShapeDrawable();
        Drawable oSelect = (_items[SELECT] == null) ? oPress : _items[SELECT].getShapeDrawable();
        oSelDrawable.setSelectDrawable(oPress, oNormal, oSelect, oDisable);
        item.setBackground(oSelDrawable);

        item.setPadding(nLeft, nTop, nRight, nBottom);
    }

    /**
     * box나 edit box등의 basic shape를 적용한다.
     */
    public void applyDefaultEditShape(int nType, View item) {
        // Half-transparent light gray, used for both the fill and the border of the disabled
        // state.
        int nDisableLineColor = Color.argb(125, 227, 227, 227);
        switch (nType) {
            case 0:
                setShape(NORMAL, getColor(30), getColor(31), CameraProfile.LINE_WIDTH, CameraProfile.DEF_RADIUS, 15);
                setShape(PRESS, getColor(30), getColor(58), CameraProfile.LINE_WIDTH, CameraProfile.DEF_RADIUS, 15);
                //기본컬러가 하얀색일 경우에는
                if(getColor(30) == Color.WHITE)
                    setShape(DISABLE, nDisableLineColor, nDisableLineColor, CameraProfile.LINE_WIDTH, CameraProfile.DEF_RADIUS, 15);
                break;

            case 1:
                setShape(NORMAL, getColor(52), getColor(16), CameraProfile.LINE_WIDTH, CameraProfile.DEF_RADIUS, 15);
                setShape(PRESS, getColor(52), getColor(58), CameraProfile.LINE_WIDTH, CameraProfile.DEF_RADIUS, 15);
                setShape(DISABLE, nDisableLineColor, nDisableLineColor, CameraProfile.LINE_WIDTH, CameraProfile.DEF_RADIUS, 15);
                break;

            case 2:
            case 3:
                //disable 라인 색은 라인 색을 반투명하게 처리한다.
                int nLineColor = getColor(27);
                int nBlendLineColor = Color.argb(125, Color.red(nLineColor), Color.green(nLineColor), Color.blue(nLineColor));
                // Shape type 1 draws a rectangle, and layout 8 (BOTTOM_RIGHT) maps to the bottom
                // border only, giving an underline on a transparent background.
                setShape(1, NORMAL, Color.TRANSPARENT, nLineColor, CoreUtils.calcVResize(1), CameraProfile.DEF_RADIUS, 8);
                setShape(1, PRESS, Color.TRANSPARENT, nLineColor, CoreUtils.calcVResize(1), CameraProfile.DEF_RADIUS, 8);
                setShape(1, DISABLE, Color.TRANSPARENT, nBlendLineColor, CoreUtils.calcVResize(1), CameraProfile.DEF_RADIUS, 8);
                break;
        }

        // For any other nType no slots are set, so unless a normal slot already exists,
        // applyButtonShape leaves the view unchanged.
        applyButtonShape(item);
    }

    /**
     * 디폴트 버튼 모양을 적용한다.
     */
    public void applyDefualtButtonShape(int nBackgroundColor,View item) {
        //디폴트 쉐입을 지정한다.
        setShape(0, nBackgroundColor, getColor(16), CameraProfile.LINE_WIDTH, CameraProfile.DEF_RADIUS, 15);
        setShape(1, nBackgroundColor, getColor(58), CameraProfile.LINE_WIDTH, CameraProfile.DEF_RADIUS, 15);

        //버튼을 비활성화 했을때 약간 회색빛이 돌게 한다.
        calcDisableShape();

        //모양을 적용한다.
        applyButtonShape(item);
    }

    /**
     * The form's palette takes precedence; ResourceManager is used only without a form.
     */
    public int getColor(int nIndex) {
        if(m_oFormMgr != null)
            return m_oFormMgr.getColor(nIndex);

        return ResourceManager.getColor(nIndex);
    }

    public void applyCheckShape(View item) {
        if(_items[NORMAL] == null)
            return;

        if(!_items[NORMAL]._useShape)
            return;

        SelectorDrawable oSelDrawable = new SelectorDrawable();
        // Select falls back to normal, and both disabled states stay null when they are unset.
        Drawable oNormal = (_items[NORMAL] == null) ? null : _items[NORMAL].getShapeDrawable();
        Drawable oDisable = (_items[DISABLE] == null) ? null : _items[DISABLE].getShapeDrawable();
        Drawable oSelect = (_items[SELECT] == null) ? oNormal : _items[SELECT].getShapeDrawable();
        Drawable oSelDisable = (_items[SEL_DISABLE] == null) ? null : _items[SEL_DISABLE].getShapeDrawable();

        oSelDrawable.setCheckDrawable(oSelect, oNormal, oSelDisable, oDisable);
        item.setBackground(oSelDrawable);

        // Padding is cleared to zero here, unlike applyButtonShape, which keeps the view's
        // padding.
        item.setPadding(0, 0, 0, 0);
    }

}
