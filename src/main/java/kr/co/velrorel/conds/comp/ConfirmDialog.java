/*
 * Builds a confirmation dialog whose style, layout and view ids are looked up by name in the app
 * package at runtime, then sizes the window and the header, content and button rows through
 * CondUtil. Callers pick which buttons appear by calling setYesButton, setNoButton or setOkButton.
 * Each setter stores its listener, shows its button, hides the buttons it conflicts with and
 * registers the dialog itself as the click handler. onClick then maps the clicked view's id back
 * to the stored listener, or dismisses the dialog when no listener was given.
 */
package kr.co.velrorel.conds.comp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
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
public class ConfirmDialog extends Dialog implements android.view.View.OnClickListener{

  private Context context;

  private LinearLayout rootView;
  private TextView titleView;

  public DRComboBox cmbGroup;

  /**
   * These ids are resolved by name in initViews, and onClick compares the clicked view's id
   * against them, so they must be set before any button gets this dialog as its click listener.
   */
  private int buttonId;
  private Button button;
  private int noButtonId;
  private Button noButton;
  private int primaryDoneButtonId;
  private Button primaryDoneButton;

  /**
   * Public, so code outside the class can add views to the content area or read them.
   */
  public LinearLayout rlContent;

  private final int contentColor = Color.parseColor("#f3f3f3");
  private final int headerColor = Color.parseColor("#444444");
  private final int titleColor = Color.parseColor("#000000");

  private final int noButtonColor = Color.parseColor("#ffffff");
  private final int noTextColor = Color.parseColor("#000000");
  private final int noCornerOn = Color.parseColor("#404040");
  private final int noCornerOff = Color.parseColor("#404040");

  private final int primaryDoneButtonColor = Color.parseColor("#ffffff");
  private final int primaryTextColor = Color.parseColor("#ffffff");
  private final int primaryCornerOn = Color.parseColor("#404040");
  private final int primaryCornerOff = Color.parseColor("#404040");


  /**
   * A null listener means the matching button only dismisses the dialog (see onClick).
   */
  private DialogInterface.OnClickListener yesListener = null;
  private DialogInterface.OnClickListener noListener = null;
  private DialogInterface.OnClickListener okListener = null;


  @SuppressWarnings("deprecation")
  public ConfirmDialog(Context context) {
      // The theme is resolved by name; getIdentifier returns 0 when no style named "alert_layout"
      // exists in the app package.
      super(context, context.getResources().getIdentifier("alert_layout", "style",
              context.getPackageName()));
      this.context = context;
      initViews(context);
  }

  private void initViews(Context context) {
      // Inflated with a null parent, so the root's layout parameters from XML are not applied; the
      // size is set through the window attributes below instead.
      rootView = (LinearLayout) LayoutInflater.from(context).inflate(
              context.getResources()
                      .getIdentifier(
                              "dr_confirm_dialog", "layout",
                              context.getPackageName()), null);
      setContentView(rootView);
      // The screen size comes from the display of CondUtil.getActivity(), not from this dialog's
      // context, so that activity must be available when the dialog is built.
      Display display =CondUtil.getActivity().getWindowManager().getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      WindowManager.LayoutParams lp = this.getWindow().getAttributes();
      // The width is the screen width minus CondUtil.getPixel(30). For example, on a
      // 1080-pixel-wide screen where getPixel(30) returns 90, the dialog is 990 pixels wide.
      lp.width = size.x - (int)CondUtil.getPixel((float)30);
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      this.getWindow().setAttributes(lp);
      GradientDrawable gdHeader = new GradientDrawable();
      gdHeader.setShape(GradientDrawable.RECTANGLE);
      gdHeader.setColor(headerColor);
      // Corner radii come in pairs for top-left, top-right, bottom-right and bottom-left, so only
      // the two top corners are rounded.
      gdHeader.setCornerRadii(new float[]{CondUtil.getPixel(5.0f),CondUtil.getPixel(5.0f),CondUtil.getPixel(5.0f),CondUtil.getPixel(5.0f),0,0,0,0});
      GradientDrawable gdContent = new GradientDrawable();
      gdContent.setShape(GradientDrawable.RECTANGLE);
      gdContent.setCornerRadii(new float[]{CondUtil.getPixel(5.0f),CondUtil.getPixel(5.0f),CondUtil.getPixel(5.0f),CondUtil.getPixel(5.0f),0,0,0,0});
      gdContent.setColor(contentColor);
      Drawable[] layers = new Drawable[2];
      layers[0] = gdHeader;
      layers[1] = gdContent;
      LayerDrawable ld = new LayerDrawable(layers);
      // Layer 1 is inset by getPixel(1) at the bottom, which leaves the header colour visible as a
      // thin strip along the bottom edge of the combined drawable.
      ld.setLayerInset(1, 0, 0,0,(int)CondUtil.getPixel(1.0f));

      final int popup_header_bg = context.getResources().getIdentifier("popup_header_bg", "id", context.getPackageName());
      RelativeLayout rlHeader = (RelativeLayout)rootView.findViewById(popup_header_bg);

      int nHeaderHeight = (int) CondUtil.calcFloatResize((float) 69, 0, 0);
      rlHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, nHeaderHeight));

      int confirm_title = context.getResources().getIdentifier("confirm_title", "id",
              context.getPackageName());
      titleView = (TextView) rootView.findViewById(confirm_title);
      titleView.setTextColor(titleColor);
      CondUtil.setTextSize(titleView, 19);

      int rl_content = context.getResources().getIdentifier("rl_content",
              "id", context.getPackageName());
      rlContent = (LinearLayout) rootView.findViewById(rl_content);

      CondUtil.setLayout_UI(rlContent, -1, 136);

      int bottom_bg = context.getResources().getIdentifier("bottom_bg", "id",
              context.getPackageName());
      LinearLayout lnBtn = (LinearLayout) rootView.findViewById(bottom_bg);
      CondUtil.setLayout_UI(lnBtn, -1, 75);

      noButtonId = context.getResources().getIdentifier("confirm_btn_no", "id",
              context.getPackageName());
      noButton = (Button)rootView.findViewById(noButtonId);
      noButton.setTextColor(noTextColor);
      CondUtil.setButton_UI(noButton, -1, 75, 5);

      buttonId = context.getResources().getIdentifier("confirm_btn_yes", "id",
              context.getPackageName());
      button = (Button)rootView.findViewById(buttonId);
      button.setTextColor(primaryTextColor);
      CondUtil.setButton_UI(button, -1, 75, 5);

      primaryDoneButtonId = context.getResources().getIdentifier("confirm_btn_ok", "id",
              context.getPackageName());
      primaryDoneButton = (Button)rootView.findViewById(primaryDoneButtonId);
      primaryDoneButton.setTextColor(primaryTextColor);
      CondUtil.setButton_UI(primaryDoneButton, -1, 74, 4);

      // When isTX is set, the no and yes buttons get left-rounded and right-rounded backgrounds so
      // the two read as one pair; the ok button keeps its layout background.
      if (CondUtil.isTX) {
          noButton.setBackgroundResource(context.getResources().getIdentifier("btn_gray2_rounded_left", "drawable",
                  context.getPackageName()));

          button.setBackgroundResource(context.getResources().getIdentifier("btn_green_rounded_right", "drawable",
                  context.getPackageName()));
      }
  }

  /**
   * Returns the inflated root, through which callers can reach any view in the dialog.
   */
  public View getLayout() {
    return rootView;
  }

  /**
   * When a listener is present, the dialog does not dismiss itself, so the listener must call
   * dismiss if it wants the dialog closed. Yes maps to BUTTON_POSITIVE, no to BUTTON_NEGATIVE and
   * ok to BUTTON_NEUTRAL.
   */
  @Override
  public void onClick(View v) {

    int i = v.getId();
    if (i == buttonId) {
        if (yesListener != null) {
            yesListener.onClick(this, BUTTON_POSITIVE);
        } else {
            dismiss();
        }
    } else if (i == noButtonId) {
        if (noListener != null) {
            noListener.onClick(this, BUTTON_NEGATIVE);
        }
        else {
            dismiss();
        }
    } else if (i == primaryDoneButtonId) {
        if (okListener != null) {
            okListener.onClick(this, BUTTON_NEUTRAL);
    }
     else {
            dismiss();
        }
    }
  }
  
  /**
   * Shows the no button and hides ok but leaves yes untouched. A later setOkButton call hides this
   * button again, so the last setter called decides visibility.
   */
  public void setNoButton(String text, DialogInterface.OnClickListener listener) {
    noButton.setText(text);
    noButton.setVisibility(View.VISIBLE);
    primaryDoneButton.setVisibility(View.GONE);
    noListener = listener;
    noButton.setOnClickListener(this);
  }
  
  /**
   * Single-button mode: shows ok and hides both yes and no, whatever earlier setters did.
   */
  public void setOkButton(String text, DialogInterface.OnClickListener listener) {
    primaryDoneButton.setText(text);
    primaryDoneButton.setVisibility(View.VISIBLE);
    button.setVisibility(View.GONE);
    noButton.setVisibility(View.GONE);
    okListener = listener;
    primaryDoneButton.setOnClickListener(this);
  }

  /**
   * The parameter holds the title text despite its name. This overload takes a String and writes
   * into titleView, while Dialog.setTitle(CharSequence) sets the window title instead, so which
   * method runs depends on the argument's static type.
   */
  public void setTitle(String context) {
    titleView.setText(context);
  }
  
  /**
   * Shows yes and hides ok; no keeps whatever visibility it had.
   */
  public void setYesButton(String text, DialogInterface.OnClickListener listener) {
    button.setText(text);
    button.setVisibility(View.VISIBLE);
    primaryDoneButton.setVisibility(View.GONE);
    yesListener = listener;
    button.setOnClickListener(this);
  }
}
