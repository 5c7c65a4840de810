package app.webapi2;

import android.app.Activity;

import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * One web socket of the script API (WebApi.CreateWebSocket/RequestWss/CloseWebSocket). Messages and
 * failures go to the script callbacks set with the last send, on the main activity's UI thread,
 * wrapped in "<<" and ">>" as HttpGetCallback does. -1 means no listener was set.
 */
public final class WebSocketClient extends WebSocketListener {
    private final String address;
    private WebSocket webSocket;
    private FormManager scriptForm;
    private int messageListner = -1;
    private int failureListner = -1;

    public WebSocketClient(String address) {
        this.address = address;
    }

    public void connect(OkHttpClient client) {
        Request request = new Request.Builder().url(this.address).build();
        this.webSocket = client.newWebSocket(request, this);
    }

    /** False when the socket is not open or its send queue is full. */
    public boolean send(String message) {
        return this.webSocket != null && this.webSocket.send(message);
    }

    public void close() {
        if (this.webSocket != null) {
            this.webSocket.close(1000, null);
            this.webSocket = null;
        }
    }

    public void setScriptForm(FormManager formManager) {
        this.scriptForm = formManager;
    }

    public void setMessageListner(int listener) {
        this.messageListner = listener;
    }

    public void setFailureListner(int listener) {
        this.failureListner = listener;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        fire(this.messageListner, text, false);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        fire(this.messageListner, bytes.utf8(), false);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        this.webSocket = null;
        fire(this.failureListner, t.getMessage(), true);
    }

    // A failure releases its listener; a message listener stays for the next messages.
    private void fire(final int listener, final String data, final boolean release) {
        Activity mainActivity = CoreUtils.getMainActivity();
        if (mainActivity == null || listener == -1) return;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FormManager form = scriptForm;
                if (form != null) {
                    form.fireCallback(listener, "S", "<<" + data + ">>");
                    if (release) form.releaseCallback(listener);
                }
            }
        });
    }
}
