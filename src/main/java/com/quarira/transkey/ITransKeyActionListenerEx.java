package com.quarira.transkey;

/** Reports each keypad input: 0, 1 or 2 as TransKeyCtrl and TransKeyDialog send it. */
public interface ITransKeyActionListenerEx {
	void input(int type);
}
