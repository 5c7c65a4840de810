/*
 * Builds a dimmed dialog docked at the bottom of a full-screen window, in which the user picks a
 * date, a time or both from scrolling InfiniteNumberPicker columns, one per field of the
 * PICKER_TYPE given to the constructor. The constructor runs init to create the transparent root
 * layout, then initView to add the button row, a divider and the column row, wire the listeners
 * and create the Dialog. show, dismiss and cancel then toggle that dialog under the instance lock,
 * with isShow blocking repeat shows. When the year or month changes, changeDay narrows the day
 * column to that month's length through getMonthDay and isYun, storing the new maximum in the
 * shared DATA_TYPE.DAY constant. The confirm button reads every present column, re-applies the
 * values through autoSave and reports them to the optional click and DatePickerListener callbacks.
 */
package com.cyvera.corelib.control.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvera.corelib.control.common.CommonLayout;
import com.cyvera.corelib.control.common.ShapeAdapter;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CoreUtils;

public class InfiniteDatePicker {
    /**
     * Layout and style constants; the sizes are scaled by CoreUtils and the colors looked up by
     * numeric id from ResourceManager once, when the interface is first initialized.
     */
    interface DEF{
        /**
         * Number of rows the column area is tall enough to show: the column row's height is
         * ROW_HEIGHT times this.
         */
        int VISIBLE_ITEM_COUNT = 7;

        int BACK_COLOR = ResourceManager.getColor(64);
        int FRONT_ROW_COLOR = ResourceManager.getColor(143);

        int BTN_CLOSE_W     = CoreUtils.calcHResize(24);

        String BTN_CLOSE    = "ss_btn_closelp";
        /**
         * Label on the confirm button.
         */
        String BTN_TEXT     = "선택";

        int BTN_CONFIRM_H   = CoreUtils.calcVResize(45);
        int BTN_CONFIRM_W = CoreUtils.calcHResize(86);
        /**
         * Horizontal margin around the buttons, also used as the side padding of the column row.
         */
        int BTN_PAD_W     = CoreUtils.calcHResize(23);
        /**
         * Vertical margin above and below the confirm button; with its height this sets the button
         * row's height.
         */
        int BTN_PAD_TB    = CoreUtils.calcVResize(14);

        int ROW_HEIGHT    = CoreUtils.calcVResize(51);
    }

    /**
     * Callback for the confirm button; both methods fire on every confirm, with DATA_TYPE minimums
     * for fields the picker type has no column for.
     */
    public interface DatePickerListener {
        void onDateSet(int year, int month, int day);
        void onTimeSet(int hour, int min, int sec);
    }

    /**
     * Which columns a picker shows; each value also supplies the String.format pattern that
     * getString uses for it.
     */
    public enum PICKER_TYPE{
        YEAR_MONTH_DAY, YEAR_MONTH, YEAR,YEAR_MONTH_DAY_HOUR_MIN, HOUR_MIN, HOUR_MIN_SEC
        ;

        /**
         * Returns a zero-padded pattern, e.g. year 2024, month 3, day 9 with YEAR_MONTH_DAY gives
         * "2024/03/09"; HOUR_MIN_SEC puts a period before the seconds, so 9, 5, 7 gives
         * "09:05.07".
         */
        public String getFormat(){
            String strRet = "";
            switch (this){
                case YEAR_MONTH_DAY_HOUR_MIN: strRet = "%04d/%02d/%02d %02d:%02d"; break;
                case YEAR_MONTH_DAY:          strRet = "%04d/%02d/%02d"; break;
                case YEAR_MONTH:              strRet = "%04d/%02d"; break;
                case YEAR:                    strRet = "%04d"; break;
                case HOUR_MIN:                strRet = "%02d:%02d"; break;
                case HOUR_MIN_SEC:            strRet = "%02d:%02d.%02d"; break;
            }
            return strRet;
        }
    }

    /**
     * Value range of each column type, inclusive at both ends, plus a unit suffix string returned
     * by getTail; nMin is also the fallback value the confirm handler reports for a column the
     * picker lacks.
     */
    enum DATA_TYPE{
        YEAR(0, 1850, 2150, "년")
        , MONTH(1, 1, 12, "월")
        , DAY(2, 1, 31, "일")
        , HOUR(3, 0, 23, "시")
        , MIN(4, 0, 59, "분")
        , SEC(5, 0, 59, "초")
        ;

        int nIndex;
        int nMin;
        /**
         * The constructor always overwrites this default. Only DAY's maximum is changed later, by
         * changeDay, and it is reset to 31 when a picker builds its columns.
         */
        int nMax = 31;

        String strTail = "";
        DATA_TYPE(int nIndex, int nMin, int nMax, String strTail){
            this.nIndex = nIndex;
            this.nMin = nMin;
            this.nMax = nMax;
            this.strTail = strTail;
        }
        public int getIndex(){return this.nIndex;}
        public int getMax(){return this.nMax;}
        public int getMin(){return this.nMin;}
        public String getTail(){return this.strTail;}

        public void setMax(int nMax){this.nMax = nMax;}
    }

    private final String LOG_TAG = "InfiniteDatePicker";

    /**
     * Always true, so the confirm handler always re-applies the values it read through setDate and
     * setTime.
     */
    final boolean AUTO_SAVE = true;
    final float DIM_AMOUNT = 0.6f;
    /**
     * Whether the dialog has been asked to show and not yet closed; show, cancel, dismiss and the
     * dialog's dismiss listener all change it under this object's lock.
     */
    boolean    isShow  = false;
    final boolean USE_DIM = true;

    Context mContext;
    PICKER_TYPE mType;

    LinearLayout layout;
    FrameLayout layBtn;
    LinearLayout layList;

    /**
     * One column per field; only those the picker type needs are created in initView, and the rest
     * stay null, which the getters and setters check before use.
     */
    InfiniteNumberPicker pickerYear;
    InfiniteNumberPicker pickerMonth;
    InfiniteNumberPicker pickerDay;
    InfiniteNumberPicker pickerHour;
    InfiniteNumberPicker pickerMin;
    InfiniteNumberPicker pickerSec;

    Button btnX;
    Button btnOk;

    View.OnClickListener mOKListener;
    DatePickerListener mDateListener;

    /**
     * Order matters: init must create the root layout before initView adds children to it.
     * shapeAdapter, though declared at the end of the class, is initialized before this body runs,
     * so initView can use it.
     */
    public InfiniteDatePicker(Context context, PICKER_TYPE type){
        mContext = context;
        this.mType = type;

        init(context);
        initView(context);
    }

    /**
     * Pushes the confirmed values back into the columns for the current type; year-only and
     * year-month pickers still pass nDay, which setDate skips when there is no day column.
     */
    private void autoSave(int nYear, int nMonth, int nDay, int nHour, int nMin, int nSec){
        if(!AUTO_SAVE){
            return;
        }

        switch (mType){
            case YEAR:
            case YEAR_MONTH:
            case YEAR_MONTH_DAY:
                setDate(nYear, nMonth, nDay);
                break;
            case HOUR_MIN:
            case HOUR_MIN_SEC:
                setTime(nHour, nMin, nSec);
                break;
            case YEAR_MONTH_DAY_HOUR_MIN:
                setDate(nYear, nMonth, nDay);
                setTime(nHour, nMin, nSec);
                break;
        }
    }

    /**
     * A year change refreshes the day column only for types that have a day column, while any
     * month column gets the listener; for YEAR_MONTH that listener runs changeDay, which does
     * nothing because pickerDay is null.
     */
    private void calDay(){
        if(mType == PICKER_TYPE.YEAR_MONTH_DAY_HOUR_MIN || mType == PICKER_TYPE.YEAR_MONTH_DAY) {
            if (pickerYear != null) {
                pickerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        changeDay();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        }
        if(pickerMonth != null) {
            pickerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    changeDay();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Rebuilds the day column's range for the selected year and month and moves its selection to
     * day 1, so any month or year change discards the chosen day. Example: year 2023, month 2
     * gives 28, so the column holds 1 to 28. pickerYear and pickerMonth are read without null
     * checks; both exist whenever pickerDay does.
     */
    private void changeDay(){
        if(pickerDay != null){
            int nYear = pickerYear.getData();
            int nMonth = pickerMonth.getData();

            int nDays = getMonthDay(nYear, nMonth);

            DATA_TYPE dt = DATA_TYPE.DAY;
            // DAY is an enum constant shared by every picker in the process, so this new maximum
            // stays in force until the next month or year change or picker construction resets it.
            dt.setMax(nDays);
            pickerDay.setData(dt.getMin(), nDays);
            pickerDay.setSelection(dt.getMin());
        }


    }

    /**
     * Looks up the month's length in a table indexed by month minus one, adding one for February
     * in a leap year: 2024 and 2 give 28 + 1 = 29, while 2100 and 2 give 28. A month outside 1 to
     * 12 throws ArrayIndexOutOfBoundsException.
     */
    private int getMonthDay(int nYear, int nMonth){
        int[] aMonthDay = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

        int nRet = aMonthDay[nMonth - 1];
        boolean bYun = isYun(nYear);
        if(bYun && nMonth == 2){
            nRet++;
        }

        return nRet;
    }

    /**
     * Gregorian leap-year rule: 2000 is a leap year (divisible by 400), 1900 is not (divisible by
     * 100 but not by 400), 2024 is (divisible by 4 only).
     */
    private boolean isYun(int nYear){
        boolean bRet = false;

        if((nYear % 4 == 0 && nYear % 100 != 0) || nYear % 400 == 0){
            bRet = true;
        }

        return bRet;
    }

    /**
     * Clears isShow first so a later show is not blocked; Dialog.cancel also dismisses, which runs
     * the dismiss listener that clears the flag again.
     */
    public synchronized void cancel(){
        isShow = false;
        if(dialog != null){
            dialog.cancel();
        }
    }

    /**
     * Closes the dialog without the cancel path; the transparent view in the button row calls
     * this.
     */
    public synchronized void dismiss(){
        isShow = false;
        
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * Returns the selected value of the requested column, or -1 when this picker type has no such
     * column, e.g. HOUR on a YEAR_MONTH picker.
     */
    public int getData(DATA_TYPE type){
        int nRet = -1;
        switch (type){
            case YEAR:
                if(pickerYear != null){ nRet = pickerYear.getData(); } break;
            case MONTH:
                if(pickerMonth != null){ nRet = pickerMonth.getData(); }break;
            case DAY:
                if(pickerDay != null){ nRet = pickerDay.getData(); } break;
            case HOUR:
                if(pickerHour != null){ nRet = pickerHour.getData(); } break;
            case MIN:
                if(pickerMin != null){ nRet = pickerMin.getData(); } break;
            case SEC:
                if(pickerSec != null){ nRet = pickerSec.getData(); } break;
        }
        return nRet;
    }

    /**
     * Formats only the columns the type shows, so the -1 that getData returns for an absent column
     * never reaches the pattern.
     */
    public String getString(){
        String strRet = "";

        switch (mType) {
            case YEAR_MONTH_DAY_HOUR_MIN:
                strRet = String.format(PICKER_TYPE.YEAR_MONTH_DAY_HOUR_MIN.getFormat(),
                        getData(DATA_TYPE.YEAR),
                        getData(DATA_TYPE.MONTH),
                        getData(DATA_TYPE.DAY),
                        getData(DATA_TYPE.HOUR),
                        getData(DATA_TYPE.MIN)
                );
                break;

            case YEAR_MONTH_DAY:
                strRet = String.format(PICKER_TYPE.YEAR_MONTH_DAY.getFormat(),
                        getData(DATA_TYPE.YEAR),
                        getData(DATA_TYPE.MONTH),
                        getData(DATA_TYPE.DAY)
                );
                break;

            case YEAR_MONTH:
                strRet = String.format(PICKER_TYPE.YEAR_MONTH.getFormat(),
                        getData(DATA_TYPE.YEAR),
                        getData(DATA_TYPE.MONTH)
                );
                break;

            case YEAR:
                strRet = String.format(PICKER_TYPE.YEAR.getFormat(),
                        getData(DATA_TYPE.YEAR)
                );
                break;

            case HOUR_MIN:
                strRet = String.format(PICKER_TYPE.HOUR_MIN.getFormat(),
                        getData(DATA_TYPE.HOUR),
                        getData(DATA_TYPE.MIN)
                );
                break;

            case HOUR_MIN_SEC:
                strRet = String.format(PICKER_TYPE.HOUR_MIN_SEC.getFormat(),
                        getData(DATA_TYPE.HOUR),
                        getData(DATA_TYPE.MIN),
                        getData(DATA_TYPE.SEC)
                );
                break;
        }

        return strRet;
    }

    /**
     * Root container for the dialog content; bottom gravity keeps the button row and the columns
     * stacked at the bottom of the full-screen window.
     */
    public void init(Context context) {
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the view tree top to bottom: button row, a divider line, then the column row,
     * followed by the dialog and the confirm handler. Everything runs inside one try block, so if
     * any step throws, the stack trace is printed and the later steps, possibly including the
     * creation of dialog, are skipped; show, cancel and dismiss check dialog for null.
     */
    public void initView(Context context){
        try {
            layBtn = new FrameLayout(context);
            View vMid = new View(context);
            // Thin divider between the button row and the columns; its height is set below to a
            // scaled 2.
            vMid.setBackgroundColor(ResourceManager.getColor(27));

            layList = new LinearLayout(context);
            layList.setOrientation(LinearLayout.HORIZONTAL);
            layList.setBackgroundColor(DEF.BACK_COLOR);
            // A weight sum of 1.0 matches the column weights added below, each set of which totals
            // 1.0, e.g. 0.40 + 0.25 + 0.35 for year, month and day.
            layList.setWeightSum(1.0f);
            layList.setPadding(DEF.BTN_PAD_W, 0, DEF.BTN_PAD_W, 0);

            btnX = new Button(context);
            // The close icon has no click listener of its own; taps on its area reach vDim, which
            // is added after it.
            btnX.setBackgroundDrawable(ResourceManager.getSingleImage(DEF.BTN_CLOSE));

            // transparent touch area over the confirm button row that closes the picker
            View vDim = new View(context);
            vDim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            btnOk = new Button(context);
            btnOk.setPadding(0, 0, 0, 0);
            btnOk.setText(DEF.BTN_TEXT);
            btnOk.setGravity(Gravity.CENTER);

            shapeAdapter.applyButtonShape(144, 144, 38, btnOk);
            CommonLayout.setTextStyle(btnOk, false, false, -3, ResourceManager.getColor(148), Gravity.CENTER);

            layBtn.setBackgroundColor(DEF.BACK_COLOR);

            layBtn.addView(btnX);
            // The order of addView sets drawing and touch order in the FrameLayout: vDim lies over
            // btnX, and btnOk is on top at the right.
            layBtn.addView(vDim);
            layBtn.addView(btnOk);

            layout.addView(layBtn);
            layout.addView(vMid);

            CommonLayout.setLayoutParams(btnX, DEF.BTN_CLOSE_W, DEF.BTN_CLOSE_W, DEF.BTN_PAD_W, 0, DEF.BTN_PAD_W, 0, Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // vDim is anchored at the left edge with the confirm button's width and the full row
            // height (confirm height plus twice the vertical margin), so it lies over the
            // left-aligned close icon.
            CommonLayout.setLayoutParams(vDim, DEF.BTN_CONFIRM_W, DEF.BTN_CONFIRM_H + DEF.BTN_PAD_TB * 2, 0, 0, 0, 0, Gravity.CENTER_VERTICAL | Gravity.LEFT);
            CommonLayout.setLayoutParams(btnOk, DEF.BTN_CONFIRM_W, DEF.BTN_CONFIRM_H, DEF.BTN_PAD_W, DEF.BTN_PAD_TB, DEF.BTN_PAD_W, DEF.BTN_PAD_TB, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            CommonLayout.setLayoutParams(vMid, LinearLayout.LayoutParams.MATCH_PARENT, CoreUtils.calcVResize(2), 0, 0, 0, 0, Gravity.BOTTOM);

            // WRAP_CONTENT lets btnOk, with its top and bottom margins, set the row's height.
            CommonLayout.setLayoutParams(layBtn, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Runs before the switch so that any day column is created while DAY's maximum is back
            // at 31.
            DATA_TYPE.DAY.setMax(31);
            // Columns are added left to right in field order, each with zero width and a weight,
            // so each takes its weight's share of the row width left after padding.
            switch (mType){
                case YEAR_MONTH_DAY :
                    pickerYear  = new InfiniteNumberPicker(context, DATA_TYPE.YEAR,  Gravity.RIGHT, 0, 0);
                    pickerMonth = new InfiniteNumberPicker(context, DATA_TYPE.MONTH,  Gravity.CENTER, 0, 0);
                    pickerDay   = new InfiniteNumberPicker(context, DATA_TYPE.DAY,  Gravity.LEFT, 0, 0);
                    layList.addView(pickerYear, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.40f));
                    layList.addView(pickerMonth, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.25f));
                    layList.addView(pickerDay, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.35f));

                    break;
                case YEAR_MONTH_DAY_HOUR_MIN :
                    pickerYear  = new InfiniteNumberPicker(context, DATA_TYPE.YEAR,  Gravity.RIGHT, 0, 0);
                    pickerMonth = new InfiniteNumberPicker(context, DATA_TYPE.MONTH,  Gravity.RIGHT, 0, 0);
                    pickerDay   = new InfiniteNumberPicker(context, DATA_TYPE.DAY,  Gravity.CENTER, 0, 0);
                    pickerHour  = new InfiniteNumberPicker(context, DATA_TYPE.HOUR,  Gravity.LEFT, 0, 0);
                    pickerMin   = new InfiniteNumberPicker(context, DATA_TYPE.MIN,  Gravity.LEFT, 0, 0);
                    layList.addView(pickerYear, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.31f));
                    layList.addView(pickerMonth, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.14f));
                    layList.addView(pickerDay, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.16f));
                    layList.addView(pickerHour, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.14f));
                    layList.addView(pickerMin, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.25f));

                    break;
                case YEAR :
                    pickerYear  = new InfiniteNumberPicker(context, DATA_TYPE.YEAR, Gravity.CENTER, 0, DEF.BTN_PAD_W);
                    layList.addView(pickerYear, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

                    break;
                case YEAR_MONTH :
                    pickerYear  = new InfiniteNumberPicker(context, DATA_TYPE.YEAR,  Gravity.RIGHT, 0, DEF.BTN_PAD_W);
                    pickerMonth = new InfiniteNumberPicker(context, DATA_TYPE.MONTH,  Gravity.LEFT, 0, 0);
                    layList.addView(pickerYear, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.52f));
                    layList.addView(pickerMonth, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.48f));

                    break;
                case HOUR_MIN :
                    pickerHour  = new InfiniteNumberPicker(context, DATA_TYPE.HOUR,  Gravity.RIGHT, 0, DEF.BTN_PAD_W);
                    pickerMin   = new InfiniteNumberPicker(context, DATA_TYPE.MIN,  Gravity.LEFT, 0, 0);
                    layList.addView(pickerHour, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.52f));
                    layList.addView(pickerMin, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.48f));
                    break;
                case HOUR_MIN_SEC :
                    pickerHour  = new InfiniteNumberPicker(context, DATA_TYPE.HOUR,  Gravity.RIGHT, 0, 0);
                    pickerMin   = new InfiniteNumberPicker(context, DATA_TYPE.MIN,  Gravity.CENTER, 0, 0);
                    pickerSec   = new InfiniteNumberPicker(context, DATA_TYPE.SEC,  Gravity.LEFT, 0, 0);
                    layList.addView(pickerHour, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.38f));
                    layList.addView(pickerMin, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.24f));
                    layList.addView(pickerSec, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.38f));
                    break;
            }

            // Runs after the switch because it only attaches listeners to the columns that now
            // exist.
            calDay();

            // The column row's height fits seven rows: ROW_HEIGHT times VISIBLE_ITEM_COUNT.
            layout.addView(layList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DEF.ROW_HEIGHT * DEF.VISIBLE_ITEM_COUNT));

            dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);

            dialog.setContentView(layout);
            // Touches outside the content do not close the dialog; closing goes through the button
            // row, the back key or code.
            dialog.setCanceledOnTouchOutside(false);
            // Clears isShow however the dialog closes, including back-key cancellation, so show
            // works again afterwards; it locks the same object as show, cancel and dismiss.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    synchronized (InfiniteDatePicker.this) {
                        isShow = false;
                    }
                }
            });

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            // The attributes applied below replace this size: the final window is full width and
            // as tall as its content, docked at the bottom.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Assigning flags leaves only FLAG_DIM_BEHIND set, which with dimAmount 0.6 darkens
            // what lies behind the window.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

            if(USE_DIM){
                params.dimAmount = DIM_AMOUNT;
            }

            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            window.setAttributes(params);

            // Collects the value of each present column and falls back to the DATA_TYPE minimum
            // for absent ones, so a HOUR_MIN picker reports year 1850, month 1, day 1 and second
            // 0. It then saves, calls the click listener, then both DatePickerListener methods; it
            // does not close the dialog itself.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int nYear = DATA_TYPE.YEAR.getMin();
                    int nMonth = DATA_TYPE.MONTH.getMin();
                    int nDay = DATA_TYPE.DAY.getMin();
                    int nHour = DATA_TYPE.HOUR.getMin();
                    int nMin = DATA_TYPE.MIN.getMin();
                    int nSec = DATA_TYPE.SEC.getMin();

                    // year
                    if(pickerYear != null) {
                        nYear = pickerYear.getData();
                    }
                    // month
                    if(pickerMonth != null) {
                        nMonth = pickerMonth.getData();
                    }
                    // day
                    if(pickerDay != null) {
                        nDay = pickerDay.getData();
                    }

                    if(pickerHour != null) {
                        nHour = pickerHour.getData();
                    }

                    if(pickerMin != null) {
                        nMin = pickerMin.getData();
                    }

                    if(pickerSec != null) {
                        nSec = pickerSec.getData();
                    }
                    // 값 저장

                    autoSave(nYear, nMonth, nDay, nHour, nMin, nSec);

                    if(mOKListener != null){
                        mOKListener.onClick(view);
                    }

                    if(mDateListener != null){
                        mDateListener.onDateSet(nYear, nMonth, nDay);
                        mDateListener.onTimeSet(nHour, nMin, nSec);
                    }
                }
            });
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Selects year, then month, then day in whichever of these columns exist; nDay is passed to
     * the day column as given.
     */
    public void setDate(int nYear, int nMonth, int nDay){
        if(pickerYear != null){
            pickerYear.setSelection(nYear);
        }
        if(pickerMonth != null){
            pickerMonth.setSelection(nMonth);
        }
        if(pickerDay != null){
            getMonthDay(nYear, nMonth);
            pickerDay.setSelection(nDay);
        }
    }

    public void setDatePickerListener(DatePickerListener listener){
        mDateListener = listener;
    }


    /**
     * Sets the date columns first, then the time columns; each setter skips columns the type
     * lacks.
     */
    public void setDateTime(int nYear, int nMonth, int nDay, int nHour, int nMin, int nSec){
        setDate(nYear, nMonth, nDay);
        setTime(nHour, nMin, nSec);
    }

    /**
     * Runs on confirm after autoSave and before the DatePickerListener; the view passed to it is
     * the confirm button.
     */
    public void setOnClickOkListener(View.OnClickListener l){
        mOKListener = l;
    }

    /**
     * Each column is set only if this picker type created it, e.g. a HOUR_MIN picker ignores nSec.
     */
    public void setTime(int nHour, int nMin, int nSec){
        if(pickerHour != null){
            pickerHour.setSelection(nHour);
        }

        if(pickerMin != null){
            pickerMin.setSelection(nMin);
        }

        if(pickerSec != null){
            pickerSec.setSelection(nSec);
        }
    }

    /**
     * Created near the end of initView; stays null if a step before that threw.
     */
    Dialog dialog;


    /**
     * Returns early on repeat calls while isShow is set, and isShowing keeps a dialog already on
     * screen from being shown again.
     */
    public synchronized void show(){
        if(isShow){
            return;
        }

        isShow = true;

        if(dialog != null){
            if(!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Initialized with the instance before the constructor body runs, so initView can style the
     * confirm button with it.
     */
    ShapeAdapter shapeAdapter = new ShapeAdapter();
}
