/*
 * A StateListDrawable that fills its state table from a few drawables for checkable, focusable or
 * selectable views. StateListDrawable uses the first added state set that matches the view's
 * states. Each setter therefore adds its most specific sets first and ends with catch-all checked,
 * unchecked or disabled rows. Missing drawables are replaced by a transparent ColorDrawable or by
 * a half-transparent copy from makeDisableDrawable. Every setter appends rows, so after two
 * setters on one instance the first setter's rows still match first.
 */
package com.cyvera.corelib.util;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorDrawable extends StateListDrawable {
	public static final int NONE = -1;

	/**
	 * Holds the unchecked argument as passed, before null substitution, so it can be null.
	 */
	public Drawable baseDrawable = null;
	
	/**
	 * Copies d through its constant state when it has one; without a constant state, d itself is
	 * altered. mutate keeps the alpha change from reaching drawables that share state with it.
	 * Alpha is 255 / 2 = 127.
	 */
	public static Drawable makeDisableDrawable(Drawable d) {
		Drawable.ConstantState state = d.getConstantState();
		if(state != null) {
			d = state.newDrawable();
		}
		d.mutate();
		d.setAlpha(255 / 2); //50% 투명
		
		return d;
	}
	
	/**
	 * The window-unfocused rows come first, so while the window lacks focus they match ahead of
	 * the pressed and focused rows. Pressed and focused show checked in both check states. The
	 * defaults cross over: checkedPressed falls back to a faded unchecked and is shown for
	 * disabled unchecked views. uncheckPressed falls back to a faded checked and is shown for
	 * disabled checked views.
	 */
	public void setCheckDrawable(Drawable checked, Drawable unchecked, Drawable checkedPressed, Drawable uncheckPressed) {
		baseDrawable = unchecked;
		
		if(unchecked == null) {
            unchecked = new ColorDrawable(0);
        }

        if(checked == null) {
            checked = new ColorDrawable(0);
        }

        if(checkedPressed == null) {
        	checkedPressed = SelectorDrawable.makeDisableDrawable(unchecked);
        }

        if(uncheckPressed == null) {
        	uncheckPressed = SelectorDrawable.makeDisableDrawable(checked);
        }
        
        addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused},checked);
        addState(new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused},unchecked);
        addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_pressed}, checked);
        addState(new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_pressed}, checked);
        addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused}, checked);
        addState(new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused}, checked);
        addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},checked);
        addState(new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},unchecked);
        addState(new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked}, uncheckPressed);
        addState(new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}, checkedPressed);
	}
	
	/**
	 * d needs at least three entries: checked, unchecked and the drawable for the disabled state.
	 */
	public void setDrawable(Drawable[] d) {
		this.setOnOffDrawable(d[0], d[1], d[2]);
	}
	
	/*
	 * 목적        : focus 손실 drawable 추가 
	 */
	public void setFocusDrawable(Drawable checked, Drawable unchecked, Drawable focus) {
		// No row here tests state_enabled, so a disabled view still follows its check state. A
		// missing checked or focus drawable falls back to unchecked.
		baseDrawable = unchecked;
		
		if(unchecked == null) {
            unchecked = new ColorDrawable(0);
        }

        if(checked == null) {
            checked = unchecked;
        }

        if(focus == null) 
        	focus = unchecked;
        
    	// 체크된 경우
        addState(new int[] {android.R.attr.state_checked, -android.R.attr.state_window_focused}, checked);
        // unchecked 상태인 경우,
        addState(new int[] {-android.R.attr.state_checked, -android.R.attr.state_window_focused}, unchecked);
    	// 선택되고 체크된경우 - 체크된 색상 사용
        addState(new int[] {android.R.attr.state_checked, android.R.attr.state_pressed}, checked);
        // 체크 안 된 상태에서 눌린 경우 - 체크된 색상 사용
        addState(new int[] {-android.R.attr.state_checked, android.R.attr.state_pressed},checked);
        // focus 가 있는 상태
        addState(new int[] {android.R.attr.state_checked,android.R.attr.state_focused}, focus);
    	// 체크 안 된 상태에서 focus 가 있는 상태
        addState(new int[] {-android.R.attr.state_checked,android.R.attr.state_focused}, focus);
        // 체크된 경우 
        addState(new int[] {android.R.attr.state_checked}, checked);
        addState(new int[] {-android.R.attr.state_checked},unchecked);
	}
	
	/**
	 * Same row order as setCheckDrawable, but every disabled view shows disabledChecked whatever
	 * its check state; by default that is a faded copy of unchecked.
	 */
	public void setOnOffDrawable(Drawable checked, Drawable unchecked, Drawable disabledChecked) {
		baseDrawable = unchecked;
		
		if(unchecked == null) {
            unchecked = new ColorDrawable(0);
        }

        if(checked == null) {
            checked = unchecked;
        }

        if(disabledChecked == null) {
            disabledChecked = SelectorDrawable.makeDisableDrawable(unchecked);
        }

        addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused}, checked);
        addState(new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused}, unchecked);
        addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_pressed}, checked);
        addState(new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_pressed}, checked);
        addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused}, checked);
        addState(new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused}, checked);
        addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},checked);
        addState(new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},unchecked);
        addState(new int[] {-android.R.attr.state_enabled}, disabledChecked);
	}
	
	/**
	 * Maps colors onto setSelectDrawable. normalColor becomes the selected drawable and
	 * pressedColor the unselected one. disabledColor, unless it equals NONE, becomes the drawable
	 * for the selected pressed, focused and plain rows. Because disabled is passed as null, the
	 * disabled state shows a faded copy of the pressedColor drawable. NONE is -1, which as an ARGB
	 * int is opaque white, so opaque white given as disabledColor is treated as NONE.
	 */
	public void setResourceColor(Resources res, int normalColor, int pressedColor, int disabledColor) {
		Drawable normal, pressed, disabled;
		normal = new ColorDrawable(normalColor);
		pressed = normal;
		if(disabledColor != NONE)
			pressed = new ColorDrawable(disabledColor);
		disabled = null;
		
		this.setSelectDrawable(normal, new ColorDrawable(pressedColor), pressed, disabled);
	}
	
	/**
	 * Follows the setOnOffDrawable row pattern but is keyed on state_selected. A selected view
	 * shows pressed, which defaults to checked. An unselected view that is pressed or focused
	 * shows checked, and an unselected idle view shows unchecked.
	 */
	public void setSelectDrawable(Drawable checked, Drawable unchecked, Drawable pressed, Drawable disabled) {
		baseDrawable = unchecked;
		
		if(unchecked == null) {
            unchecked = new ColorDrawable(0);
        }

        if(checked == null) {
            checked = unchecked;
        }

        if(pressed == null) {
        	pressed = checked;
        }

        if(disabled == null) {
        	disabled = SelectorDrawable.makeDisableDrawable(unchecked);
        }
        
        addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_selected, -android.R.attr.state_window_focused}, checked);
        addState(new int[] {android.R.attr.state_enabled, -android.R.attr.state_selected, -android.R.attr.state_window_focused}, unchecked);
        addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_selected, android.R.attr.state_pressed}, pressed);
        addState(new int[] {android.R.attr.state_enabled, -android.R.attr.state_selected, android.R.attr.state_pressed}, checked);
        addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_selected, android.R.attr.state_focused}, pressed);
        addState(new int[] {android.R.attr.state_enabled, -android.R.attr.state_selected, android.R.attr.state_focused}, checked);
        addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_selected},pressed);
        addState(new int[] {android.R.attr.state_enabled, -android.R.attr.state_selected},unchecked);
        addState(new int[] {-android.R.attr.state_enabled}, disabled);
	}
}
