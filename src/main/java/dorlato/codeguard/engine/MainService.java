/*
 * Obtains an app-integrity token: generateToken fetches a challenge for the configured app id,
 * version and pid, signs the challenge plus the installed APK's SHA-256 hex with HMAC-SHA256 under
 * the engine client's session key, then sends that signature and optional extra data and returns
 * the token. One shared instance keeps the values from the setters, so they must be called first;
 * each failure check returns an error token from the agent package's formatToken.
 */
package dorlato.codeguard.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import dorlato.codeguard.agent.CodeGuardClient;

/**
 * The token engine: asks the CodeGuard server for a challenge, answers it with a MAC over the
 * challenge and the installed APK's hash under the session key, and returns the server's token.
 * Every failure comes back as a formatted error token; statusLog collects the step codes.
 */
public class MainService {
	/**
	 * Nothing in this class clears it, so codes pile up across calls, e.g. ",E20,E21,E23" after
	 * one successful run.
	 */
	public static String statusLog = "";

	static final String ENGINE_FILE = "libcodeguard.so";

	private static MainService instance;

	private Context context;
	private Context updater;
	private String server;
	private int pid;
	private String appId;
	private String appVersion;
	private boolean encToken;
	private String etcData = "";

	private MainService(Context context) {
		this.context = context;
	}

	/**
	 * Keeps a single instance but stores the caller's context on every call, so earlier settings
	 * survive while the context is always the latest one.
	 */
	public static synchronized MainService getInstance(Context context) {
		if (instance == null)
			instance = new MainService(context);
		instance.context = context;
		return instance;
	}

	public void setUpdater(Context context) {
		this.updater = context;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setAppInfo(int pid, String appId, String appVersion) {
		this.pid = pid;
		this.appId = appId;
		this.appVersion = appVersion;
	}

	public void setEncToken(boolean encToken) {
		this.encToken = encToken;
	}

	public void setEtcData(String etcData) {
		this.etcData = etcData;
	}

	/**
	 * True when the downloaded engine library is present; unless shortHash is set (the server sent
	 * no full digest), its MD5 must also equal md5.
	 */
	public static boolean engineExist(ApplicationInfo info, String md5, boolean shortHash) {
		File engine = new File(info.nativeLibraryDir, ENGINE_FILE);
		if (!engine.exists())
			return false;
		if (shortHash)
			return true;
		try {
			return hex(digest("MD5", engine)).equalsIgnoreCase(md5);
		} catch (Exception e) {
			return false;
		}
	}

	public String generateToken(String addr, int timeout, boolean rootCheck, boolean rooted) {
		statusLog += ",E20";
		if (context == null)
			return CodeGuardClient.formatToken("CG_CONN_ENGINE01", "context is null", "CG_CONN_ENGINE");
		if (rootCheck && rooted)
			return CodeGuardClient.formatToken("CG_CONN_ENGINE01", "isRooted", "CG_CONN_ENGINE");

		// A set updater context is used for the engine client instead of the current context; a
		// non-empty addr overrides the configured server.
		dorlato.codeguard.engine.CodeGuardClient engine = new dorlato.codeguard.engine.CodeGuardClient(
				updater != null ? updater : context);
		engine.setServerUrl(TextUtils.isEmpty(addr) ? server : addr);
		engine.setTimeoutMillis(timeout);
		engine.setAppInfo(appId, appVersion);

		String challenge = engine.requestChallenge(appId + "|" + appVersion + "|" + pid);
		// An empty challenge or one starting with "E101" ends the run, and that challenge text
		// becomes the error message.
		if (TextUtils.isEmpty(challenge) || challenge.startsWith("E101"))
			return CodeGuardClient.formatToken("CG_CONN_ENGINE01", TextUtils.isEmpty(challenge) ? "no challenge" : challenge, "CG_CONN_ENGINE");
		statusLog += ",E21";

		String response;
		try {
			String apkHash = hex(digest("SHA-256", new File(context.getApplicationInfo().sourceDir)));
			String key = engine.getSessionKey();
			if (TextUtils.isEmpty(key))
				return CodeGuardClient.formatToken("CG_CONN_ENGINE01", "no session key", "CG_CONN_ENGINE");
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
			// The MAC input is the challenge followed directly by the 64-character hex APK hash;
			// the 32-byte result goes out as unwrapped Base64 of 44 characters.
			response = Base64.encodeToString(mac.doFinal((challenge + apkHash).getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			statusLog += ",E22:" + e;
			return CodeGuardClient.formatToken("CG_CONN_ENGINE01", "hash error", "CG_CONN_ENGINE");
		}
		statusLog += ",E23";

		String extra = etcData == null ? "" : etcData;
		// With encToken set, the extra data is Base64-encoded from its bytes in the platform's
		// default charset; a null etcData is sent as an empty string.
		if (encToken)
			extra = Base64.encodeToString(extra.getBytes(), Base64.NO_WRAP);
		String token = engine.requestToken(response, extra);
		// The session ends before the token is checked, so it is closed on both the success and
		// the no-token path.
		engine.endSession();
		if (TextUtils.isEmpty(token))
			return CodeGuardClient.formatToken("CG_CONN_ENGINE01", "no token", "CG_CONN_ENGINE");
		return token;
	}

	private static byte[] digest(String alg, File file) throws Exception {
		MessageDigest md = MessageDigest.getInstance(alg);
		try (InputStream in = new FileInputStream(file)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				md.update(buf, 0, n);
		}
		return md.digest();
	}

	private static String hex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
