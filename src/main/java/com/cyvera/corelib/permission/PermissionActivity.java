/*
 * Runs runtime permission checks for a caller, then returns the outcome with setResult (RESULT_OK
 * or RESULT_CANCELED) and finishes without a transition animation. onCreate reads the
 * "PER_PROCESS" extra. "PER_NEED_CHECK" shows a layout whose button checks a configurable list of
 * permissions. "PER_CHECK" reads "PER_TYPE" and hands it to checkPermissionState, which handles
 * write-settings and overlay access or maps the type to dangerous permissions. Missing permissions
 * go through checkPermissions, which shows a rationale dialog or requests them directly; the
 * answers come back in onRequestPermissionsResult or onActivityResult. needPermissions,
 * rationaleShown and the process and type strings hold the state for this flow.
 */
package com.cyvera.corelib.permission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvera.corelib.baseintrf.BaseActivity;

import com.cyvera.mainlib.R;
import com.cyvera.mainlib.ViewIds;
import com.cyvera.mainlib.LayoutIds;

import java.util.ArrayList;

public class PermissionActivity extends BaseActivity {

	/**
	 * Each request code tells onActivityResult or onRequestPermissionsResult which screen or
	 * request is returning; the write-settings and overlay codes decide whether a failed check
	 * shows another dialog or ends the flow.
	 */
	public static final int REQ_CODE_PERMISSION_REQUEST = 10100;
	public static final int REQ_CODE_REQUEST_SETTING = 10200;
	public static final int REQ_CODE_WRITE_SETTINGS_PERMISSION_REQUEST = 10300;
	public static final int REQ_CODE_WRITE_SETTINGS_PERMISSION_REQUEST_SETTING = 10310;
	public static final int REQ_CODE_WRITE_SETTINGS_PERMISSION_OVERLAY = 10400;
	public static final int RET_CODE_NEEDPERMISSION = 10010;
	public static final int RET_CODE_CHECKPERMISSION = 10020;
	/**
	 * Created in onCreate and cleared at the start of every checkPermissions call, so it only ever
	 * holds the permissions found missing by the latest check.
	 */
	public ArrayList<String> needPermissions = null;
	/**
	 * True only in the PER_NEED_CHECK flow, where checkPermissions skips the rationale dialog and
	 * requests the permissions straight away.
	 */
	public boolean m_bPerNeedCheck = false;
	/**
	 * Once a rationale dialog has been shown, later checks skip it. A check reached by returning
	 * from app settings then reports denial instead of asking again.
	 */
	boolean rationaleShown = false;
	/**
	 * Application context stored statically in onCreate; the toast in permissionDenied and
	 * Settings.System.canWrite use it.
	 */
	public static Context m_oContext;
	public String m_strAppName = "";
	public String m_strPackageName = "";
	public String m_strProcessType = "";
	/**
	 * Label sent back to the caller as "PER_TYPE" in PER_CHECK mode and used as the toast prefix
	 * on denial.
	 */
	public String m_strCheckPerType = "";

	/**
	 * Default list checked in PER_NEED_CHECK mode; a "PER_NEED" extra replaces it.
	 */
	public String[] m_strNeedPermissions = {Manifest.permission.CALL_PHONE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
			};

	public String m_strRationaleMessage = "시세, 투자정보 확인, 주문 및 잔고조회, 알림 등 앱의 주요 기능을 사용하기 위해서는 다음의 접근 권한 허용이 필요합니다.\n" +
			" - 전화, 저장공간\n\n" +
			"고객 확인 및 알림, 보이는 ARS등의 서비스 제공을 위해 다음의 정보를 당사 서버와 콜게이트에 전송하고 저장 하는 것에 동의합니다.\n" +
			" - 전화번호, 앱푸시정보";

	public String m_strDenyMessage = "시세, 투자정보 확인, 주문 및 잔고조회, 알림 등 앱의 주요 기능을 사용하기 위해 접근 권한 허용이 필요합니다.\n" +
			"[ 설정 > 앱 정보 > 권한 ]에서 접근 권한을 허용해 주세요.\n" +
			" - 전화, 저장공간";

	public String m_strDlgTitle = "알림";

	public String m_strDrawOverlayMsg = "보이는 ARS를 사용하기 위해서는 전화번호 및 '다른앱 위에 그리기'권한이 필요합니다.";

	/**
	 * Filled by setPermission from checkPermissionState's type mapping and read through
	 * getPermissions when the process type is PER_CHECK.
	 */
	private String[] permissions;

	public void setPermission(String...permissions)
	{
		this.permissions = permissions;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * The dialog cannot be cancelled, so the user has to pick a button. Close reports the denied
	 * list. Settings opens this app's details screen, and when that screen returns under
	 * REQ_CODE_REQUEST_SETTING, checkPermissions(true) runs again.
	 */
	public void showPermissionDenyDialog(final ArrayList<String> list) {


		AlertDialog.Builder builder;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			builder = new AlertDialog.Builder(PermissionActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		else
			builder = new AlertDialog.Builder(PermissionActivity.this);

		builder.setMessage(m_strDenyMessage).setTitle(m_strDlgTitle)
				.setCancelable(false)
				.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						permissionDenied(list);
					}
				});

		builder.setPositiveButton("설정", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				try {
					Intent settingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
					.setData(Uri.parse("package:" + m_strPackageName));
					startActivityForResult(settingIntent, REQ_CODE_REQUEST_SETTING);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Intent settingIntent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
					startActivityForResult(settingIntent, REQ_CODE_REQUEST_SETTING);
				}
			}
		});

		builder.show();
	}

	/**
	 * Write-settings variant of the deny dialog. Settings reopens the write-settings screen under
	 * the _SETTING code, and if that return still lacks access, the flow ends with
	 * denyWriteSettings instead of showing this dialog again.
	 */
	public void showWriteSettingsPermissionDenyDialog() {


		AlertDialog.Builder builder;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			builder = new AlertDialog.Builder(PermissionActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		else
			builder = new AlertDialog.Builder(PermissionActivity.this);

		builder.setMessage(m_strDenyMessage).setTitle(m_strDlgTitle)
				.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						denyWriteSettings();
					}
				});

		builder.setPositiveButton("설정", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				Uri packageUri = Uri.fromParts("package", m_strPackageName, null);
				Intent settingIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri);
				startActivityForResult(settingIntent, REQ_CODE_WRITE_SETTINGS_PERMISSION_REQUEST_SETTING);
			}
		});

		builder.show();
	}

	/**
	 * Converts the list to an array; the system answers in onRequestPermissionsResult.
	 */
	public void requestPermissions(ArrayList<String> permissions) {
		ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQ_CODE_PERMISSION_REQUEST);
	}

	/**
	 * Agree requests the listed permissions and refuse reports them denied; setting rationaleShown
	 * afterwards keeps later checks from showing this dialog again.
	 */
	private void showRationaleDialog(final ArrayList<String> list) {


		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			builder = new AlertDialog.Builder(PermissionActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		else
			builder = new AlertDialog.Builder(PermissionActivity.this);

		builder.setTitle(m_strDlgTitle);
		builder.setMessage(m_strRationaleMessage);
		builder.setCancelable(false);
		builder.setNegativeButton("거부", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				permissionDenied(list);
			}
		});

		builder.setPositiveButton("동의", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				requestPermissions(list);
			}
		});

		builder.show();
		rationaleShown = true;
	}

	/**
	 * fromDeny is true only when returning from app settings. Example in PER_CHECK mode: the first
	 * call shows the rationale; the user agrees but denies, sees the deny dialog, and goes to
	 * settings. On return rationaleShown and fromDeny are both true, so a still-missing permission
	 * ends in permissionDenied. In PER_NEED_CHECK mode rationaleShown stays false, so every pass
	 * requests directly.
	 */
	private void checkPermissions(boolean fromDeny) {
		needPermissions.clear();

		// Chooses the source list by process type: the need list for PER_NEED_CHECK, and the
		// mapped list from setPermission for PER_CHECK.
		if(m_strProcessType.equals("PER_NEED_CHECK"))
		{
			String[] mSTRNeedPermissions = getNeedPermissions();
			for (String permission : mSTRNeedPermissions) {
				if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					needPermissions.add(permission);
				}
			}
		}
		else if(m_strProcessType.equals("PER_CHECK"))
		{
			String[] mSTRPermissions = getPermissions();
			for (String permission : mSTRPermissions) {
				if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					needPermissions.add(permission);
				}
			}
		}

		// Nothing missing means every listed permission is already granted, so the result is
		// returned at once.
		if (needPermissions.isEmpty()) {
			permissionGranted();
		} else {
			if (!rationaleShown) {
				if (m_bPerNeedCheck) {
					requestPermissions(needPermissions);
				} else {
					showRationaleDialog(needPermissions);
				}
			} else {
				if (fromDeny) {
					permissionDenied(needPermissions);
				} else {
					requestPermissions(needPermissions);
				}
			}
		}

	}

	/**
	 * Shows a toast, except for OVERLAY_SHOW. It returns RESULT_CANCELED with a bundle that
	 * carries PER_TYPE only in PER_CHECK mode. overridePendingTransition(0, 0) after finish
	 * suppresses the exit animation.
	 */
	public void permissionDenied(ArrayList<String> list) {

		if(!m_strCheckPerType.equals("OVERLAY_SHOW")) {
			String strToast = m_strCheckPerType + "권한 거부";
			Toast.makeText(m_oContext, strToast, Toast.LENGTH_SHORT).show();
		}

		Bundle rb = new Bundle();
		Intent returnIntent = new Intent();

		if(m_strProcessType.equals("PER_CHECK"))
		{
			rb.putString("PER_TYPE",m_strCheckPerType);
		}

		returnIntent.putExtras(rb);
		setResult(RESULT_CANCELED, returnIntent);
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Mirrors permissionDenied with RESULT_OK and no toast, so the caller sees the same extras in
	 * both outcomes.
	 */
	public void permissionGranted() {

		Bundle rb = new Bundle();
		Intent returnIntent = new Intent();
		if(m_strProcessType.equals("PER_CHECK"))
		{
			rb.putString("PER_TYPE",m_strCheckPerType);
		}
		returnIntent.putExtras(rb);
		setResult(RESULT_OK,returnIntent);
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Only the PER_NEED_CHECK branch of onCreate calls this; the check starts when the button is
	 * pressed, not on creation.
	 */
	public void initLayout() {
		setContentView(LayoutIds.permission_layout);
		btnOK = (Button)findViewById(ViewIds.btn_ok);
		img_main = (ImageView)findViewById(ViewIds.mainimg);

		float fstatusBarHeight = 0.0F;
		// Looks up the system status bar height in pixels and divides it by display density. For
		// example, 72 px at density 3.0 gives 24, which becomes the image's top margin.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			fstatusBarHeight = getResources().getDimension(resourceId);
		}
		fstatusBarHeight = fstatusBarHeight / getResources().getDisplayMetrics().density;
		int statusBarHeight = (int)(fstatusBarHeight);

		RelativeLayout.LayoutParams layout_description_exP = new RelativeLayout
				.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout_description_exP.setMargins(0, statusBarHeight, 0, 0);
		img_main.setLayoutParams(layout_description_exP);

		// Branding is picked by substring of the package name, with the first match winning; any
		// other package uses the last branch.
		if(m_strPackageName.contains("txsmart"))
		{
			btnOK.setBackgroundColor(Color.parseColor("#00a383"));
			img_main.setImageResource(R.drawable.namuh_permission);
		}
		else if(m_strPackageName.contains("pension"))
		{
			btnOK.setBackgroundColor(Color.parseColor("#ffaa1a"));
			img_main.setImageResource(R.drawable.pension_permission);
		}
		else
		{
			btnOK.setBackgroundColor(Color.parseColor("#ffaa1a"));
			img_main.setImageResource(R.drawable.qv_permission);
		}
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				needPermissionsCheck();
			}
		});
	}

	/**
	 * Below Android M, permissions are granted at install time, so the flow reports success
	 * without checking.
	 */
	public void needPermissionsCheck()
	{

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			checkPermissions(false);
		else
			permissionGranted();
	}

	public Button btnOK;
	public ImageView img_main;

	public void setRationaleMessage(String strRationaleMessage)
	{
		m_strRationaleMessage = strRationaleMessage;
	}

	public void setDeniedMessage(String strDenyMessage)
	{
		m_strDenyMessage = strDenyMessage;
	}

	public void setNeedPermissions(String[] mSTRNeedPermission)
	{
		m_strNeedPermissions =  mSTRNeedPermission;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The package name and app label are taken from the application context, and the dialogs
		// use the package name to build settings URIs.
		m_oContext = getApplicationContext();

		m_strPackageName = m_oContext.getPackageName();
		m_strAppName  = m_oContext.getApplicationInfo()
				.loadLabel(m_oContext.getPackageManager())
				.toString();


		needPermissions = new ArrayList<String>();
		Bundle rb = getIntent().getExtras();
		// Only a non-empty "PER_PROCESS" value selects a flow; PER_NEED_CHECK builds the layout,
		// and PER_CHECK starts checking right away.
		if(rb.getString("PER_PROCESS") != null && !rb.getString("PER_PROCESS").isEmpty()) {
			m_strProcessType = rb.getString("PER_PROCESS");
			if(m_strProcessType.equals("PER_NEED_CHECK")) {

				// A supplied "PER_NEED" array both sets the toast label and replaces the default
				// permission list.
				if(rb.getStringArray("PER_NEED") != null)
					m_strCheckPerType = "필수권한 ";
				m_bPerNeedCheck = true;
				if(rb.getStringArray("PER_NEED") != null)
					setNeedPermissions(rb.getStringArray("PER_NEED"));
				initLayout();
			}
			else if(m_strProcessType.equals("PER_CHECK")) {
				if (rb.getString("PER_TYPE") != null && !rb.getString("PER_TYPE").isEmpty())
					m_strCheckPerType = rb.getString("PER_TYPE");

				m_bPerNeedCheck = false;
				m_strDlgTitle = "알림";
				checkPermissionState(m_strCheckPerType);
			}
		}
	}

	public String[] getNeedPermissions() { return m_strNeedPermissions; }
	public String[] getPermissions() { return permissions; }

	/**
	 * resultCode is ignored because settings screens do not report a choice; each case reads the
	 * current state from the system again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			case REQ_CODE_WRITE_SETTINGS_PERMISSION_REQUEST: {
				if (!canWriteSettings() ) {
					showWriteSettingsPermissionDenyDialog();
				} else {
					permissionGranted();
				}
				break;
			}
			case REQ_CODE_WRITE_SETTINGS_PERMISSION_REQUEST_SETTING: {
				if (!canWriteSettings() ) {
					denyWriteSettings();
				} else {
					permissionGranted();
				}
				break;
			}
			// Returning from app details re-runs the check with fromDeny true, so a permission
			// still missing after a rationale ends the flow.
			case REQ_CODE_REQUEST_SETTING: {
				checkPermissions(true);
				break;
			}
			// Overlay access is checked again after the overlay settings screen closes, and the
			// flow ends on either outcome.
			case REQ_CODE_WRITE_SETTINGS_PERMISSION_OVERLAY: {
				if (checkDrawOverlayPermission(getApplicationContext()))
				{
					permissionGranted();
				}
				else
				{
					permissionDenied(null);
				}
				break;
			}
			default: {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	private boolean canWriteSettings() {
		return Settings.System.canWrite(m_oContext);
	}

	/**
	 * Below M everything counts as granted. WRITE_SETTINGS and the overlay types are granted only
	 * through system settings screens, not requestPermissions. The other types map to dangerous
	 * permissions and go through checkPermissions.
	 */
	public void checkPermissionState(String strPerType)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (strPerType.equals("WRITE_SETTINGS"))
			{
				setRationaleMessage(String.format("해당 서비스를 사용하기 위해서는\n%s정보에 접근할 수 있도록 허용되어 있어야 합니다.", "시스템 설정 변경" ));
				setDeniedMessage(String.format("해당 서비스를 사용하기 위해서는\n%s정보에 접근할 수 있도록 허용되어 있어야 합니다.", "시스템 설정 변경"));
				if (!canWriteSettings()) {
					showWriteSettingsRationale();
				} else {
					permissionGranted();
				}
			}
			else if(strPerType.equals("OVERLAY_SHOW"))
			{
				// OVERLAY_SHOW opens the overlay settings screen when access is missing, or
				// finishes at once when it is already granted.
				if (!checkDrawOverlayPermission(getApplicationContext()))
				{
					requestDrawOverlayPermission();
				}
				else
				{
					finish();
				}
			}
			else if(strPerType.equals("OVERLAY_CHECK"))
			{
				// OVERLAY_CHECK only reports the current state and never opens settings.
				if (!checkDrawOverlayPermission(getApplicationContext()))
				{
					Bundle rb = new Bundle();
					Intent returnIntent = new Intent();

					if(m_strProcessType.equals("PER_CHECK"))
					{
						rb.putString("PER_TYPE",m_strCheckPerType);
					}
					returnIntent.putExtras(rb);
					setResult(RESULT_CANCELED,returnIntent);
					finish();
					overridePendingTransition(0, 0);
				}
				else
				{
					permissionGranted();
				}
			}
			else {
				// Each known type sets its permissions and swaps strPerType for a display label,
				// which then fills both message templates.
				if (strPerType.equals("LOCATION"))
				{
					setPermission(Manifest.permission.ACCESS_FINE_LOCATION);
					strPerType = "위치";
				}
				else if (strPerType.equals("CALENDAR"))
				{
					setPermission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
					strPerType = "캘린더";
				}
				else if (strPerType.equals("SMS"))
				{
					setPermission(Manifest.permission.RECEIVE_SMS);
					strPerType = "SMS";
				}
				else if (strPerType.equals("CAMERA"))
				{
					setPermission(Manifest.permission.CAMERA);
					strPerType = "카메라";
				}
				else if (strPerType.equals("MICROPHONE"))
				{
					setPermission(Manifest.permission.RECORD_AUDIO);
					strPerType = "마이크";
				}
				else
				{
					// An unrecognised type is reported as denied at once, with the raw type name
					// in the list.
					ArrayList<String> list = new ArrayList<String>();
					list.add(strPerType);
					permissionDenied(list);
					return;
				}

				setRationaleMessage(String.format("해당 서비스를 사용하기 위해서는\n%s정보에 접근할 수 있도록 허용되어 있어야 합니다.", strPerType ));
				setDeniedMessage(String.format("해당 서비스를 사용하기 위해서는 %s정보에 접근할 수 있도록 허용되어 있어야 합니다.\n[ 설정 > 앱 정보 > 권한 > %s ]로 이동해 접근 권한을 허용해 주세요", strPerType,strPerType ));
				checkPermissions(false);
			}
		}
		else
		{
			permissionGranted();
		}
	}

	/**
	 * Reports write-settings denial under its permission name string.
	 */
	private void denyWriteSettings()
	{
		ArrayList<String> list = new ArrayList<String>();
		list.add("android.permission.WRITE_SETTINGS");
		permissionDenied(list);
	}

	/**
	 * Below M, overlay drawing needs no grant and counts as allowed.
	 */
	public boolean checkDrawOverlayPermission(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.canDrawOverlays(context)) return true;
			else return false;
		}
		return true;
	}

	/**
	 * The single-button dialog opens the write-settings screen under
	 * REQ_CODE_WRITE_SETTINGS_PERMISSION_REQUEST. If access is still missing on return, the deny
	 * dialog gives one more trip to settings.
	 */
	private void showWriteSettingsRationale() {
		Uri packageUri = Uri.fromParts("package", m_strPackageName, null);
		final Intent settingIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri);

		AlertDialog.Builder builder;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			builder = new AlertDialog.Builder(PermissionActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		else
			builder = new AlertDialog.Builder(PermissionActivity.this);

		builder.setMessage(m_strRationaleMessage)
				.setCancelable(false)
				.setNegativeButton("확인",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivityForResult(settingIntent, REQ_CODE_WRITE_SETTINGS_PERMISSION_REQUEST);
					}
				}).show();
		rationaleShown = true;
	}

	private void requestDrawOverlayPermission() {
		if(!checkDrawOverlayPermission(getApplicationContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				Intent settingIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
						.setData(Uri.parse("package:" + m_strPackageName));
				startActivityForResult(settingIntent, REQ_CODE_WRITE_SETTINGS_PERMISSION_OVERLAY);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Intent settingIntent  = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
				startActivityForResult(settingIntent, REQ_CODE_WRITE_SETTINGS_PERMISSION_OVERLAY);
			}
		}
	}

	/**
	 * permissions and grantResults are parallel arrays. For example, [CALL_PHONE,
	 * READ_PHONE_STATE] with [GRANTED, DENIED] leaves deniedPermissions as [READ_PHONE_STATE],
	 * which opens the deny dialog; an empty denied list returns success.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		ArrayList<String> deniedPermissions = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			String perm = permissions[i];
			if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
				deniedPermissions.add(perm);
			}
		}
		if (deniedPermissions.isEmpty()) {
			permissionGranted();
		} else {
			showPermissionDenyDialog(deniedPermissions);
		}
	}
}
