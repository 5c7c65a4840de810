/*
 * A CheckBox whose text color, left padding and check drawable are set once in initCheckBox, with
 * the drawable chosen by btnType and CondUtil.isTX. Clicks go to buttonClicked, which passes them
 * on to the CheckBoxChangeListener if one is set.
 */
package kr.co.velrorel.conds.comp;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import app.cond.util.CondUtil;

public class DRCheckBox extends CheckBox{
	private Context context;
	private final int defaultTextColor= Color.parseColor("#333333");

	/**
	 * 1 selects the small drawable. The XML constructor sets it before initCheckBox runs, while
	 * the Context constructor leaves 0.
	 */
	int btnType = 0;

	public interface CheckBoxChangeListener{
    	public void onChange();
    }
    private CheckBoxChangeListener changeListener;

    public void setOnChangeListener(CheckBoxChangeListener changeListener){
    	this.changeListener = changeListener;
    }
    
	public DRCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        btnType = 1;
        initCheckBox();
    }

	public DRCheckBox(Context context) {
    	super(context);
        this.context = context;
        initCheckBox();
    }

	public void initCheckBox(){
		// 글자색 설정
		this.setTextColor(CondUtil.getColorStateList(defaultTextColor));

		// 왼쪽 여백만 띄워준다.
		int paddingPx = (int)CondUtil.getPixel(5);
		this.setPadding(paddingPx, 0, 0, 0);

		// 체크박스 이미지 지정
		int LIdentifier;
		if(btnType == 1) {
			LIdentifier = context.getResources().getIdentifier("checkbox_change2_small", "drawable", context.getPackageName());
			if(CondUtil.isTX)
				LIdentifier = context.getResources().getIdentifier("checkbox_change2_small_namuh", "drawable", context.getPackageName());
		}else {
			LIdentifier = context.getResources().getIdentifier("checkbox_change2", "drawable", context.getPackageName());
			if(CondUtil.isTX)
				LIdentifier = context.getResources().getIdentifier("checkbox_change2_namuh", "drawable", context.getPackageName());
		}
		this.setButtonDrawable(LIdentifier);

		// 라니포 대응
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			setStateListAnimator(null);
		// Snaps the new drawable to the current checked state without playing a transition.
		jumpDrawablesToCurrentState();

		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonClicked(v);
			}
		});
	}

	/**
	 * CompoundButton toggles the checked state before the click listener runs, so onChange sees
	 * the new state.
	 */
	public void buttonClicked(View v){
		//라니포 대응
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			v.setStateListAnimator(null);
		}

        // The listener set with setOnChangeListener, if any, is notified on each click.
        if (changeListener != null) changeListener.onChange();
	}



	/**
	 * Only stores the value; the drawable chosen in initCheckBox stays until initCheckBox runs
	 * again.
	 */
	public void setnBtnType(int btnType){ this.btnType = btnType; }
}
