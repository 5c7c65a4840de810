/*
 * Decides whether the app is in the foreground by checking that the screen is on and that the
 * first entry of ActivityManager's running task list belongs to this package, and reports changes
 * between active and inactive. The static lastAppStatus is shared by checkAppStatusChanged,
 * setAppStatusActivated and setAppStatusClosed, so the first check after start or after
 * setAppStatusClosed only sets a baseline. isAppRunning depends on the class name stored earlier
 * by initAppInfo. The other helpers send the user home or to the task below the current one,
 * register a screen on/off receiver that only logs, and check four runtime permissions.
 */
package com.cyvera.corelib.util;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {

	public static final String LOG_TAG = "AppUtil";
	public static final int	APP_STATUS_NONE = -1;
	public static final int	APP_STATUS_ACTIVATED = 0;
	public static final int	APP_STATUS_INACTIVATED = 1;

	/**
	 * Status seen by the previous checkAppStatusChanged call; APP_STATUS_NONE means there is no
	 * baseline yet, so the next check only records the current status.
	 */
	private static int lastAppStatus = APP_STATUS_NONE;
	/**
	 * Stays null until initAppInfo is called, and while it is null isAppRunning returns false
	 * because no base class name equals null.
	 */
	private static String	runAppClassName;

	public static class ScreenStateReceiver extends BroadcastReceiver {         //화면상태 수신기

		private void onScreenOn(Context context, Intent intent) {
			Log.d(LOG_TAG, "화면 켜졌습니다.");
		}
		private void onScreenOff(Context context, Intent intent) {
			Log.d(LOG_TAG, "화면 꺼졌습니다.");
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the two screen actions added in initScreenStateReceiver arrive here, and each
			// one is just logged.
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				onScreenOn(context, intent);
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				onScreenOff(context, intent);
			}
		}
	}

	/**
	 * 앱 상태변화를 체크한다
	 * @return 상태변화체크작업이 최초 실행된 경우이거나 상태에 변화가 없는 경우, APP_STATUS_NONE(-1)이 반환된다
	 */
	static public int checkAppStatusChanged(Context context) {
		int curAppStatus = getAppStatusChanged(context);
		if(lastAppStatus == curAppStatus)
			return APP_STATUS_NONE;
		
		// A change out of NONE is not reported: last NONE and current ACTIVATED returns NONE but
		// still stores ACTIVATED, while last ACTIVATED and current INACTIVATED returns
		// INACTIVATED.
		int returnStatus = APP_STATUS_NONE;
		if(lastAppStatus == APP_STATUS_ACTIVATED && curAppStatus == APP_STATUS_INACTIVATED)
			returnStatus = APP_STATUS_INACTIVATED;
		else if(lastAppStatus == APP_STATUS_INACTIVATED && curAppStatus == APP_STATUS_ACTIVATED)
			returnStatus = APP_STATUS_ACTIVATED;
		
		// Stored even when the result is NONE, so the first call sets the baseline that later
		// calls compare against.
		lastAppStatus = curAppStatus;
		return returnStatus;
	}

	/**
	 * 현재 앱의 활성/비활성화 상태를 체크한다(내부적으로 ActivityManager의 getRunningTasks() 이용)
	 * @return 화면이 켜져 있고 앱이 최상위 태스크이면 APP_STATUS_ACTIVATED, 아니면 APP_STATUS_INACTIVATED
	 */
	static public int getAppStatusChanged(Context context) {
		// Starts as active and is lowered to inactive by any check below that fails.
		int rc = APP_STATUS_ACTIVATED;

		//화면이 꺼져있는 경우, 비활성화로 처리한다
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean isOn = powerManager.isScreenOn();
		if(isOn)
		{
			String packageName = context.getApplicationInfo().packageName;
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Index 0 of the returned list is the most recent task, so only that entry decides the
			// foreground state; the limit of 10 only bounds how many tasks are fetched.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);

			if (tasks.size() < 1) {
				rc = APP_STATUS_INACTIVATED;
			} else {
				ActivityManager.RunningTaskInfo currTopTask = tasks.get(0);
				if(currTopTask == null) {
					rc = APP_STATUS_INACTIVATED;
				} else {
					// Compares the package of the task's root activity, not its visible top
					// activity, with this app's package.
					if (!currTopTask.baseActivity.getPackageName().equals(packageName)) {
						rc = APP_STATUS_INACTIVATED;
					}
				}
			}
		}
		else
		{
			rc = APP_STATUS_INACTIVATED;
		}

		return rc;
	}

	/**
	 * 현재까지의 처리앱의 활성/비활성 상태를 반환한다
	 */
	static public int getLastAppStatus() {
		return lastAppStatus;
	}

	/**
	 * 앱의 실행중인 클래스명을 반환한다
	 * @return null이면 '내장된 앱정보가 없음'을 의미
	 */
	static public String getRunAppClassName()
	{
		return runAppClassName;
	}
 
	/**
	 * 기반 액티비티의 클래스명이 일치하는 태스크의 ID를 반환한다
	 * @return 일치하는 태스크가 없으면 -1
	 */
	static public int getTaskId(Context context, String className)
	{
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = null;
		// Matches the full class name of each task's root activity, looking at no more than 100
		// tasks, and returns the id of the first match.
		taskList = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo ti : taskList)
		{
			if(ti.baseActivity.getClassName().equals(className))
				return ti.id;
		}
		
		return -1;
	}
	
 	/**
	 * initAppInfo()로 지정한 클래스가 실행중인 태스크의 기반 액티비티인지 확인한다
	 */
	static public boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = null;
        taskList = am.getRunningTasks(10);

        String baseClassName = null;
        // Only the 10 most recent tasks are searched, so an app further back in the list counts as
        // not running.
        for (ActivityManager.RunningTaskInfo ti : taskList)
        {
            baseClassName = ti.baseActivity.getClassName();
            if(baseClassName == null) {
                continue;
            }
            boolean equals = baseClassName.equals(AppUtil.runAppClassName);
            if(equals) {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * 앱이 최상위 태스크인지 체크한다(내부적으로 ActivityManager의 getRunningTasks() 이용)
	 * @return 앱이 최상위 태스크이면 true, 아니면 false
	 */
	static public boolean isAppForeground(Context context) {
		boolean bRun = false;
		String packageName = context.getApplicationInfo().packageName;

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);

		if (tasks.size() < 1) {
			bRun = false;
		} else {
			ActivityManager.RunningTaskInfo currTopTask = tasks.get(0);
			// Uses the same test as getAppStatusChanged but skips the screen check, so this can
			// return true while the screen is off.
			if (currTopTask.baseActivity.getPackageName().equals(packageName)) {
				bRun = true;
			} else {
				bRun = false;
			}
		}
		return bRun;
	}

	/**
	 * 단말 권한을 체크한다
	 */
	public static boolean isNeedPermissionGranted(Context context) {
		// Below Android 6.0 permissions are granted at install time, so the check passes without
		// looking at them.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] permissions = new String[]{
					android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE
			};
			ArrayList<String> neededPermissions = new ArrayList<String>();
			for (String permission : permissions) {
				if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					neededPermissions.add(permission);
				}
			}
			// The list is used only to test for emptiness: true when all four permissions are
			// granted, false if any one is missing.
			if (neededPermissions.isEmpty()) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 실행중 여부를 확인할 앱의 클래스명을 지정한다
	 */
	static public void initAppInfo(String className) {

		runAppClassName = className;
	}

	/**
	 * 홈 화면으로 이동한다
	 */
	public static void goHome(Context context) {

		if(context == null) {
			return;
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			// Needed to start an activity from a context that is not an Activity, such as the
			// application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			Log.e(LOG_TAG, "!--------------- goHome --------------!");
		}
	}

	/**
	 * 메인 액티비티에서 홈 화면으로 이동한다
	 */
	public static void goHome() {
		// If getMainActivity returns null, goHome(Context) does nothing.
		goHome(CoreUtils.getMainActivity());
	}

	public static void setAppStatusActivated() {
		lastAppStatus = APP_STATUS_ACTIVATED;
	}

	public static void setAppStatusClosed() {
		lastAppStatus = APP_STATUS_NONE;
	}

	public static String getAppStatusText(int appStatus) {

		String ret = "";
		switch(appStatus) {
			case APP_STATUS_ACTIVATED:
				ret = "활성";
				break;
			case APP_STATUS_INACTIVATED:
				ret = "비활성";
				break;
			// Any value other than 0 or 1, APP_STATUS_NONE included, maps to the default text.
			default:
				ret = "없음";
				break;
		}
		return  ret;
	}

	/**
	 * 화면 켜짐/꺼짐 수신기를 등록한다
	 */
	static public ScreenStateReceiver initScreenStateReceiver(Context context)
	{
		ScreenStateReceiver screenReceiver = new ScreenStateReceiver();
		IntentFilter oIntFilt = new IntentFilter();
		oIntFilt.addAction(Intent.ACTION_SCREEN_ON);
		oIntFilt.addAction(Intent.ACTION_SCREEN_OFF);
		// The returned receiver must be passed to releaseScreenStateReceiver with the same context
		// to unregister it.
		context.registerReceiver(screenReceiver, oIntFilt);
		return screenReceiver;
	}

	static public void releaseScreenStateReceiver(Context context, ScreenStateReceiver screenReceiver) {
		if(screenReceiver == null) {
			return;
		}
		context.unregisterReceiver(screenReceiver);
	}

	static public void goToPreviousApp(Context context) {

		ActivityManager am = (android.app.ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List< android.app.ActivityManager.RunningTaskInfo > taskList = null;

		taskList = am.getRunningTasks(10);
		// Index 1 is the task just below the current top task; with fewer than two tasks there is
		// no previous app and nothing happens.
		if(taskList.size() < 2) {
			return;
		}

		ActivityManager.RunningTaskInfo nextTask = taskList.get(1);
		if(nextTask == null) {
			return;
		}

		// Takes the top activity of that task, then relaunches its package through the package's
		// launch intent.
		ComponentName component = nextTask.topActivity;
		if(component == null) {
			return;
		}

		String pkgName = component.getPackageName();
		Log.d(AppUtil.LOG_TAG, String.format("goToPreviousApp > [%s]", pkgName));

		Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
		if (notificationIntent == null) {
			return;
		}

		// The intent is wrapped in a one-shot immutable PendingIntent and sent at once; if it was
		// cancelled, the stack trace is printed and the method returns.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

		try {
			pendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}
}
