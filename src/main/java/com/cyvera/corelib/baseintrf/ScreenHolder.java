/*
 * Static slot GM starts null; RegGTSScreenOpen does nothing here.
 */
package com.cyvera.corelib.baseintrf;

public class ScreenHolder {
	public static ScreenHolder GM;

	public void RegGTSScreenOpen(boolean isMain) {}
}
