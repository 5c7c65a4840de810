/*
 * Runs HttpHelper.requestHttps on a background thread and posts a non-empty response to the main
 * activity with the caller's message code, dropping null or empty results.
 */
package com.cyvera.mainlib.helper;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.cyvera.corelib.util.CoreUtils;

public class HttpRequestTask extends AsyncTask<Void, Void, String> {

    private String url;
    private String params;
    private int messageWhat;

    public HttpRequestTask(String url, String params, int messageWhat) {
        this.url = url;
        this.params = params;
        this.messageWhat = messageWhat;
    }

    /**
     * The blocking request stays on the worker thread here, off the UI thread.
     */
    @Override
    protected String doInBackground(Void... voids) {
        String result = "";

        HttpHelper httpHelper = new HttpHelper();

        result = httpHelper.requestHttps(url, params);

        return result;
    }

    /**
     * Runs on the UI thread; the body goes to the main activity as the message object, with both
     * int arguments 0.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(TextUtils.isEmpty(result)){
            return;
        }
        CoreUtils.getMainActivity().sendMessage(messageWhat, 0, 0, result);
    }
}
