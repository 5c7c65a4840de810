/*
 * Runs one token request off the main thread and turns the outcome into a token string, either the
 * server's token or a formatted error token. A single shared instance is configured through
 * setters before execute. doInBackground pushes those settings into the agent singleton, may swap
 * the URL for a cached or resolved IP form, calls generateToken, and maps error markers in the
 * reply to a status code and message. Results reach callers through the setHandler handler in
 * onPostExecute, a polling TokenWaitThread from getTokenByHandler, or getToken, which also drops
 * the shared instance.
 */
package dorlato.codeguard.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import protect.common.check.EnvironmentCheck;
import protect.common.util.Logger;

public class TokenTask extends AsyncTask<Context, Void, Boolean> {

  private static String category;

  /**
   * Reset to null by clear and onCancelled, so the next getInstance builds a fresh task; an
   * AsyncTask object can only be executed once.
   */
  private static TokenTask instance = null;

  /**
   * These codes choose the error token format: 101 and 102 produce detailed tokens carrying agent
   * state, error detail, device model, OS release and URL, and any other code gets the engine
   * format.
   */
  public static final int ERR_CONNECTION_REFUSED = 101;
  public static final int ERR_CONNECTION_TIMEOUT = 102;
  public static final int ERR_ENGINE_CONNECTION = 121;

  private long startTime;

  /**
   * Package-private so TokenWaitThread can poll it; null means either no result yet or an error
   * reply that doInBackground has already classified.
   */
  String token = null;
  private Context context;

  private String etcData = null;
  /**
   * Static, so setMaxTimeout changes it for every task; it serves as the IP-resolve timeout and
   * sets TokenWaitThread's poll count, e.g. 10000 / 500 = 20 polls.
   */
  public static int MAX_TIMEOUT = 10 * 1000;  // default max timeout setting
  private String rootingInfo = null;
  private String taskInfo = null;
  private String serverUrl = "";

  private String statusMsg = "";
  private boolean useServerIp = false;

  /**
   * Stays -1 until doInBackground classifies the reply; 0 means a usable token was received.
   */
  private int statusCode = -1;

  /**
   * Message code for resultHandler in onPostExecute, while pollWhat is the code TokenWaitThread
   * uses with tokenHandler.
   */
  int resultWhat;

  int pollWhat;

  private boolean shotErrLog = false;

  private boolean encToken = false;

  private boolean checkEmulator = false;

  private boolean checkDebugging = false;

  private boolean odexCheck = false;

  private String errorDetail = "";

  private CodeGuardClient.ResultListener listener;

  private TokenTask() {
    Logger.d("new Instance - v2.14.8");
  }

  /**
   * Creation happens under the class lock so two threads calling at once do not each build a task.
   */
  public static TokenTask getInstance() {
    synchronized (TokenTask.class) {
      if (instance == null) {
        instance = new TokenTask();
      }
    }

    return instance;
  }

  /**
   * Only the static reference is dropped; whoever still holds this object can read its status
   * fields, but getInstance will hand out a new task.
   */
  public void clear() {
    Logger.d("clear: " + token);

    token = null;
    instance = null;

  }

  public void close() {
    Logger.d("close");
    clear();
  }

  /**
   * params[0] must be the Context, and an empty array throws. The return is always true; the
   * outcome lives in token, statusCode and statusMsg.
   */
  @Override
  protected Boolean doInBackground(Context... params) {
    Logger.d("doInBackground, Thread [" + Thread.currentThread().toString() + "]");

    // 1. 토큰 받기
    startTime = System.currentTimeMillis();
    CodeGuardClient agent = CodeGuardClient.getInstance();
    agent.setContext(params[0]);

    statusMsg = "ENGINE IS NOT CONNECTED";
    statusCode = ERR_ENGINE_CONNECTION;
    // compactLog is a static agent flag, so turning it on here affects the agent for every later
    // call as well.
    if (shotErrLog) CodeGuardClient.compactLog = true;

    statusMsg = "ENGINE IS CONNECTED";
    statusCode = -1;

    // Null or empty values are not pushed, so the agent keeps whatever value it already had.
    if(!TextUtils.isEmpty(etcData))
      agent.setEtcData(etcData);

    if(!TextUtils.isEmpty(rootingInfo))
      agent.setRootingInfo(rootingInfo);

    if(!TextUtils.isEmpty(taskInfo))
      agent.setTaskInfo(taskInfo);

    agent.setEncToken(encToken);

    // A non-empty cached URL under "IP" wins. Otherwise arrangeUrlWithIp resolves one, and if it
    // throws, serverUrl keeps the configured value. UrlResolveCallable stores its result under
    // this same key, so once cached, later runs skip resolving.
    if(useServerIp) {
      SharedPreferences pref = params[0].getSharedPreferences("CodeGuardPref", Context.MODE_PRIVATE);
      String cachedUrl = pref.getString("IP", "");
      if (!TextUtils.isEmpty(cachedUrl)) {
        serverUrl = cachedUrl;
      }
      else {
        try {
          serverUrl = CodeGuardClient.arrangeUrlWithIp(params[0], serverUrl, MAX_TIMEOUT);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      Logger.d("serverUrlToIP : " + serverUrl);
    }

    // 서버 호출
    token = agent.generateToken(params[0], serverUrl);
    Logger.d("doInBackground token : " + token);


    // 3. Token Format 정리
    if (token==null)
      statusMsg = "TOKEN NOT GENERATE";
    else {
      // Markers are tested in order: 000 means refused, and 001 to 005 mean timeout. The detail is
      // the second "&&" piece, so "E101_NET_ERROR_001&&read timed out" gives "read timed out".
      // With no "&&", the index error is swallowed and errorDetail keeps its previous value.
      int errorIndex = token.indexOf("E101_NET_ERROR_000");
      if (errorIndex != -1) {//-1이면 에러지점 찾을 수 없음
        statusMsg = "CONNECTION REFUSED";
        statusCode = ERR_CONNECTION_REFUSED;
        try {
          String[] tokenArr = token.split("&&");
          errorDetail = tokenArr[1];
        } catch(Exception ignored) {}
        token = null;
      }
      else if (token.indexOf("E101_NET_ERROR_001") != -1) {
        statusMsg = "CONNECTION TIMEOUT";
        statusCode = ERR_CONNECTION_TIMEOUT;
        try {
          String[] tokenArr = token.split("&&");
          errorDetail = tokenArr[1];
        } catch(Exception ignored) {}
        token = null;
      }
      else if (token.indexOf("E101_NET_ERROR_002") != -1) {
        statusMsg = "CONNECTION TIMEOUT";
        statusCode = ERR_CONNECTION_TIMEOUT;
        try {
          String[] tokenArr = token.split("&&");
          errorDetail = tokenArr[1];
        } catch(Exception ignored) {}
        token = null;
      }
      else if (token.indexOf("E101_NET_ERROR_003") != -1) {
        statusMsg = "CONNECTION TIMEOUT";
        statusCode = ERR_CONNECTION_TIMEOUT;
        try {
          String[] tokenArr = token.split("&&");
          errorDetail = tokenArr[1];
        } catch(Exception ignored) {}
        token = null;
      }
      else if (token.indexOf("E101_NET_ERROR_004") != -1) {
        statusMsg = "CONNECTION TIMEOUT";
        statusCode = ERR_CONNECTION_TIMEOUT;
        try {
          String[] tokenArr = token.split("&&");
          errorDetail = tokenArr[1];
        } catch(Exception ignored) {}
        token = null;
      }
      else if (token.indexOf("E101_NET_ERROR_005") != -1) {
        statusMsg = "CONNECTION TIMEOUT";
        statusCode = ERR_CONNECTION_TIMEOUT;
        try {
          String[] tokenArr = token.split("&&");
          errorDetail = tokenArr[1];
        } catch(Exception ignored) {}
        token = null;
      }
      else if (token.indexOf("E101_ENGINE_LOAD_ERROR") != -1) {
        statusMsg = token;
        statusCode = ERR_ENGINE_CONNECTION;
        token = null;
      }
      else
        statusCode = 0; // 토큰 생성 성공
    }

    return true;
  }

  public String getEtcData() {
    return etcData;
  }

  public int getMaxTimeOut() {
    return MAX_TIMEOUT;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public String getStatusMsg() {
    return statusMsg;
  }

  public String getTaskInfo() {
    return taskInfo;
  }

  /**
   * Builds the same result as buildResultToken and then calls clear. A second call on this object
   * therefore finds token null and returns an error token for the stored statusCode.
   */
  public String getToken() {
    Logger.d("getToken : " + token);

    String resultToken = token;

    // A null or empty token is replaced by an error token chosen by statusCode, embedding the
    // agent's status log.
    if(token == null || token.length() == 0) {
      String codeGuardState = CodeGuardClient.getStatusLog();
      String castErrMsg = errorDetail;
      switch (statusCode) {
        case ERR_CONNECTION_REFUSED: // 1st Case / ERR 01
          resultToken = CodeGuardClient.formatToken("CG_CONN_REFUSED01", "Connection Refused", "CG_CONN_REFUSED" + "(agent:" + codeGuardState
              + "&&" + castErrMsg + ")" +  Build.MODEL + "(" + Build.VERSION.RELEASE + ")" + "url:" + serverUrl);
          break;
        case ERR_CONNECTION_TIMEOUT: // 2nd Case / ERR 01
          resultToken = CodeGuardClient.formatToken("CG_CONN_TIMEOUT01", "Connection Timeout", "CG_CONN_TIMEOUT" + "(agent:" + codeGuardState
              + "&&" + castErrMsg + ")" + Build.MODEL + "(" + Build.VERSION.RELEASE + ")" + "url:" + serverUrl);
          break;
        default: // 3rd Case / ERR 01
          // A null message falls back to a generic engine error text.
          if (statusMsg == null) statusMsg = "Connection Engine Error";
          resultToken = CodeGuardClient.formatToken("CG_CONN_ENGINE01", statusMsg, "CG_CONN_ENGINE");
      }
      Logger.d("getToken error: " + resultToken);
    }


    // 2. 디버깅 검사
    if(checkDebugging) {
      if (EnvironmentCheck.isDebugging())
        resultToken = CodeGuardClient.formatToken("CG_CONN_ENGINE01", "isDebuggging", "CG_CONN_ENGINE");
    }

    // 3. 에뮬레이터 검사
    if(checkEmulator) {
      if (EnvironmentCheck.isEmulator())
        resultToken = CodeGuardClient.formatToken("CG_CONN_ENGINE01", "isEmulator", "CG_CONN_ENGINE");
    }

    // 4. OdexCheck
    if(odexCheck) {
      // A false result from checkODexEX means the check failed. The context comes only from
      // setAppInfo, so call setAppInfo before relying on this check.
      boolean odexMod = CodeGuardClient.getInstance().checkODexEX(context);
      if(!odexMod) resultToken = CodeGuardClient.formatToken("CG_CONN_ENGINE01", "isOdexModify", "CG_CONN_ENGINE");
    }

    clear();

    return resultToken;
  }

  /**
   * Only stores the handler and code and starts a poller; the task must still be executed, or the
   * poller runs out its budget and sends an error token.
   */
  public void getTokenByHandler(Handler handler, int whatMsg) {
    Logger.d("getTokenByHandler, start");

    tokenHandler = handler;
    pollWhat = whatMsg;
    TokenWaitThread waitThread = new TokenWaitThread(this);
    waitThread.start();
  }

  Handler tokenHandler;

  /**
   * Runs on the main thread. startTime is overwritten with the elapsed milliseconds, the result
   * message goes to resultHandler if one is set, and the listener then receives 1. The shared
   * instance is not cleared here.
   */
  @Override
  protected void onPostExecute(Boolean aBoolean) {
    if (aBoolean == null) Logger.d("onPostExecute result null");

    long timeLapsed = System.currentTimeMillis() - startTime;
    startTime = timeLapsed;
    Logger.d("[!] TIME for TOKEN GENEARTION: " + timeLapsed + "ms");
    Logger.d("onPostExecute, Thread [" + Thread.currentThread().toString() + "]");
    if (resultHandler != null) {
      Logger.d("onPostExecute, send complete message to handler, whatMsg: " + resultWhat);
      Message msg = new Message();
      msg.what = resultWhat;
      msg.obj = buildResultToken();
      resultHandler.sendMessage(msg);
    }
    else
      Logger.d("onPostExecute, handler null");

    if(listener != null) listener.result(1);

  }

  // 결과 토큰 생성 (토큰이 없으면 오류 토큰)
  final String buildResultToken() {
    String resultToken = token;

    if(resultToken == null || resultToken.length() == 0) {
      String codeGuardState = CodeGuardClient.getStatusLog();
      String castErrMsg = errorDetail;
      switch (statusCode) {
        case ERR_CONNECTION_REFUSED: // 1st Case / ERR 01
          resultToken = CodeGuardClient.formatToken("CG_CONN_REFUSED01", "Connection Refused", "CG_CONN_REFUSED" + "(agent:" + codeGuardState
              + "&&" + castErrMsg + ")" +  Build.MODEL + "(" + Build.VERSION.RELEASE + ")" + "url:" + serverUrl);
          break;
        case ERR_CONNECTION_TIMEOUT: // 2nd Case / ERR 01
          resultToken = CodeGuardClient.formatToken("CG_CONN_TIMEOUT01", "Connection Timeout", "CG_CONN_TIMEOUT" + "(agent:" + codeGuardState
              + "&&" + castErrMsg + ")" + Build.MODEL + "(" + Build.VERSION.RELEASE + ")" + "url:" + serverUrl);
          break;
        default: // 3rd Case / ERR 01
          if (statusMsg == null) statusMsg = "Connection Engine Error";
          resultToken = CodeGuardClient.formatToken("CG_CONN_ENGINE01", statusMsg, "CG_CONN_ENGINE");
      }
    }


    // 2. 디버깅 검사
    if(checkDebugging) {
      if (EnvironmentCheck.isDebugging())
        resultToken = CodeGuardClient.formatToken("CG_CONN_ENGINE01", "isDebuggging", "CG_CONN_ENGINE");
    }

    // 3. 에뮬레이터 검사
    if(checkEmulator) {
      if (EnvironmentCheck.isEmulator())
        resultToken = CodeGuardClient.formatToken("CG_CONN_ENGINE01", "isEmulator", "CG_CONN_ENGINE");
    }

    // 4. OdexCheck
    if(odexCheck) {
      boolean odexMod = CodeGuardClient.getInstance().checkODexEX(context);
      if(!odexMod) resultToken = CodeGuardClient.formatToken("CG_CONN_ENGINE01", "isOdexModify", "CG_CONN_ENGINE");
    }

    return resultToken;
  }

  @Override
  protected void onProgressUpdate(Void... values) {
    Logger.d("onProgressUpdate");
    super.onProgressUpdate(values);
  }

  public boolean isEncToken() {
    return encToken;
  }

  /**
   * Dropping the instance and token keeps a cancelled task from being handed out or polled again.
   */
  @Override
  protected void onCancelled() {
    Logger.d("onCancelled");
    instance = null;
    token = null;
    super.onCancelled();
  }

  /**
   * Dropping a stale token before the background work stops a poller from taking an old value as
   * the new result.
   */
  @Override
  protected void onPreExecute() {
    Logger.d("onPreExecute");
    token = null;
  }

  /**
   * categoryName is only logged. Both overloads push name and version to the agent and keep the
   * context for the odex check.
   */
  public void setAppInfo(Context context, String categoryName, String name, String ver) {
    Logger.d("setAppInfo, category: " + categoryName + ", name: " + name + ", version: " + ver);

    CodeGuardClient agent = CodeGuardClient.getInstance();
    agent.setAppInfo(name, ver);
    agent.setContext(context);
    this.context = context;
    Logger.d("setAppInfo, Thread [" + Thread.currentThread().toString() + "]");
  }

  public void setAppInfo(Context context, String name, String ver) {
    Logger.d("setAppInfo, category: " + category + ", name: " + name + ", version: " + ver);

    CodeGuardClient agent = CodeGuardClient.getInstance();
    agent.setAppInfo(name, ver);
    agent.setContext(context);
    this.context = context;
    Logger.d("setAppInfo, Thread [" + Thread.currentThread().toString() + "]");
  }

  public void setCheckDebugging(boolean isCheck) {
    checkDebugging = isCheck;
  }

  public void setCheckEmulator(boolean isCheck) {
    checkEmulator = isCheck;
  }

  public void setEncToken(boolean encToken) {
    this.encToken = encToken;
  }

  public void setEtcData(String etcData) {
    this.etcData = etcData;
  }

  /**
   * Persists GETMODE as true in the CodeGuardPref preferences; apply writes asynchronously.
   */
  public void setGetMode(Context context) {
    SharedPreferences pref = context.getSharedPreferences("CodeGuardPref", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putBoolean("GETMODE", true);
    editor.apply();
  }

  private Handler resultHandler;

  public void setHandler(Handler handler, int whatMsg) {
    resultHandler = handler;
    resultWhat = whatMsg;
  }

  public void setListener(CodeGuardClient.ResultListener listener) {
    this.listener = listener;
  }

  /**
   * Writes the static timeout, so it affects every task and any poller started afterwards.
   */
  public void setMaxTimeout(int timeout) {
    MAX_TIMEOUT = timeout;
  }

  public void setODEX(boolean check) {
    odexCheck = check;
  }

  public void setRootingInfo(String rootingInfo) {
    this.rootingInfo = rootingInfo;
  }

  public void setServerUrl(String url) {
    setServerUrl(url, false);
  }

  /**
   * With updateUrl true, doInBackground replaces the URL with a cached or IP-resolved form before
   * calling the server.
   */
  public void setServerUrl(String url, boolean updateUrl) {
    useServerIp = updateUrl;
    serverUrl = url;
  }

  public void setShotErrLog(boolean shotErrLog) {
    this.shotErrLog = shotErrLog;
  }

  public void setTaskInfo(String taskInfo) {
    this.taskInfo = taskInfo;
  }
}
