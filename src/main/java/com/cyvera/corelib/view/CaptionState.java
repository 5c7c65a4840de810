/*
 * Holds which caption-bar parts are shown and the extra-button type, and loads them from a
 * comma-separated state string.
 */
package com.cyvera.corelib.view;

public class CaptionState
{
	public boolean showCaptionView = true;
	public boolean isSettingShow = false;
	public boolean isBackShow = true;
	public boolean isTitleShow = true;
	public int etcType = 0;
	
	public void setState(String state)
	{
		if (state == null)
		{
			// default
			showCaptionView = true;
			isSettingShow = false;
			isBackShow = true;
			isTitleShow = true;
			etcType = 0;
		}
		else
		{
			String[] split = state.split(",");
			// With fewer than five fields the previous values stay unchanged; a non-numeric field
			// makes Integer.valueOf throw NumberFormatException.
			if (split.length < 5)
			{
				return;
			}
			
			// Field order is show, back, title, setting, etcType, so "1,1,1,0,4" shows back and
			// title, hides setting, and sets etcType 4.
			showCaptionView = (Integer.valueOf(split[0]) == 1);
			isBackShow = (Integer.valueOf(split[1]) == 1);
			isTitleShow = (Integer.valueOf(split[2]) == 1);
			isSettingShow = (Integer.valueOf(split[3]) == 1);
			etcType = Integer.valueOf(split[4]);
		}
	}
}
