package com.quarira.transkey;

import android.view.View;

/** Told when TransKeyDialog has built its view. */
public interface TransKeyDialogListener {
	void onDialogCreated(TransKeyDialog dialog, View view);
}
