/*
 * Holds one visual state of a view background: fill and border colors, border width, corner
 * radius, a four-bit mask, and whether the state is drawn as a rounded rectangle or as a rectangle
 * with separate side borders. Values come either from a comma-separated attribute string or from
 * setShape. getShapeDrawable turns them into a GradientDrawable or a BorderDrawable. clone copies
 * every field, so a derived state can be changed without affecting its source.
 */
package com.cyvera.corelib.control.common;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.cyvera.corelib.util.CoreUtils;

public class ShapeItem {
    /**
     * Stays false until setShape runs or a parsed string has 1 in its first field;
     * getShapeDrawable returns null while it is false.
     */
    public boolean _useShape = false;

    public int _typeShape = 0;//0: RoundRect, 1: Rectangle

    public int _borderWidth = 1;
    public int _radius = 10;
    /**
     * A bit mask of the four constants below. In ROUNDRECT mode it selects the rounded corners; in
     * RECTANGLE mode the same bits select sides.
     */
    public int _borderLayout = 15;//TOP_LEFT | TOP_RIGHT | BOTTOM_LEFT | BOTTOM_RIGHT
    public int _borderColor = 0;
    public int _backColor = 0;

    public static final int ROUNDRECT = 0;
    public static final int RECTANGLE = 1;

    public static final int TOP_LEFT = 1;
    public static final int TOP_RIGHT = 2;
    public static final int BOTTOM_LEFT = 4;
    public static final int BOTTOM_RIGHT = 8;
    public static final int ALL_RADIUS = 15;

    public boolean isTopLeft() {
        return (_borderLayout & TOP_LEFT) != 0;
    }

    public boolean isTopRight() {
        return (_borderLayout & TOP_RIGHT) != 0;
    }

    public boolean isBottomLeft() {
        return (_borderLayout & BOTTOM_LEFT) != 0;
    }

    public boolean isBottomRight() {
        return (_borderLayout & BOTTOM_RIGHT) != 0;
    }

    /**
     * Needs at least eight comma-separated fields: use flag, border width, border color, radius,
     * then a 1/0 flag each for top-left, top-right, bottom-left and bottom-right, plus an optional
     * ninth field for the shape type. With fewer than eight fields every field stays unchanged,
     * and a number field that does not parse throws NumberFormatException.
     */
    public void setShapeAttribute(String sAttr, int nThemeMode) {
        String[] sKeys = sAttr.split(",");
        if (sKeys.length < 8) return;

        _useShape = "1".equals(sKeys[0]);
        float fBorderWidth = Float.valueOf(sKeys[1]);
        // The width is scaled vertically and rounded half up; a positive width that rounds to 0 is
        // raised to 1, so a thin border still shows.
        _borderWidth = (int) (CoreUtils.calcFloatResize(fBorderWidth, CoreUtils.VERTICAL) + 0.5);
        if (fBorderWidth > 0)
            _borderWidth = Math.max(1, _borderWidth);

        _borderColor = CoreUtils.makeColor(sKeys[2], nThemeMode);
        // The radius is scaled the same way but truncated rather than rounded.
        _radius = (int) CoreUtils.calcFloatResize(Float.valueOf(sKeys[3]), CoreUtils.VERTICAL);

        // The mask is rebuilt from zero, so flags from an earlier call don't remain.
        _borderLayout = 0;
        if ("1".equals(sKeys[4])) _borderLayout |= TOP_LEFT;
        if ("1".equals(sKeys[5])) _borderLayout |= TOP_RIGHT;
        if ("1".equals(sKeys[6])) _borderLayout |= BOTTOM_LEFT;
        if ("1".equals(sKeys[7])) _borderLayout |= BOTTOM_RIGHT;

        if (sKeys.length >= 9 && !TextUtils.isEmpty(sKeys[8])) {
            _typeShape = Integer.parseInt(sKeys[8]);
        }
    }

    public void setBackColor(int nColor) {
        _backColor = nColor;
    }

    public void setShape(int nBackColor, int nBorderColor, int nBorderWidth, int nRadius, int nLayout) {
        setShape(0, nBackColor, nBorderColor, nBorderWidth, nRadius, nLayout);
    }

    /**
     * Overwrites every field and switches the shape on.
     */
    public void setShape(int nShapeType, int nBackColor, int nBorderColor, int nBorderWidth, int nRadius, int nLayout) {
        _useShape = true;
        _typeShape = nShapeType;
        _borderWidth = nBorderWidth;
        _borderColor = nBorderColor;
        _radius = nRadius;
        _borderLayout = nLayout;
        _backColor = nBackColor;
    }

    /**
     * GradientDrawable takes x and y radius pairs in the order top-left, top-right, bottom-right,
     * bottom-left, so BOTTOM_RIGHT fills indices 4 and 5 before BOTTOM_LEFT. For layout 5 and
     * radius R, the result is {R,R,0,0,0,0,R,R}.
     */
    public float[] getRadii() {
        float r[] = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

        if (isTopLeft()) {
            r[0] = _radius;
            r[1] = _radius;
        }
        if (isTopRight()) {
            r[2] = _radius;
            r[3] = _radius;
        }
        if (isBottomRight()) {
            r[4] = _radius;
            r[5] = _radius;
        }
        if (isBottomLeft()) {
            r[6] = _radius;
            r[7] = _radius;
        }

        return r;
    }

    public Drawable getShapeDrawable() {
        if (!_useShape)
            return null;

        if (_typeShape == RECTANGLE) {
            return getRectangleShapeDrawable();
        }


        GradientDrawable myGrad = new GradientDrawable();
        // A width of 0 or less skips the stroke, leaving only the fill.
        if (_borderWidth > 0)
            myGrad.setStroke(_borderWidth, _borderColor);
        myGrad.setColor(_backColor);

        myGrad.setCornerRadii(getRadii());
        return myGrad;
    }

    // 사각형에서는 TOP_LEFT: 왼쪽, TOP_RIGHT: 위쪽, BOTTOM_LEFT: 오른쪽, BOTTOM_RIGHT: 아래쪽 테두리로 쓴다.
    public Drawable getRectangleShapeDrawable() {
        BorderDrawable oDraw = new BorderDrawable(_backColor);
        if (isTopLeft())
            oDraw.setLeftBorder(_borderWidth, _borderColor);
        if (isTopRight())
            oDraw.setTopBorder(_borderWidth, _borderColor);
        if (isBottomLeft())
            oDraw.setRightBorder(_borderWidth, _borderColor);
        if (isBottomRight())
            oDraw.setBottomBorder(_borderWidth, _borderColor);

        return oDraw;
    }


    @Override
    public ShapeItem clone() {
        ShapeItem oItem = new ShapeItem();
        oItem._useShape = _useShape;
        oItem._backColor = _backColor;
        oItem._borderColor = _borderColor;
        oItem._borderWidth = _borderWidth;
        oItem._radius = _radius;
        oItem._borderLayout = _borderLayout;
        oItem._typeShape = _typeShape;
        return oItem;
    }

}
