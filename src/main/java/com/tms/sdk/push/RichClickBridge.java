/*
 * Exposes methods to JavaScript in a WebView that shows a rich push message. A link click is
 * recorded as a JSON entry and appended to the "click_list" preference array. The message is then
 * reported as read, and the whole pending click list is sent in one ClickLogRequest. The list is
 * emptied only when the server answers "000", so unsent clicks pile up across calls and go out
 * together next time.
 */
package com.tms.sdk.push;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.tms.sdk.api.ApiClient;
import com.tms.sdk.api.calls.ClickLogRequest;
import com.tms.sdk.api.calls.ReadMsgRequest;
import com.tms.sdk.settings.DateUtil;
import com.tms.sdk.settings.Logger;
import com.tms.sdk.settings.PrefStore;
import com.tms.sdk.settings.SdkSettings;

import org.json.JSONArray;
import org.json.JSONObject;

public class RichClickBridge {
    private final Context context;

    public RichClickBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void addRichClick(String msgId, String linkSeq, String linkUrl, String msgPushType) {
        Logger.i("call onRichClick");
        JSONObject json = new JSONObject();
        try {
            json.put("msgId", msgId);
            json.put("linkSeq", linkSeq);
            json.put("linkUrl", linkUrl);
            json.put("msgPushType", msgPushType);
            json.put("workday", DateUtil.getNowDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d(String.format("msgId:%s,linkSeq:%s,linkUrl:%s,pushMsgId:%s", msgId, linkSeq, linkUrl, msgPushType));
        SdkSettings.arrayToPrefs(context, "click_list", json);
        Logger.d("clickList:" + SdkSettings.arrayFromPrefs(context, "click_list"));
        JSONArray array = new JSONArray();
        // The read request carries just this message's read parameter and registers no response
        // listener.
        array.put(SdkSettings.getReadParam(msgId));
        new ReadMsgRequest(context).request(array, null);
        // The list is read again after the append, so this click is sent together with any earlier
        // unsent ones.
        new ClickLogRequest(context).request(SdkSettings.arrayFromPrefs(context, "click_list"), new ApiClient.ResponseListener() {
            @Override
            public void response(String resultCode, JSONObject message) {
                if ("000".equals(resultCode)) {
                    PrefStore prefStore = new PrefStore(context);
                    prefStore.putString("click_list", "");
                }

            }
        });

    }

    @JavascriptInterface
    public boolean isReplaceLink() {
        Logger.i("call isReplaceLink");
        // Always answers true to the page.
        return true;
    }
}
