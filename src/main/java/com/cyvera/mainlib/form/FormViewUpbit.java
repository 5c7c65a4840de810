/*
 * Streams live ticker prices for two coin codes over a WebSocket and writes them into the first
 * two grid rows. onInitialUpdate opens the socket, and UpbitSocketListener subscribes once it is
 * connected. Each binary frame is parsed into a Ticker on the socket's thread and passed through
 * m_handlerProc to displayUpbit, which runs on the handler's looper and updates the grid. destroy
 * closes the socket and stops the client's threads, so it relies on onInitialUpdate having created
 * both.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.AppConfigStore;

import app.news.api.NewsApi;
import app.news.api.NewsClient;

import java.nio.charset.Charset;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;

public class FormViewUpbit extends FormManager {

    /**
     * Created in onInitialUpdate; destroy dereferences it without a null check.
     */
    private OkHttpClient mClient;
    private WebSocket mWebsocket;

    /**
     * Grid whose row 0 shows KRW-BTC and row 1 shows KRW-BCH.
     */
    private CtlGrid m_ctrlList = null;    // 그리드 컨트롤

    public FormViewUpbit(Activity activity, FormManager parent, TBXML oXMLReader) {
        super(activity, parent, oXMLReader);

        m_ctrlList = null;
        mClient = null;
        mWebsocket = null;
    }

    @Override
    public void destroy() {
        // Status 1000 is the WebSocket normal-closure code.
        mWebsocket.close(1000, "Bye");
        // Shutting down the dispatcher's executor lets OkHttp's worker threads end once the form
        // is gone.
        mClient.dispatcher().executorService().shutdown();
        mWebsocket = null;
        mClient = null;
        super.destroy();
    }

    /*
     * 화면업데이트 되기전 초기화 작업 수행.
     */
    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();

        m_ctrlList = (CtlGrid) getControlObject("GridIntr0");

        mClient = new OkHttpClient();
        Request request = new Request.Builder()
                // the setting "etc.upbit.wsurl" points it elsewhere (e.g. a local stand-in)
                .url(AppConfigStore.getString("etc.upbit.wsurl", "wss://api.upbit.com/websocket/v1"))
                .build();
        UpbitSocketListener listener = new UpbitSocketListener();
        // Connection is asynchronous; the listener's callbacks run on OkHttp threads, not the UI
        // thread.
        mWebsocket = mClient.newWebSocket(request, listener);
    }

    private final class UpbitSocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // Called on connection established.
            // Subscribes to ticker updates.
            try {
                // org.json accepts the unquoted keys and values here, and toString sends them as
                // quoted JSON: a ticket entry plus a ticker subscription for both codes.
                webSocket.send(new JSONArray("[{ticket:DEMO_ANDROID},{type:ticker,codes:[KRW-BTC,KRW-BCH]}]").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // Called when receiving text messages.
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            // Called when receiving a binary message.
            String requestJson = bytes.string(Charset.forName("UTF-8"));

            NewsApi.Ticker ret = new NewsApi.Ticker();
            ret = NewsApi.getDefaultGson().fromJson(requestJson, NewsApi.Ticker.class);

            // Updates are handed to the handler instead of touching the grid from this socket
            // thread; arg1 0 and SUCCESS are what handleMessage checks.
            Message msg = m_handlerProc.obtainMessage(NewsClient.SUCCESS, 0, 0, ret);
            m_handlerProc.sendMessage(msg);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Called on closing the connection.
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // Called on connection failed.
        }
    }

    /**
     * Created with no looper argument, so it is tied to the looper of the thread constructing the
     * form.
     */
    private final Handler m_handlerProc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with arg1 0, what SUCCESS and a Ticker payload reach displayUpbit.
            if(msg.arg1 == 0) {
                if(msg.obj instanceof NewsApi.Ticker && msg.what == NewsClient.SUCCESS) {
                    NewsApi.Ticker ticker = (NewsApi.Ticker)msg.obj;
                    displayUpbit(ticker);
                }
            }
        }
    };

    private void displayUpbit(NewsApi.Ticker upbit) {
        // The ticker code chooses the grid row; codes other than the two subscribed ones are
        // ignored.
        if(upbit.code.equalsIgnoreCase("KRW-BTC")) {
            m_ctrlList.setPropGridCell("caption", "bd_itemname", 0, upbit.code);
            m_ctrlList.setPropGridCell("caption", "bd_curprice", 0, String.valueOf(upbit.price));
            m_ctrlList.setPropGridCell("caption", "bd_cell3", 0, String.valueOf(upbit.change_price));
            m_ctrlList.setPropGridCell("caption", "bd_cell5", 0, String.valueOf(upbit.volume));
            // The rate is multiplied by 100 for display, e.g. 0.0125 is shown as about 1.25.
            m_ctrlList.setPropGridCell("caption", "bd_changerate", 0, String.valueOf(upbit.change_rate*100.0));
        } else if(upbit.code.equalsIgnoreCase("KRW-BCH")) {
            m_ctrlList.setPropGridCell("caption", "bd_itemname", 1, upbit.code);
            m_ctrlList.setPropGridCell("caption", "bd_curprice", 1, String.valueOf(upbit.price));
            m_ctrlList.setPropGridCell("caption", "bd_cell3", 1, String.valueOf(upbit.change_price));
            m_ctrlList.setPropGridCell("caption", "bd_cell5", 1, String.valueOf(upbit.volume));
            m_ctrlList.setPropGridCell("caption", "bd_changerate", 1, String.valueOf(upbit.change_rate*100.0));
        }
    }

}
