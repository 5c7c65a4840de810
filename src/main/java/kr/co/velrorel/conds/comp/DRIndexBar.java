/*
 * Draws a vertical strip of index labels in equal cells and turns a touch or drag into a jump in
 * the attached condition list. onTouchEvent maps the touch height to a cell and passes that cell's
 * section number to the adapter's getPositionForSection. Nothing moves until setListView is
 * called, nor when the adapter does not implement SectionIndexer.
 */
package kr.co.velrorel.conds.comp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import kr.co.velrorel.conds.view.CondTreeListView;

/**
 * Side index of the condition list: touching or dragging over a letter scrolls the list to the first
 * row starting with it. Section numbers are those of the list's SectionIndexer (CondTreeAdapter):
 * 35 "#" (top), 0 digits, 1 Latin letters, 2 + the initial's index for Hangul.
 */
public class DRIndexBar extends LinearLayout {

    /**
     * Parallel arrays of equal length: label i is drawn in cell i and sends SECTIONS[i]. Hangul
     * values are 2 plus the initial's place in the standard 19-initial order, so doubled initials
     * are absent; ㄴ is at place 2, hence 4.
     */
    static final String[] LABELS = {"#", "ㄱ", "ㄴ", "ㄷ", "ㄹ", "ㅁ", "ㅂ", "ㅅ", "ㅇ", "ㅈ", "ㅊ", "ㅋ", "ㅌ", "ㅍ", "ㅎ", "A", "0"};
    static final int[] SECTIONS = {35, 2, 4, 5, 7, 8, 9, 11, 13, 14, 16, 17, 18, 19, 20, 1, 0};

    private CondTreeListView listView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DRIndexBar(Context context) {
        super(context);
        init();
    }

    public DRIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // LinearLayout skips onDraw by default, and this turns it back on for the labels.
        setWillNotDraw(false);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(CondTreeListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal slice of the height. With 340 px over 17 labels, a cell is 20
        // px, the text 16 px unless the width is narrower, and the baseline of label i sits at
        // 20i+16.
        float cell = (float) getHeight() / LABELS.length;
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LABELS.length; i++) {
            canvas.drawText(LABELS[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Dividing touch y by the cell height gives the cell; a drag past either end is
            // clamped to the first or last label.
            int index = (int) (event.getY() / ((float) getHeight() / LABELS.length));
            if (index < 0) index = 0;
            if (index >= LABELS.length) index = LABELS.length - 1;
            scrollToSection(SECTIONS[index]);
            return true;
        }
        // Returning true on DOWN keeps MOVE events coming; other actions go to LinearLayout.
        return super.onTouchEvent(event);
    }

    private void scrollToSection(int section) {
        if (listView == null)
            return;
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof SectionIndexer) {
            int position = ((SectionIndexer) adapter).getPositionForSection(section);
            // A negative position from the indexer leaves the list where it is.
            if (position >= 0)
                listView.setSelection(position);
        }
    }
}
