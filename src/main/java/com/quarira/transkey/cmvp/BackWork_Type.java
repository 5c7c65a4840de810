package com.quarira.transkey.cmvp;

/** A job for CMVPWork: doWork runs in the background, updateGUI on the main thread after it. */
public interface BackWork_Type {
	void doWork();

	void updateGUI();
}
