/*
 * Contract for a screen host that routes messages and events. It offers numeric message codes with
 * optional parameters and payloads, string-addressed messages naming a target form and control,
 * delayed sends, link data, script-driven screen opening and event triggering. It also exposes the
 * touch position, the view and the secure keypad layouts.
 */
package com.cyvera.corelib.baseintrf;

import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.account.ScreenOpenParam;

import com.cyvera.corelib.form.FormManager;

public interface MessageHost {
	Point getLastTouchPos();
	android.view.View getView();
	FrameLayout getSecKeyPadLayout();
	RelativeLayout getSecKeyhelpBallonLayout();

	void sendMessage(int msgCode, Object obj);

	void setViewLayerType(View v, int layerType);

	/**
	 * Numeric overloads carry a code plus two int parameters and an optional object.
	 */
	void sendMessage(int arg0, int arg1, int arg2);
	void sendMessage(int arg0, final int wParam, final int lParam, final Object msg);
	/**
	 * String overloads address a target by form ID and control ID with a type, and may carry a
	 * body or a key with data.
	 */
	void sendMessage(String targetFID, String targetCID, String touchType);
	void sendMessage(String targetFID, String targetCID, String type, Object body);
	void sendMessage(String targetFID, String targetCID, String touchType,final String key,  final Object data);
	boolean openScreenByScript(final ScreenOpenParam param);

	void postLinkData(final String targetCtrlID, final String value, final FormManager tgFormMngr);
	void sendMessageDelayed(int msgCode, final int delayTime, final Object obj);

	void triggerEvent(final String tgFormMngrID, final String triggerCtrlID, final String eventName);

	boolean isBottomMenuVisible();
}
