/*
 * Fetches new inbox messages from the server page by page through the "newMsg.m" call and stores
 * them in the local message database. request saves its arguments in fields and sends them. On a
 * "000" reply, saveMessages stores the batch and refreshes each group's latest message. When a
 * full page came back, it calls request again for the next page. The shared stopped flag decides
 * when the caller's listener runs: only after an empty or short page, an error code or a failed
 * save.
 */
package com.tms.sdk.api.calls;

import android.content.Context;

import com.tms.sdk.api.ApiClient;
import com.tms.sdk.database2.MessageDatabase;
import com.tms.sdk.db.MsgEntry;
import com.tms.sdk.settings.DateUtil;
import com.tms.sdk.settings.DbKeyStore;
import com.tms.sdk.settings.Logger;
import com.tms.sdk.settings.SdkSettings;
import com.tms.sdk.settings.StringUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMsgRequest {
    private ApiClient api;
    private Context context;
    private boolean stopped;
    private ApiClient.ResponseListener callback;
    private MessageDatabase db;
    /**
     * Arguments of the latest request, reused by saveMessages when it asks for the next page.
     */
    private String type, reqUserMsgId, msgGrpCd, page, row;
    public NewMsgRequest(Context context)
    {
        api = ApiClient.getInstance(context);
        this.context = context;
        db = api.getTmsDb();
        api.getPrefs();
    }

    /**
     * 메세지 처리
     */
    private boolean saveMessages(JSONObject jo){
        try{
            HashMap<String, MsgEntry> groupEntryList  = new HashMap<>();        // 그룹메세지의 최신메세지만 맵에 저장
            // The server's maxUserMsgId is stored before the message list is read, so it is kept
            // even if reading "msgs" then fails.
            DbKeyStore.setDBKey(context, "max_user_msg_id", jo.getString("maxUserMsgId"));
            JSONArray ja = jo.getJSONArray("msgs");
            int msgListSize = ja.length();
            Logger.i("msgListSize=" + msgListSize);

            // An empty page ends paging; the finally block still purges expired messages and empty
            // groups.
            if(msgListSize < 1){stopped = true;}
            else {
                for(int i = 0; i < msgListSize; i++) {
                    JSONObject msgJo = ja.getJSONObject(i);
                    // The expiry test below divides both values by 1000000, dropping their last
                    // six digits before comparing; e.g. 123456789 and 123999999 both become 123
                    // and count as equal, so the message is still stored. An empty or non-numeric
                    // expireDate throws and ends the whole page in the outer catch.
                    MsgEntry msgEntry = new MsgEntry(msgJo);

                    // 만료된 메세지 insert안함
                    if (Long.parseLong(msgEntry.expireDate) / 1000000 >= Long.parseLong(DateUtil.getNowDate()) / 1000000) {
                        // For a known userMsgId the row is updated rather than inserted, and H and
                        // L types get group code "-1" first.
                        if (db.selectMsgWhereUserMsgId(msgEntry.userMsgId) != null) {
                            if ( MsgEntry.TYPE_H.equals(msgEntry.msgType) || MsgEntry.TYPE_L.equals(msgEntry.msgType)) {
                                msgEntry.msgGrpCd = "-1";
                            }
                            db.updateMsg(msgEntry);
                        } else {
                            //최신 메세지 insert;
                            msgEntry.delYn = MsgEntry.FLAG_N;


                            // A new H or L message gets the configured add-script appended and a
                            // fresh group of its own.
                            if (MsgEntry.TYPE_H.equals(msgEntry.msgType) || MsgEntry.TYPE_L.equals(msgEntry.msgType)) {
                                String addScript = SdkSettings.getAddScript(context);
                                if (!StringUtil.isEmpty(addScript)) {
                                    msgEntry.msgText += addScript;
                                }

                                // New group codes count down from the smallest stored code, capped
                                // at 0: a minimum of 5 becomes 0 and yields "-1", while a minimum
                                // of -3 yields "-4".
                                int minMsgGrpCd = db.selectMinMsgCode();
                                if (minMsgGrpCd > 0) {
                                    minMsgGrpCd = 0;
                                }

                                msgEntry.msgGrpCd = String.valueOf(minMsgGrpCd - 1);
                                db.insertMsgGrp(msgEntry);
                            }

                            db.insertMsg(msgEntry);
                        }

                        if (!MsgEntry.TYPE_H.equals(msgEntry.msgType) || !MsgEntry.TYPE_L.equals(msgEntry.msgType)) {
                            // Keeps one entry per group code. The held entry is replaced only when
                            // the newcomer's regDate is not earlier and its userMsgId is larger;
                            // e.g. ids 10, 12, 11 with equal regDate leave 12.
                            if (!groupEntryList.containsKey(msgEntry.msgGrpCd) ||
                                    groupEntryList.containsKey(msgEntry.msgGrpCd) &&
                                            Long.parseLong(groupEntryList.get(msgEntry.msgGrpCd).regDate) <= Long.parseLong(msgEntry.regDate) &&
                                            Long.parseLong(groupEntryList.get(msgEntry.msgGrpCd).userMsgId) < Long.parseLong(msgEntry.userMsgId)) {
                                groupEntryList.put(msgEntry.msgGrpCd, msgEntry);
                            }
                        }

                    }
                }

                // 최신 그룹 메세지 리스트 업데이트
                Iterator iter = groupEntryList.keySet().iterator();
                // Each group's chosen entry updates the existing group row, or creates one when
                // selectMsgGrp finds none.
                while(iter.hasNext()) {
                    String key = (String)iter.next();
                    MsgEntry grpEntry = groupEntryList.get(key);
                    if(db.selectMsgGrp(key)!= null) {
                        db.updateRecentMsgGrp(grpEntry);
                    } else {
                        db.insertMsgGrp(grpEntry);
                    }
                }

                // 추가로 가져올 메세지가 있는지
                try{
                    // A full page (e.g. row "50" and 50 messages) asks for page+1 with the same
                    // arguments and listener, while a shorter page stops. If page or row is not
                    // numeric, the catch leaves stopped false, so the listener is not called.
                    if(msgListSize >= Integer.parseInt(row)) {
                        request(type, reqUserMsgId, msgGrpCd, ( Integer.parseInt(page) + 1 ) + "", row, callback);
                    }else{ stopped = true;}
                }catch (Exception e){ e.printStackTrace();}
            }

        } catch(Exception e) {
            e.printStackTrace();
            // Any parse or database failure stops paging; request ignores the false result.
            stopped = true;
            return false;
        } finally {
            // Runs after every page, whether it succeeded or failed.
            db.deleteExpireMsg();
            db.deleteEmptyMsgGrp();
        }

        return true;
    }

    /**
     * Builds {type, reqUserMsgId, msgGrpCd, pageInfo:{page, row}}, or returns null if a put fails.
     */
    public JSONObject getParam(String type, String reqUserMsgId, String msgGrpCd, String page, String row)
    {
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("reqUserMsgId", reqUserMsgId);
            jsonObject.put("msgGrpCd", msgGrpCd);

            JSONObject pageJson = new JSONObject();
            pageJson.put("page", page);
            pageJson.put("row", row);
            jsonObject.put("pageInfo", pageJson);

            return jsonObject;
        }catch (JSONException e){
            e.printStackTrace(); return null;
        }
    }

    public void request(String type, String reqUserMsgId, String msgGrpCd, String page, String row, final ApiClient.ResponseListener callback)
    {
        // Resets stopped and saves the arguments so saveMessages can request the following page
        // with them.
        stopped = false;
        this.type = type;
        this.reqUserMsgId = reqUserMsgId;
        this.msgGrpCd = msgGrpCd;
        this.page = page;
        this.row = row;
        this.callback = callback;

        try {
            api.call("newMsg.m",getParam(type, reqUserMsgId, msgGrpCd, page, row), new ApiClient.ResponseListener()
            {
                @Override
                public void response(String code, JSONObject response)
                {
                    if("000".equals(code)) {
                        saveMessages(response);
                    }else{
                        stopped = true;
                    }

                    // The listener sees only the final response: a save that started the next page
                    // leaves stopped false, so this call is skipped.
                    if (callback != null && stopped) {
                        callback.response(code, response);
                    }
                }
            });
        } catch(Exception e) { e.printStackTrace(); }
    }

}
