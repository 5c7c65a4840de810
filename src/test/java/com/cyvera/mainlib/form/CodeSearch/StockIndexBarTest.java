/*
 * Checks that StockIndexBar, once given a ListView whose adapter is a SectionIndexer, turns a
 * touch on one of its labels into a section number, asks the adapter for that section's first row
 * and moves the list there. The Rows adapter records every section it is asked for and answers a
 * row only for section 4. The test touches the bar by label index and lays the list out again
 * before it reads the first visible position. A section that answers -1 leaves the list where it
 * was.
 */
package com.cyvera.mainlib.form.CodeSearch;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The code list's index bar moves the list to the first row of the touched section. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StockIndexBarTest {

    /** Rows by section as the code adapters number them: '#' top, 0 digits, 1 Latin, 2.. initials. */
    private static class Rows extends ArrayAdapter<String> implements SectionIndexer {
        /**
         * Sections passed to getPositionForSection, in call order, so the test can check which
         * section a touched label became.
         */
        final List<Integer> asked = new ArrayList<Integer>();

        Rows() {
            super(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1);
            for (int i = 0; i < 40; i++)
                add("row" + i);
        }

        @Override public Object[] getSections() { return null; }
        @Override public int getSectionForPosition(int position) { return 0; }
        @Override public int getPositionForSection(int section) {
            asked.add(section);
            // Every other section answers -1, which the second touch uses to check that an empty
            // section does not move the list.
            return section == 4 ? 17 : -1;   // only ㄴ (section 4) has rows, from row 17
        }
    }

    private static void touch(View v, int labelIndex, int labels) {
        // Aims at the middle of the label's band, with the bar's height split into equal bands;
        // with the 1700-pixel bar and 17 labels each band is 100 pixels, so label 4 is touched at
        // y = 450.
        float y = (labelIndex + 0.5f) * v.getHeight() / labels;
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, y, 0));
    }

    /**
     * Gives the list a fixed 300 by 1000 size and lays out its rows; the test calls it again after
     * each touch so the list's new position is laid out before getFirstVisiblePosition is read.
     */
    private static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 1000);
    }

    @Test
    public void touchingALabelSelectsTheFirstRowOfItsSection() {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        Rows rows = new Rows();
        list.setAdapter(rows);
        layout(list);
        StockIndexBar bar = new StockIndexBar(RuntimeEnvironment.getApplication());
        bar.setListView(list);
        // The bar is laid out at 1700 pixels so that each of the 17 labels gets a whole 100
        // pixels.
        bar.layout(0, 0, 40, 1700);

        touch(bar, 4, 17);     // labels: # 0 A ㄱ ㄴ ...
        assertEquals(Integer.valueOf(4), rows.asked.get(0));
        layout(list);
        assertEquals(17, list.getFirstVisiblePosition());

        // Label 16 is touched at (16 + 0.5) * 100 = y 1650, the bar's last band.
        touch(bar, 16, 17);    // ㅎ: section 20, no rows there, the list stays
        assertEquals(Integer.valueOf(20), rows.asked.get(1));
        layout(list);
        assertEquals(17, list.getFirstVisiblePosition());
    }
}
