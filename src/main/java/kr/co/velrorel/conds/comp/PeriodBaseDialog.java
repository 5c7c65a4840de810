/*
 * Shows a full-width dialog anchored to the bottom of the screen, holding a numeric field limited
 * to 0–499 and two action buttons. A close row and a close button both dismiss it directly. The
 * send and reset buttons go through onClick to listeners stored by setYesButton and setNoButton,
 * the same way as in ConfirmDialog. Callers pre-fill the field with setSTermValue and read it back
 * with getSTermValue.
 */
package kr.co.velrorel.conds.comp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import app.cond.util.CondUtil;

@SuppressLint("NewApi")
public class PeriodBaseDialog extends Dialog implements View.OnClickListener{

	private Context context;

	private LinearLayout rootView;
	
	DRNumericEditText valueEdit;

	private int sendButtonId;
	private Button sendButton;
	private int resetButtonId;
	private Button resetButton;

	
	private DialogInterface.OnClickListener yesListener = null;
	private DialogInterface.OnClickListener noListener = null;

	public PeriodBaseDialog(Context context) {
		// The style is looked up by name; a missing "alert_layout_bottom" style yields id 0.
		super(context, context.getResources().getIdentifier("alert_layout_bottom", "style", 
				context.getPackageName()));
		this.context = context;
		initViews(context);
	
	}
	
	private void initViews(Context context) {
		rootView = (LinearLayout) LayoutInflater.from(context).inflate(
				context.getResources()
						.getIdentifier(
								"dr_period_base_dialog", "layout", 
								context.getPackageName()), null);
		setContentView(rootView);
		// MATCH_PARENT width together with BOTTOM gravity below stretches the dialog across the
		// screen's bottom edge, with height following its content.
		int dlgWidth = WindowManager.LayoutParams.MATCH_PARENT;
		int dlgHeight = WindowManager.LayoutParams.WRAP_CONTENT;
				
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
 		lp.width = dlgWidth;
 		lp.height = dlgHeight;
 		this.getWindow().setAttributes(lp);
 		this.getWindow().setGravity(Gravity.BOTTOM);
 		
 		// One shared listener serves both close controls; it only dismisses and never calls the
 		// yes or no listener.
 		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		
 		int idLinearClose = context.getResources().getIdentifier("linear_close", "id", context.getPackageName());
 		
 		LinearLayout linearClose = (LinearLayout)rootView.findViewById(idLinearClose);
 		linearClose.setOnClickListener(listener);
 		
 		int idButtonClose = context.getResources().getIdentifier("btn_close", "id", context.getPackageName());
 		
 		Button buttonClose = (Button)rootView.findViewById(idButtonClose);
 		buttonClose.setOnClickListener(listener);
 		
		int idNumeric = context.getResources().getIdentifier("et_numeric", "id", context.getPackageName());
		valueEdit = (DRNumericEditText)rootView.findViewById(idNumeric);
		valueEdit.setOptionButtonPosition(0); //위인지 아래인지
		// Starts at 0, the minimum of the 0–499 range set just below.
		valueEdit.setText("0");
		valueEdit.setMaxNumber(499.0);
		valueEdit.setMinNumber(0.0);
		valueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
			}
			
		});
		
		resetButtonId = context.getResources().getIdentifier("periodbase_btn_reset", "id",
				context.getPackageName());
		resetButton = (Button)rootView.findViewById(resetButtonId);
		resetButton.setBackground(CondUtil.getFillShapeDrawable(CondUtil.GRAY, 0));
		CondUtil.setButton_UI(resetButton ,-1, 74, 4);

		sendButtonId = context.getResources().getIdentifier("periodbase_btn_send", "id",
				context.getPackageName());
		sendButton = (Button)rootView.findViewById(sendButtonId);
		sendButton.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DEEPORANGE_DEEPGREEN, 0));
		CondUtil.setButton_UI(sendButton ,-1, 74, 4);
		
		// Applied to the root after all children are set up, so the font reaches every view in the
		// tree, including both styled buttons.
		CondUtil.setGlobalFont(rootView);
	}
	
	/**
	 * Returns the field's current value as text through DRNumericEditText.getValue.
	 */
	public String getSTermValue() {

		return valueEdit.getValue();
	}
	
	/**
	 * Send maps to BUTTON_POSITIVE and reset to BUTTON_NEGATIVE. Without a listener, either button
	 * only dismisses the dialog. The close controls use their own listener and never reach this
	 * method.
	 */
	@Override
	public void onClick(View v) {

		int i = v.getId();
		if (i == sendButtonId) {
			if (yesListener != null) {
				yesListener.onClick(this, BUTTON_POSITIVE);
			} else {
				dismiss();
			}
		} else if (i == resetButtonId) {
			if (noListener != null) {
				noListener.onClick(this, BUTTON_NEGATIVE);
			
			}
			else {
				dismiss();
			}

		} 
	}

	/**
	 * Shows the reset button and routes its clicks through onClick to the given listener; a null
	 * listener makes it just dismiss.
	 */
	public void setNoButton(String text, DialogInterface.OnClickListener listener) {

		resetButton.setText(text);
		resetButton.setVisibility(View.VISIBLE);

		noListener = listener;
		resetButton.setOnClickListener(this);

	}
	
	public void setSTermValue(String strSelectedValue)
	{
		// Null or empty input falls back to "0". The text is parsed before it is shown, so
		// non-integer text such as "1.5" throws NumberFormatException and the field keeps its old
		// value.
		if(strSelectedValue ==null || strSelectedValue.length() <1)
			strSelectedValue = "0";
		
		int nSecond = Integer.parseInt(strSelectedValue );
		
		valueEdit.setText(strSelectedValue );
	}

	/**
	 * Shows the send button and routes its clicks through onClick to the given listener; a null
	 * listener makes it just dismiss.
	 */
	public void setYesButton(String text, DialogInterface.OnClickListener listener) {

		sendButton.setText(text);
		sendButton.setVisibility(View.VISIBLE);

		yesListener = listener;
		sendButton.setOnClickListener(this);

	}

}
