/*
 * Builds the settings form for one chart indicator, chosen by the title code given to the
 * constructor: "MA", "MM", or one of BB, PB, MO, SS, RSI, DP and SN. initLayout inflates the
 * layout into this view, and makeBody fills the body with rows of edit fields (plus checkboxes for
 * MA and MM). The rows are filled from the string saved in AppConfigStore under the title, or from
 * ConfigDefaltSet defaults; the reset button rebuilds them from defaults. SaveConfig reads the
 * rows back by child position, range-checks them and writes one semicolon-separated string under
 * the same key. It runs from the apply button and the Back key, and a failed save keeps the form
 * open. Callers construct the view and then call OpenChartConfigDlg, which creates the dialog
 * around initLayout.
 */
package com.cyvera.corelib.control.chart.Config;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvera.corelib.control.CtlCustomDialog;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;

import com.cyvera.mainlib.R;
import app.account.list.CloudConfigManager;

/**
 * A vertical LinearLayout that is also the dialog's content: initLayout inflates into this object,
 * so every findViewById below searches its own subtree.
 */
public class ChartConfigDlg extends LinearLayout {

    /**
     * Scaled pixel sizes computed once when the class loads; ROW_HEIGHT sets each row's height,
     * and half or a third of it is used for the margins.
     */
    public static final int ROW_HEIGHT = CoreUtils.calcResize((int) 47, CoreUtils.VERTICAL, 0);
    public static final int MARGIN = CoreUtils.calcResize(34, CoreUtils.VERTICAL, 0);


    private CtlCustomDialog m_oDialog;
    private Button m_oResetBtn;

    private ResourceManager m_oResMgr;
    private Typeface m_TypeFace;
    /**
     * Palette color index 4, used for labels and for the MM edit text.
     */
    public final int TEXT_COLOR = ResourceManager.getColor(4);

    private String m_sTitle = "";
    /**
     * Color part of the saved string: it starts as the indicator's default color and is replaced
     * by the stored one when makeIndicaMA or makeIndicaEtc loads saved settings. SaveConfig
     * rebuilds it for MA.
     */
    private String m_sColor = "";
    /**
     * Row index of the MA edit field that last took focus, or -1 if there is none yet; the keypad
     * open and close calls use it as their target row.
     */
    private int m_nMAFocusIdx = -1;
    /**
     * Row index of the last focused edit for the non-MA forms; the root click handler uses it to
     * hide the keypad.
     */
    private int m_nEtcFocusIdx = -1;

    /**
     * Only stores the title and the default color here; no views exist until initLayout runs.
     */
    public ChartConfigDlg(Context context, String title) {
        super(context);

        setOrientation(VERTICAL);
        m_oResMgr = ResourceManager.getInstance(context);
        m_TypeFace = ResourceManager.getFont();

        m_sTitle = title;
        m_sColor = ConfigDefaltSet.getChartColor(title);
    }

    /**
     * Returns true when Data is in the range for this title and field index, and otherwise shows a
     * long toast and returns false. Data must be a decimal string, because it is parsed before any
     * check. Example: title "BB", idx 1, Data "50" fails 100..9999, so the toast names
     * m_BollingerText[1] and the result is false.
     */
    private boolean DataLimitCheck(int idx, final String Data)
    {
        String sMessage = "";
        int nValue = Integer.parseInt(Data);

        // BB is the only title whose range depends on the field: index 0 allows 1..999 and index 1
        // allows 100..9999. Any other index passes unchecked.
        if(m_sTitle.equals("BB")) {
            if(idx == 0 && (nValue < 1 || nValue > 999)) {
                sMessage = ConfigDefaltSet.m_BollingerText[idx] +"의 입력가능 범위를 벗어났습니다. \n(1 ~ 999)";
            }
            else if(idx == 1 && (nValue < 100 || nValue > 9999)) {
                sMessage = ConfigDefaltSet.m_BollingerText[idx] +"의 입력가능 범위를 벗어났습니다. \n(100 ~ 9,999)";
            }
        }
        else if(m_sTitle.equals("PB")) {
            // PB and MM allow 1..99 for every field; for MM this agrees with the two-digit length
            // filter on its edit field.
            if (nValue < 1 || nValue > 99) {
                sMessage = ConfigDefaltSet.m_ParabolicText[idx] +"의 입력가능 범위를 벗어났습니다. \n(1 ~ 99)";
            }
        }
        else if(m_sTitle.equals("MM")) {
            if (nValue < 1 || nValue > 99) {
                sMessage = "매물대수의 입력가능 범위를 벗어났습니다. \n(1 ~ 99)";

            }
        }
        else if (nValue < 1 || nValue > 999) {
            if(m_sTitle.equals("MO")) {
                sMessage = ConfigDefaltSet.m_MacdOcsText[idx] +"의 입력가능 범위를 벗어났습니다. \n(1 ~ 999)";
            }
            else if(m_sTitle.equals("SS")) {
                sMessage = ConfigDefaltSet.m_StochasticText[idx] +"의 입력가능 범위를 벗어났습니다. \n(1 ~ 999)";
            }
            else if(m_sTitle.equals("RSI")) {
                sMessage = ConfigDefaltSet.m_RSIText[idx] +"의 입력가능 범위를 벗어났습니다. \n(1 ~ 999)";
            }
            else if(m_sTitle.equals("DP")) {
                sMessage = ConfigDefaltSet.m_DisparityText[idx] +"의 입력가능 범위를 벗어났습니다. \n(1 ~ 999)";
            }
            else if(m_sTitle.equals("SN")) {
                sMessage = ConfigDefaltSet.m_SonarText[idx] +"의 입력가능 범위를 벗어났습니다. \n(1 ~ 999)";
            }
            else {
                sMessage = "의 입력가능 범위를 벗어났습니다. \n(1 ~ 999)";
            }
        }

        // An empty message means no branch found a violation.
        if("".equals(sMessage)) {
            return true;
        }

        Toast.makeText(getContext(), sMessage, Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Adds the reset button only for row 0, so it sits at the right end of the first row; calls
     * for other rows add nothing. Each rebuild creates a new button and reassigns m_oResetBtn.
     */
    private void ResetButton(LinearLayout parent, int row)
    {
        switch (row) {
            case 0:
                LinearLayout layout = new LinearLayout(getContext());
                layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                layout.setOrientation(LinearLayout.VERTICAL);

                m_oResetBtn = new Button(getContext());
                LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(CoreUtils.calcResize((int) 169, CoreUtils.HORIZONTAL, 0), ROW_HEIGHT);
                btnParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                btnParams.topMargin = ROW_HEIGHT / 2;
                btnParams.rightMargin = ROW_HEIGHT/3;
                m_oResetBtn.setText("초기화");
                m_oResetBtn.setTextColor(ResourceManager.getColor(5));
                m_oResetBtn.setTypeface(m_TypeFace);
                m_oResetBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));
                m_oResetBtn.setBackgroundDrawable(ResourceManager.getImage("ctl_btn.9"));
                m_oResetBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // MA hides the keypad on the focused row before the rows it belongs to are
                        // removed. Each branch then rebuilds the body with reset=true, which
                        // ignores the stored string but does not save anything.
                        if(m_sTitle.equals("MA")) {
                            MA_KeypadOnOff(m_nMAFocusIdx, false, false);
                            makeIndicaMA(true);
                        }
                        else if(m_sTitle.equals("MM")) {
                            makeIndicaMaemul(true);
                        }
                        else {
                            makeIndicaEtc(true);
                        }
                    }
                });

                layout.addView(m_oResetBtn, btnParams);
                parent.addView(layout);
                break;
        }
    }

    /**
     * Builds one row per default MA entry: checkbox, "MA" label and edit field at child positions
     * 0, 1 and 2, which SaveConfig and MA_KeypadOnOff rely on. With reset=false a saved string
     * "checked rows;values;colors" overrides the defaults.
     */
    private void makeIndicaMA(boolean reset)
    {
        // The defaults are cloned, but the array is then only read here; a stored string replaces
        // the reference instead of writing into it.
        String[] pValue = ConfigDefaltSet.m_MAValue.clone();
        String[] arr1 = ConfigDefaltSet.m_MAIndex;

        String sInfo = AppConfigStore.getString("MA", "");
        // A stored "" or "0" counts as no saved settings. Example: "0,2;5,20,60,120;c0,c1,c2,c3"
        // checks rows 0 and 2, fills the fields with 5, 20, 60 and 120, and keeps the color list
        // as m_sColor.
        if(!sInfo.equals("") && !sInfo.equals("0") && !reset) {
            String[] info = sInfo.split(";");
            arr1 = info[0].split(",");
            pValue = info[1].split(",");
            m_sColor = info[2];
        }

        // Clearing the body first lets the reset button call this again without adding rows twice.
        LinearLayout parent = (LinearLayout) findViewById(R.id.chart_each_Body);
        parent.removeAllViews();

        int count = 0;
        // The row count comes from the defaults, not from the stored values, so each stored value
        // list must be at least that long.
        for (int row = 0; row < ConfigDefaltSet.m_MAValue.length; row++) {
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);

            CheckBox check = new CheckBox(getContext());
            LinearLayout.LayoutParams chckParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ROW_HEIGHT);
            chckParams.topMargin = ROW_HEIGHT / 2;
            chckParams.leftMargin = CoreUtils.calcResize((int) 17, CoreUtils.HORIZONTAL, 0);
            chckParams.bottomMargin = 5;

            check.setLayoutParams(chckParams);
            check.setButtonDrawable(ResourceManager.getImage("ctl_chk.9"));
            // The row index doubles as the view id, so the shared check listener and the focus
            // listener can recover which row raised the event.
            check.setId(row);
            check.setOnClickListener(OnMACheckClick);

            TextView text1 = new TextView(getContext());
            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(CoreUtils.calcResize((int) 84, CoreUtils.HORIZONTAL, 0), ROW_HEIGHT);
            txtParams.topMargin = ROW_HEIGHT / 2;
            txtParams.bottomMargin = 5;
            text1.setLayoutParams(txtParams);
            text1.setGravity(Gravity.CENTER);
            text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
            text1.setTextColor(TEXT_COLOR);
            text1.setTypeface(m_TypeFace);
            text1.setText("MA");

            EditText edit = new EditText(getContext());
            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(CoreUtils.calcResize((int) 169, CoreUtils.HORIZONTAL, 0), ROW_HEIGHT);

            editParams.topMargin = ROW_HEIGHT / 2;
            editParams.bottomMargin = 5;
            edit.setLayoutParams(editParams);
            edit.setId(row);
            // Fields start disabled, grey and unfocusable; the match against the checked-row list
            // further down enables them only on checked rows.
            edit.setFocusable(false);
            edit.setFocusableInTouchMode(false);
            edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            edit.setGravity(Gravity.CENTER);
            edit.setSingleLine();
            edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));
            edit.setTypeface(m_TypeFace);
            edit.setEnabled(false);
            edit.setText(pValue[row]);
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            edit.setBackgroundDrawable(ResourceManager.getSingleNineImage("ctl_edt_grey.9"));

            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String textValue = s.toString();
                    if (CoreUtils.isDigit(textValue)) {
                        if (Integer.parseInt(textValue) > 0 && Integer.parseInt(textValue) <= 120) {
                            return;
                        }
                    } else if ("".equals(textValue)) {
                        return;
                    }

                    s.clear();
                    Toast.makeText(getContext(), "120이하의 숫자만을 입력하실 수 있습니다", Toast.LENGTH_SHORT).show();
                }
            });

            // On losing focus an emptied field gets its default value back, found by its row id.
            // On gaining focus the text is selected and the row is recorded as the MA focus row.
            edit.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText edt = (EditText) v;
                        if(edt.getText().length() > 0) {
                            return;
                        }
                        edt.setText(ConfigDefaltSet.m_MAValue[v.getId()]);
                    }
                    else {
                        ((EditText) v).selectAll();
                        m_nMAFocusIdx = v.getId();
                    }
                }
            });
            // Returning false leaves the IME's own handling of the Done action in place after the
            // keypad hide call.
            edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        MA_KeypadOnOff(m_nMAFocusIdx, false, false);
                    }
                    return false;
                }
            });

            // Walks the checked-row list with one cursor, which advances only on a match, so the
            // list must be in ascending order. SaveConfig writes it that way. Example: "0,2"
            // matches row 0, skips row 1 and matches row 2.
            if (count < arr1.length && Integer.parseInt(arr1[count]) == row) {
                check.setChecked(true);
                edit.setEnabled(true);
                edit.setBackgroundDrawable(ResourceManager.getImage("ctl_edt.9"));
                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);

                // The first checked row becomes the focus target only when none is recorded, so a
                // reset keeps the earlier focus row.
                if(m_nMAFocusIdx == -1) {
                    m_nMAFocusIdx = row;
                }

                count++;
            }

            layout.addView(check);
            layout.addView(text1);
            layout.addView(edit);

            // The button is created inside this loop, so it exists only after the first row is
            // built; initLayout depends on this when it posts to m_oResetBtn.
            ResetButton(layout, row);
            parent.addView(layout, params);
        }

        // 하단설명글 //
        TextView botton = (TextView) findViewById(R.id.chart_each_Bottom);
        botton.setBackgroundColor(ResourceManager.getColor(31));
        botton.setTextColor(ResourceManager.getColor(4));
        botton.setPadding(CoreUtils.calcResize((int) 17, CoreUtils.HORIZONTAL, 0), CoreUtils.calcResize((int) 8, CoreUtils.VERTICAL, 0), 0, 0);
        botton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));
        botton.setTypeface(m_TypeFace);
        botton.setText("※ 가격이동평균이란 일정기간 주가의 평균 가격을 뜻합니다. 가격이동평균 종류로 단순, 지수, 가중, 기하, 조화, 삼각, 적합 등이 있습니다.");
    }

    /**
     * Shared by every MA checkbox: checking enables its row's field and opens the keypad on it;
     * unchecking disables the field and greys it out. The keypad is hidden only when that row is
     * the focus row, as decided in MA_KeypadOnOff.
     */
    OnClickListener OnMACheckClick = new OnClickListener() {
        public void onClick(View v) {
            CheckBox btn = (CheckBox) v;
            boolean state = btn.isChecked();
            if (state) {
                MA_KeypadOnOff(v.getId(), true, true);
            }
            else {
                MA_KeypadOnOff(v.getId(), false, true);
            }
        }
    };

    /**
     * Builds two rows: row 0 holds the count label and edit field at child 1, and row 1 holds a
     * checkbox at child 0 and its label. SaveConfig reads them back at those positions. Without
     * saved settings the count is "10" and the box is unchecked.
     */
    private void makeIndicaMaemul(boolean reset)
    {
        boolean isCheck = false;
        String pValue = "10";

        // 이전에 설정한 설정값이 있으면 불러온다. //
        String sInfo = AppConfigStore.getString("MM", "");

        // The stored form is "flag;count", where a flag of "1" means checked. Example: "1;25"
        // checks the box and shows 25.
        if(!sInfo.equals("") && !sInfo.equals("0") && !reset) {
            String[] info = sInfo.split(";");
            isCheck = info[0].equals("1");
            pValue = info[1];
        }

        LinearLayout parent = (LinearLayout) findViewById(R.id.chart_each_Body);
        parent.removeAllViews();

        for (int row = 0; row < 2; row++) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);

            if(row == 0) {
                TextView text1 = new TextView(getContext());
                LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(CoreUtils.calcResize((int) 169, CoreUtils.HORIZONTAL, 0), ROW_HEIGHT);
                txtParams.topMargin = ROW_HEIGHT / 2;
                text1.setLayoutParams(txtParams);
                text1.setGravity(Gravity.CENTER);
                text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));
                text1.setTextColor(TEXT_COLOR);
                text1.setTypeface(m_TypeFace);
                text1.setText("매물대수");

                EditText edit = new EditText(getContext());
                LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(CoreUtils.calcResize((int) 169, CoreUtils.HORIZONTAL, 0), ROW_HEIGHT);
                editParams.topMargin = ROW_HEIGHT / 2;
                edit.setLayoutParams(editParams);
                edit.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
                edit.setGravity(Gravity.CENTER);
                edit.setSingleLine();
                edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));
                edit.setTypeface(m_TypeFace);
                edit.setBackgroundDrawable(ResourceManager.getImage("ctl_edt.9"));
                edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // A two-digit limit caps entries at 99, which matches the 1..99 check in
                // DataLimitCheck.
                edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                edit.setTextColor(TEXT_COLOR);
                edit.setText(pValue);

                edit.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            ((EditText) v).selectAll();
                            // This field has no view id, so its focus index is fixed at 0, the row
                            // that holds it.
                            m_nEtcFocusIdx = 0;
                        }
                    }
                });

                layout.addView(text1);
                layout.addView(edit);
            }
            else {
                CheckBox check = new CheckBox(getContext());
                LinearLayout.LayoutParams chckParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ROW_HEIGHT);
                // The checkbox is indented by the label width, so it sits under the edit field of
                // the row above.
                chckParams.leftMargin = CoreUtils.calcResize((int) 84, CoreUtils.HORIZONTAL, 0);
                chckParams.topMargin = MARGIN;
                check.setLayoutParams(chckParams);
                check.setButtonDrawable(ResourceManager.getImage("ctl_chk.9"));
                if(isCheck) {
                    check.setChecked(true);
                }

                TextView text1 = new TextView(getContext());
                LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(CoreUtils.calcResize((int) 338, CoreUtils.HORIZONTAL, 0), ROW_HEIGHT);
                txtParams.topMargin = MARGIN;
                text1.setLayoutParams(txtParams);
                text1.setGravity(Gravity.CENTER);
                text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));
                text1.setTextColor(TEXT_COLOR);
                text1.setTypeface(m_TypeFace);
                text1.setText("비율만 표시(거래량 제외)");

                layout.addView(check);
                layout.addView(text1);
            }

            // Only row 0 gets the reset button.
            ResetButton(layout, row);
            parent.addView(layout);
        }

        // 하단설명글 //
        TextView botton = (TextView) findViewById(R.id.chart_each_Bottom);
        botton.setBackgroundColor(ResourceManager.getColor(31));
        botton.setTextColor(ResourceManager.getColor(4));
        botton.setPadding(CoreUtils.calcResize((int) 17, CoreUtils.HORIZONTAL, 0), CoreUtils.calcResize((int) 8, CoreUtils.VERTICAL, 0), 0, 0);
        botton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));
        botton.setTypeface(m_TypeFace);
        botton.setText("※ 가격대별 거래량의 비율을 가격대에 바형식으로 구현한 차트로 매물대 분석시에 사용됩니다. 누적거래량 차트라고 하기도 합니다.");
    }

    /**
     * Builds one label and edit row per value for the indicators that have only numeric
     * parameters. The title selects the label, default value and maximum length arrays, plus the
     * text below the form. Each edit field sits at child 1 of its row.
     */
    private void makeIndicaEtc(boolean reset)
    {
        String[] pText = null;
        String[] pValue = null;
        int[] pMaxLen = null;

        String pBottom = "";

        if(m_sTitle.equals("BB")) {
            pText = ConfigDefaltSet.m_BollingerText;
            pValue = ConfigDefaltSet.m_BollingerValue;
            pMaxLen = ConfigDefaltSet.m_BollingerMaxLen;
            pBottom = "※ 볼린저밴드의 상,하한선은 표준편차에 의해 산출된 이동평균 값이며, 가격움직임의 크기에 따라 밴드의 넓이가 결정됩니다.";
        }
        else if(m_sTitle.equals("PB")) {
            pText = ConfigDefaltSet.m_ParabolicText;
            pValue = ConfigDefaltSet.m_ParabolicValue;
            pMaxLen = ConfigDefaltSet.m_ParabolicMaxLen;
            pBottom = "※ 파라볼릭은 추세전환 시점을 알려주는 지표로써 Welles Wilder에 의해 개발되었습니다.";
        }
        else if(m_sTitle.equals("MO")) {
            pText = ConfigDefaltSet.m_MacdOcsText;
            pValue = ConfigDefaltSet.m_MacdOcsValue;
            pMaxLen = ConfigDefaltSet.m_MacdOcsMaxLen;
            pBottom = "※ MACD Oscillator는 MACD값에서 Signal값을 빼서 히스토그램 형식으로 표현한 것입니다.";
        }
        else if(m_sTitle.equals("SS")) {
            pText = ConfigDefaltSet.m_StochasticText;
            pValue = ConfigDefaltSet.m_StochasticValue;
            pMaxLen = ConfigDefaltSet.m_StochasticMaxLen;
            pBottom = "※ Stochastics는 적용기간 중에 움직인 가격 범위에서 오늘의 시장가격이 상대적으로 어디에 위치하고 있는지를 알려주는 지표입니다.";
        }
        else if(m_sTitle.equals("RSI")) {
            pText = ConfigDefaltSet.m_RSIText;
            pValue = ConfigDefaltSet.m_RSIValue;
            pMaxLen = ConfigDefaltSet.m_RSIMaxLen;
            pBottom = "※ RSI는 현재의 시장가격이 상승세라면 얼마나 강력한 상승추세인지, 그리고 하락세라면 얼마나 강력한 하락추세인지를 %로 나타낸 것입니다.";
        }
        else if(m_sTitle.equals("DP")) {
            pText = ConfigDefaltSet.m_DisparityText;
            pValue = ConfigDefaltSet.m_DisparityValue;
            pMaxLen = ConfigDefaltSet.m_DisparityMaxLen;
            pBottom = "※ 이격도란 주가가 이동평균선과 어느 정도 떨어져 있는가를 분석한 것으로, 이격이 멀어지다가 다시 돌아오는 정도를 수치화 한 것입니다.";
        }
        else if(m_sTitle.equals("SN")) {
            pText = ConfigDefaltSet.m_SonarText;
            pValue = ConfigDefaltSet.m_SonarValue;
            pMaxLen = ConfigDefaltSet.m_SonarMaxLen;
            pBottom = "※ 주가의 추세전환 시점을 파악하기 위한 지표입니다. 이 지표는 가격움직임에 선행하여 추세전환을 암시하여 줍니다.";
        }

        // A stored string has the form "values;color". Example: "20,2;c" replaces the values with
        // 20 and 2 and sets m_sColor to "c". The row count then follows the stored value list, not
        // the defaults.
        String sInfo = AppConfigStore.getString(m_sTitle, "");
        if(!sInfo.equals("") && !sInfo.equals("0") && !reset) {
            String[] info = sInfo.split(";");
            pValue = info[0].split(",");
            m_sColor = info[1];
        }

        LinearLayout body = (LinearLayout) findViewById(R.id.chart_each_Body);
        body.removeAllViews();

        // pText and pMaxLen are indexed by the same row, so they need at least as many entries as
        // the value list in use.
        for (int row = 0; row < pValue.length; row++) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);

            TextView text1 = new TextView(getContext());
            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(CoreUtils.calcResize((int) 169, CoreUtils.HORIZONTAL, 0), ROW_HEIGHT);
            txtParams.topMargin = ROW_HEIGHT / 2;
            txtParams.bottomMargin = 5;
            text1.setLayoutParams(txtParams);
            text1.setGravity(Gravity.CENTER);
            text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));
            text1.setTextColor(TEXT_COLOR);
            text1.setTypeface(m_TypeFace);
            text1.setText(pText[row]);

            EditText edit = new EditText(getContext());
            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(CoreUtils.calcResize((int) 169, CoreUtils.HORIZONTAL, 0), ROW_HEIGHT);
            editParams.topMargin = ROW_HEIGHT / 2;
            editParams.bottomMargin = 5;
            edit.setLayoutParams(editParams);
            edit.setId(row);
            edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            edit.setGravity(Gravity.CENTER);
            edit.setSingleLine();
            edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));
            edit.setTypeface(m_TypeFace);
            edit.setBackgroundDrawable(ResourceManager.getImage("ctl_edt.9"));
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            edit.setText(pValue[row]);
            // Each field's length limit comes from the title's max length table for that row.
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pMaxLen[row])});

            edit.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((EditText) v).selectAll();
                        // Records the row from the view id so the root click handler can hide the
                        // keypad for that field.
                        m_nEtcFocusIdx = v.getId();
                    }
                }
            });

            layout.addView(text1);
            layout.addView(edit);

            ResetButton(layout, row);
            body.addView(layout);
        }

        // 하단설명글 //
        TextView botton = (TextView) findViewById(R.id.chart_each_Bottom);
        botton.setBackgroundColor(ResourceManager.getColor(31));
        botton.setTextColor(ResourceManager.getColor(4));
        botton.setPadding(CoreUtils.calcResize((int) 17, CoreUtils.HORIZONTAL, 0), CoreUtils.calcResize((int) 8, CoreUtils.VERTICAL, 0), 0, 0);
        botton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));
        botton.setTypeface(m_TypeFace);
        botton.setText(pBottom);
    }

    /**
     * Opens or hides the soft keypad on the edit field at child 1 of the given body row; this
     * works for the MM form as well as the numeric forms. Opening also requests focus so
     * showSoftInput has a focused target. The row must exist in the body.
     */
    public void Etc_KeypadOnOff(int row, boolean bOpen)
    {
        LinearLayout parent = (LinearLayout) findViewById(R.id.chart_each_Body);

        // Row layouts are found by position in the body, so the row argument is a row index, not a
        // view id.
        EditText edit = (EditText) ((LinearLayout) (parent.getChildAt(row))).getChildAt(1);

        InputMethodManager m = (InputMethodManager) CoreUtils.getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(bOpen) {
            edit.requestFocus();
            m.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        }
        else {
            m.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }

    /**
     * Handles one MA row: the field is child 2, after the checkbox and label. With bImeFocus set
     * it first enables or disables the field to match bOpen, then changes the keypad only when
     * opening or when the row is the focus row. Example: unchecking row 3 while row 1 has focus
     * greys out row 3 and leaves the keypad alone.
     */
    public void MA_KeypadOnOff(int row, boolean bOpen, boolean bImeFocus)
    {
        LinearLayout parent = (LinearLayout) findViewById(R.id.chart_each_Body);

        EditText edit = (EditText) ((LinearLayout) (parent.getChildAt(row))).getChildAt(2);

        if(bImeFocus) {
            if(bOpen) {
                edit.setBackgroundDrawable(ResourceManager.getImage("ctl_edt.9"));
            }
            else {
                edit.setBackgroundDrawable(ResourceManager.getSingleNineImage("ctl_edt_grey.9"));
            }

            edit.setEnabled(bOpen);
            edit.setFocusable(bOpen);
            edit.setFocusableInTouchMode(bOpen);


            // Skips the keypad call for a closing row that does not own focus, so the keypad stays
            // up for the row the user is editing.
            if(!(m_nMAFocusIdx == row || bOpen)) {
                return;
            }
        }

        InputMethodManager m = (InputMethodManager) CoreUtils.getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(bOpen) {
            edit.requestFocus();
            m.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        }
        else {
            m.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }

    /**
     * Drops any earlier dialog reference and builds a new dialog sized to the handset's width and
     * height with a black background. initLayout runs inside the create call, so the body exists
     * before show().
     */
    public void OpenChartConfigDlg() {
        if (m_oDialog != null) {
            m_oDialog = null;
        }

        int width = CoreUtils.GetHandsetWidth();
        int height = CoreUtils.GetHandsetHeight();

        m_oDialog = new CtlCustomDialog.Builder(getContext()).create(initLayout(), width, height, Color.BLACK, 0);
        m_oDialog.show();
        // Dismissal only clears the dialog reference through CloseDlg; saving happens before
        // dismiss, in the apply handler.
        m_oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CloseDlg();
            }
        });
    }

    /**
     * Reads the form back, checks it, and stores it under the title key in the same format that
     * the make methods parse. It returns false without storing anything when a check fails. On
     * success it writes the store and then calls onChangedChartConfig on the CloudConfigManager
     * instance.
     */
    public boolean SaveConfig() {
        String sInfo = "";
        if(m_sTitle.equals("MA")) {
            m_sColor = "";
            String arr1 = "";   	//Check
            String arr2 = "";	    //Value
            // Checked row indexes are gathered in ascending order, which the single-cursor match
            // in makeIndicaMA needs. Example: rows 0 and 2 checked gives "0,2".
            for (int count = 0; count < ConfigDefaltSet.m_MAValue.length; count++) {
                LinearLayout parent1 = (LinearLayout) findViewById(R.id.chart_each_Body);
                LinearLayout parent2 = (LinearLayout) parent1.getChildAt(count);

                CheckBox check = (CheckBox) parent2.getChildAt(0);
                if (check.isChecked()) {
                    arr1 += (!arr1.equals("")) ? "," + count : "" + count;
                }

                EditText edit = (EditText) parent2.getChildAt(2);
                String str = edit.getText().toString();
                // An empty field is saved as its default value, so the value list always has one
                // entry per row.
                arr2 += (!arr2.equals("")) ? "," + ("".equals(str) ? ConfigDefaltSet.m_MAValue[count] : str) : "" + ("".equals(str) ? ConfigDefaltSet.m_MAValue[count] : str);

                // The color list is rebuilt from the default MA colors on every save, so a color
                // loaded from storage is not written back.
                m_sColor += (!m_sColor.equals("")) ? "," + CoreUtils.makeColor(ConfigDefaltSet.m_MAColor[count]) : "" + CoreUtils.makeColor(ConfigDefaltSet.m_MAColor[count]);
            }

            // At least one moving average must stay checked; otherwise a toast is shown and
            // nothing is stored.
            if(arr1.equals("")) {
                Toast.makeText(getContext(), "이동평균선의 경우 하나이상 선택이 되어있어야 합니다.", Toast.LENGTH_LONG).show();
                return false;
            }
            
            // Example result: "0,2;5,20,60,120;c0,c1,c2,c3".
            sInfo = arr1 + ";" + arr2 + ";" + m_sColor;
        }
        else if(m_sTitle.equals("MM")) {
            LinearLayout parent1 = (LinearLayout) findViewById(R.id.chart_each_Body);
            LinearLayout parent2 = (LinearLayout) parent1.getChildAt(0);

            EditText edit = (EditText) parent2.getChildAt(1);
            String str = edit.getText().toString();
            // An empty count falls back to "10", the same default makeIndicaMaemul uses, before
            // the range check.
            str = "".equals(str) ? "10" : str;

            if(!DataLimitCheck(0, str)) {
                return false;
            }

            // Row 1 holds the checkbox at child 0.
            parent2 = (LinearLayout) parent1.getChildAt(1);

            CheckBox check = (CheckBox) parent2.getChildAt(0);
            // Example: a checked box with count 25 gives "1;25".
            sInfo = (check.isChecked() ? "1" : "0") + ";" + str;
        }
        else {
            // The default arrays set how many rows are read and fill in for empty fields; they are
            // not written back unless a field is empty.
            String[] pValue = null;
            int nCount = 0;

            if(m_sTitle.equals("BB")) {
                pValue = ConfigDefaltSet.m_BollingerValue;
                nCount = pValue.length;
            }
            else if(m_sTitle.equals("PB")) {
                pValue = ConfigDefaltSet.m_ParabolicValue;
                nCount = pValue.length;
            }
            else if(m_sTitle.equals("MO")) {
                pValue = ConfigDefaltSet.m_MacdOcsValue;
                nCount = pValue.length;
            }
            else if(m_sTitle.equals("SS")) {
                pValue = ConfigDefaltSet.m_StochasticValue;
                nCount = pValue.length;
            }
            else if(m_sTitle.equals("RSI")) {
                pValue = ConfigDefaltSet.m_RSIValue;
                nCount = pValue.length;
            }
            else if(m_sTitle.equals("DP")) {
                pValue = ConfigDefaltSet.m_DisparityValue;
                nCount = pValue.length;
            }
            else if(m_sTitle.equals("SN")) {
                pValue = ConfigDefaltSet.m_SonarValue;
                nCount = pValue.length;
            }

            String sArr1 = "";
            // Rows are read by position in the body, so the count from the defaults must not
            // exceed the number of rows that makeIndicaEtc built.
            for(int row=0; row < nCount; row++) {
                LinearLayout parent1 = (LinearLayout) findViewById(R.id.chart_each_Body);
                LinearLayout parent2 = (LinearLayout) parent1.getChildAt(row);

                EditText edit = (EditText) parent2.getChildAt(1);
                String str = edit.getText().toString();
                str = "".equals(str) ? pValue[row] : str;

                sArr1 += (!sArr1.equals("")) ? "," + ("".equals(str) ? pValue[row] : str) : "" + ("".equals(str) ? pValue[row] : str);

                // The range check runs after the value is appended, but the first failing row
                // returns before anything is stored, so a partly built string is dropped.
                if(!DataLimitCheck(row, str)) {
                    return false;
                }
            }

            // The color part is the one loaded from storage in makeIndicaEtc, else the form's.
            // A reset keeps it.
            sInfo = !m_sColor.equals("") ? sArr1 + ";" + m_sColor : sArr1;
        }

        // The title is the store key, the same one the make methods read.
        AppConfigStore.setString(m_sTitle, sInfo);
        CloudConfigManager.getInstance(getContext()).onChangedChartConfig();
        return true;
    }

    /**
     * Saves when Back is pressed down. A failed save consumes the event so the dialog stays open
     * with its toast; a successful save lets the key continue to the normal handler.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            // 저장에 실패하면 뒤로가기 키를 소비한다. //
            if(SaveConfig() == false) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Inflates the form into this view and styles the title bar and apply button. It then builds
     * the body, posts a delayed keypad opening and wires the outside-tap handler. With
     * attachToRoot set, inflate returns this view, so the returned layout is this object.
     */
    public View initLayout()
    {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout oMainLayout = (LinearLayout) li.inflate(R.layout.chart_each_config, this, true);
        oMainLayout.setBackgroundColor(ResourceManager.getColor(28));
        oMainLayout.setFocusable(true);

        // 상단타이틀바 //
        FrameLayout title = (FrameLayout) findViewById(R.id.chart_each_TitleLayout);
        title.setBackgroundColor(ResourceManager.getColor(89));
        int nResID = R.id.chart_each_Title;
        ((TextView) findViewById(nResID)).setTypeface(m_TypeFace);					// 지표종류
        ((TextView) findViewById(nResID)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(2));
        ((TextView) findViewById(nResID)).setText(ConfigDefaltSet.getChartFullName(m_sTitle));
        ((TextView) findViewById(nResID)).setTextColor(ResourceManager.getColor(28));

        nResID = R.id.chart_each_conf;
        ((Button) findViewById(nResID)).setTypeface(m_TypeFace);                    // 적용 버튼
        ((Button) findViewById(nResID)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
        ((Button) findViewById(nResID)).setTextColor(ResourceManager.getColor(28));
        ((Button) findViewById(nResID)).setBackgroundDrawable(ResourceManager.getImage("ctl_btn_set"));
        ((Button) ChartConfigDlg.this.findViewById(nResID)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes only after a successful save; if the save fails, the toast
                // explains why and the form stays as it is.
                if(ChartConfigDlg.this.SaveConfig()) {
                    m_oDialog.dismiss();
                }
            }
        });

        // 본문영역 //
        makeBody();

        // Posting through m_oResetBtn needs makeBody to have run first. The runnable fires 100 ms
        // later, after OpenChartConfigDlg has shown the dialog, and opens the keypad on the MA
        // focus row or on row 0. Exceptions raised there are ignored.
        m_oResetBtn.postDelayed(new Runnable() {
            public void run() {
                try{
                    if(m_sTitle.equals("MA")) {
                        if(m_nMAFocusIdx != -1) {
                            MA_KeypadOnOff(m_nMAFocusIdx, true, false);
                        }
                    }
                    else {
                        Etc_KeypadOnOff(0, true);
                    }
                }
                catch (Exception ex) {

                }
            }
        }, 100);

        // 최상위 레이아웃에 OnClickListener부여 //
        oMainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the form outside the fields hides the keypad for the recorded focus row
                // of the current form.
                if(m_sTitle.equals("MA")) {
                    MA_KeypadOnOff(m_nMAFocusIdx, false, false);
                }
                else {
                    Etc_KeypadOnOff(m_nEtcFocusIdx, false);
                }
            }
        });

        return oMainLayout;
    }


    /**
     * Builds the same form with tablet styling: a nine-patch title bar scaled to 74 units high, a
     * back icon on the apply button, and a boxed content area. Saving, keypad and tap handling
     * work the same as in initLayout.
     */
    public View initLayoutTablet()
    {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout oMainLayout = (LinearLayout) li.inflate(R.layout.chart_each_config, this, true);

        // 상단타이틀바 //
        FrameLayout title = (FrameLayout) findViewById(R.id.chart_each_TitleLayout);
        title.setBackgroundDrawable(ResourceManager.getSingleNineImage("poptbg"));
        title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CoreUtils.calcResize((int) 74, CoreUtils.VERTICAL)));
        int nResID = R.id.chart_each_Title;
        ((TextView) findViewById(nResID)).setTypeface(m_TypeFace);					// 지표종류
        ((TextView) findViewById(nResID)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(2));
        ((TextView) findViewById(nResID)).setText(ConfigDefaltSet.getChartFullName(m_sTitle));
        ((TextView) findViewById(nResID)).setTextColor(ResourceManager.getColor(28));

        // The apply button keeps its horizontal padding but loses its vertical padding so the icon
        // fits the shorter bar.
        nResID = R.id.chart_each_conf;
        ((Button) findViewById(nResID)).setBackgroundDrawable(ResourceManager.getSingleImage("ic_back"));
        ((Button) findViewById(nResID)).setPadding(((Button) findViewById(nResID)).getPaddingLeft(), 0, ((Button) findViewById(nResID)).getPaddingRight(), 0);
        ((Button) findViewById(nResID)).setTypeface(m_TypeFace);				    // 적용 버튼
        ((Button) findViewById(nResID)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
        ((Button) findViewById(nResID)).setTextColor(ResourceManager.getColor(28));
        ((Button) ChartConfigDlg.this.findViewById(nResID)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ChartConfigDlg.this.SaveConfig()) {
                    m_oDialog.dismiss();
                }
            }
        });


        // 본문영역 //
        LinearLayout body = (LinearLayout) findViewById(R.id.chart_each_Content);
        // Only the content area gets a background here; the root keeps the inflated layout's
        // background.
        body.setBackgroundDrawable(ResourceManager.getSingleNineImage("popbox2"));
        makeBody();

        m_oResetBtn.postDelayed(new Runnable() {
            public void run() {
                try{
                    if(m_sTitle.equals("MA")) {
                        if(m_nMAFocusIdx != -1) {
                            MA_KeypadOnOff(m_nMAFocusIdx, true, false);
                        }
                    }
                    else {
                        Etc_KeypadOnOff(0, true);
                    }
                }
                catch (Exception ex) {

                }
            }
        }, 100);

        // 최상위 레이아웃에 OnClickListener부여 //
        oMainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(m_sTitle.equals("MA")) {
                    MA_KeypadOnOff(m_nMAFocusIdx, false, false);
                }
                else {
                    Etc_KeypadOnOff(m_nEtcFocusIdx, false);
                }
            }
        });

        return oMainLayout;
    }

    /**
     * Clears the dialog reference and does nothing else; OpenChartConfigDlg's dismiss listener
     * calls it.
     */
    public void CloseDlg() {
        if (m_oDialog != null) {
            m_oDialog = null;
        }
    }

    /**
     * Selects the body builder by title with reset=false, so saved settings are loaded if present;
     * any title other than MA and MM uses the generic numeric form.
     */
    public void makeBody() {
        if(m_sTitle.equals("MA")) {
            makeIndicaMA(false);
        }
        else if(m_sTitle.equals("MM")) {
            makeIndicaMaemul(false);
        }
        else {
            makeIndicaEtc(false);
        }
    }
}
