package com.tms.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.tms.sdk.api.calls.NewMsgRequest;
import com.tms.sdk.database2.MessageDatabase;
import com.tms.sdk.db.MsgEntry;
import com.tms.sdk.settings.DateUtil;
import com.tms.sdk.settings.DbKeyStore;

import local.push.PushApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J46: inbox sync through the push server API (deviceCert.m first, then newMsg.m) into TBL_MSG. */
@RunWith(RobolectricTestRunner.class)
// WMBaseApplication is still on the exclude list (it needs WMSmartBaseActivity): plain Application here
@Config(application = android.app.Application.class)
public class PushApiJobTest {
    private PushApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new PushApiServer(0);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newMessageIsCertifiedFetchedAndStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DbKeyStore.setDBKey(context, "server_url", "http://127.0.0.1:" + server.getPort() + "/");
        server.send(new JSONObject()
                .put("msgType", "T").put("msgGrpCd", "G1").put("msgGrpNm", "Notice")
                .put("pushTitle", "Order filled").put("pushMsg", "100 shares bought")
                .put("regDate", DateUtil.getNowDate()).put("expireDate", "29991231235959"));

        final String[] code = new String[1];
        new NewMsgRequest(context).request("N", "0", "", "1", "20", (c, result) -> code[0] = c);
        long end = System.currentTimeMillis() + 15000;
        while (code[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("000", code[0]);
        MsgEntry stored = MessageDatabase.getInstance(context).selectMsgWhereUserMsgId("1");
        assertNotNull(stored);
        assertEquals("Order filled", stored.pushTitle);
        assertEquals("1", DbKeyStore.getDBKey(context, "max_user_msg_id"));
    }

    @Test
    public void offlineCallReports902() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DbKeyStore.setDBKey(context, "server_url", "http://127.0.0.1:" + server.getPort() + "/");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        final String[] code = new String[1];
        ApiClient.getInstance(context).call("deviceCert.m", new JSONObject(), (c, result) -> code[0] = c);

        assertEquals("902", code[0]);
    }
}
