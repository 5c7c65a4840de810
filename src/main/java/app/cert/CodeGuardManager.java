/*
 * Keeps one shared TokenTask agent behind a static instance that is created on first use, and
 * exposes static calls to start, read and close it. Each initCG call closes any earlier agent,
 * then sets up a fresh one: it gets the server address from SystemInfo, sets a 5000 timeout, and
 * passes a user identifier and the rooting value. It then runs the agent against the given
 * activity. getToken reads the token from that agent, or returns a formatted error string when the
 * instance or agent is absent. closeCG closes the agent and clears both references.
 */
package app.cert;

import android.content.Context;
import android.os.Handler;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.util.AppConfigStore;

import app.account.UserSession;

import dorlato.codeguard.agent.CodeGuardClient;
import dorlato.codeguard.agent.TokenTask;

public class CodeGuardManager {

	/**
	 * Null until the first initCG. Every static method reaches the agent through it, so clearing
	 * it makes getToken return the "CodeGuardManager is null" string.
	 */
	private static CodeGuardManager instance				= null;

	/**
	 * Replaced on every initCG, and the previous agent is closed before the new one is assigned.
	 */
	private TokenTask agent											= null;

	public static final String LOG_TAG						= "코드가드";

	/**
	 * Closes the agent only if one exists, then clears both references. A second call returns at
	 * the first check.
	 */
	public static void closeCG() {

		if (instance == null) {
			return;
		}
		if (instance.agent != null) {
			instance.agent.close();
		}

		instance.agent = null;
		instance = null;
	}

	/**
	 * Both error branches use the code "CG_CONN_ENGINE01" and differ only in the message, so these
	 * branches never return null.
	 */
	public static String getToken() {

		if (instance == null) {
			return CodeGuardClient.formatToken("CG_CONN_ENGINE01", "CodeGuardManager is null", "CG_CONN_ENGINE");
		}
		if (instance.agent == null) {
			return CodeGuardClient.formatToken("CG_CONN_ENGINE01", "AgentManager is null", "CG_CONN_ENGINE");
		}

		return instance.agent.getToken();
	}

	/**
	 * Returns false only when a setup step throws. A null from any user-ID source throws on
	 * replace inside the try and also ends in false.
	 */
	public static boolean initCG(BaseActivity activity, int rooting) {

		if (instance == null) {
			instance = new CodeGuardManager();
		}

		if (instance == null) {
			return false;
		}
		if (instance.agent != null) {
			instance.agent.close();
			instance.agent = null;
		}

		String codeGuardTokenServer = SystemInfo.getCodeGuardTokenServer();

		try {

			instance.agent = TokenTask.getInstance();
			instance.agent.setServerUrl(codeGuardTokenServer, true);
			instance.agent.setMaxTimeout(5000);
			// 사용자 ID 조회 순서: 로그인 ID, 세션 ID, 저장된 ID
			String userId = UserSession.getUserID();
			// Slashes and carets are removed from each candidate ID. A candidate that is empty
			// after removal falls through to the next source; for example, a login ID of "/^"
			// becomes "" and the session ID is tried next.
			userId = userId.replace("/", "");
			userId = userId.replace("^", "");
			if (userId.length() == 0) {
				userId = AppConfigStore.getSessionUserId();
				userId = userId.replace("/", "");
				userId = userId.replace("^", "");
				if (userId.length() == 0) {
					userId = AppConfigStore.getSaveUserId();
					userId = userId.replace("/", "");
					userId = userId.replace("^", "");
				}
			}
			instance.agent.setEtcData(userId);
			// The rooting flag is sent as its decimal string, so 1 becomes "1".
			instance.agent.setRootingInfo("" + rooting);
			Context context = activity;
			instance.agent.execute(context);

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Same setup as the other initCG, but a non-empty etcData is passed to the agent as is, with
	 * no stripping. Only a null or empty etcData falls back to the three-source ID lookup. The
	 * handler and arg are registered only when handler is non-null.
	 */
	public static boolean initCG(BaseActivity activity, Handler handler, int arg, int rooting, String etcData) {
		if (instance == null) {
			instance = new CodeGuardManager();
		}

		if (instance == null) {
			return false;
		}
		if (instance.agent != null) {
			instance.agent.close();
			instance.agent = null;
		}

		String codeGuardTokenServer = SystemInfo.getCodeGuardTokenServer();

		try {
			instance.agent = TokenTask.getInstance();
			instance.agent.setServerUrl(codeGuardTokenServer, true);
			instance.agent.setMaxTimeout(5000);
			String userData = null;
			if (etcData != null && etcData.length() > 0) {
				userData = etcData;
			} else {
				userData = UserSession.getUserID();
				userData = userData.replace("/", "");
				userData = userData.replace("^", "");
				if (userData.length() == 0) {
					userData = AppConfigStore.getSessionUserId();
					userData = userData.replace("/", "");
					userData = userData.replace("^", "");
					if (userData.length() == 0) {
						userData = AppConfigStore.getSaveUserId();
						userData = userData.replace("/", "");
						userData = userData.replace("^", "");
					}
				}
			}
			instance.agent.setEtcData(userData);
			instance.agent.setRootingInfo("" + rooting);
			if (handler != null) {
				instance.agent.setHandler(handler, arg);
			}
			Context context = activity;
			instance.agent.execute(context);

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Drops the instance reference without calling close on its agent, so the next initCG creates
	 * a new instance.
	 */
	public static void initialize() {

		instance = null;
	}
}
