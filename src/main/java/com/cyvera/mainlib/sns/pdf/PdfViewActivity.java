/*
 * A dialog-themed activity that downloads the PDF named by its URL extra through PdfDownloader,
 * hands the local file to an external viewer and then finishes. onCreate reads the extras, binds
 * the downloader to this activity's handler and posts a download message. The downloader replies
 * with a view or error message. onDestroy releases the downloader so a late task posts nothing.
 * Static helpers build launch intents with or without the downloaded notice, and openPdf opens a
 * URI directly without downloading.
 */
package com.cyvera.mainlib.sns.pdf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.mainlib.LayoutIds;
import com.cyvera.mainlib.WMSmartBaseActivity;
import com.cyvera.mainlib.view.MainView;

import java.io.File;

public class PdfViewActivity extends Activity {

	/**
	 * Codes handled below; the view and error codes are sent back by PdfDownloader.
	 */
	public static final int MESSAGE_RROCESS_DOWNLOAD = 10;
	
	public static final int MESSAGE_PROCESS_VIEW = 11;
	
	public static final int MESSAGE_PROCESS_ERROR = 12;
	
	public static final int ACTIVITY_RESULT_CODE = 25;
	private String url = ""; 
	
	private boolean downloadNoti = false;
	
	/**
	 * Created without a looper argument, so it runs on the thread that builds the activity.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MESSAGE_RROCESS_DOWNLOAD:
				startDownload();
				break;
				
			case MESSAGE_PROCESS_VIEW:
				viewPdf((String)msg.obj);
				break;
				
			case MESSAGE_PROCESS_ERROR:
				showDownloadError((Integer)msg.obj);
				break;
			}
		}
	};
	
	private void startDownload() {
		PdfDownloader.getInstance().downloadFile(url);
	}
	
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		
		// The Dialog style is applied on top of whatever theme the activity resolves.
		theme.applyStyle(android.R.style.Theme_Dialog, true);
	}
	
	private void readIntentExtras() {
		Intent it = getIntent();
		url = it.getStringExtra("URL");
		// The notice defaults to on when the extra is absent.
		downloadNoti = it.getBooleanExtra("DOWNNOTI", true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		} catch (Exception e) {}
		
		setContentView(LayoutIds.view_pdfview);
		readIntentExtras();
		PdfDownloader.getInstance().initProcessor(this, handler);
		// Posting the start instead of calling it directly begins the download after onCreate
		// returns.
		handler.sendEmptyMessage(MESSAGE_RROCESS_DOWNLOAD);
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releasing first cancels the task and drops the downloader's handler reference before
		// this field is cleared.
		PdfDownloader.releaseInstance();
		handler = null;
	}

	@Override
	public void onPause() {
		Log.d(PdfDownloader.LOG_TAG, "onPuase -- ");
		super.onPause();
		// Pause and resume both ask the main activity to re-check app status.
		WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_CHECK_APPSTATUS, 0, 0);
	}

	@Override
	public void onResume() {
		Log.d(PdfDownloader.LOG_TAG, "onResume -- ");
		super.onResume();
		WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_CHECK_APPSTATUS, 0, 0);
	}

	private void showDownloadError(Integer errCode) {
		// -1 means the download reported failure and -2 means the task threw. Any other code gets
		// a general message, and every branch finishes the activity.
		if(errCode == -1) {
			CoreUtils.showAlert(WMSmartBaseActivity.getInstance(), "파일 보기", "pdf 파일을 다운로드 할 수 없습니다.");
		} else if(errCode == -2) {
			CoreUtils.showAlert(WMSmartBaseActivity.getInstance(), "파일 보기", "pdf 파일을 저장할 수 없습니다.");
		} else {
			CoreUtils.showAlert(WMSmartBaseActivity.getInstance(), "파일 보기", "pdf 파일을 처리 할 수 없습니다.");
		}
		finish();
	}
	
	private void viewPdf(String localPath) {
		Intent i = new Intent(Intent.ACTION_VIEW);

		// A missing or absent file shows an alert and returns before any viewer is started.
		if(TextUtils.isEmpty(localPath)) {
			CoreUtils.showAlert(WMSmartBaseActivity.getInstance(), "파일 보기", "pdf 파일이 없습니다.");
			return;
		}
		
		final File file = new File(localPath);
		if(!file.exists()) {
			CoreUtils.showAlert(WMSmartBaseActivity.getInstance(), "파일 보기", "pdf 파일이 없습니다.");
			return;			
		}
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
		} else {
			uri = Uri.parse("file://" + localPath);
		}
		i.setDataAndType(uri, "application/pdf");


		try {
			startActivity(i);
			// The main view is told about the download only if the viewer launched without
			// throwing.
			if(downloadNoti)
				MainView.getInstance().sendMessage(HandlerMessages.MESSAGE_PDF_DOWNLOADED, 0, 0);
		} catch (ActivityNotFoundException e) {
			CoreUtils.showAlert(WMSmartBaseActivity.getInstance(), "파일 보기", "pdf 뷰어가 설치되어 있지 않습니다.");
		} catch (Exception e) {
			CoreUtils.showAlert(WMSmartBaseActivity.getInstance(), "파일 보기", "pdf 뷰어를 실행 할 수 없습니다.");
		}
		
		finish();
	}
	
	public static Intent getViewFileIntent(Context ctx, String fileUrl) {
		Intent it = new Intent(ctx, PdfViewActivity.class);
		it.putExtra("URL", fileUrl);
		it.putExtra("DOWNNOTI", true);
		return it;
	}
	
	public static Intent getViewFileIntentNoNoti(Context ctx, String fileUrl) {
		Intent it = new Intent(ctx, PdfViewActivity.class);
		it.putExtra("URL", fileUrl);
		it.putExtra("DOWNNOTI", false);
		return it;
	}
	
	/**
	 * No download and no FileProvider are used here; the URI is passed as given, and failures
	 * appear as a toast.
	 */
	public static void openPdf(Context ctx, String uri) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse(uri), "application/pdf");
		try {
			ctx.startActivity(i);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(ctx, "pdf 뷰어가 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(ctx, "pdf 뷰어를 실행 할 수 없습니다.", Toast.LENGTH_SHORT).show();
		}
		
	}
}
