/*
 * Builds a strategy summary card as a LinearLayout. initDialog inflates a layout found by name,
 * gives it a fixed size and a rounded background tinted by CondUtil.isTX, and binds and scales the
 * title texts, the count and rate rows, the memo and the settings button. Either constructor runs
 * initDialog, so the setters can be called right after construction. The setters append unit
 * suffixes, resize the count labels to fit their text and color the rate by its sign.
 * setInfoViewType switches between the full card and a shorter one without the title lines.
 */
package kr.co.velrorel.conds.comp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.cond.util.CondUtil;

@SuppressLint("NewApi")
public class DRStrategyInfoView extends LinearLayout {
    private Context context;

    private LinearLayout vwRoot;
    private LinearLayout vwStrategy;

    private TextView tvGroup;
    private TextView tvBracket;
    private TextView tvStrategy;
    private TextView tvJongCnt;
    private TextView tvCondCnt;
    private TextView tvRate;
    private TextView tvMemo;

    private LinearLayout vwMemo;
    private OnClickListener btnStrategySettignClickListener;

    private Button btnJongSearch;
    private Button btnCondCnt;
    private Button btnRate;
    private Button btnDescription;
    private Button btnStrategySetting;

    /**
     * NORMAL shows the group, bracket and strategy texts; HIDDEN_TITLE hides them and shrinks the
     * card.
     */
    public enum TitleMode {
        NORMAL,
        HIDDEN_TITLE
    }

    /**
     * This constructor adds this view to parent, then initDialog inflates the layout into this
     * view. The fields end up bound to that inflated copy.
     */
    public DRStrategyInfoView(Context context, ViewGroup parent) {
        super(context);
        this.context = context;
        int layoutid = context.getResources().getIdentifier("dr_strategy_infoview", "layout", getContext().getPackageName());
        LayoutInflater inflater = LayoutInflater.from(this.context);
        this.vwRoot = (LinearLayout) inflater.inflate(layoutid, (ViewGroup)null);
        parent.addView(this, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initDialog(context);
    }
    /**
     * Although declared after the first constructor, this initializer runs right after super(...)
     * in both constructors, so viewType is already NORMAL when initDialog runs.
     */
    private TitleMode viewType = TitleMode.NORMAL;

    /**
     * Used when the view is inflated from XML; unlike the other constructor, it does not add
     * itself to any parent.
     */
    public DRStrategyInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDialog(context);

    }

    /**
     * Each call inflates and adds a fresh copy of the layout and rebinds every field to that copy.
     */
    public void initDialog(Context context) {
        int backId;
        int strColor;
        // backId holds the card's fill color. isTX picks a tinted fill and a matching text color;
        // otherwise the fill is #eeeeee and the text stays black.
        int backColor = Color.parseColor("#eeeeee");
        strColor = Color.parseColor("#000000");
        if (CondUtil.isTX) {
            backId = Color.parseColor("#d3edeb");
            strColor = Color.parseColor("#00a383");
        }
        else
            backId = backColor;

        LayoutInflater inflater = LayoutInflater.from(context);

        // The layout's package comes from CondUtil's activity, while the id lookups below use this
        // view's context.
        int layoutId = getResources().getIdentifier("dr_strategy_infoview", "layout", CondUtil.getActivity().getPackageName());
        this.vwRoot = (LinearLayout) inflater.inflate(layoutId, null);
        // The 23.5 top padding plus the 179-unit card set below fills the 202.5-unit height given
        // to vwRoot: 23.5 + 179 = 202.5.
        this.vwRoot.setPadding((int)CondUtil.getPixel_W(22), (int)CondUtil.getPixel_H((float)23.5), (int) CondUtil.getPixel_W(22), (int) CondUtil.getPixel_H(0));

        addView(vwRoot, new LinearLayout.LayoutParams((int) CondUtil.getPixel_W((float) 540.0), (int)CondUtil.getPixel_H((float)202.5)));

        layoutId = getResources().getIdentifier("ll_strategyView", "id", this.context.getPackageName());
        this.vwStrategy = (LinearLayout) this.vwRoot.findViewById(layoutId);

        GradientDrawable drawable;
        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // All eight radii are equal, so every corner of the card is rounded.
        drawable.setCornerRadii(new float[]{CondUtil.getPixel(5),CondUtil.getPixel(5),CondUtil.getPixel(5),CondUtil.getPixel(5),CondUtil.getPixel(5),CondUtil.getPixel(5),CondUtil.getPixel(5),CondUtil.getPixel(5)});
        drawable.setColor(backId);
        vwStrategy.setBackground(drawable);

        LinearLayout.LayoutParams hParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) CondUtil.getPixel_H((float)179));
        vwStrategy.setLayoutParams(hParam);
        vwStrategy.setPadding((int)CondUtil.getPixel_W((float)22), (int)CondUtil.getPixel_H((float)7), (int)CondUtil.getPixel_W((float)15), (int)CondUtil.getPixel_H((float)0));


        layoutId = getResources().getIdentifier("tv_group", "id", this.context.getPackageName());
        this.tvGroup = (TextView) this.vwRoot.findViewById(layoutId);
        // Each title text is kept to one line, so long names do not wrap.
        this.tvGroup.setSingleLine();
        tvGroup.setTextColor(strColor);
        CondUtil.setText_UI(this.tvGroup, LinearLayout.LayoutParams.MATCH_PARENT, 38, 0);

        layoutId = getResources().getIdentifier("tv_bracket", "id", this.context.getPackageName());
        this.tvBracket = (TextView) this.vwRoot.findViewById(layoutId);
        this.tvBracket.setSingleLine();
        tvBracket.setTextColor(strColor);
        CondUtil.setText_UI(this.tvBracket, LinearLayout.LayoutParams.MATCH_PARENT, 38, 0);

        layoutId = getResources().getIdentifier("tv_strategy", "id", this.context.getPackageName());
        this.tvStrategy = (TextView) this.vwRoot.findViewById(layoutId);
        this.tvStrategy.setSingleLine();
        tvStrategy.setTextColor(strColor);
        CondUtil.setText_UI(this.tvStrategy, LinearLayout.LayoutParams.MATCH_PARENT, 30, 3);

        layoutId = getResources().getIdentifier("btn_strategysetting", "id", this.context.getPackageName());
        this.btnStrategySetting = (Button) this.vwRoot.findViewById(layoutId);
        // Under isTX, the settings button takes a named drawable in place of its layout
        // background.
        if (CondUtil.isTX)
            btnStrategySetting.setBackgroundResource(this.context.getResources().getIdentifier("cond_btn_strategyinfosetting_namuh", "drawable", this.context.getPackageName()));

        layoutId = getResources().getIdentifier("ll_control", "id", this.context.getPackageName());
        LinearLayout vwControl = (LinearLayout) this.vwRoot.findViewById(layoutId);
        LinearLayout.LayoutParams vParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sets the gap between the title lines and the count and rate row.
        vParam.topMargin = (int)CondUtil.getPixel_H((float)18);
        vwControl.setLayoutParams(vParam);

        layoutId = getResources().getIdentifier("btn_jongsearch", "id", this.context.getPackageName());
        btnJongSearch = (Button) this.vwRoot.findViewById(layoutId);
        CondUtil.setTitleButton_UI(btnJongSearch, 59, 25);

        layoutId = getResources().getIdentifier("tv_jongcnt", "id", this.context.getPackageName());
        this.tvJongCnt = (TextView) this.vwRoot.findViewById(layoutId);
        CondUtil.setText_UI(this.tvJongCnt, ViewGroup.LayoutParams.MATCH_PARENT, 25, -3);

        layoutId = getResources().getIdentifier("btn_condcnt", "id", this.context.getPackageName());
        btnCondCnt = (Button) this.vwRoot.findViewById(layoutId);
        CondUtil.setTitleButton_UI(btnCondCnt, 85, 25);

        layoutId = getResources().getIdentifier("tv_Condcnt", "id", this.context.getPackageName());
        this.tvCondCnt = (TextView) this.vwRoot.findViewById(layoutId);
        CondUtil.setText_UI(this.tvCondCnt, ViewGroup.LayoutParams.MATCH_PARENT, 25, -3);

        layoutId = getResources().getIdentifier("btn_rate", "id", this.context.getPackageName());
        btnRate = (Button) this.vwRoot.findViewById(layoutId);
        CondUtil.setTitleButton_UI(btnRate, 113, 25);

        layoutId = getResources().getIdentifier("tv_rate", "id", this.context.getPackageName());
        this.tvRate = (TextView) this.vwRoot.findViewById(layoutId);
        CondUtil.setText_UI(this.tvRate, ViewGroup.LayoutParams.MATCH_PARENT, 25, -3);

        // Auto-sizing exists only from API 26. On older devices, tvRate keeps the size set by
        // setText_UI; on newer ones, it can shrink between getFontSize(-4) and getFontSize(-3) in
        // steps of getPixel(2), all in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tvRate.setAutoSizeTextTypeUniformWithConfiguration((int)CondUtil.getFontSize(-4), (int)CondUtil.getFontSize(-3), (int)CondUtil.getPixel(2), TypedValue.COMPLEX_UNIT_PX);
        }

        layoutId = getResources().getIdentifier("ll_memo", "id", this.context.getPackageName());
        this.vwMemo = (LinearLayout) this.vwRoot.findViewById(layoutId);
        // The memo column wraps its width and fills the height, offset by top and right margins.
        vParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        vParam.topMargin = (int)CondUtil.getPixel_H((float)20);
        vParam.rightMargin = (int)CondUtil.getPixel_W((float)11);
        vwMemo.setLayoutParams(vParam);

        layoutId = getResources().getIdentifier("btn_description", "id", this.context.getPackageName());
        btnDescription = (Button) this.vwRoot.findViewById(layoutId);
        CondUtil.setTitleButton_UI(btnDescription, 59, 25);

        layoutId = getResources().getIdentifier("tv_memo", "id", this.context.getPackageName());
        this.tvMemo = (TextView) this.vwRoot.findViewById(layoutId);
        CondUtil.setTextSize(tvMemo, 11);

        CondUtil.setGlobalFont(vwRoot);
    }

    /**
     * Replaces any earlier listener on the settings button and also keeps it in a field.
     */
    public void setBtnStrategySetting(OnClickListener listener) {
        this.btnStrategySettignClickListener = listener;
        btnStrategySetting.setOnClickListener(listener);
    }

    /**
     * count must not be null, or count.length() throws after the text is set. Width example: "12"
     * gives (2 + 2) * 10 = 40 passed to setText_UI.
     */
    public void setInfoCondCntValue(String count) {
        this.tvCondCnt.setText(count+"개");

        // width follows the length of the shown text
        CondUtil.setText_UI(this.tvCondCnt, (count.length() + 2) * 10, 25, -3);
    }

    /**
     * The label width is (length + 4) * 10, so "150" gives 70. The rate text is set before
     * parsing, so an unparsable strRate is still shown with "%", and the swallowed exception
     * leaves the previous text color in place.
     */
    public void setInfoViewJongCntRate(String jongcnt, String strRate) {
        tvJongCnt.setText(jongcnt+"종목");
        CondUtil.setText_UI(this.tvJongCnt, (jongcnt.length() + 4) * 10, 25, -3);
        this.tvRate.setText(strRate + "%");
        try {
            float rate = (float) Double.parseDouble(strRate);
            // The sign picks the color: "2.5" gives #ef2d26, "-1.0" gives #277fff, and "0" or
            // "0.00" gives black.
            if (rate > 0) {
                this.tvRate.setTextColor(Color.parseColor("#ef2d26"));
            } else if (rate < 0) {
                this.tvRate.setTextColor(Color.parseColor("#277fff"));
            }else {
                this.tvRate.setTextColor(Color.parseColor("#000000"));
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * An empty memo shows a fixed placeholder message instead; a null memo throws at length().
     */
    public void setInfoViewMemo(String memo) {
        if(memo.length() > 0) {
            this.tvMemo.setText(memo);
        }else {
            this.tvMemo.setText("해당 전략은 설명이 없습니다.");
        }
    }

    public String strGroupName;

    /**
     * Only the group and strategy texts change; tvBracket keeps its layout text.
     */
    public void setInfoViewTitle(String strGroupName, String strStName) {
        this.tvGroup.setText(strGroupName);
        this.tvStrategy.setText(strStName);
    }

    /**
     * HIDDEN_TITLE uses the same padding arithmetic as initDialog with a shorter card: 23.5 + 150
     * = 173.5. The NORMAL branch changes only visibility, so sizes from an earlier HIDDEN_TITLE
     * call remain.
     */
    public void setInfoViewType(TitleMode viewType) {
        this.viewType = viewType;

        if (viewType == TitleMode.HIDDEN_TITLE) {
            tvGroup.setVisibility(GONE);
            tvBracket.setVisibility(GONE);
            tvStrategy.setVisibility(GONE);
            // LayoutParams here resolves to the LinearLayout.LayoutParams inherited from the
            // superclass, the type this LinearLayout expects for vwRoot.
            vwRoot.setLayoutParams(new LayoutParams((int) CondUtil.getPixel_W((float) 540.0), (int)CondUtil.getPixel_H((float)173.5)));
            LinearLayout.LayoutParams vParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) CondUtil.getPixel_H((float)150));
            vwStrategy.setLayoutParams(vParam);
            vwStrategy.setPadding((int)CondUtil.getPixel_W((float)22), (int)CondUtil.getPixel_H((float)7), (int)CondUtil.getPixel_W((float)15), (int)CondUtil.getPixel_H((float)0));
        } else {
            tvGroup.setVisibility(VISIBLE);
            tvBracket.setVisibility(VISIBLE);
            tvStrategy.setVisibility(VISIBLE);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setSettingButtonVisibility(int visible) {
        btnStrategySetting.setVisibility(visible);
    }
}
