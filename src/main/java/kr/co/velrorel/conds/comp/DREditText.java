/*
 * An EditText that gives up focus when editing ends, whether by Enter, the IME Done action or
 * Back. Losing focus hides the soft keyboard and restores the unfocused background, and gaining
 * focus switches to the focused one. A BackButtonListener, if set, is told about Back before focus
 * is cleared.
 */
package kr.co.velrorel.conds.comp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.cond.util.CondUtil;

public class DREditText extends EditText {
	private final int hintColor = Color.parseColor("#888888");
	private final int textColor = Color.parseColor("#333333");

	public DREditText(Context context) {
		super(context);
		initEditText();
	}

	public DREditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEditText();
	}

	public void initEditText() {
		this.setHintTextColor(hintColor);

		CondUtil.setTextSize(this, 14);
		setTextColor(textColor);
		
		// Makes the keyboard offer Done, which the editor-action listener below turns into
		// clearFocus.
		this.setImeOptions(EditorInfo.IME_ACTION_DONE);
		this.setFocusableInTouchMode(true);
		// Touching the field selects all its text, so typing replaces it.
		this.setSelectAllOnFocus(true);

		setRoundBackground(0);

		// 포커스 상태에 따라 배경을 바꾸고, 포커스를 잃으면 키보드를 숨긴다
		setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				System.out.println("DREditText Focus : " + b);
				if(!b) {
					hideKeyboard();
					setRoundBackground(0);
				} else
					setRoundBackground(3);
			}
		});

		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half is handled, so one Enter press clears focus once.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == android.view.KeyEvent.KEYCODE_ENTER) {
						clearFocus();
						return true;
					}
				}
				return false;
			}
		});
		
		setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					clearFocus();
					return true;
				}
				return false;
			}
		});
	}
	
	public void setMaxLength(int nums) {
		// Values of 1 or less are ignored; otherwise any filters already set are replaced by this
		// single length filter.
		if(nums > 1) {
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(nums);
			setFilters(FilterArray);
		}
	}
	
	public void setRoundBackground(int roundLevel) {
		setBackground(CondUtil.getShapeDrawable(roundLevel, 1, 4f));
	}
	
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)CondUtil.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

    public interface BackButtonListener{
    	void onBackButtonClick(EditText edt);
    }
    private BackButtonListener mBackButtonListener;

    public void setOnBackButtonListener(BackButtonListener listener){
		mBackButtonListener = listener;
    }

	/**
	 * Back 키를 Edittext 에서 인식하도록 하기 위해 아래 메소드를 구현
     */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {

		// Runs before the IME sees the key, so Back can be caught while the keyboard is open.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == android.view.KeyEvent.KEYCODE_ENTER) {
				clearFocus();
				return true;
			} else if (keyCode == android.view.KeyEvent.KEYCODE_BACK ){
				if(mBackButtonListener != null){
			    	mBackButtonListener.onBackButtonClick(DREditText.this);
			    }

				// Fires the Done action, whose listener clears focus and so hides the keyboard;
				// returning true consumes the Back event.
				onEditorAction(EditorInfo.IME_ACTION_DONE);

			    return true;
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
