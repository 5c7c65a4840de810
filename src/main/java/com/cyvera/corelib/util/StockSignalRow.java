/*
 * Static helpers that draw parts of a stock-quote table row: sign images, sort, memo, shadow and
 * open/high/low icons cached per skin, rise/fall color pickers, and candle renderers that map
 * prices onto a rectangle. initInstance must run before drawTriangle or drawArr, because the
 * shared paint is only created there; it also loads the candle type that the drawCandle and
 * drawCandleWithBaseLine overloads read. Every getter loads its image on first use into a static
 * array and returns the cached one afterwards. cleanInstance nulls those arrays so images are
 * fetched again. All state is static and shared by every caller.
 */
package com.cyvera.corelib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class StockSignalRow {

    /**
     * Instances hold no state of their own, since every field is static and init does nothing.
     */
    public StockSignalRow(Context context) {
        init(context);
    }

    public void init(Context context) { }
    /**
     * Used by drawSignImage and the deprecated triangle and arrow drawers, and null until
     * initInstance runs. The candle methods take their own Paint parameter, which hides this
     * field.
     */
    private static StyledTextPaint paint;
    /**
     * Reused by every triangle and arrow call, each of which resets it before adding points, so
     * those calls must not overlap.
     */
    private static Path trianglePath = new Path();

    /**
     * Resource names indexed by group (0 to 2), which getSignImage uses as the column of the
     * matching drawable cache.
     */
    public static String[] SIGN_LIMITUP_IMAGE = {"ss_img_up2", "ss_img_up4", "ss_img_up6"};
    public static String[] SIGN_UP_IMAGE = {"ss_img_up1", "ss_img_up3", "ss_img_up5"};
    public static String[] SIGN_LIMITDOWN_IMAGE = {"ss_img_down2", "ss_img_down4", "ss_img_down6"};
    public static String[] SIGN_DOWN_IMAGE = {"ss_img_down1", "ss_img_down3", "ss_img_down5"};

    /**
     * Caches indexed [nSkinType][group]: two skin rows of three groups each, where null means not
     * yet loaded.
     */
    public static BitmapDrawable[][] SIGN_LIMITUP_DRAWABLE = {{null, null, null},{null, null, null}};
    public static BitmapDrawable[][] SIGN_UP_DRAWABLE = {{null, null, null},{null, null, null}};
    public static BitmapDrawable[][] SIGN_LIMITDOWN_DRAWABLE = {{null, null, null},{null, null, null}};
    public static BitmapDrawable[][] SIGN_DOWN_DRAWABLE = {{null, null, null},{null, null, null}};
    /**
     * Slot 0 holds "ss_img_mid", slot 1 "ss_img_high" and slot 2 "ss_img_low", filled by
     * getOpenHighLowIcon.
     */
    public static BitmapDrawable[] HOGA_OPENHIGHLOW = {null, null, null};
    /**
     * Indexed [skinType][index] by getSortIcon; row 1 holds the "_black" variants.
     */
    public static BitmapDrawable[][] SORT_ICON = {{null, null, null},{null, null, null}};
    public static BitmapDrawable[] MEMO_ICON = {null, null};
    public static Bitmap[] m_oBtmShadow = {null, null};

    /**
     * When 1, the candle overloads scale prices within 70% to 130% of the base price; any other
     * value uses the given high and low as the range.
     */
    public static int mCandleType = 0;

    /**
     인스턴스 초기화
     @param context 컨텍스트
     */
    public static void initInstance(Context context) {
        paint = new StyledTextPaint(context);
        context.getResources();
        ResourceManager.getInstance(context);
        loadCandleType();
    }

    /**
     * Clearing the slots makes the next getter call reload each image through ResourceManager.
     */
    public static void cleanInstance() {
        for(int i=0;i<2;i++){
            for(int j=0;j<3;j++){
                SIGN_LIMITUP_DRAWABLE[i][j] = null;
                SIGN_UP_DRAWABLE[i][j] = null;
                SIGN_LIMITDOWN_DRAWABLE[i][j] = null;
                SIGN_DOWN_DRAWABLE[i][j] = null;
            }
        }
        for(int i=0;i<HOGA_OPENHIGHLOW.length;i++){
            HOGA_OPENHIGHLOW[i] = null;
        }
        for(int i=0;i<SORT_ICON.length;i++){
            SORT_ICON[0][i] = null;
            SORT_ICON[1][i] = null;
        }
        for(int i=0;i<MEMO_ICON.length;i++){
            MEMO_ICON[i] = null;
        }
        for(int i=0;i<m_oBtmShadow.length;i++){
            m_oBtmShadow[i] = null;
        }
    }

    /**
     * Writes the parsed value back, so after a successful call the key always exists in normalized
     * form. A value that does not parse as an integer sets 1 and skips the write-back.
     */
    public static void loadCandleType() {
        try {
            mCandleType = Integer.valueOf(AppConfigStore.getString("common.interest.candletype", "1"));
            AppConfigStore.setString("common.interest.candletype", String.valueOf(mCandleType));
        }catch(Exception e) {
            mCandleType = 1;
        }
    }

    /**
     * Computes darkness as one minus the weighted luma (0.299 R, 0.587 G, 0.114 B) over 255. Pure
     * red gives 1 - 0.299 = 0.701, which counts as dark; gray 128 gives 0.498, which does not;
     * exactly 0.5 counts as dark.
     */
    public static boolean isColorDark(int rgb) {
        double darkness = 1 - (0.299 * Color.red(rgb) + 0.587 * Color.green(rgb) + 0.114 * Color.blue(rgb)) / 255;
        if (darkness < 0.5){
            return false;
        }else{
            return true;
        }
    }



    public static int getAttributeColor(boolean bColor, String value, byte attr, int color, int nSkinType){
        // Defaults the image target to 1.
        return getAttributeColor(1, bColor, value, attr, color, nSkinType);
    }

    /**
     * With bColor, a numeric value chooses the rise color (id 1, or 10 when nImgTarget is not 1)
     * when positive and the fall color (id 2, or 11) when negative. Zero, null, empty or
     * unparsable values return the given color unchanged. Without bColor, the attribute byte
     * decides through CameraDevice2, and only for targets 1 and 2. For example, "-0.5" with target
     * 1 yields getColor(2, nSkinType).
     */
    public static int getAttributeColor(int nImgTarget, boolean bColor, String value, byte attr,  int color, int nSkinType) {
        if(bColor){
            if (value != null && !value.equals("")) {
                try {
                    float realValue = Float.valueOf(value);
                    if(realValue != 0){
                        color = realValue > 0 ? ResourceManager.getColor(nImgTarget == 1 ? 1 : 10, nSkinType)
                                : ResourceManager.getColor(nImgTarget == 1 ? 2 : 11, nSkinType);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }else{
            if(CameraDevice2.isAttrColor(attr)){
                if(nImgTarget == 1){
                    color = CameraDevice2.getAttrColor(attr, color, nSkinType);
                }else if(nImgTarget == 2){
                    color = CameraDevice2.getAttrCIColor(attr, color, nSkinType);
                }
            }
        }
        return color;
    }

    public static int getDiableColor(int color) {
        // Averages each channel with 255 and returns an opaque color, so black becomes
        // (127,127,127) and pure red becomes (255,127,127).
        return Color.rgb(Math.min(255, (255 + Color.red(color)) / 2), Math.min(255, (255 + Color.green(color)) / 2),
                Math.min(255, (255 + Color.blue(color)) / 2));
    }

    public static int getAlphaColor(int nColor, float fAlpha) {
        // Expects fAlpha in 0..1; it is scaled to 0..255 and truncated, so 0.5 becomes 127.
        return StockSignalRow.getAlphaColor(nColor, (int)(fAlpha * 255));
    }

    public static int getAlphaColor(int nColor, int nAlpha) {
        return Color.argb(nAlpha, Color.red(nColor), Color.green(nColor), Color.blue(nColor));
    }

    /**
     * Horizontal gap added to the left of every sign image.
     */
    private static int signMargin = CoreUtils.calcResize(3, CoreUtils.HORIZONTAL);

    public static void drawSignImage(Canvas canvas, int signKind, float x, float y){
        // The y argument is passed on as the height, with position 0, so the sign is vertically
        // centered in the band from 0 to y; the group is fixed at 1, the middle image of each set.
        drawSignImage(canvas, signKind, 1, x, 0, y, 0);
    }

    public static void drawSignImage(Canvas canvas, int signKind, float x, float y, int nSkinType){
        drawSignImage(canvas, signKind, 1, x, 0, y, nSkinType);
    }

    public static void drawSignImage(Canvas canvas, int signKind, float x, float position, float height, int nSkinType){
        drawSignImage(canvas, signKind, 1, x, position, height, nSkinType);
    }


    /**
     * isRealPrice is used as the group column (0 to 2) for getSignImage. The method returns
     * without drawing when signKind has no image.
     */
    public static void drawSignImage(Canvas canvas, int signKind, int isRealPrice, float x, float position, float height, int nSkinType) {
        int paramX = (int) x;
        int paramY = (int) position;
        int w, h;
        Rect rectDest, rectSrc;

        BitmapDrawable imageSign = getSignImage(signKind, isRealPrice, nSkinType);

        if(imageSign == null){ return; }
        canvas.save();

        w = imageSign.getBitmap().getWidth();
        h = imageSign.getBitmap().getHeight();

        // 높이 안에서 세로 가운데 정렬
        int top = paramY + ((int) height - h) / 2;

        // The image keeps its bitmap size. With position 10, height 30 and a 20-pixel-high image,
        // top is 10 + (30 - 20) / 2 = 15, and the box starts signMargin to the right of x.
        rectDest = new Rect(paramX + signMargin, top, paramX + w + signMargin, top + h);
        // The source rectangle covers the whole bitmap, so nothing is cropped.
        rectSrc = new Rect();
        rectSrc.top = 0;
        rectSrc.left = 0;
        rectSrc.right = imageSign.getBitmap().getWidth();
        rectSrc.bottom = imageSign.getBitmap().getHeight();

        canvas.drawBitmap(imageSign.getBitmap(), rectSrc, rectDest, paint);
        canvas.restore();
    }

    public static void drawSignImage(Canvas canvas, int signKind, int group, float x, float y, int nSkinType){
        // As in the shorter overloads, y becomes the height of the centering band, with position
        // 0.
        drawSignImage(canvas, signKind, group, x, 0, y, nSkinType);
    }

    /**
     * signKind 1 is limit-up, 2 up, 4 limit-down and 5 down; any other kind, such as 3, returns
     * null. nSkinType must be 0 or 1 and group 0 to 2, because the arrays are indexed without a
     * bounds check.
     */
    public static BitmapDrawable getSignImage(int signKind, int group, int nSkinType) {
        switch (signKind) {
            case 1:
                if(SIGN_LIMITUP_DRAWABLE[nSkinType][group] == null){
                    SIGN_LIMITUP_DRAWABLE[nSkinType][group] = (BitmapDrawable) ResourceManager.getSingleImage(SIGN_LIMITUP_IMAGE[group], true, nSkinType);
                }
                return SIGN_LIMITUP_DRAWABLE[nSkinType][group];
            case 2:
                if(SIGN_UP_DRAWABLE[nSkinType][group] == null){
                    SIGN_UP_DRAWABLE[nSkinType][group] = (BitmapDrawable) ResourceManager.getSingleImage(SIGN_UP_IMAGE[group], true, nSkinType);
                }
                return SIGN_UP_DRAWABLE[nSkinType][group];
            case 4:
                if(SIGN_LIMITDOWN_DRAWABLE[nSkinType][group] == null){
                    SIGN_LIMITDOWN_DRAWABLE[nSkinType][group] = (BitmapDrawable) ResourceManager.getSingleImage(SIGN_LIMITDOWN_IMAGE[group], true, nSkinType);
                }
                return SIGN_LIMITDOWN_DRAWABLE[nSkinType][group];
            case 5:
                if(SIGN_DOWN_DRAWABLE[nSkinType][group] == null){
                    SIGN_DOWN_DRAWABLE[nSkinType][group] = (BitmapDrawable) ResourceManager.getSingleImage(SIGN_DOWN_IMAGE[group], true, nSkinType);
                }
                return SIGN_DOWN_DRAWABLE[nSkinType][group];
        }
        return null;
    }

    @Deprecated
    public static void drawTriangle(Canvas canvas, int x, int y, int w, int h, boolean isUP) {
        int w1, h2, w4, h4;
        int offY = 0, offX = 0;

        // Shrinks the longer side to match the shorter one and centers the square along it by that
        // offset.
        if (w < h) {
            offY = (h - w) / 2;
            h = w;
        } else if (w > h) {
            offX = (w - h) / 2;
            w = h;
        }

        // Shifts give integer halves and quarters, rounded down.
        w1 = w >> 1;
        h2 = h >> 1;
        w4 = w >> 2;
        h4 = h >> 2;

        // save and restore keep the rotation from leaking into the caller's canvas.
        canvas.save();
        trianglePath.reset();
        trianglePath.moveTo(x + w1 + offX, y + h4 + offY);
        trianglePath.lineTo(x + w4 + offX, y + h - h4 + offY);
        trianglePath.lineTo(x + (w - w4) + offX, y + h - h4 + offY);
        trianglePath.close();
        if (isUP == true) {
            paint.setColor(Color.BLUE);
            canvas.rotate(180, x + w1 + offX, y + h2 + offY);

        } else {
            paint.setColor(Color.RED);
        }

        canvas.drawPath(trianglePath, paint);
        canvas.restore();
    }

    @Deprecated
    public static void drawTriangle(Canvas canvas, float x, float y, float w, float h, boolean isUP) {
        float w1, h2, w4, h4;
        float offY = 0, offX = 0;

        if (w < h) {
            offY = (h - w) / 2;
            h = w;
        } else if (w > h) {
            offX = (w - h) / 2;
            w = h;
        }

        w1 = w / 2;
        h2 = h / 2;
        w4 = w / 4;
        h4 = h / 4;

        canvas.save();
        trianglePath.reset();
        trianglePath.moveTo(w1 + x + offX, y + h4 + offY);
        trianglePath.lineTo(x + w4 + offX, h + y - h4 + offY);
        trianglePath.lineTo(x + (w - w4) + offX, h + y - h4 + offY);
        trianglePath.close();
        if (isUP == true) {
            paint.setColor(Color.BLUE);
            canvas.rotate(180, w1 + x + offX, y + h2 + offY);

        } else {
            paint.setColor(Color.RED);
        }

        canvas.drawPath(trianglePath, paint);
        canvas.restore();
    }

    @Deprecated
    public static void drawArr(Canvas canvas, int x, int y, int w, int h, boolean isUP) {
        int w1, w4, h2, h4;
        int offY = 0, offX = 0;

        if (w < h) {
            offY = (h - w) / 2;
            h = w;
        } else if (w > h) {
            offX = (w - h) / 2;
            w = h;
        }

        w1 = w >> 1;
        h2 = h >> 1;
        w4 = w >> 2;
        h4 = h >> 2;

        canvas.save();

        if (isUP == true) {
            paint.setColor(Color.BLUE);
            canvas.translate(0, -h4 / 2);
        } else {
            paint.setColor(Color.RED);
            canvas.translate(0, h4);
        }

        // 화살표 몸통
        canvas.drawRect(w * 2 / 5 + x + offX, y + h4 + offY, x + offX + w * 3 / 5, y + h2 + offY + h4 / 2, paint);

        canvas.restore();

        canvas.save();
        trianglePath.reset();
        trianglePath.moveTo(x + w1 + offX, y + h4 + offY + h4 / 2);
        trianglePath.lineTo(x + w4 + offX, y + h - h4 + offY + h4 / 2);
        trianglePath.lineTo(x + (w - w4) + offX, y + h - h4 + offY + h4 / 2);
        trianglePath.close();
        if (isUP == true) {
            paint.setColor(Color.BLUE);
            canvas.rotate(180, x + w1 + offX, y + h2 + offY + h4 / 2);

        } else {
            paint.setColor(Color.RED);
            // The translate comes after the path is built but before drawPath, so it still moves
            // the head up by h4.
            canvas.translate(0, -h4);
        }

        canvas.drawPath(trianglePath, paint);
        canvas.restore();
    }

    @Deprecated
    public static void drawArr(Canvas canvas, float x, float y, float w, float h, boolean isUP) {
        float w1, w4, h2, h4;
        float offY = 0, offX = 0;

        if (w < h) {
            offY = (h - w) / 2;
            h = w;
        } else if (w > h) {
            offX = (w - h) / 2;
            w = h;
        }

        w1 = w / 2;
        w4 = w / 4;
        h2 = h / 2;
        h4 = h / 4;

        canvas.save();

        if (isUP == true) {
            paint.setColor(Color.BLUE);
            canvas.translate(0, -h4 / 2);
        } else {
            paint.setColor(Color.RED);
            canvas.translate(0, h4);
        }

        // 화살표 몸통
        canvas.drawRect(w * 2 / 5 + (x + offX), y + h4 + offY, (x + offX) + 3 * w / 5, y + h2 + offY + h4 / 2, paint);

        canvas.restore();

        canvas.save();
        trianglePath.reset();
        trianglePath.moveTo(x + w1 + offX, y + h4 + offY + h4 / 2);
        trianglePath.lineTo(x + w4 + offX, y + h - h4 + offY + h4 / 2);
        trianglePath.lineTo(x + (w - w4) + offX, y + h - h4 + offY + h4 / 2);
        trianglePath.close();
        if (isUP == true) {
            paint.setColor(Color.BLUE);
            canvas.rotate(180, x + w1 + offX, y + h2 + offY + h4 / 2);

        } else {
            paint.setColor(Color.RED);
            canvas.translate(0, -h4);
        }

        canvas.drawPath(trianglePath, paint);
        canvas.restore();
    }

    public static void drawCandle(Canvas canvas, Paint paint, boolean isCurrent, RectF rectangle, float curPrc, float empPrc, float upper, float lower, float up_lmtprc, float dw_lmtprc, int nSkinType) {
        // Forwards straight to the 12-argument drawCandle with target 1. By position, curPrc and
        // empPrc become the range top and bottom, and the next four prices become open, high, low
        // and close.
        drawCandle(1, canvas, paint, isCurrent, rectangle, curPrc, empPrc, upper, lower, up_lmtprc, dw_lmtprc, nSkinType);
    }

    public static void drawCandle(int nImgTarget, Canvas canvas, Paint paint, boolean isCurrent, RectF rectangle, float curPrc, float empPrc, float upper, float lower, float dw_lmtprc, int nSkinType) {
        // 캔들 타입 1 이면 기준가 +-30% 범위로 그린다
        float baseRateHigh = mCandleType == 1 ? (float)(curPrc * 1.3) : upper;
        // For example, curPrc 1000 gives a 700..1300 range; otherwise the range is upper..lower.
        // Then upper, lower and dw_lmtprc are passed as high, low and close.
        float baseRateLow = mCandleType == 1 ? (float)(curPrc * 0.7) : lower;

        drawCandle(nImgTarget, canvas, paint, isCurrent, rectangle, baseRateHigh, baseRateLow, empPrc, upper, lower, dw_lmtprc, nSkinType);
    }

    /**
     * isReal is passed on as isVertical, and the base line is always drawn.
     */
    public static void drawCandleWithBaseLine(int nImgTarget, Canvas canvas, Paint paint, boolean isReal, RectF rectangle, RectF baseLine, float curPrc/* 기준가 */, float empPrc, float upper/*고가*/, float lower/*저가*/, float dw_lmtprc/*종가*/, int nSkinType) {
        float baseRateLow;
        float baseRateHigh;
        // A zero base price falls back to the open price, so the base line still lands inside the
        // range.
        if(0f == curPrc){
            curPrc = empPrc;
        }

        baseRateHigh = mCandleType == 1 ? (float)(curPrc * 1.3) : upper;
        baseRateLow = mCandleType == 1 ? (float)(curPrc * 0.7) : lower;

        // Type 1 widens the ±30% band to cover the high and low. With base 1000 and high 1400, the
        // top becomes 1400 instead of 1300.
        if(1 == mCandleType){
            if(baseRateHigh < upper){
                baseRateHigh = upper;
            }
            if(baseRateLow > lower){
                baseRateLow = lower;
            }
        }
        // For either type the range is stretched to include the base. With high 1200, low 1050 and
        // base 1000, the bottom becomes 1000.
        if(baseRateHigh < curPrc){
            baseRateHigh = curPrc;
        }
        if(baseRateLow > curPrc){
            baseRateLow = curPrc;
        }
        drawCandleWithBaseLine(true, nImgTarget, canvas, paint, isReal, rectangle, baseLine, curPrc, baseRateHigh, baseRateLow, empPrc, upper, lower, dw_lmtprc, nSkinType);
    }

    /**
     * Each price maps to (price - rangeLow) / range * length, and a zero range divides by 1. With
     * range 700..1300 and length 120, price 1000 lands at 60. Vertical positions are measured up
     * from the bottom (height - pos); horizontal ones are measured from the left.
     */
    public static void drawCandleWithBaseLine(boolean drawBaseLine, int nImgTarget, Canvas canvas, Paint paint, boolean isVertical, RectF rectangle, RectF baseLine, float curPrc, float rangeHigh, float rangeLow, float openPrc, float highPrc, float lowPrc, float closePrc, int nSkinType) {
        float length;
        if (isVertical) {
            length = rectangle.height();
        } else {
            length = rectangle.width();
        }
        float diff = rangeHigh - rangeLow;
        float range = Math.abs(0f == diff ? 1f : diff);
        float openPos = (openPrc - rangeLow) / range * length;
        float highPos = (highPrc - rangeLow) / range * length;
        float lowPos = (lowPrc - rangeLow) / range * length;
        float closePos = (closePrc - rangeLow) / range * length;

        int color = ResourceManager.getColor(nImgTarget == 2 ? 10 : 1, nSkinType);
        int downColor;
        if (nImgTarget == 2) {
            downColor = ResourceManager.getColor(11, nSkinType);
        } else {
            downColor = ResourceManager.getColor(2, nSkinType);
        }
        ResourceManager.getColor(nImgTarget == 2 ? 12 : 3, nSkinType);

        int lineWidth = CameraProfile.LINE_WIDTH;
        int baseLineWidth = CameraProfile.INLINE_WIDTH / 2;
        float bodySize = Math.abs(closePos - openPos);
        float lineWidthF = lineWidth;
        // Only the horizontal body uses this padding; a body thinner than one line is widened by
        // lineWidth.
        int bodyExtra = bodySize < lineWidthF ? lineWidth : 0;
        float basePos = length * ((curPrc - rangeLow) / range);

        RectF bodyRect;
        if (isVertical) {
            bodyRect = new RectF(0, rectangle.height() - openPos, rectangle.width(), rectangle.height() - closePos);
        } else {
            bodyRect = new RectF(openPos, 0, closePos + bodyExtra, rectangle.height());
        }
        RectF wickRect = isVertical
                ? new RectF((rectangle.width() - lineWidthF) / 2, rectangle.height() - lowPos, (rectangle.width() + lineWidthF) / 2, rectangle.height() - highPos)
                : new RectF(lowPos, (rectangle.height() - lineWidthF) / 2, highPos, (rectangle.height() + lineWidthF) / 2);
        RectF baseRect;
        if (isVertical) {
            // The vertical base strip runs from half its width above the base position to a full
            // width below it.
            baseRect = new RectF(0, baseLine.height() - basePos - baseLineWidth / 2, baseLine.width(), baseLine.height() - basePos + baseLineWidth);
        } else {
            baseRect = new RectF(basePos, 0, baseLineWidth + basePos, baseLine.height());
        }

        // The body and wick are placed in rectangle's coordinates, while the base line is placed
        // in baseLine's own box.
        bodyRect.offset(rectangle.left, rectangle.top);
        wickRect.offset(rectangle.left, rectangle.top);
        baseRect.offset(baseLine.left, baseLine.top);
        // Sorting restores top < bottom and left < right, which the height-minus-position math
        // inverts for vertical candles.
        bodyRect.sort();
        wickRect.sort();
        baseRect.sort();

        // Integer division, so lineWidth 3 gives a minimum of 1. Only the vertical extent is
        // enforced here.
        float minBody = lineWidth / 2;
        if (bodyRect.bottom - bodyRect.top < minBody) {
            bodyRect.bottom = bodyRect.top + minBody;
        }
        if (wickRect.bottom - wickRect.top < 1f) {
            wickRect.bottom = wickRect.top + 1f;
        }
        if (baseRect.bottom - baseRect.top < 1f) {
            baseRect.bottom = baseRect.top + 1f;
        }

        canvas.save();
        int direction = closePrc > openPrc ? 1 : closePrc == openPrc ? 0 : -1;
        // Because && binds tighter than ||, the down color applies when open > close, or close
        // equals low, or close is not above open, close is not the high and the base is not below
        // open. With open = close = 1000, high 1050, low 990 and base 1000, the down color is
        // used; with base 990, the up color is kept.
        if (openPrc > closePrc || closePrc == lowPrc || !(openPrc < closePrc) && closePrc != highPrc && !(curPrc < openPrc)) {
            color = downColor;
        }
        paint.setColor(color);
        canvas.drawRect(bodyRect, paint);
        paint.setColor(color);
        canvas.drawRect(wickRect, paint);
        if (drawBaseLine) {
            // Translucent gray with alpha 178 out of 255.
            paint.setColor(Color.argb(178, 127, 127, 127));
            canvas.drawRect(baseRect, paint);
        }
        canvas.restore();
    }

    /**
     * By how they are used, empPrc and dw_lmtprc bound the body, while up_lmtprc and baseLine
     * bound the wick.
     */
    public static void drawCandle(int nImgTarget, Canvas canvas, Paint paint, boolean isCurrent, RectF rectangle, float upper, float lower, float empPrc, float baseLine, float up_lmtprc, float dw_lmtprc, int nSkinType) {
        float length;
        if (isCurrent) {
            length = rectangle.height();
        } else {
            length = rectangle.width();
        }
        // Any range under 1, including an inverted one, is treated as 1. For example, prices
        // 10.2..10.8 span only 60% of the length.
        float range = Math.max(1.0f, upper - lower);
        float openPos = (empPrc - lower) / range * length;
        float highPos = (baseLine - lower) / range * length;
        float lowPos = (up_lmtprc - lower) / range * length;
        float closePos = (dw_lmtprc - lower) / range * length;

        int color = ResourceManager.getColor(nImgTarget == 2 ? 10 : 1, nSkinType);
        int downColor = nImgTarget == 2 ? ResourceManager.getColor(11, nSkinType) : ResourceManager.getColor(2, nSkinType);
        ResourceManager.getColor(nImgTarget == 2 ? 12 : 3, nSkinType);

        int bodyExtra = CameraProfile.LINE_WIDTH;
        float bodySize = Math.abs(closePos - openPos);
        float lineWidth = bodyExtra;
        // 몸통이 선 두께보다 얇을 때만 선 두께만큼 늘린다
        if (!(bodySize < lineWidth)) {
            bodyExtra = 0;
        }
        // The down color applies only when the body start exceeds the body end; equal values keep
        // the up color.
        if (empPrc > dw_lmtprc) {
            color = downColor;
        }

        // Here the padding applies to both orientations: the vertical body's bottom moves down by
        // bodyExtra.
        RectF bodyRect = isCurrent ? new RectF(0, rectangle.height() - openPos, rectangle.width(), rectangle.height() - closePos + bodyExtra)
                : new RectF(openPos, 0, closePos + bodyExtra, rectangle.height());
        RectF wickRect;
        if (isCurrent) {
            wickRect = new RectF((rectangle.width() - lineWidth) / 2, rectangle.height() - lowPos, (rectangle.width() + lineWidth) / 2, rectangle.height() - highPos);
        } else {
            wickRect = new RectF(lowPos, (rectangle.height() - lineWidth) / 2, highPos, (rectangle.height() + lineWidth) / 2);
        }

        bodyRect.offset(rectangle.left, rectangle.top);
        wickRect.offset(rectangle.left, rectangle.top);
        bodyRect.sort();
        wickRect.sort();

        // Guarantees at least one pixel in height, so flat candles stay visible.
        if (bodyRect.bottom - bodyRect.top < 1f) {
            bodyRect.bottom = bodyRect.top + 1f;
        }
        if (wickRect.bottom - wickRect.top < 1f) {
            wickRect.bottom = wickRect.top + 1f;
        }

        canvas.save();
        paint.setColor(color);
        canvas.drawRect(bodyRect, paint);
        paint.setColor(color);
        canvas.drawRect(wickRect, paint);
        canvas.restore();
    }

    public static BitmapDrawable getOpenHighLowIcon(int index){
        // Indexes outside 0..2 return null. The image is loaded without a skin type.
        if(index < 0){
            return null;
        }
        if(HOGA_OPENHIGHLOW.length <= index){
            return null;
        }
        if( HOGA_OPENHIGHLOW[index] == null ) {
            String resName = null;
            switch (index){
                case 0:
                    resName = "ss_img_mid";
                    break;
                case 1:
                    resName = "ss_img_high";
                    break;
                case 2:
                    resName = "ss_img_low";
                    break;
            }
            HOGA_OPENHIGHLOW[index] = (BitmapDrawable)ResourceManager.getSingleImage(resName, true);
        }
        return HOGA_OPENHIGHLOW[index];
    }

    public static BitmapDrawable getSortIcon(int index, int skinType){
        if(index < 0){
            return null;
        }
        // Only the index is range-checked; skinType must be 0 or 1.
        if(SORT_ICON[skinType].length <= index){
            return null;
        }
        if( SORT_ICON[skinType][index] == null ) {
            String resName = null;
            String typeAdd = "";
            // Skin 1 loads the "_black" variant, for example "ss_btn_sorthigh_black".
            if(skinType == 1) {
                typeAdd = "_black";
            }else{
                typeAdd = "";
            }
            switch (index){
                case 0:
                    resName = "ss_btn_sortdefault" + typeAdd;
                    break;
                case 1:
                    resName = "ss_btn_sorthigh" + typeAdd;
                    break;
                case 2:
                    resName = "ss_btn_sortlow" + typeAdd;
                    break;
            }
            SORT_ICON[skinType][index] = (BitmapDrawable)ResourceManager.getSingleImage(resName, true);
        }
        return SORT_ICON[skinType][index];
    }

    // 메모 아이콘
    public static BitmapDrawable getMemoIcon(int index){
        // The index is not range-checked, so it must be 0 or 1. It is passed to ResourceManager as
        // the second argument and also selects the cache slot.
        if( MEMO_ICON[index] == null ) {
            String resName = "ss_img_memo_icon";
            BitmapDrawable oMImage = (BitmapDrawable) ResourceManager.getSingleImage(resName, index);
            MEMO_ICON[index] = oMImage;
        }
        return MEMO_ICON[index];
    }

    public static Bitmap getShadowBitmap(int index){
        // The same lazy caching as getMemoIcon, with an unchecked index that must be 0 or 1.
        if( m_oBtmShadow[index] == null ) {
            m_oBtmShadow[index] = ResourceManager.getBitmapSingle("ss_img_tableshadow", index);
        }
        return m_oBtmShadow[index];
    }

    public static IntSize getDrawableRecalcSize(Drawable drawable) {
        // Scales the bitmap size by the smaller of the two CameraProfile rates and truncates the
        // result. A 40x20 bitmap with rates 1.5 and 1.2 gives 48x24. A WrapperDrawable is
        // unwrapped once; any drawable without a bitmap at that level yields 0x0.
        float rate = Math.min(CameraProfile.getPortrateVertRate(), CameraProfile.getPortrateHorzRate());
        if (drawable instanceof WrapperDrawable) {
            Drawable baseDrawable = ((WrapperDrawable) drawable).baseDrawable;
            if (baseDrawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) baseDrawable).getBitmap();
                return new IntSize((int) (bitmap.getWidth() * rate), (int) (rate * bitmap.getHeight()));
            }
        } else if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return new IntSize((int) (bitmap.getWidth() * rate), (int) (rate * bitmap.getHeight()));
        }
        return new IntSize(0, 0);
    }
}
