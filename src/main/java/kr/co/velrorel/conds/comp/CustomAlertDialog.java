/*
 * Builds a modal dialog from a layout and a style looked up by name at runtime, sizes its window
 * from the current activity's display, and scales its title bar, message area and three buttons
 * through CondUtil helpers. Callers fill it through setTitle, setMessage and the button setters;
 * yes and no share the bottom row, while ok replaces both. Each button setter registers this
 * dialog as that button's click handler. onClick tells the buttons apart by the resource ids saved
 * in initViews, then forwards to the stored listener or dismisses.
 */
package kr.co.velrorel.conds.comp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.cond.util.CondUtil;

@SuppressLint("NewApi")
public class CustomAlertDialog extends Dialog implements View.OnClickListener {
    /**
     * Root of the inflated layout; every child view below is found through it.
     */
    private LinearLayout contentLayout;

    private Context context;
    private TextView messageText;
    private TextView titleText;
    private Button yesButton;
    private Button noButton;
    private Button okButton;

    /**
     * Ids resolved by name in initViews and compared in onClick; getIdentifier yields 0 for a name
     * it cannot find.
     */
    private int yesButtonId;
    private int noButtonId;
    private int okButtonId;

    /**
     * Fill colors for the ok button: the first by default, the second when CondUtil.isTX is set.
     */
    private final int DefaultButtonColor;
    private final int txButtonColor;

    /**
     * Each listener stays null until its setter runs, and a null listener makes that button's
     * click simply dismiss the dialog.
     */
    private DialogInterface.OnClickListener yesListener = null;
    private DialogInterface.OnClickListener noListener = null;
    private DialogInterface.OnClickListener okListener = null;

    public CustomAlertDialog(Context context) {
        super(context, context.getResources().getIdentifier("alert_layout", "style", context.getPackageName()));

        int dialogWidth = (int) CondUtil.getPixel(280);
        int diaglogHeight = (int)CondUtil.getPixel(230);
        int backColor = Color.parseColor("#f3f3f3");
        int titleColor = Color.parseColor("#444444");
        int buttonYesColor = Color.parseColor("#000000");
        int buttonNoColor = Color.parseColor("#000000");
        int bttnYesBackColor = Color.parseColor("#ffffff");
        int messageColor = Color.parseColor("#000000");
        int lineColor = Color.parseColor("#444444");
        int contentBackColor = Color.parseColor("#ffffff");
        int buttonAskBackColor = Color.parseColor("#ffffff");
        int buttonAskTxtColor = Color.parseColor("#ffffff");
        int buttonNoBackColor = Color.parseColor("#000000");
        int buttonNoTxtColor = Color.parseColor("#404040");
        int buttonYesTxtColor = Color.parseColor("#404040");
        int bttnTextColor = Color.parseColor("#ffffff");
        DefaultButtonColor = Color.parseColor("#ffaa1a");
        txButtonColor = Color.parseColor("#00a383");
        int okButtonTextColor = Color.parseColor("#ffffff");

        // Must be assigned before initViews, which reads this.context for inflation and for every
        // id lookup.
        this.context = context;

        initViews(context);
    }

    /**
     * Inflates the layout, sets the window size, then finds, sizes and colors each part in turn;
     * the button ids saved here are what onClick matches against later.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(this.context);

        int layoutId = this.context.getResources().getIdentifier("dr_alert_dialog", "layout", this.context.getPackageName());
        // With a null root, the XML root's layout_ attributes are not applied, so the window size
        // is set explicitly below.
        this.contentLayout = (LinearLayout) inflater.inflate(layoutId, null);
        setContentView(this.contentLayout);

        Display display = CondUtil.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        WindowManager.LayoutParams layparam;
        layparam = getWindow().getAttributes();
        // Width leaves a 30-unit margin across the screen: on a 1080 px display where getPixel(30)
        // returns 90, the window is 990 px wide. The height is fixed whatever the message length.
        layparam.width = size.x - (int) CondUtil.getPixel((float) 30.0);
        layparam.height = (int) CondUtil.getPixel((float) 220);

        getWindow().setAttributes(layparam);

        layoutId = context.getResources().getIdentifier("rl_title_bar","id", context.getPackageName());
        RelativeLayout vwTitleBar = (RelativeLayout) contentLayout.findViewById(layoutId);
        int titleHeight = (int) CondUtil.calcFloatResize((float)58, 0, 0);
        LinearLayout.LayoutParams hParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
        vwTitleBar.setLayoutParams(hParam);

        layoutId = this.context.getResources().getIdentifier("alert_title","id",this.context.getPackageName());
        this.titleText = (TextView) contentLayout.findViewById(layoutId);
        CondUtil.setTextSize(this.titleText, 19);

        layoutId = this.context.getResources().getIdentifier("ll_content","id",this.context.getPackageName());
        LinearLayout vwContent = (LinearLayout) contentLayout.findViewById(layoutId);
        // The content area gets what is left of the 220-unit window after the 74-unit button row
        // and the 58-unit title bar; with every helper returning its input unchanged, 220 - (74 +
        // 58) = 88.
        int contentHeight = (int) (CondUtil.getPixel((float) 220.0) - (CondUtil.getPixel_H((float) 74.0) + CondUtil.getPixel_H((float) 58.0)));
        vwContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, contentHeight));

        layoutId = this.context.getResources().getIdentifier("alert_message","id",this.context.getPackageName());
        this.messageText = (TextView) contentLayout.findViewById(layoutId);
        CondUtil.setTextSize(this.messageText, 19);

        layoutId = this.context.getResources().getIdentifier("bottom_bg","id", this.context.getPackageName());
        LinearLayout vwBottom = (LinearLayout) contentLayout.findViewById(layoutId);
        CondUtil.setLayout_UI(vwBottom, ViewGroup.LayoutParams.MATCH_PARENT, 74);

        layoutId = this.context.getResources().getIdentifier("alert_btn_no","id",this.context.getPackageName());
        noButtonId = layoutId;
        this.noButton = (Button) contentLayout.findViewById(layoutId);
        CondUtil.setButton_UI(this.noButton, ViewGroup.LayoutParams.MATCH_PARENT, 74, 4);

        layoutId = this.context.getResources().getIdentifier("alert_btn_yes","id",this.context.getPackageName());
        yesButtonId = layoutId;
        this.yesButton = (Button) contentLayout.findViewById(layoutId);
        CondUtil.setButton_UI(this.yesButton, ViewGroup.LayoutParams.MATCH_PARENT, 74, 4);

        layoutId = this.context.getResources().getIdentifier("alert_btn_ok","id",this.context.getPackageName());
        okButtonId = layoutId;
        this.okButton = (Button) contentLayout.findViewById(layoutId);
        CondUtil.setButton_UI(this.okButton, ViewGroup.LayoutParams.MATCH_PARENT, 74, 4);

        GradientDrawable drawable;
        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable reads the radii as x,y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two bottom corners are rounded.
        drawable.setCornerRadii(new float[]{0,0,0,0,CondUtil.getPixel(5),CondUtil.getPixel(5),CondUtil.getPixel(5),CondUtil.getPixel(5)});
        drawable.setColor(DefaultButtonColor);
        // isTX overrides the default fill just set.
        if (CondUtil.isTX)
            drawable.setColor(txButtonColor);
        okButton.setBackground(drawable);

        // Under isTX, the yes and no buttons take named drawables; otherwise they keep the
        // backgrounds from the inflated layout.
        if (CondUtil.isTX) {
            noButton.setBackgroundResource(this.context.getResources().getIdentifier("btn_gray2_rounded_left", "drawable", this.context.getPackageName()));
            yesButton.setBackgroundResource(this.context.getResources().getIdentifier("btn_green_rounded_right", "drawable", this.context.getPackageName()));
        }
        CondUtil.setGlobalFont(contentLayout);
    }

    /**
     * Matches the clicked view's id against the three saved ids; only buttons whose setter ran
     * have this as their handler.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == this.yesButtonId) {
            if (this.yesListener != null) {
                // The dialog itself is passed as the DialogInterface and is not dismissed here, so
                // a listener that wants it closed must call dismiss.
                this.yesListener.onClick(this,Dialog.BUTTON_POSITIVE);
            }
            else {
                this.dismiss();
            }
        }
        else if (viewId == this.noButtonId) {
            if (this.noListener != null) {
                this.noListener.onClick(this,Dialog.BUTTON_NEGATIVE);
            }
            else {
                this.dismiss();
            }
        }
        else if (viewId == this.okButtonId) {
            if (this.okListener != null) {
                this.okListener.onClick(this,Dialog.BUTTON_NEUTRAL);
            }
            else {
                this.dismiss();
            }
        }
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    /**
     * Shows the no button and hides ok, leaving yes as it was. Called after setOkButton, it brings
     * no back, but yes stays hidden until setYesButton runs.
     */
    public void setNoButton(String message, DialogInterface.OnClickListener listener) {
        this.noButton.setText(message);
        this.noButton.setVisibility(View.VISIBLE);
        this.okButton.setVisibility(View.GONE);

        this.noListener = listener;
        noButton.setOnClickListener(this);
    }

    /**
     * Hides yes and no, so the order of the setter calls decides the layout: setOkButton then
     * setYesButton leaves only yes visible.
     */
    public void setOkButton(String message, DialogInterface.OnClickListener listener) {
        this.okButton.setText(message);
        this.okButton.setVisibility(View.VISIBLE);
        this.yesButton.setVisibility(View.GONE);
        this.noButton.setVisibility(View.GONE);

        this.okListener = listener;
        okButton.setOnClickListener(this);
    }

    public void setTitle(String title) {
        this.titleText.setText(title);
    }

    /**
     * Shows yes and hides ok, leaving no as it was.
     */
    public void setYesButton(String message, DialogInterface.OnClickListener listener) {
        this.yesButton.setText(message);
        this.yesButton.setVisibility(View.VISIBLE);
        this.okButton.setVisibility(View.GONE);

        this.yesListener = listener;
        yesButton.setOnClickListener(this);
    }


}
