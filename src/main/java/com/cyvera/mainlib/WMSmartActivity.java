/*
 * Stores itself as ms_instance and passes its class name to AppUtil.initAppInfo.
 */
package com.cyvera.mainlib;

import com.cyvera.corelib.util.AppUtil;

public class WMSmartActivity extends WMSmartBaseActivity
{
	public WMSmartActivity() {
		ms_instance = this;

		AppUtil.initAppInfo(WMSmartActivity.class.getName());
	}
}
