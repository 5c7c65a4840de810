/*
 * Shows a looping number picker built from two stacked ListViews over the same values. The back
 * list shows every row in the smaller style, and the front list paints only a one-row band in a
 * larger white style. Both adapters report Integer.MAX_VALUE rows and fold each row into the range
 * with getRealPos, so scrolling wraps from nEnd - 1 back to nStart. Touches on the front list are
 * passed to the back list so both scroll together. When scrolling stops, the front list snaps both
 * lists to topPos and reports the value in the band, which getData reads MAR_ITEM rows below the
 * top.
 */
package com.cyvera.corelib.control.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvera.corelib.control.common.CommonLayout;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;

public class InfiniteNumberPicker extends LinearLayout{
    /**
     * Supplies the minimum and maximum that the constructor passes to setData.
     */
    public InfiniteDatePicker.DATA_TYPE mType;

    /**
     * Half a row height; the highlight band reaches this far above and below centerH.
     */
    final int POS = InfiniteDatePicker.DEF.ROW_HEIGHT/2;
    /**
     * Halved in ClipListView to give centerH, about 3.5 row heights. The band therefore runs from
     * about 3 to 4 row heights down, which covers the row MAR_ITEM below the top.
     */
    final int CENTER = InfiniteDatePicker.DEF.ROW_HEIGHT*7;
    final int LINE = CoreUtils.calcVResize(1);

    /**
     * Offset from the top visible row to the row inside the highlight band; setSelection subtracts
     * it and getData adds it back.
     */
    final int MAR_ITEM = 3;
    final int FONT_SIZE_BACK = 8;
    final int FONT_SIZE_FRONT = 10;
    final int FADING = CoreUtils.calcVResize(250);

    ListView listBack;
    ClipListView listFront;
    FrameLayout frameLayout;
    PickerAdapter adapter1;
    PickerAdapter adapter2;

    AdapterView.OnItemSelectedListener mItemSelectedListener;

    int nStart;
    int nEnd;
    /**
     * Adapter position of the row at the top of both lists, kept by setSelection and
     * setCurrentPos.
     */
    int topPos = 0;
    /**
     * Number of values, max - min + 1; getRealPos divides by it.
     */
    int count;
    /**
     * setSelection places the lists near this row, leaving many rows to scroll through on both
     * sides; it is also the base for row ids.
     */
    final int INIT_VALUE = 1073741823;
    int addCount;
    int nTextGravity = Gravity.CENTER;
    int nPadLeft = 0;
    int nPadRight = 0;

    public InfiniteNumberPicker(Context context, InfiniteDatePicker.DATA_TYPE type, int nTextGravity, int nPadLeft, int nPadRight) {
        super(context);
        this.mType = type;
        this.nTextGravity = nTextGravity;
        this.nPadLeft = nPadLeft;
        this.nPadRight = nPadRight;

        // The range must be set before initView, because its setSelection needs nStart and count.
        // The adapters are still null here, so no notify happens.
        setData(this.mType.getMin(), this.mType.getMax());
        init(context);
        initView(context);
    }

    private void init(Context context) {

        frameLayout = new FrameLayout(context);
        setBackgroundColor(InfiniteDatePicker.DEF.BACK_COLOR);
        addView(frameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


    }


    private void initView(Context context) {
        try {
            listBack = new ListView(context);
            listBack.setBackgroundColor(InfiniteDatePicker.DEF.BACK_COLOR);

            listBack.setDividerHeight(0);
            listBack.setScrollingCacheEnabled(false);
            listBack.setSelector(new ColorDrawable(Color.TRANSPARENT));
            listBack.setCacheColorHint(InfiniteDatePicker.DEF.BACK_COLOR);

            // The back list takes no clicks or focus; its scrolling comes only from touches
            // forwarded by listFront.
            listBack.setClickable(false);
            listBack.setFocusable(false);

            listFront = new ClipListView(context);
            listFront.setBackgroundColor(Color.TRANSPARENT);
            listFront.setDividerHeight(0);
            listFront.setScrollingCacheEnabled(false);
            listFront.setSelector(new ColorDrawable(Color.TRANSPARENT));

            adapter1 = new PickerAdapter(false);
            adapter2 = new PickerAdapter(true);
            listBack.setAdapter(adapter1);
            listFront.setAdapter(adapter2);

            listBack.setVerticalScrollBarEnabled(false);
            listFront.setVerticalScrollBarEnabled(false);

            frameLayout.addView(listBack, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout.addView(listFront, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            listBack.setVerticalFadingEdgeEnabled(true);
            listBack.setFadingEdgeLength(FADING);

            // Starts at the minimum value.
            setSelection(nStart);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    class PickerAdapter extends BaseAdapter {
        boolean isFront = false;
        public PickerAdapter(boolean front){
            isFront = front;
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            // Row ids are offset by addCount rather than equal to the position.
            return arg0 + addCount;
        }

        public int getRealCount() {
            return count;
        }

        @Override
        public int getCount() {
            // Effectively endless; getView folds each position back into the range.
            return Integer.MAX_VALUE;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            LinearLayout v = (LinearLayout) arg1;
            TextView txtitem;
            try {
                // A new row gets one text view of row height; a recycled row reuses it as child 0.
                if (v == null) {
                    v = new LinearLayout(arg2.getContext());
                    txtitem = new TextView(arg2.getContext());
                    txtitem.setSingleLine();
                    v.addView(txtitem, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, InfiniteDatePicker.DEF.ROW_HEIGHT));
                    v.setGravity(nTextGravity|Gravity.CENTER_VERTICAL);
                    txtitem.setPadding(nPadLeft,0,nPadRight,0);
                    // Front and back rows get different text styles: 10 and white for the front, 8
                    // and a resource color for the back.
                    if(isFront) {
                        CommonLayout.setTextStyle(txtitem, true, false, 10, Color.WHITE,Gravity.CENTER);
                    }
                    else
                    {
                        CommonLayout.setTextStyle(txtitem, true, false, 8, ResourceManager.getColor(155),Gravity.CENTER);
                    }
                } else {
                    txtitem = (TextView) v.getChildAt(0);
                }

                int realpos = getRealPos(arg0);

                // Values below 10 get a leading zero, so 7 shows as 07 and 12 as 12.
                String txt = ((realpos<10)?"0":"") + realpos;
                txtitem.setText(txt);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return v;
        }


    }

    public int getData()
    {
        // The value in the band is MAR_ITEM rows below the top row.
        int pos = topPos + MAR_ITEM;
        return getRealPos(pos);
    }

    public int getRealPos(int pos)
    {
        try
        {
            // Wraps the position into the range: with nStart 1 and count 12, position 26 gives 26
            // % 12 + 1 = 3. A count of 0 throws ArithmeticException, which is caught, and 0 is
            // returned.
            int realpos = (pos % count) + nStart;
            return realpos;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public void setCurrentPos()
    {
        try
        {
            // Rounds to the nearest row: if the first child has scrolled more than half its height
            // off the top, the next row becomes topPos. For a height of 40 and a top of -25, 25 >
            // 20, so topPos is the first visible row + 1. With no children, the null child throws,
            // the exception is caught, and topPos stays as it was.
            int pos = listFront.getChildAt(0).getTop();
            int h = listFront.getChildAt(0).getHeight();
            if (Math.abs(pos) > h/2) {
                topPos = listFront.getFirstVisiblePosition()+1;
            }
            else {
                topPos = listFront.getFirstVisiblePosition();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setData(int min, int max)
    {
        nStart = min;
        // nEnd is exclusive, so min 0 and max 59 give a count of 60.
        nEnd = max + 1;
        count = nEnd - nStart;
        // Resetting addCount and notifying lets lists that already exist redraw with the new
        // range; topPos is left unchanged.
        addCount = INIT_VALUE;
        if(adapter1 != null)
            adapter1.notifyDataSetChanged();
        if(adapter2 != null)
            adapter2.notifyDataSetChanged();
    }


    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener)
    {
        this.mItemSelectedListener = listener;
    }

    public void setSelection(int nDefault)
    {

        int pos = nDefault-nStart;
        // Lands on a multiple of count just below INIT_VALUE so the position maps back to the
        // right value. With count 12, nStart 1, nDefault 5 and M that multiple: pos is 4, topPos =
        // M - 3 + 4 = M + 1, and getData reads row M + 4, giving (M + 4) % 12 + 1 = 5.
        pos = (INIT_VALUE  - (INIT_VALUE  % count)) - MAR_ITEM + pos;
        topPos = pos;

        // The null checks allow this call before initView has built the lists.
        if(listBack != null)
            listBack.setSelection(topPos);
        if(listFront != null)
            listFront.setSelection(topPos);
    }

    /**
     * Front list that paints only the highlight band, drives the back list's scrolling and reports
     * the final selection.
     */
    class ClipListView extends ListView implements AbsListView.OnScrollListener {

        Paint paintBack = new Paint();
        Paint paintLine = new Paint();

        Rect rectLineTop, rectLineBtm;
        Rect rect;
        int centerH;

        public ClipListView(Context context) {
            super(context);

            setCacheColorHint(InfiniteDatePicker.DEF.BACK_COLOR);
            paintBack.setColor(InfiniteDatePicker.DEF.FRONT_ROW_COLOR);

            paintLine.setColor(ResourceManager.getColor(4));
            rect = new Rect();
            rectLineTop = new Rect();
            rectLineBtm = new Rect();
            // About 3.5 row heights down the view.
            centerH = CENTER >> 1;
            this.setOnScrollListener(this);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            try
            {
                // The band spans centerH ± POS, which is one row tall.
                rect.set(0, centerH - POS, canvas.getWidth(), centerH + POS);
                rectLineTop.set(0, (centerH - POS), canvas.getWidth(), (centerH - (POS-LINE)));
                rectLineBtm.set(0, (centerH + (POS-LINE)), canvas.getWidth(), (centerH + POS) );

                // Clipping before super.onDraw keeps front rows visible only inside the band.
                // Elsewhere the back list shows through, because this list's background is
                // transparent.
                canvas.clipRect(rect);
                canvas.drawRect(rect, paintBack);
            }
            catch(Exception e)
            {e.printStackTrace();}
            super.onDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Forwards the same event so the back list scrolls in step with the front one.
            listBack.onTouchEvent(event);
            return super.onTouchEvent(event);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            {
                // On idle, rounds to the nearest row and snaps both lists there, so the band lines
                // up with exactly one row.
                setCurrentPos();
                listBack.setSelection(topPos);
                listFront.setSelection(topPos);

                if(mItemSelectedListener != null)
                {
                    // The picked value is passed as the position argument, with a null parent and
                    // an id of 0.
                    mItemSelectedListener.onItemSelected(null, view,getData(),0L);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    }
}
