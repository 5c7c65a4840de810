/*
 * Serves as the process-wide entry point of a protection agent, reached through getInstance. init
 * stores the context and update URL, creates an engine client, and starts a zip-check thread and
 * an update-check thread. generateToken later combines extra, rooting and task data, passes them
 * to MainService, and adds the shared status log to error responses. The compiled dex in the
 * dalvik cache is tracked in two ways: by the size, time and app version stored in CodeGuardPref,
 * and by an encrypted hash split across data1.d and data2.d. appId and appVersion come only from
 * setAppInfo, which the versioned init overloads call first.
 */
package dorlato.codeguard.agent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import dorlato.codeguard.engine.MainService;

import guard.core.util.CommonUtil;
import guard.core.util.LogFileWriter;
import guard.core.util.LogReader;
import guard.core.util.Logger;
import guard.core.util.UnzipInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.crypto.Cipher;

public class CodeGuardClient {

	/**
	 * Placed in the second field of the error strings built by getErrorStatus; nothing in this
	 * class assigns it.
	 */
	private static String sdkVersion = "0.0";
	/**
	 * When true, the status log inside error strings is cut to 200 characters instead of 1000,
	 * plus the two-character "--" joint.
	 */
	static boolean compactLog = false;
	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static CodeGuardClient instance = null;
	/**
	 * Read only in the constructor, so LOGFILE(true) has an effect only if it is called before the
	 * first getInstance.
	 */
	private static boolean logFileEnabled = false;
	/**
	 * Joined with the rooting info and the task info in generateToken before it is sent to the
	 * engine.
	 */
	private String etcData = null;
    private boolean rootCheck = true;
    /**
     * Set to true only by setRootingInfo with non-empty text, and cleared again by setAppInfo.
     */
    private boolean rootingDetected = false;
    private String rootingInfo = null;
    private String taskInfo = null;
	/**
	 * Reset to false by each init; no method of this class sets it to true.
	 */
	private boolean updateStatus = false;
    private boolean encToken = false;


    private String unzipErrorMsg="";

	private String cookie ="";

	private String cert;

	private byte[] key;

	private LogThread logThread = null;
	/**
	 * Filled by LogThread while debug logging is on, and written out by saveLogFile and
	 * sendLogFile.
	 */
	private ArrayList<String> logLines = new ArrayList<String>(100);

	public interface ResultListener {
		void result(int code);
	}

	ResultListener listener;
	Handler handler;
	int messageCode;

	Context context;

	/**
	 * Replaced with a new engine client on every init call.
	 */
	dorlato.codeguard.engine.CodeGuardClient engine;

	String appId;
	String appVersion;

	String updateServer;

	/**
	 * Private so that instances come only from getInstance; the log reader starts here only when
	 * debug logging and LOGFILE(true) were both set beforehand.
	 */
	private CodeGuardClient()
	{
        this.rootingDetected = false;
        this.rootingInfo = null;
		Logger.d("V2.14.10");
		if (Logger.DEBUG&&logFileEnabled) startLogThread();
	}

	public static void LOGFILE(boolean v) {
		logFileEnabled = v;
	}

	/**
	 * Returns -1 on first run or when the package version can't be read, 0 when the stored
	 * versionCode matches, and 1 when it differs. For example, stored 5 and current 6 stores 6 and
	 * returns 1, so the next call returns 0. commit writes synchronously, so the next call sees
	 * the new value.
	 */
	private int checkVersionChange(Context context) {
		SharedPreferences pref = context.getSharedPreferences("cg",
				Context.MODE_PRIVATE);
		int lastVersionCode = pref.getInt("last_app_version", -1);
		Logger.d("lastVersionCode = " + lastVersionCode);

		int currentVersionCode;
		try {
			currentVersionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
			Logger.d("currentVersionCode = " + currentVersionCode);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		if (lastVersionCode == -1) {// first run
			pref.edit().putInt("last_app_version", currentVersionCode).commit();
			return -1;
		} else if (lastVersionCode == currentVersionCode) {// no change
			return 0;
		} else { // version has changed
			pref.edit().putInt("last_app_version", currentVersionCode).commit();
			return 1;
		}
	}

	/**
	 * Runs UrlResolveCallable on a new single-thread executor and waits at most timeout
	 * milliseconds for the resolved URL; on expiry get throws TimeoutException to the caller.
	 */
	public static String arrangeUrlWithIp(Context context, String url, int timeout) throws InterruptedException, ExecutionException, TimeoutException {
		ExecutorService ex = Executors.newSingleThreadExecutor();
		Future<String> result = ex.submit(new UrlResolveCallable(url, context));
		String ret = result.get(timeout, TimeUnit.MILLISECONDS);
		return ret;
	}

	/**
	 * Produces model/build-id/release, such as "X1/QP1A/10"; any exception gives an empty string.
	 */
	private static String getDeviceInfo() {
		try {
			String retStr = String.format("%s/%s/%s", Build.MODEL, Build.ID, Build.VERSION.RELEASE);
			retStr.replace('#', '_');
			return retStr;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Wraps the token text in a TokenInfo with OS result UNKNOWN and an expiry 1,800,000 ms (30
	 * minutes) from now, then returns it as JSON.
	 */
	public static String formatToken(String appInfo, String tokenText,
			String signature) {
		TokenInfo token = new TokenInfo();
		token.setAppInfo(appInfo);
		token.setResponse(tokenText);
		token.setOsResult("UNKNOWN");
		token.setValidTo(new Date().getTime() + (30 * 60 * 1000));

		// A signature over 200 characters keeps only its first and last 100 characters, joined by
		// "--", so 500 characters become 202; a signature of exactly 200 stays whole.
		int length = signature.length();
		if (length > 200) {
			String sig1 = signature.substring(0, 100);
			String sig2 = signature.substring(length - 100);
			signature = sig1 + "--" + sig2;
		}

		token.setSignature(signature);
		return token.toJson();
	}

	/**
	 * A process-wide trail of stage codes. init appends ",1" and generateToken appends ",60", so
	 * after one of each it reads "0,1,60".
	 */
	static String statusLog = "0";

	/**
	 * Only responses that contain an engine-load or network error code are changed. The text is
	 * split on "##" and the status log is added in parentheses to the third field. Because split
	 * drops trailing empty parts, "a##b##E101_NET_ERROR##" becomes
	 * "a##b##E101_NET_ERROR(0,1,60)##".
	 */
	private String appendStatusLog(String generatedString) {
		String retString = generatedString;

		int max_length = 1000;
		if (compactLog) max_length = 200;
		
		if (generatedString != null
				&& (generatedString.indexOf("E101_ENGINE_LOAD_ERROR") != -1 || generatedString
						.indexOf("E101_NET_ERROR") != -1)) {

			String[] ret = generatedString.split("##");

			if (ret != null && ret.length > 2) {
				// status log
				int length = statusLog.length();

				// With the 1000 limit, a 1500-character log keeps its first 500 and last 500
				// characters joined by "--", 1002 in all; this also rewrites the shared statusLog.
				if (length > max_length) {
					int half = max_length / 2;
					String sig1 = statusLog.substring(0, half);
					String sig2 = statusLog.substring(length - half);
					statusLog = sig1 + "--" + sig2;
				}
				// '#' is replaced so that the log can't add "##" field separators to the response.
				statusLog = statusLog.replace('#', '_');
				ret[2] += String.format("(%s)", statusLog);

				retString = "";

				for (int i = 0; i < ret.length; i++)
					retString += ret[i] + "##";
			}
		}

		return retString;
	}

	public static CodeGuardClient getInstance() {
		synchronized (CodeGuardClient.class) {
			if (instance == null) {
				instance = new CodeGuardClient();
			}
			return instance;
		}
	}

	public static String getStatusLog() {
		return statusLog;
	}

	/**
	 * Receives each captured log line from LogReader and appends it to logLines under the outer
	 * instance's lock, only while Logger.DEBUG is on; the variant with a throwable ignores its
	 * input.
	 */
	class LogThread extends LogReader {

		public LogThread(String name) {
			super(name);
		}

		@Override
		public void onLine(String line) {
			// append to the list
			synchronized (CodeGuardClient.this) {
				if (Logger.DEBUG) {
					logLines.add(line);
				}
			}

		}

		@Override
		public void onLine(String messages, Throwable ex) {

		}
	}

	private void startLogThread() {
		// The buffer is cleared first so that a restarted reader doesn't mix in lines from an
		// earlier run.
		logLines.clear();
		logThread = new LogThread("Log Process");
		logThread.start();
	}

	/**
	 * Returns true when no dex file is found, on first run, and after an app version change; in
	 * the last two cases it rewrites the CodeGuardPref record with the current version code and
	 * name. Otherwise it returns false only when the comparison finds the size and modification
	 * time unchanged, and true when they differ.
	 */
	private boolean checkDexState(Context context) {

		File dexFile = findDexFile(context);

		if (dexFile == null) {
			Logger.d("checkOdex_st: true - dex 파일을 찾을 수 없음");
			return true;
		}

		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		int nowVersionCode = info.versionCode;
		String nowVersionName = info.versionName;

		Long last = dexFile.lastModified();
		Long length = dexFile.length();

		SharedPreferences data = context.getSharedPreferences("CodeGuardPref", 0);

		Long lastModified = data.getLong("dex_lastModified", 0);
		Long dex_length = data.getLong("dex_length", 0);
		String dex_versionName = data.getString("dex_versionName", "");
		int dex_versionCode = data.getInt("dex_versionCode", 0);

		// No stored version code and no stored name means no record has been written yet.
		boolean dex_sigleton = false;
		if (dex_versionCode == 0 && dex_versionName.equals(""))
			dex_sigleton = true;

		boolean version_equal = true;
		if (dex_versionCode != nowVersionCode
				|| !dex_versionName.equals(nowVersionName)) {
			version_equal = false;
		}

		boolean file_equal = true;

		if (lastModified != last || dex_length != length) {
			file_equal = false;
		}

		if (dex_sigleton || !version_equal) {
			if (dex_sigleton)
				Logger.d("checkOdex_st: true - 프리퍼런스 생성: 프리퍼런스가 없음");
			else
				Logger.d("checkOdex_st: true - 프리퍼런스 생성: 프리퍼런스 업데이트");

			SharedPreferences.Editor edit = data.edit();
			edit.putLong("dex_length", dex_length);
			edit.putLong("dex_lastModified", lastModified);
			edit.putInt("dex_versionCode", info.versionCode);
			edit.putString("dex_versionName", info.versionName);
			edit.commit();
			return true;
		} else if (file_equal) {
			Logger.d("checkOdex_st: false - 위변조 의심 dex파일 정보");
			return false;
		} else {
			Logger.d("checkOdex_st: true - 유효한 dex파일 정보");
			return true;
		}
	}

	/**
	 * Observes the dex path found by openOdexFile2 with an OdexFileObserver that holds this
	 * instance; it does nothing when no file is found.
	 */
	private void watchOdexFile(Context context) {
		File dexFile = openOdexFile2(context);

		if (dexFile == null) {
			Logger.d("checkOdex_ob: true - dex 파일을 찾을 수 없음");
			return;
		}

		OdexFileObserver observer = new OdexFileObserver(this,
				dexFile.getAbsolutePath(), context);
		observer.startWatching();
	}

	private File findDexFile(Context context) {

		File dexFile = null;

		int sdkVersion = Build.VERSION.SDK_INT;
		String dirPath = "";
		String prefix = "";
		String postfix = ".apk@classes.dex";
		if (sdkVersion < Build.VERSION_CODES.GINGERBREAD) {
			Logger.d("openOdexFile : GINGERBREAD");
			return null;
		} else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			Logger.d("openOdexFile: /data/dalvik-cache/arm");
			dirPath = "/data/dalvik-cache/arm/data@app@";
			postfix = "@base.apk@classes.dex";
		} else {
			Logger.d("openDexFile: /data/dalvik-cache");
			dirPath = "/data/dalvik-cache/data@app@";
		}

		try {
			prefix = context.getPackageName();
			String spec = dirPath + prefix + postfix;
			dexFile = new File(spec);
			if (!dexFile.exists()) {
				spec = dirPath + prefix + "-1" + postfix;
				dexFile = new File(spec);
			}

			if (!dexFile.exists()) {
				spec = dirPath + prefix + "-2" + postfix;
				dexFile = new File(spec);
			}

			if (!dexFile.exists()) {
				spec = dirPath + prefix + "-3" + postfix;
				dexFile = new File(spec);
			}

			if (!dexFile.exists()) {
				Logger.d("openOdexFile: is not file");
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dexFile;
	}

	public void checkODex(Context context, boolean directChecking) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			Logger.d("checkDex : GINGERBREAD");
			return;
		}

		// a failed dex check is reported by a blocking broadcast
		if (checkDexState(context)) {
			// A file observer is started only on the passing path, so a flagged dex is never
			// watched.
			if (directChecking) {
				watchOdexFile(context);
			}
		} else {
			Intent intent = new Intent("kr.co.dorlato.CodeGuard");
			intent.putExtra("isBlocking", true);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Decrypts the hash that saveODexEx split across data1.d and data2.d and compares it with the
	 * current dex hash. It returns true when no dex file exists or either stored part is empty,
	 * and false on a mismatch or on any decryption or hashing exception.
	 */
	public boolean checkODexEX(Context context) {
		File dexFile = findDexFile(context);

		if (dexFile == null) {
			Logger.d("checkODEX odex file not found");
			return true;
		}

		String data1 = "";
		String data2 = "";
		try {
			data1 = CommonUtil.readData(context, "data1.d");
			data2 = CommonUtil.readData(context, "data2.d");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Logger.d(data1 + data2);

		if (!TextUtils.isEmpty(data1) && !TextUtils.isEmpty(data2)) {

			try {

				String de = CommonUtil.crypt(Cipher.DECRYPT_MODE,
						"kr.co.dorlato.CodeGuard", data1 + data2);
				Logger.d("checkODEX de= " + de);

				String hash = CommonUtil.getFileHash(dexFile);

				Logger.d("checkODEX hash= " + hash);

				return de.equals(hash);

			} catch (Exception e) {
				Logger.d("checkODexEX e:" + e.getMessage());
				return false;
			}
		}

		return true;
	}

	/**
	 * Synchronized on the instance so that concurrent calls don't extract at the same time.
	 * Extraction is skipped when the extracted file exists, the APK time equals the stored one,
	 * the file isn't older than the APK, and the stored version equals appVersion. A null
	 * appVersion never matches, so it always extracts. A successful unzip stores the APK time and
	 * version; a failure removes both keys so the next call extracts again.
	 */
	public synchronized boolean checkZip() {

		if (context != null) {

			boolean result = false;

			File file = new File(context.getFilesDir().getPath() + "/"
					+ UnzipInfo.getFileName());
			File apk = new File(context.getApplicationInfo().sourceDir);
			long apk_last = apk.lastModified();

			SharedPreferences pref = context.getSharedPreferences(
					"CodeGuardPref", Context.MODE_PRIVATE);

			long prevLastModified = pref.getLong("apk_last", 0);

			// Stays 0 when the extracted file is missing, which also fails the skip test.
			long ima_last = 0;

			if (file.exists()) {
				ima_last = file.lastModified();

				Logger.d("checkZip 1: " + file.getPath());
			}

			Logger.d("checkZip 2: " + apk_last + ", " + prevLastModified + " , " + ima_last);

			String prevAppVersion = pref.getString("app_version", "0");

			Logger.d("checkZip 3: " + prevAppVersion + " , " + appVersion);

			if (file.exists() && apk_last == prevLastModified && apk_last <= ima_last
					&& prevAppVersion.equals(appVersion)) {

				Logger.d("pass unzip");
				return true;
			}

			Logger.d("start unzip");

			result = CommonUtil.unzip(context.getApplicationInfo().sourceDir,
					context.getFilesDir().getPath());

			Logger.d("unzip : " + result);

			if (result) {

				SharedPreferences.Editor editor = pref.edit();
				editor.putLong("apk_last", apk_last);
				editor.putString("app_version", appVersion);
				result = editor.commit();
			} else {

				SharedPreferences.Editor editor = pref.edit();
				editor.remove("apk_last");
				editor.remove("app_version");
				result = editor.commit();
			}

			return result;
		}

		Logger.d("context null");

		return false;
	}

	/**
	 * Returns null when no hash can be computed, so callers see three states; the comparison is
	 * case-sensitive against the upper-cased hash from getHash.
	 */
	public Boolean checksumHash(Context context, String id,
			String checksumHashs) {
		String currentHash = getHash(context, id);

		if (currentHash == null)
			return null;

		if (currentHash.equals(checksumHashs))
			return true;
		else
			return false;
	}

	public void cancelUpdate() {

	}

	/**
	 * Ends the session of the engine created by the last init; does nothing before any init.
	 */
	public void clearSesstion() {
		if (engine != null)
			engine.endSession();
	}

	/**
	 * Joins etcData and rootingInfo with '/' and adds taskInfo after '^'. For example, "E", "R"
	 * and "T" give "E/R^T", and only "T" gives "T". The MainService singleton, not the engine
	 * field, is set up on each call with the server, pid, app info and token-encryption flag. It
	 * is then asked for a token with TokenTask.MAX_TIMEOUT, and the result goes through
	 * appendStatusLog.
	 */
	public String generateToken(Context ctx, String addr) {
		Logger.d("generateToken start");

		this.context = ctx;

		// A null context is only logged; it is still stored and passed to MainService.getInstance.
		if (context == null) {
			Logger.d("context null");
		}

		statusLog += ",60";

		String etcData = this.etcData;
		if (this.etcData != null) {
			if (this.rootingInfo != null)
				etcData = this.etcData + "/" + this.rootingInfo;
		} else {
			if (this.rootingInfo != null)
				etcData = this.rootingInfo;
		}

		if (this.taskInfo != null) {
			if (etcData != null)
				etcData = etcData + "^" + this.taskInfo;
			else
				etcData = this.taskInfo;
		}

		Logger.d("Additional Data(Token): " + etcData);

		MainService engine = MainService.getInstance(context);
        engine.setUpdater(context);
		engine.setServer(addr);
		engine.setAppInfo(android.os.Process.myPid(), appId, appVersion);
        engine.setEncToken(encToken);
		// A null or empty combined value skips setEtcData.
		if (!TextUtils.isEmpty(etcData)) {
			engine.setEtcData(etcData);
		}
		String retValue = engine.generateToken(addr, TokenTask.MAX_TIMEOUT, rootCheck, rootingDetected);


		retValue = appendStatusLog(retValue);

		return retValue;

	}

	/**
	 * The in-memory cert wins; otherwise it reads the CERT preference, with an empty string when
	 * absent, and does not cache the result.
	 */
	public String getCert(Context ctx) {
		if(TextUtils.isEmpty(cert)) {
			SharedPreferences data = ctx.getSharedPreferences("CodeGuardPref",
					0);
			return data.getString("CERT", "");
		}

		return cert;
	}

	public String getCookie() {
		return cookie;
	}

	/**
	 * Produces "id::version##sdk/device##E101_ENGINE_LOAD_ERROR<status>(<log>)##". For id "app",
	 * version "1.0", status "02" and log "0,1" this is
	 * "app::1.0##0.0/X1/QP1A/10##E101_ENGINE_LOAD_ERROR02(0,1)##", the same "##" layout that
	 * appendStatusLog splits.
	 */
	public String getErrorStatus(String status) {
		int length = statusLog.length();
		int max_length = 1000;
		if (compactLog) max_length = 200;

		if (length > max_length) {
			int half = max_length / 2;
			String sig1 = statusLog.substring(0, half);
			String sig2 = statusLog.substring(length - half);
			statusLog = sig1 + "--" + sig2;
		}

		statusLog = statusLog.replace('#', '_');

		String response = String
				.format("%s##%s/%s##E101_ENGINE_LOAD_ERROR%s(%s)##", appId
						+ "::" + appVersion, sdkVersion, getDeviceInfo(),
						status, statusLog);
		return response;
	}

	/**
	 * Same trimming and layout as the one-argument form, with the reason placed after a colon
	 * inside the parentheses.
	 */
	public String getErrorStatus(String status, String reason) {
		int length = statusLog.length();
		int max_length = 1000;
		if (compactLog) max_length = 200;

		if (length > max_length) {
			int half = max_length / 2;
			String sig1 = statusLog.substring(0, half);
			String sig2 = statusLog.substring(length - half);
			statusLog = sig1 + "--" + sig2;
		}

		statusLog = statusLog.replace('#', '_');

		String response = String
				.format("%s##%s/%s##E101_ENGINE_LOAD_ERROR%s(%s:%s)##", appId
						+ "::" + appVersion, sdkVersion, getDeviceInfo(),
						status, statusLog, reason);
		return response;
	}

	public String getEtcData() {
		return etcData;
	}

	/**
	 * The lib folder is a sibling of the files directory under the app data directory; the
	 * checksum is upper-cased, and null is returned on any failure.
	 */
	public String getHash(Context context, String id) {
		String sdk_dir = context.getFilesDir().getParent();
		String libdir = sdk_dir + "/lib/";
		String hash = null;

		try {
			hash = CommonUtil.getFileChecksum(new File(libdir + id));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (hash == null)
			return null;

		return hash.toUpperCase();
	}

	public byte[] getKey() {
		return key;
	}

	/**
	 * Returns an empty string when no dex file exists or hashing throws.
	 */
	public String getODexHashtoFile(Context context) {
		Logger.d("getODexHashtoFile >>");
		try {
			File dexFile = findDexFile(context);

			if (dexFile == null) {
				return "";
			}

			return CommonUtil.getFileHash(dexFile);

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Reverses the encryption done by saveODexEx; any failure gives an empty string.
	 */
	public String getODexHashtoSaved(Context context) {
		Logger.d("getODexHashtoSaved>>");
		try {
			String data1;
			String data2;
			data1 = CommonUtil.readData(context, "data1.d");
			data2 = CommonUtil.readData(context, "data2.d");

			Logger.d("saved odex hash = " + data1 + data2);

			// 저장된 문자열 복호화.
			String key = "kr.co.dorlato.CodeGuard";

			return CommonUtil.crypt(Cipher.DECRYPT_MODE, key, data1 + data2);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public String getTaskInfo() {
		return taskInfo;
	}
	
	public String getUnZipErrorMsg() {
		return unzipErrorMsg;
	}

	public boolean getUpdateStatus() {
		return updateStatus;
	}

    public void init(Context context, String id, String updateUrl, int timeout) {
        init(context, id, updateUrl, timeout, false);
    }

	/**
	 * Every other init overload ends here. It stores the context and URL, creates a new engine
	 * client, appends ",1" to the status log, clears updateStatus, and starts both check threads
	 * with this instance, then returns without waiting. The id argument is not stored here.
	 */
	public void init(Context context, String id, String updateUrl, int timeout, boolean checkDNS) {
		Logger.d("init by context: " + context.toString());
		this.context = context;

		this.updateServer = updateUrl;

		engine = new dorlato.codeguard.engine.CodeGuardClient(this.context);

		statusLog += ",1";

		updateStatus = false;

		ZipCheckThread zipCheckThread = new ZipCheckThread(this);
		zipCheckThread.start();

        UpdateCheckThread updateCheckThread = new UpdateCheckThread(this, checkDNS, timeout);
        updateCheckThread.start();
	}

    public void init(Context context, String id, String updateUrl, Handler handler, int messageCode, int timeout) {
        init(context, id, updateUrl, handler, messageCode, timeout, false);
    }

	/**
	 * When checkDNS is set, the URL is resolved on the calling thread, which blocks for up to
	 * timeout ms; any failure keeps the original URL. The four-argument init then passes false on
	 * to UpdateCheckThread.
	 */
	public void init(Context context, String id, String updateUrl,
			Handler handler, int messageCode, int timeout, boolean checkDNS) {
		this.handler = handler;
		this.messageCode = messageCode;
		String url = updateUrl;
		if(checkDNS){
			try {
				url = arrangeUrlWithIp(context, updateUrl, timeout);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		init(context, id, url, timeout);
	}

	public void init(Context context, String id, String version,
			String updateUrl, Handler handler, int messageCode, int timeout) {
		init(context, id, version, updateUrl, handler, messageCode, timeout, false);
	}

	public void init(Context context, String id, String version,
			String updateUrl, Handler handler, int messageCode, int timeout, boolean checkDNS) {
		setAppInfo(id, version);
		init(context, id, updateUrl, handler, messageCode, timeout, checkDNS);
	}

	/**
	 * Sets the listener but no handler, and never resolves DNS.
	 */
	public void init(Context context, String id, String version,
			String updateUrl, ResultListener listener, int timeout) {
		setAppInfo(id, version);
		this.listener = listener;
		init(context, id, updateUrl, timeout, false);
	}

    public boolean isEncToken() {
        return encToken;
    }

	/**
	 * Uses the same paths as findDexFile but requires a regular file and tries only the -1 and -2
	 * suffixes.
	 */
	public File openOdexFile2(Context context) {

		int sdkVersion = Build.VERSION.SDK_INT;
		String dirPath = "";
		String prefix = "";
		String postfix = ".apk@classes.dex";
		if (sdkVersion < Build.VERSION_CODES.GINGERBREAD) {
			Logger.d("openOdexFile2 : GINGERBREAD");
			return null;
		} else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			Logger.d("openOdexFile2 : >=21");
			Logger.d("openOdexFile2: /data/dalvik-cache/arm");
			dirPath = "/data/dalvik-cache/arm/data@app@";
			postfix = "@base.apk@classes.dex";
		} else {
			Logger.d("openOdexFile2: /data/dalvik-cache");
			dirPath = "/data/dalvik-cache/data@app@";
		}

		prefix = context.getPackageName();
		File f = null;

		String spec = (dirPath + prefix + postfix);
		f = new File(spec);

		if (!f.isFile()) {
			spec = dirPath + prefix + "-1" + postfix;
			f = new File(spec);
			if (!f.isFile()) {
				spec = dirPath + prefix + "-2" + postfix;
				f = new File(spec);
				if (!f.isFile()) {
					Logger.d("openOdexFile2: dexfile 없음");
					return null;
				}
			}
		}

		return f;
	}

	/**
	 * Writes the buffered lines to a new file from LogFileWriter and keeps it in logFile.
	 */
	public void saveLogFile() {
		logFile = LogFileWriter.createFile();
		LogFileWriter.write(logFile, logLines);
	}

	/**
	 * checkVersionChange runs even when version_check is false, so the stored version is always
	 * updated. An early return happens only when checking is on, the version is unchanged and at
	 * least one stored part exists. Otherwise the encrypted hash is split at half its length, so
	 * 45 characters give 22 in data1.d and 23 in data2.d.
	 */
	public void saveODexEx(Context context, boolean version_check) {
		int version_ret = checkVersionChange(context);
		Logger.d("saveODexEx version check = " + version_ret);

		String data1, data2;
		data1 = CommonUtil.readData(context, "data1.d");
		data2 = CommonUtil.readData(context, "data2.d");

		Logger.d("saved odex hash = " + data1 + data2);

		if ((!TextUtils.isEmpty(data1) || !TextUtils.isEmpty(data2))
				&& version_check && version_ret == 0) {
			Logger.d("saveODexEx check return");
			return;
		}

		File dexFile = findDexFile(context);

		if (dexFile != null) {

			String hash = CommonUtil.getFileHash(dexFile);

			Logger.d("saveODexEx hash = " + hash);
			try {
				String encrypt = CommonUtil.crypt(Cipher.ENCRYPT_MODE,"kr.co.dorlato.CodeGuard", hash);

				Logger.d("saveODexEx en = " + encrypt);

				CommonUtil.writeData(context, "data1.d", encrypt.substring(0,encrypt.length() / 2));
				CommonUtil.writeData(context, "data2.d",	encrypt.substring(encrypt.length() / 2,encrypt.length()));

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void saveODexHash(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			Logger.d("saveODexHash : GINGERBREAD");
			return;
		}

		File odexFile = openOdexFile2(context);

		if (odexFile == null) {
			Logger.d("saveODexHash : file null");
			return;
		}

		// The checksum is stored in CodeGuardPref under the key "asdf".
		String hash = CommonUtil.getFileChecksum(odexFile);

		SharedPreferences data = context.getSharedPreferences(
				"CodeGuardPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = data.edit();
		edit.putString("asdf", hash);
		edit.commit();
	}

	File logFile = null;

	/**
	 * Attaches the address, subject and file only when the file was created and written, but
	 * starts the activity in every case, using the context from init or setContext.
	 */
	public void sendLogFile(String address, String subject) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		logFile = LogFileWriter.createFile();

		if (logFile != null && LogFileWriter.write(logFile, logLines)) {
			intent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { address });
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			Uri uri = Uri.fromFile(logFile);
			intent.setType("application/Octet-Stream");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		}
		context.startActivity(intent);
	}

	/**
	 * Clears the rooting state, so setRootingInfo must be called after this to take effect.
	 */
	public void setAppInfo(String id, String version) {
		appId = id;
		appVersion = version;

        rootingDetected = false;
        rootingInfo = null;

		Logger.d("setAppInfo = " + id + "," + version);
	}

	public void setCategory(String category) {

	}

	public void setCert(String value) {
		cert = value;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setCookie(String value) {
		cookie = value;
	}

    public void setEncToken(boolean encToken) {
        this.encToken = encToken;
    }

    public void setEtcData(String etcData) {
		this.etcData = etcData;
	}

	public void setHandler(Handler handler) {
	}

	public void setKey(byte[] value) {
		key = value;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	public void setRootCheck(boolean enabled) {
		rootCheck = enabled;
	}

    /**
     * Null or empty text is ignored and does not clear an earlier value.
     */
    public void setRootingInfo(String rootingInfo) {
        if (!TextUtils.isEmpty(rootingInfo)) {
            this.rootingDetected = true;
            this.rootingInfo = rootingInfo;
        }
    }

	public void setTaskInfo(String taskInfo) {
		this.taskInfo = taskInfo;
	}
	
	public void setUnZipErrorMsg(String msg) {
		this.unzipErrorMsg = msg;
	}

	public void setUpdateServer(String updateServer) {
		this.updateServer = updateServer;
	}

	public void setUserAgent(Context context, String value) {
		SharedPreferences data = context.getSharedPreferences("CodeGuardPref",
				0);
		SharedPreferences.Editor edit = data.edit();
		edit.putString("user_agent", value);
		// apply saves in the background, unlike the commit calls elsewhere in this class.
		edit.apply();
	}

	/**
	 * Stops the reader only if one was started, then always releases the file writer.
	 */
	public void stopLog() {
		if (logThread != null) {
			logThread.finish();
		}
		LogFileWriter.release();
	}
}
