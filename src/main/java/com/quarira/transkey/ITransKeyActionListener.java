/*
 * Receives a keypad's result Intent when it ends with done or cancel.
 */
package com.quarira.transkey;

import android.content.Intent;

public interface ITransKeyActionListener {
	void done(Intent data);

	void cancel(Intent data);
}
