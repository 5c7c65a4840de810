/*
 * Builds a modal dialog made of a title bar with a close button, a caller-supplied content view,
 * and a row of zero to two buttons chosen by a button-type code. Builder collects the title,
 * button type and labels. create() assembles the vertical layout and calls buildButtons() for the
 * bottom row, sizing every piece through CoreUtils.calcResize against the main activity.
 * buildButtons() only creates the buttons and attaches no listeners, so callers fetch them through
 * getBtnOk()/getBtnCancel() after create() to wire clicks. Title visibility is a static flag
 * shared by every builder.
 */
package com.cyvera.corelib.dialog.alert;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;

import com.cyvera.mainlib.StyleIds;

public class CustomDialog extends Dialog {
	
    /**
     * Button-type codes read by buildButtons(); TYPE_BTN_NONE equals the builder's default of -1,
     * and create() also tests for a literal -1 to shrink the button row.
     */
    public static final int TYPE_BTN_NONE = -1;
    public static final int TYPE_BTN_OK = 0;
    public static final int TYPE_BTN_OKCANCEL = 1;
    public static final int TYPE_BTN_NEW = 2;
    public static final int TYPE_BTN_YESNO = 3;
	/**
	 * Static, so setShowTitle() on any Builder changes the title bar of every dialog created
	 * afterwards until it is set again.
	 */
	public static boolean m_isShowTitle = true;
	
    /**
     * Holds settings until create(); the two Button fields stay null until buildButtons() creates
     * them for a type that uses them.
     */
    public static class Builder {
        int buttonType;
        
        String title;
        String okText, cancelText, newText, yesText, noText;
        Button btnOk;
        Button btnCancel;

		public Builder(Context context) {
        	this.title = "";
            this.buttonType = -1;
            
            this.okText = "확인";
            this.cancelText = "취소";
            this.newText = "새그룹";
            this.yesText = "예";
            this.noText = "아니요";
            
            // The returned instance is discarded; the call is kept only for what it does to
            // ResourceManager before the static getImage/getFont/getColor lookups used later.
            ResourceManager.getInstance(context);
        }
        
        /**
         * Returns a centered horizontal row holding the buttons for buttonType; NONE, or any value
         * outside the listed codes, leaves the row empty. Two-button types share one LayoutParams,
         * so both buttons get the same size and 14-unit margins, while single-button types get no
         * margins. TYPE_BTN_OK uses image ctl_btn_2 and color 63; the other types use ctl_btn and
         * color 4.
         */
        private LinearLayout buildButtons() {
            LinearLayout ll = new LinearLayout(CoreUtils.getMainActivity());
            ll.setGravity(Gravity.CENTER);

            // Each button is 118 wide and 51 high before calcResize scales each axis.
            LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(CoreUtils.calcResize(118, CoreUtils.HORIZONTAL),
                    CoreUtils.calcResize(51, CoreUtils.VERTICAL));
            switch (this.buttonType) {
            case TYPE_BTN_NONE:
                break;
            case TYPE_BTN_OK:
        		btnOk = new Button(CoreUtils.getMainActivity());
        		btnOk.setBackgroundDrawable(ResourceManager.getImage("ctl_btn_2"));
        		btnOk.setTypeface(ResourceManager.getFont());
        		btnOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(3));
        		btnOk.setTextColor(ResourceManager.getColor(63));
        		btnOk.setText(this.okText);

                ll.addView(btnOk, btnLP);
                break;
            case TYPE_BTN_OKCANCEL:
        		btnOk = new Button(CoreUtils.getMainActivity());
        		btnOk.setBackgroundDrawable(ResourceManager.getImage("ctl_btn"));
        		btnOk.setTypeface(ResourceManager.getFont());
        		btnOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(3));
        		btnOk.setTextColor(ResourceManager.getColor(4));
        		btnOk.setText(this.okText);
        		
        		btnCancel = new Button(CoreUtils.getMainActivity());
        		btnCancel.setBackgroundDrawable(ResourceManager.getImage("ctl_btn"));
        		btnCancel.setTypeface(ResourceManager.getFont());
        		btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(3));
        		btnCancel.setTextColor(ResourceManager.getColor(4));
        		btnCancel.setText(this.cancelText);

        		int margin = CoreUtils.calcResize(14, CoreUtils.HORIZONTAL);
        		btnLP.setMargins(margin, margin, margin, margin);
        		ll.addView(btnOk, btnLP);
                ll.addView(btnCancel, btnLP);
                break;
            // The NEW type puts newText on btnOk, so getBtnOk() returns this button.
            case TYPE_BTN_NEW:
        		btnOk = new Button(CoreUtils.getMainActivity());
        		btnOk.setBackgroundDrawable(ResourceManager.getImage("ctl_btn"));
        		btnOk.setTypeface(ResourceManager.getFont());
        		btnOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(3));
        		btnOk.setTextColor(ResourceManager.getColor(4));
        		btnOk.setText(this.newText);

                ll.addView(btnOk, btnLP);
                break;
            // YES/NO reuses the OK/Cancel fields: yesText goes on btnOk and noText on btnCancel.
            case TYPE_BTN_YESNO:
        		btnOk = new Button(CoreUtils.getMainActivity());
        		btnOk.setBackgroundDrawable(ResourceManager.getImage("ctl_btn"));
        		btnOk.setTypeface(ResourceManager.getFont());
        		btnOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(3));
        		btnOk.setTextColor(ResourceManager.getColor(4));
        		btnOk.setText(this.yesText);
        		
        		btnCancel = new Button(CoreUtils.getMainActivity());
        		btnCancel.setBackgroundDrawable(ResourceManager.getImage("ctl_btn"));
        		btnCancel.setTypeface(ResourceManager.getFont());
        		btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(3));
        		btnCancel.setTextColor(ResourceManager.getColor(4));
        		btnCancel.setText(this.noText);

        		// margin was declared in the OK/CANCEL case and shares the switch block's scope,
        		// so this case assigns it without declaring it again.
        		margin = CoreUtils.calcResize(14, CoreUtils.HORIZONTAL);
        		btnLP.setMargins(margin, margin, margin, margin);
        		ll.addView(btnOk, btnLP);
                ll.addView(btnCancel, btnLP);
                break;
            }
            
            // Padding is applied after the switch so that each created button gets 7 scaled units
            // left and right and none top and bottom; the null checks skip buttons the type did
            // not create.
            if (btnOk != null) {
            	int padding = CoreUtils.calcResize(7, CoreUtils.HORIZONTAL);
            	btnOk.setPadding(padding, 0, padding, 0);
            }
            if (btnCancel != null) {
            	int padding = CoreUtils.calcResize(7, CoreUtils.HORIZONTAL);
            	btnCancel.setPadding(padding, 0, padding, 0);
            }
            
            return ll;
        }
        
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        
        public Builder setButtonType(int type) {
            this.buttonType = type;
            return this;
        }
        
        public Builder setButtonOk(String name) {
        	this.okText = name;
            return this;
        }
        
        public Builder setButtonCancel(String name) {
        	this.cancelText = name;
            return this;
        }
        
        public Builder setButtonNew(String name) {
        	this.newText = name;
            return this;
        }

        /**
         * Writes the static m_isShowTitle rather than a builder field, so the setting outlives
         * this builder.
         */
        public Builder setShowTitle(boolean isShow) {
    		m_isShowTitle = isShow;
    		
            return this;
        }
        
        /**
         * Null until create() has run buildButtons() with a type that makes this button.
         */
        public Button getBtnOk() {
        	return btnOk;
        }

        public Button getBtnCancel() {
        	return btnCancel;
        }
        
        /**
         * Stacks, top to bottom: a 59-high title frame (centered title text plus a 42-square close
         * button on the right with a 14 right margin), the content view with 14 side and 17 top
         * margins, and the button row. The dialog width is fixed at 405 scaled horizontally, and
         * its height wraps the content.
         */
        public CustomDialog create(View contentView) {
        	CustomDialog.Builder builder = this;
        	final CustomDialog dialog = new CustomDialog(CoreUtils.getMainActivity(), StyleIds.Theme_CustomSmallDialog);
            LinearLayout.LayoutParams lp = null;
            
            LinearLayout ll = new LinearLayout(CoreUtils.getMainActivity());
            ll.setBackgroundColor(ResourceManager.getColor(28));
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setGravity(Gravity.CENTER_HORIZONTAL);
            
            FrameLayout titleFame = new FrameLayout(CoreUtils.getMainActivity());
            titleFame.setBackgroundColor(ResourceManager.getColor(89));
            
            Button btnClose = new Button(CoreUtils.getMainActivity());
            btnClose.setBackgroundDrawable(ResourceManager.getImage("img_close"));
            // Hides the soft keyboard with the close button's window token before dismissing, so a
            // keyboard opened for the content view closes with the dialog.
            btnClose.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			InputMethodManager imm = (InputMethodManager)CoreUtils.getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        			dialog.dismiss();
        		}
        	});

            TextView tv = new TextView(CoreUtils.getMainActivity());
            tv.setText(builder.title);
            tv.setTypeface(ResourceManager.getFontBold());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(6));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(ResourceManager.getColor(63));
            
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(CoreUtils.calcResize(42, CoreUtils.HORIZONTAL), CoreUtils.calcResize(42, CoreUtils.HORIZONTAL), Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            flp.setMargins(0, 0, CoreUtils.calcResize(14, CoreUtils.HORIZONTAL), 0);
            
            titleFame.addView(tv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, CoreUtils.calcResize(59, CoreUtils.VERTICAL), Gravity.CENTER));
            titleFame.addView(btnClose, flp);
            
            // The title frame is always added and only set to GONE when m_isShowTitle is false, so
            // a hidden title takes no space.
            ll.addView(titleFame, FrameLayout.LayoutParams.MATCH_PARENT, CoreUtils.calcResize(59, CoreUtils.VERTICAL));
            if (m_isShowTitle == false) 
            	titleFame.setVisibility(View.GONE);
            
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            lp.setMargins(CoreUtils.calcResize(14, CoreUtils.HORIZONTAL), CoreUtils.calcResize(17, CoreUtils.VERTICAL), CoreUtils.calcResize(14, CoreUtils.HORIZONTAL), 0);
            ll.addView(contentView, lp);
            
            // With no buttons (-1) the row is only 17 high and serves as bottom spacing; otherwise
            // it is 67 high. The 14 margins above and below are scaled on the horizontal axis.
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (this.buttonType == -1 ? CoreUtils.calcResize(17, CoreUtils.VERTICAL) : CoreUtils.calcResize(67, CoreUtils.VERTICAL)), 1.0f);
            lp.setMargins(0, CoreUtils.calcResize(14, CoreUtils.HORIZONTAL), 0, CoreUtils.calcResize(14, CoreUtils.HORIZONTAL));
            ll.addView(buildButtons(), lp);

            dialog.setContentView(ll, new LinearLayout.LayoutParams(CoreUtils.calcResize(405, CoreUtils.HORIZONTAL), LinearLayout.LayoutParams.WRAP_CONTENT));

            // Sets the window's background dim to 0.7 on the 0 (none) to 1 (black) scale.
            WindowManager.LayoutParams lpWindow = dialog.getWindow().getAttributes();
            lpWindow.dimAmount = 0.7f;
            dialog.getWindow().setAttributes(lpWindow);

        	return dialog;
        }
        
    }

	@Override
	public void show() {
		super.show();
	}
    
    /**
     * Private, so dialogs are made only through Builder.create().
     */
    private CustomDialog(Context context, int theme) {
        super(context, theme);
    }
}
