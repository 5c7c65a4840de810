package com.quarira.transkey;

/** What a keypad view reports: a key pressed, and a key's pop-up to draw. */
public interface IKeypadActionListener {
	void onKey(KeyButton button);

	void onDrawPopup(KeyButton button);
}
