/*
 * Holds at most one main popup and one event popup in static slots, and routes close-all and
 * back-key handling to them. showPopup fills the main slot, and each popup also clears its own
 * slot when dismissed, through BasePopup.releaseResources.
 */
package com.cyvera.mainlib.view.popup;

import android.content.Context;
import android.view.View;

public class PopupManager
{
	public static final int POPUP_ID_INFO = 1;
	
	public static BasePopup ms_popupEvent = null;
	public static BasePopup ms_popupCurrent = null;
	
	public static void closeAllPopup() {
		if (ms_popupEvent != null) {
			// Option 1 makes the event popup's release clear the event slot and skip the form
			// refresh.
			ms_popupEvent.setOption(1);
			ms_popupEvent.hidePopup();
			ms_popupEvent = null;
		}		
		if (ms_popupCurrent != null) {
			ms_popupCurrent.hidePopup();
			ms_popupCurrent = null;
		}		
	}
	
	public static boolean isShowingMainPopup() {
		return ms_popupCurrent != null;
	}
	
	public static boolean onBackPressed() {
		boolean processed = false;
		if (ms_popupEvent != null) {
			processed = ms_popupEvent.onBackPressed();
			ms_popupEvent = null;
		}		
		// When both slots are filled, the main popup's result overwrites the event popup's result.
		if (ms_popupCurrent != null) {
			processed = ms_popupCurrent.onBackPressed();
			ms_popupCurrent = null;
		}
		return processed;
	}
	
	public static void showPopup(Context context, View viewFromBase, int nPopupID) {
		// Refuses a new main popup while one is registered.
		if (ms_popupCurrent != null) return;
		if (viewFromBase == null) return;
		
		BasePopup popup = null;
		if (nPopupID == POPUP_ID_INFO) {
			popup = new UsageInfoPopup(context);
		}
		if (popup == null) return;
		popup.setIsFullPopup(true);
		ms_popupCurrent = popup;
		popup.showPopup(viewFromBase);
	}
}
