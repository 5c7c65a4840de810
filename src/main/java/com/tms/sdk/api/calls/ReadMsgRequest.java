/*
 * Reports messages as read to the server through "readMsg.m". On a "000" reply it also marks the
 * same messages read in the local database. The three request overloads take one message id, a
 * list of ids, or a prepared JSONArray of read objects. Each wraps its input in a {"reads": [...]}
 * body built by a getParam helper and passes the reply to the caller's listener whatever the
 * result code.
 */
package com.tms.sdk.api.calls;

import android.content.Context;

import com.tms.sdk.api.ApiClient;
import com.tms.sdk.database2.MessageDatabase;
import com.tms.sdk.settings.SdkSettings;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadMsgRequest {
    private ApiClient api;
    private Context context;
    public ReadMsgRequest(Context context)
    {
        api = ApiClient.getInstance(context);
        this.context = context;
    }

    /**
     * Wraps a ready-made reads array as given, or returns null if the put fails.
     */
    public JSONObject getParamJsonArray(JSONArray reads)
    {
        JSONObject result;
        try
        {
            result = new JSONObject();
            result.put("reads", reads);
            return result;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a one-element reads array from SdkSettings.getReadParam.
     */
    public JSONObject getParamMsgId(String msgId)
    {
        JSONArray reads = new JSONArray();
        reads.put(SdkSettings.getReadParam(msgId));

        JSONObject result;
        try
        {
            result = new JSONObject();
            result.put("reads", reads);
            return result;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds one reads element per id, in list order; an empty list sends an empty array.
     */
    public JSONObject getParamMsgIdList(List<String> idList)
    {
        JSONArray reads = new JSONArray();
        int i;
        for(i=0; i<idList.size(); i++)
        {
            reads.put(SdkSettings.getReadParam(idList.get(i)));
        }

        JSONObject result;
        try
        {
            result = new JSONObject();
            result.put("reads", reads);
            return result;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public void request(final String msgId, final ApiClient.ResponseListener listener)
    {
        try {
            api.call("readMsg.m",getParamMsgId(msgId), new ApiClient.ResponseListener()
            {
                @Override
                public void response(String code, JSONObject response)
                {
                    if("000".equals(code))
                    {
                        // The local update happens only on success, so a failed call leaves the
                        // read state unchanged.
                        MessageDatabase db = MessageDatabase.getInstance(context);
                        db.updateReadMsgWhereMsgId(msgId);
                        handleReadResult(response);
                    }

                    // Called for every result code, after any local update.
                    if (listener != null) {
                        listener.response(code, response);
                    }
                }
            });
        }
        catch(Exception e)
        {
            // Errors raised while starting the call are only printed and are not passed to the
            // listener.
            e.printStackTrace();
        }
    }

    public void request(final List<String> msgIds, final ApiClient.ResponseListener listener)
    {
        try {
            api.call("readMsg.m",getParamMsgIdList(msgIds), new ApiClient.ResponseListener()
            {
                @Override
                public void response(String code, JSONObject response)
                {
                    if("000".equals(code))
                    {
                        MessageDatabase db = MessageDatabase.getInstance(context);
                        // Each id is updated in its own try, so one failing id does not stop the
                        // rest.
                        for(int i=0; i<msgIds.size(); i++)
                        {
                            try {
                                db.updateReadMsgWhereMsgId(msgIds.get(i));
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        handleReadResult(response);
                    }

                    if (listener != null) {
                        listener.response(code, response);
                    }
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void request(final JSONArray reads, final ApiClient.ResponseListener listener)
    {
        try {
            api.call("readMsg.m",getParamJsonArray(reads), new ApiClient.ResponseListener()
            {
                @Override
                public void response(String code, JSONObject response)
                {
                    if("000".equals(code))
                    {
                        MessageDatabase db = MessageDatabase.getInstance(context);
                        JSONObject read;
                        // Walks the same array that was sent; an element without "msgId" throws
                        // and is skipped.
                        for(int i=0; i<reads.length(); i++)
                        {
                            try
                            {
                                read = reads.getJSONObject(i);
                                db.updateReadMsgWhereMsgId(read.getString("msgId"));
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        handleReadResult(response);
                    }

                    if (listener != null) {
                        listener.response(code, response);
                    }
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private boolean handleReadResult(JSONObject response)
    {
        return true;
    }
}
