package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageView;

/**
 * One keypad key: its code (a key index, or a negative function key such as KeypadView.KEY_SHIFT)
 * and where it sits on the keypad, for the touch look-up and the pressed-key pop-up.
 */
public class KeyButton extends ImageView {

	public final int keyCode;
	/** 0 a character key, 10 the shift key, 1 any other function key. */
	public final int keyType;
	public int keyChar;
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int row;
	public int col;
	public int centerX;
	public int centerY;
	/** Left and right edge of the key in the window, for the pressed-key balloon. */
	public int leftX;
	public int rightX;

	public KeyButton(Context context, int keyCode) {
		super(context);
		this.keyCode = keyCode;
		this.keyType = keyCode >= 0 ? 0 : (keyCode == KeypadView.KEY_SHIFT ? 10 : 1);
	}

	public void setInfo(int keyChar, int x, int y, int width, int height, int row, int col) {
		this.keyChar = keyChar;
		this.left = x;
		this.top = y;
		this.right = x + width;
		this.bottom = y + height;
		this.row = row;
		this.col = col;
		this.centerX = x + width / 2;
		this.centerY = y + height / 2;
	}

	public void setBallonPos(int windowX, int windowY) {
		this.leftX = windowX;
		this.rightX = windowX + (right - left);
	}
}
