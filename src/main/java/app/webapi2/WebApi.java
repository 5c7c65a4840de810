/*
 * Script-facing network service kept as a process-wide singleton. initInstance builds a fresh
 * instance through WebApiFactory, publishes it in WebApiHolder.WEBAPI and registers its methods
 * with a ScriptBinder so scripts can call them by name. All calls share one OkHttpClient with
 * 10-second timeouts. Blocking Execute methods return the body text directly, and Request methods
 * hand the current script form and listener ids to an HttpGetCallback. Web sockets are kept in a
 * map by integer id so that later RequestWss and CloseWebSocket calls can find them.
 */
package app.webapi2;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.DisposeManager;
import com.cyvera.corelib.util.LazyHolder;
import com.cyvera.corelib.util.ScriptBinder;

import app.webapi.WebApiHolder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class WebApi extends WebApiHolder {
    public static final Companion Companion = new Companion(null);
    /**
     * Replaced by initInstance, so get() returns whichever instance the latest initInstance built.
     */
    private static LazyHolder<WebApi, ? super Context> instanceHolder = new LazyHolder<>(WebApiFactory.INSTANCE);
    private final Context _context;
    private OkHttpClient _okHttpClient;
    private int socketCounter;
    /**
     * Open sockets keyed by the ids that CreateWebSocket hands out.
     */
    private final HashMap<Integer, WebSocketClient> webSockets;
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");

    public WebApi(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final WebApi initInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "ctx");
            // A new holder is made on each call, so calling initInstance again yields a new WebApi
            // rather than the cached one, and WEBAPI is repointed at it.
            WebApi.instanceHolder = new LazyHolder<>(WebApiFactory.INSTANCE);
            WebApi instance = WebApi.instanceHolder.initInstance(context);
            WebApiHolder.WEBAPI = instance;
            instance.addScriptFunction();
            return instance;
        }

        public final WebApi get() {
            Object instance = WebApi.instanceHolder.getInstance();
            // checkNotNull throws if the holder yields null, so initInstance has to run before
            // get.
            Intrinsics.checkNotNull(instance);
            return (WebApi) instance;
        }
    }

    public static final WebApi get() {
        return Companion.get();
    }

    public static final WebApi initInstance(Context context) {
        return Companion.initInstance(context);
    }

    private WebApi(Context context) {
        this._context = context;
        DisposeManager.Companion.get();
        // callTimeout bounds the whole call, so a request fails after 10 seconds even while data
        // is still arriving.
        this._okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).callTimeout(10, TimeUnit.SECONDS).build();
        this.webSockets = new HashMap<>();
    }

    public final int CreateWebSocket(String address) {
        Intrinsics.checkNotNullParameter(address, "address");
        WebSocketClient webSocketClient = new WebSocketClient(address);
        OkHttpClient client = this._okHttpClient;
        Intrinsics.checkNotNullExpressionValue(client, "_okHttpClient");
        webSocketClient.connect(client);
        // Ids start at 1 and only grow, so a closed socket's id is never handed out again. The
        // client is connected before it is stored, so an exception from connect leaves no map
        // entry and uses up no id.
        int nextId = this.socketCounter + 1;
        this.webSockets.put(nextId, webSocketClient);
        this.socketCounter = nextId;
        return nextId;
    }

    public final void CloseWebSocket(int socketId) {
        try {
            WebSocketClient webSocketClient = this.webSockets.get(socketId);
            if (webSocketClient != null) {
                webSocketClient.close();
            }
            // The entry is removed even when no client was found, so an unknown id does nothing.
            this.webSockets.remove(Integer.valueOf(socketId));
        } catch (Exception e) {
            Log.e(WebApi.class.getSimpleName(), e.getMessage());
        }
    }

    public final boolean RequestWss(int socketId, String message, int messageListener, int failureListener) {
        Intrinsics.checkNotNullParameter(message, "message");
        try {
            // Returns false for an unknown id or on any exception; otherwise it returns the result
            // of send.
            WebSocketClient webSocketClient = this.webSockets.get(socketId);
            if (webSocketClient == null) {
                return false;
            }
            webSocketClient.setScriptForm(FormManager.getCurrentScriptForm());
            webSocketClient.setMessageListner(messageListener);
            webSocketClient.setFailureListner(failureListener);
            return webSocketClient.send(message);
        } catch (Exception e) {
            Log.e(WebApi.class.getSimpleName(), e.getMessage());
            return false;
        }
    }

    public final String ExecuteHttpGet(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        try {
            Request request = new Request.Builder().url(url).build();
            // Blocks the calling thread until a response arrives or the 10-second call timeout
            // expires. An empty string means either failure or an empty body, and the caller
            // cannot tell the two apart.
            Response response = this._okHttpClient.newCall(request).execute();
            Intrinsics.checkNotNullExpressionValue(response, "response");
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                Intrinsics.checkNotNull(body);
                String string = body.string();
                Intrinsics.checkNotNullExpressionValue(string, "response.body()!!.string()");
                return string;
            }
            // Non-2xx responses show a toast naming the URL, while exceptions are only logged.
            Toast.makeText(this._context, "failed to request " + url, Toast.LENGTH_LONG).show();
            return "";
        } catch (Exception e) {
            Log.e(WebApi.class.getSimpleName(), e.getMessage());
            return "";
        }
    }

    public final void RequestHttpGet(String url, int listener, int failedListener) {
        Intrinsics.checkNotNullParameter(url, "url");
        try {
            OkHttpClient client = this._okHttpClient;
            Intrinsics.checkNotNullExpressionValue(client, "_okHttpClient");
            HttpGetCallback httpGetCallback = new HttpGetCallback(url, client);
            httpGetCallback.setScriptForm(FormManager.getCurrentScriptForm());
            httpGetCallback.setResponseListner(listener);
            httpGetCallback.setFailureListner(failedListener);
            httpGetCallback.enqueue();
        } catch (Exception e) {
            Log.e(WebApi.class.getSimpleName(), e.getMessage());
        }
    }

    public final String ExecuteHttpPost(String url, String body) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(body, "body");
        try {
            // The body is sent as given with the form-urlencoded UTF-8 type, so the caller must
            // encode key=value pairs itself.
            Request request = new Request.Builder().url(url).post(RequestBody.create(FORM, body)).build();
            Response response = this._okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                return response.body().string();
            }
            Toast.makeText(this._context, "failed to request " + url, Toast.LENGTH_LONG).show();
            return "";
        } catch (Exception e) {
            Log.e(WebApi.class.getSimpleName(), e.getMessage());
            return "";
        }
    }

    public final void RequestHttpPost(String url, String body, int listener, int failedListener) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(body, "body");
        try {
            // HttpGetCallback is used here only for its result handling. Its stored URL and
            // enqueue are not used; the POST call is built and enqueued directly.
            HttpGetCallback callback = new HttpGetCallback(url, this._okHttpClient);
            callback.setScriptForm(FormManager.getCurrentScriptForm());
            callback.setResponseListner(listener);
            callback.setFailureListner(failedListener);
            this._okHttpClient.newCall(new Request.Builder().url(url).post(RequestBody.create(FORM, body)).build()).enqueue(callback);
        } catch (Exception e) {
            Log.e(WebApi.class.getSimpleName(), e.getMessage());
        }
    }

    public final void addScriptFunction() {
        // Each type string mirrors the Java signature: the return letter comes first, then one
        // letter per parameter, with P at every listener-id position. For example, RequestWss(int,
        // String, int, int) returning boolean is B with ISPP. These strings must change together
        // with their method.
        ScriptBinder scriptBinder = new ScriptBinder(58, "WebApi", WebApi.class);
        scriptBinder.addFunction("CreateWebSocket", "I", "S");
        scriptBinder.addFunction("CloseWebSocket", "V", "I");
        scriptBinder.addFunction("RequestWss", "B", "ISPP");
        scriptBinder.addFunction("ExecuteHttpGet", "S", "S");
        scriptBinder.addFunction("ExecuteHttpPost", "S", "SS");
        scriptBinder.addFunction("RequestHttpGet", "V", "SPP");
        scriptBinder.addFunction("RequestHttpPost", "V", "SSPP");
    }
}
