/*
 * Hosts a CertManageView as a full portrait screen without a title bar and plays zoom transitions
 * when it opens and closes. Activity results are passed to that view. Each pause and resume sends
 * request code 55 to WMSmartBaseActivity.
 */
package com.cyvera.mainlib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.cyvera.mainlib.view.cert.CertManageView;

public class WMCertManageActivity extends Activity {
	
	public static final int REQUEST_CERTMANAGER_ACTIVITY = 55;
	
	private CertManageView certManageView = null;
	
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(AnimRes.anim_zoom_none, AnimRes.anim_zoom_hide);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results arriving after onDestroy, when the view is null, are dropped.
		if(certManageView != null)
			certManageView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(AnimRes.anim_zoom_show, AnimRes.anim_zoom_none);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		certManageView = new CertManageView(this, this);
		setContentView(certManageView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		certManageView = null;
	}

	@Override
	public void onPause() {
		Log.d("인증서관리", "onPause --");
		super.onPause();
		// Pause and resume send identical arguments, so the receiver cannot tell them apart from
		// this message.
		WMSmartBaseActivity.getInstance().sendMessage(REQUEST_CERTMANAGER_ACTIVITY, 0, 0);
	}

	@Override
	public void onResume() {
		Log.d("인증서관리", "onResume --");
		super.onResume();
		WMSmartBaseActivity.getInstance().sendMessage(REQUEST_CERTMANAGER_ACTIVITY, 0, 0);
	}
}
