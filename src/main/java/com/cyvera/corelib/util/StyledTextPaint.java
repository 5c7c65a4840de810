package com.cyvera.corelib.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;

/**
 * The text paint of the controls: measures, wraps and draws text inside a box.
 * Vertical position codes (vPos): 1 top, 3 bottom, anything else centre (4).
 * Lines wrap at '\n' and, in multi-line mode, at the character that passes the width.
 */
public class StyledTextPaint extends TextPaint {

    public static final int VPOS_TOP = 1;
    public static final int VPOS_BOTTOM = 3;
    public static final int VPOS_CENTER = 4;

    /** One wrapped line: the characters [start, start + length) of text, and their width. */
    public static class TextBlock {
        public CharSequence text;
        public int start;
        public int length;
        public float width;
    }

    /** The lines of a wrapped text and the height they take with the line space. */
    public static class TextLayoutInfo {
        public float height;
        public ArrayList<TextBlock> arrTextBlock = new ArrayList<TextBlock>();
    }

    private int m_nAlignVer = VPOS_CENTER;

    public StyledTextPaint(Context context) {
        super(Paint.ANTI_ALIAS_FLAG);
        init(context);
    }

    public void init(Context context) {
        setAntiAlias(true);
        Typeface font = ResourceManager.getFont();
        if (font != null) setTypeface(font);
    }

    /** The vertical position used when a draw call passes 0. */
    public void setAlignVer(int vPos) {
        m_nAlignVer = vPos;
    }

    public float getTextWidth(CharSequence text) {
        if (text == null || text.length() == 0) return 0f;
        return measureText(text, 0, text.length());
    }

    /** Height of one line plus lineSpace. */
    public int getLineHeight(int lineSpace) {
        Paint.FontMetrics fm = getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent) + lineSpace;
    }

    /** Baseline of the first of nLines lines, measured from the top of a box of the given height. */
    public int getTextAlignPos(int vPos, int nLines, float height) {
        return (int) textAlignPos(vPos, nLines, height, 0f);
    }

    private float textAlignPos(int vPos, int nLines, float height, float lineSpace) {
        if (vPos == 0) vPos = m_nAlignVer;
        Paint.FontMetrics fm = getFontMetrics();
        float lineH = fm.descent - fm.ascent;
        int lines = Math.max(1, nLines);
        float total = lineH * lines + lineSpace * (lines - 1);
        if (vPos == VPOS_TOP) return -fm.ascent;
        if (vPos == VPOS_BOTTOM) return height - total - fm.ascent;
        return (height - total) / 2f - fm.ascent;
    }

    /** Colour by the sign of data (plusMinus) or else by the attribute byte; fgColor otherwise. */
    public void setAttributeColor(boolean plusMinus, String data, byte attr, int fgColor, int theme) {
        setColor(StockSignalRow.getAttributeColor(plusMinus, data, attr, fgColor, theme));
    }

    /**
     * Wraps text at '\n' and at maxWidth (maxWidth <= 0: no width wrap); maxLines 0 keeps every line.
     */
    public TextLayoutInfo getTextPaintInfo(CharSequence text, int maxWidth, float lineSpace, int maxLines) {
        TextLayoutInfo info = new TextLayoutInfo();
        if (text == null) text = "";
        int len = text.length();
        int pos = 0;
        do {
            int end = pos;
            while (end < len && text.charAt(end) != '\n') end++;
            int lineStart = pos;
            do {
                int count = end - lineStart;
                if (maxWidth > 0 && count > 0) {
                    count = breakText(text, lineStart, end, true, maxWidth, null);
                    if (count <= 0) count = 1;
                }
                TextBlock tb = new TextBlock();
                tb.text = text;
                tb.start = lineStart;
                tb.length = count;
                tb.width = measureText(text, lineStart, lineStart + count);
                info.arrTextBlock.add(tb);
                lineStart += count;
            } while (lineStart < end && (maxLines <= 0 || info.arrTextBlock.size() < maxLines));
            pos = end + 1;
        } while (pos <= len && (maxLines <= 0 || info.arrTextBlock.size() < maxLines));

        int n = info.arrTextBlock.size();
        Paint.FontMetrics fm = getFontMetrics();
        info.height = (fm.descent - fm.ascent) * n + lineSpace * (n - 1);
        return info;
    }

    private float alignX(Paint.Align hAlign, float left, float width) {
        if (hAlign == Paint.Align.CENTER) return left + width / 2f;
        if (hAlign == Paint.Align.RIGHT) return left + width;
        return left;
    }

    /** Draws text in rect: one line, or wrapped lines when multiline is set. */
    public void drawText(Canvas canvas, boolean multiline, CharSequence text, RectF rect, Paint.Align hAlign, int vPos, float lineSpace) {
        if (text == null) return;
        setTextAlign(hAlign);
        float x = alignX(hAlign, rect.left, rect.width());
        if (!multiline) {
            canvas.drawText(text, 0, text.length(), x, rect.top + textAlignPos(vPos, 1, rect.height(), 0f), this);
            return;
        }
        TextLayoutInfo info = getTextPaintInfo(text, (int) rect.width(), lineSpace, 0);
        drawBlocks(canvas, info, x, rect.top + textAlignPos(vPos, info.arrTextBlock.size(), rect.height(), lineSpace), lineSpace);
    }

    private void drawBlocks(Canvas canvas, TextLayoutInfo info, float x, float y, float lineSpace) {
        Paint.FontMetrics fm = getFontMetrics();
        float step = fm.descent - fm.ascent + lineSpace;
        for (TextBlock tb : info.arrTextBlock) {
            canvas.drawText(tb.text, tb.start, tb.start + tb.length, x, y, this);
            y += step;
        }
    }

    /** Draws text with style spans (colour, size, bold) in rect. */
    public void drawStyledText(Canvas canvas, boolean multiline, CharSequence text, RectF rect, Paint.Align hAlign, int vPos, float lineSpace) {
        if (text == null) return;
        Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
        if (hAlign == Paint.Align.CENTER) align = Layout.Alignment.ALIGN_CENTER;
        else if (hAlign == Paint.Align.RIGHT) align = Layout.Alignment.ALIGN_OPPOSITE;
        Paint.Align saved = getTextAlign();
        setTextAlign(Paint.Align.LEFT);
        int width = multiline ? Math.max(1, (int) rect.width())
                : Math.max((int) rect.width(), (int) Math.ceil(Layout.getDesiredWidth(text, this)));
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), this, width)
                .setAlignment(align).setLineSpacing(lineSpace, 1f).setIncludePad(false).build();
        float top;
        if (vPos == 0) vPos = m_nAlignVer;
        if (vPos == VPOS_TOP) top = rect.top;
        else if (vPos == VPOS_BOTTOM) top = rect.bottom - layout.getHeight();
        else top = rect.top + (rect.height() - layout.getHeight()) / 2f;
        float left = rect.left;
        if (!multiline && width > rect.width()) {
            // one line wider than the box: keep the aligned edge inside the box
            if (hAlign == Paint.Align.RIGHT) left = rect.right - width;
            else if (hAlign == Paint.Align.CENTER) left = rect.centerX() - width / 2f;
        }
        canvas.save();
        canvas.translate(left, top);
        layout.draw(canvas);
        canvas.restore();
        setTextAlign(saved);
    }

    /**
     * Draws text in the box (x, y, width, height), wrapped when multiline is set, at most maxLines
     * lines (0: all); returns the number of lines drawn.
     */
    public int drawTextSimple(boolean multiline, Canvas canvas, String text, float x, float y, float width, float height,
                              Paint.Align hAlign, int vPos, float lineSpace, int maxLines) {
        if (text == null) return 0;
        setTextAlign(hAlign);
        float ax = alignX(hAlign, x, width);
        if (!multiline) {
            canvas.drawText(text, ax, y + textAlignPos(vPos, 1, height, 0f), this);
            return 1;
        }
        TextLayoutInfo info = getTextPaintInfo(text, (int) width, lineSpace, maxLines);
        int n = info.arrTextBlock.size();
        drawBlocks(canvas, info, ax, y + textAlignPos(vPos, n, height, lineSpace), lineSpace);
        return n;
    }
}
