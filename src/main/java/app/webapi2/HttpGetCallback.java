/*
 * OkHttp callback that carries one request's URL, the script form current when the request was
 * made, and two integer listener ids that stay -1 until set. enqueue sends a GET for the stored
 * URL with this object as the callback, and WebApi also passes it directly to POST calls. On
 * either outcome the result is handed to the main activity's UI thread. There the matching
 * listener is fired with the text wrapped in << >> and then released.
 */
package app.webapi2;

import android.app.Activity;

import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpGetCallback implements Callback {
    private FormManager scriptForm;
    private final OkHttpClient okHttpClient;
    private final String url;
    private int responseListner;
    private int failureListner;

    public HttpGetCallback(String url, OkHttpClient okHttpClient) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
        this.okHttpClient = okHttpClient;
        this.url = url;
        this.responseListner = -1;
        this.failureListner = -1;
    }

    public final int getResponseListner() {
        return this.responseListner;
    }

    public final void setResponseListner(int listener) {
        this.responseListner = listener;
    }

    public final int getFailureListner() {
        return this.failureListner;
    }

    public final void setFailureListner(int listener) {
        this.failureListner = listener;
    }

    public final FormManager getScriptForm() {
        return this.scriptForm;
    }

    public final void setScriptForm(FormManager formManager) {
        this.scriptForm = formManager;
    }

    /**
     * Builds a plain GET. The call runs on OkHttp's dispatcher, and this method returns at once.
     */
    public final void enqueue() {
        Request request = new Request.Builder().url(this.url).build();
        this.okHttpClient.newCall(request).enqueue(this);
    }

    /**
     * Connection failures, cancellations and timeouts arrive here, and the failure listener
     * receives the exception message as <<message>>. If no main activity is registered or the
     * script form is null, nothing is fired.
     */
    @Override
    public void onFailure(Call call, final IOException e) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(e, "e");
        Activity mainActivity = CoreUtils.getMainActivity();
        if (mainActivity != null) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FormManager scriptForm = getScriptForm();
                    if (scriptForm != null) {
                        scriptForm.fireCallback(getFailureListner(), "S", "<<" + e.getMessage() + ">>");
                        scriptForm.releaseCallback(getFailureListner());
                    }
                }
            });
        }
    }

    /**
     * Any HTTP response, including 4xx and 5xx, lands here rather than in onFailure, so the
     * response listener also receives error bodies. If no main activity exists, the body is never
     * read.
     */
    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        Activity mainActivity = CoreUtils.getMainActivity();
        if (mainActivity != null) {
            // The body is read here, on the OkHttp thread, before posting to the UI thread.
            ResponseBody body = response.body();
            Intrinsics.checkNotNull(body);
            final String bodyText = body.string();
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FormManager scriptForm = getScriptForm();
                    if (scriptForm != null) {
                        scriptForm.fireCallback(getResponseListner(), "S", "<<" + bodyText + ">>");
                        scriptForm.releaseCallback(getResponseListner());
                    }
                }
            });
        }
    }
}
