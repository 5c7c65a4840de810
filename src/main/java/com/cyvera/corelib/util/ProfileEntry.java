/*
 * Plain record of one profiled step: its action and item names, its begin and end times relative
 * to the profiler start, and a display color.
 */
package com.cyvera.corelib.util;

class ProfileEntry {
	public String actionName;
	public String itemName;
	public long tickBegin = 0;
	public long tickEnd = 0;
	public int colorDisp = 0;	// Color


	// Constructor
	ProfileEntry(String pActn, String pIttm, long pTstt, long pTsed, int pClrG) {
		this.actionName = pActn;
		this.itemName = pIttm;
		this.tickBegin = pTstt;
		this.tickEnd = pTsed;
		this.colorDisp = pClrG;
	}


}
