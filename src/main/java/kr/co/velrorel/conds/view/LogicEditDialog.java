/*
 * Builds a bottom-anchored dialog for editing a condition logic expression in a DRLogicEditCtrl,
 * with buttons that add or delete brackets and set every operator to AND or to OR. The constructor
 * inflates and wires the whole view tree once. The caller loads the logic with setLogicEditCtrl,
 * then adds yes, no or ok buttons with their listeners through the setters. Button taps come back
 * to onClick, which calls the listener for that button or dismisses the dialog if none was given.
 * onConfirm checks the edited logic and copies it back into the caller's control only when the
 * check passes.
 */
package kr.co.velrorel.conds.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import app.cond.util.CondUtil;
import kr.co.velrorel.conds.comp.CustomAlertDialog;
import kr.co.velrorel.conds.comp.DRComboBox;
import kr.co.velrorel.conds.comp.DRLogicEditCtrl;

/**
 * The annotation silences lint's API-level check for calls such as setBackground in setupViews.
 */
@SuppressLint("NewApi")
public class LogicEditDialog extends Dialog implements View.OnClickListener{
	
	/**
	 * Field initializers run before the constructor body, so this height is computed before
	 * setupViews applies it to confirm_layout.
	 */
	private final int _confirmHeight = (int) CondUtil.getPixel(279.5f);
	private final int blackColor = Color.parseColor("#000000");
	private final int whiteColor = Color.parseColor("#ffffff");
	
	private Context context;

	/**
	 * Each listener stays null until its setter runs, and a null listener makes onClick dismiss
	 * the dialog instead.
	 */
	private OnClickListener okListener = null;
	private OnClickListener noListener = null;
	private OnClickListener yesListener = null;
	
	private LinearLayout vwAlertLayout;
	private TextView txtTitle;
	public RelativeLayout vwConfirmContents;
	private Button btnOk;
	private Button btnNo;
	private Button btnYes;
	public DRComboBox cmbGroup;

	DRLogicEditCtrl editCtrl;
	Button btnLBracketAdd;
	Button btnRBracketAdd;
	/**
	 * Resource ids of the three buttons, saved during setup so onClick can tell which button was
	 * tapped by comparing view ids.
	 */
	private int yesId;
	private int noId;
	private int okId;
	
	public LogicEditDialog(Context context) {
		// The dialog theme is a style resource found by name and passed to the Dialog constructor.
		super(context,context.getResources().getIdentifier("alert_layout_bottom", "style",context.getPackageName()));
		this.context = context;
		setupViews(this.context);

	}

	private void setupViews(Context context){
		int id,idLogicEdit;

		LayoutInflater inflater = LayoutInflater.from(this.context);
		id = this.context.getResources().getIdentifier("dr_edit_logic_dialog","layout",this.context.getPackageName());
		vwAlertLayout = (LinearLayout)inflater.inflate(id, null);
		// The content view has to be set before the window attributes below, and before any
		// findViewById on this layout.
		setContentView(vwAlertLayout);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Full width and content height, together with bottom gravity, anchor the dialog to the
		// bottom edge of the screen.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.BOTTOM);

		id = this.context.getResources().getIdentifier("confirm_layout", "id", this.context.getPackageName());
		LinearLayout vwConfirmLayout;
		vwConfirmLayout = (LinearLayout)vwAlertLayout.findViewById(id);
		// Gives confirm_layout a fixed pixel height from CondUtil.getPixel in place of any height
		// set in the layout.
		vwConfirmLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, _confirmHeight));

		// One shared listener lets both the close area and the close button dismiss the dialog.
		View.OnClickListener onClickCloseListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LogicEditDialog.this.dismiss();
			}
		};

		id = this.context.getResources().getIdentifier("linear_close", "id", this.context.getPackageName());
		LinearLayout linearClose;
		linearClose = (LinearLayout)vwAlertLayout.findViewById(id);
		linearClose.setOnClickListener(onClickCloseListener);

		id = this.context.getResources().getIdentifier("btn_close","id",this.context.getPackageName());
		Button btnClose;
		btnClose = (Button)vwAlertLayout.findViewById(id);
		btnClose.setOnClickListener(onClickCloseListener);

		id = this.context.getResources().getIdentifier("popup_header_bg","id",this.context.getPackageName());
		RelativeLayout headerBg;
		headerBg = (RelativeLayout)vwAlertLayout.findViewById(id);

		id = this.context.getResources().getIdentifier("confirm_title", "id", this.context.getPackageName());
		txtTitle = (TextView)vwAlertLayout.findViewById(id);
		txtTitle.setTextColor(blackColor);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17.0f);

		id = this.context.getResources().getIdentifier("rl_content","id",this.context.getPackageName());
		vwConfirmContents = (RelativeLayout) vwAlertLayout.findViewById(id);

		id = this.context.getResources().getIdentifier("bottom_top_line","id",this.context.getPackageName());
		ImageView imgTopLine;
		imgTopLine = (ImageView) vwAlertLayout.findViewById(id);

		id = this.context.getResources().getIdentifier("bottom_bg","id",this.context.getPackageName());
		LinearLayout vwLayoutBottom;
		vwLayoutBottom = (LinearLayout)vwAlertLayout.findViewById(id);

		id = this.context.getResources().getIdentifier("confirm_btn_no", "id", this.context.getPackageName());
		noId = id;
		btnNo = (Button)vwAlertLayout.findViewById(id);
		btnNo.setBackground(CondUtil.getFillShapeDrawable(CondUtil.GRAY, 0));
		// Styling only; no click listener is attached until setNoButton runs, so a tap on this
		// button does nothing before then.
		CondUtil.setButton_UI(btnNo, Color.WHITE, 74, 4);

		id = this.context.getResources().getIdentifier("confirm_btn_yes", "id", this.context.getPackageName());
		yesId = id;
		btnYes = (Button)vwAlertLayout.findViewById(id);
		btnYes.setBackground(CondUtil.getFillShapeDrawable(CondUtil.DEEPORANGE_DEEPGREEN, 0));
		CondUtil.setButton_UI(btnYes, Color.WHITE  ,74, 4);

		id = this.context.getResources().getIdentifier("confirm_btn_ok","id",this.context.getPackageName());
		okId = id;
		btnOk = (Button)vwAlertLayout.findViewById(id);
		btnOk.setTextColor(whiteColor);
		btnOk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		CondUtil.setButton_UI(btnOk,Color.WHITE, 74, 4);

		// This id goes into its own variable, which keeps it separate from the id variable reused
		// for each button lookup.
		idLogicEdit = this.context.getResources().getIdentifier("logic_edit_ctrl","id",this.context.getPackageName());
		editCtrl = (DRLogicEditCtrl)vwAlertLayout.findViewById(idLogicEdit);
		// The flag is set on the control before any logic is loaded into it through
		// setLogicEditCtrl.
		editCtrl.bLogicEditFlag = true;
		editCtrl.setTextIsSelectable(true);

		id = this.context.getResources().getIdentifier("btn_add_left_bracket","id",this.context.getPackageName());
		// 왼쪽 괄호 붙임
		btnLBracketAdd = (Button)vwAlertLayout.findViewById(id);
		btnLBracketAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editCtrl.braketAddLeft();
			}
		});

		id = this.context.getResources().getIdentifier("btn_add_right_bracket","id",this.context.getPackageName());
		// 오른쪽 괄호 붙임
		btnRBracketAdd = (Button)vwAlertLayout.findViewById(id);
		btnRBracketAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editCtrl.braketAddRight();
			}
		});

		id = this.context.getResources().getIdentifier("btn_del_bracket","id",this.context.getPackageName());
		// 괄호 삭제
		Button btnDelBracket = (Button)vwAlertLayout.findViewById(id);
		btnDelBracket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editCtrl.bracketDelete();
			}
		});

		id = this.context.getResources().getIdentifier("btn_del_bracket_all","id",this.context.getPackageName());
		// 괄호 모두 삭제
		Button btnDelBracketAll = (Button)vwAlertLayout.findViewById(id);
		btnDelBracketAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editCtrl.bracketAllDelete();
			}
		});

		id = this.context.getResources().getIdentifier("btn_and_bracket_all","id",this.context.getPackageName());
		// 모두 AND 처리
		Button btnAndBracketAll = (Button)vwAlertLayout.findViewById(id);
		btnAndBracketAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The AND button passes true and the OR button below passes false to the same
				// method.
				editCtrl.allAndOrChange(true);
			}
		});

		id = this.context.getResources().getIdentifier("btn_or_bracket_all","id",this.context.getPackageName());
		// 모두 OR 처리
		Button btnOrBracketAll = (Button)vwAlertLayout.findViewById(id);
		btnOrBracketAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editCtrl.allAndOrChange(false);
			}
		});

		// Runs last, so the font reaches every view inflated and styled above.
		CondUtil.setGlobalFont(vwAlertLayout);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Only buttons given a listener through a setter can reach here. When a listener is set,
		// the dialog stays open, and the listener must dismiss it if needed.
		if (id == yesId) {
			if (yesListener != null) {
				yesListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			} else {
				dismiss();
			}
		} else if (id == noId) {
			if (noListener != null) {
				noListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			} else {
				dismiss();
			}
		}else if (id == okId) {
			if (okListener != null) {
				// The ok button reports BUTTON_NEUTRAL, so listener code that checks the button
				// index can tell it apart from yes and no.
				okListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
			} else {
				dismiss();
			}
		}
	}


	public View getLayout(){
		return vwAlertLayout;
	}

	/**
	 * On invalid logic, shows an alert and returns false, leaving srcCtrl unchanged. On valid
	 * logic, copies the edited element list into srcCtrl, redraws it and returns true. The caller
	 * uses the return value to decide whether to close the dialog.
	 */
	public boolean onConfirm(DRLogicEditCtrl srcCtrl)
	{
		if(editCtrl.checkIsValidLogic() == false){
			CustomAlertDialog customAlertDlg = new CustomAlertDialog(CondUtil.getActivity());
			customAlertDlg.setTitle("전략 저장");
			customAlertDlg.setMessage("로직이 올바르지 않습니다.");
			customAlertDlg.setOkButton("확인", null);
			customAlertDlg.show();
			return false;
		}
		
		// The element list comes from the dialog's own control, so srcCtrl changes only after
		// validation has passed.
		srcCtrl.setListOneElement(editCtrl.getListOneElement());
		srcCtrl.reloadAll();
		return true;
	}

	/**
	 * Each map must hold all six LOGIC_ keys with non-null values, because Map.get returns null
	 * for a missing key and the toString call then throws. An empty list leaves the control
	 * cleared.
	 */
	public void setLogicEditCtrl(ArrayList<Map<Object,Object>> arrLogic){
		// Clears any earlier content first, so loading twice does not add the elements twice.
		editCtrl.deleteAll();
		for(Map<Object,Object> mapOne : arrLogic){
			String strCode = mapOne.get("LOGIC_ELEMENT").toString();
			String strAND_OR = mapOne.get("LOGIC_OPERATION").toString();
			String strNOT = mapOne.get("LOGIC_NOT").toString();
			String strView = mapOne.get("LOGIC_VIEW").toString();
			String strBraket = mapOne.get("LOGIC_BRACKET").toString();
			String strBraketCnt = mapOne.get("LOGIC_BRACKETCNT").toString();
			editCtrl.addOneElement(strCode, strAND_OR, strNOT, strView, strBraket, strBraketCnt);
		}
		// When the loaded elements fail the check, every bracket is removed and the elements are
		// kept as they are.
		if(editCtrl.checkIsValidLogic() == false){
			editCtrl.bracketAllDelete();
		}
		
		// Redraws once, after all elements are added and any bracket cleanup is done.
		editCtrl.reloadAll();
	}

	/**
	 * Shows the no button and hides ok, so yes and no can appear together. A later setOkButton
	 * hides both of them again.
	 */
	public void setNoButton(String text, OnClickListener listener) {
		this.btnNo.setText(text);
		this.btnNo.setVisibility(View.VISIBLE);
		this.btnOk.setVisibility(View.GONE);
		this.noListener = listener;
		this.btnNo.setOnClickListener(this);
	}
	
	/**
	 * Switches to single-button mode by hiding yes and no. If setYesButton is called after this,
	 * the ok button is hidden again, so the last setter called decides which buttons are visible.
	 */
	public void setOkButton(String text, OnClickListener listener) {
		this.btnOk.setText(text);
		this.btnOk.setVisibility(View.VISIBLE);
		this.btnYes.setVisibility(View.GONE);
		this.btnNo.setVisibility(View.GONE);
		this.okListener = listener;
		this.btnOk.setOnClickListener(this);
	}

	public void setTitle(String title) {
		// Replaces Dialog.setTitle(CharSequence) only for String arguments and writes to the
		// layout's own title view.
		this.txtTitle.setText(title);
	}
	
	public void setYesButton(String text, OnClickListener listener) {
		this.btnYes.setText(text);
		this.btnYes.setVisibility(View.VISIBLE);
		this.btnOk.setVisibility(View.GONE);
		this.yesListener = listener;
		this.btnYes.setOnClickListener(this);
	}

}
