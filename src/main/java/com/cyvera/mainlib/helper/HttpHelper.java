/*
 * Sends a form POST and returns the response body as a string. request uses HttpURLConnection and
 * URL-encodes each name and value of an '&'-joined parameter string. The static requestHttps uses
 * OkHttp and sends the parameters unchanged. Both block the calling thread with 5-second connect
 * and read timeouts, so callers run them on a worker thread, as HttpRequestTask does. A failure
 * returns null, except a malformed URL in request, which returns the exception message.
 */
package com.cyvera.mainlib.helper;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHelper {

    /**
     * Returns all body lines joined on HTTP 200, null for any other status or I/O error, and the
     * exception message for a bad URL.
     */
    public String request(String url, String params) {

        String result = "";
        HttpURLConnection conn = null;

        try {

            Log.d("HttpURLConnection", "params = " + params);

            //파라미터들과 값을 보내야하니까, 엔코딩 해서 string으로 뭉치자 여기에...
            StringBuffer buffer = new StringBuffer();
            // With null params the body stays empty, but the POST is still sent.
            if (params != null) {
                try {
                    // Each name and value is encoded on its own, so the '&' and '=' separators
                    // stay as they are.
                    String[] pairs = params.split("&");
                    // For example "a=1 2&b" becomes "a=1+2&b", and "a=x=y" splits at the first '='
                    // to give "a=x%3Dy".
                    for (int i = 0; i < pairs.length; i++) {
                        if (i > 0) {
                            buffer.append('&');
                        }
                        int eq = pairs[i].indexOf('=');
                        if (eq < 0) {
                            buffer.append(URLEncoder.encode(pairs[i], "UTF-8"));
                        } else {
                            buffer.append(URLEncoder.encode(pairs[i].substring(0, eq), "UTF-8"))
                                    .append('=')
                                    .append(URLEncoder.encode(pairs[i].substring(eq + 1), "UTF-8"));
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Context_Type", "application/x-www-form-urlencoded;cahrset=UTF-8");


            // Writing and closing the output stream sends the request before getResponseCode waits
            // for the reply.
            String query = buffer.toString();
            OutputStream os = conn.getOutputStream();
            os.write(query.getBytes("UTF-8"));
            os.flush();
            os.close();

            int responseCode = conn.getResponseCode();
            Log.d("HttpURLConnection", "responseCode = " + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                // readLine drops line terminators, so a multi-line body comes back as one line
                // with no breaks.
                while ((line = br.readLine()) != null) {
                    result += line;
                }
            } else {
                result = null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } finally {
            // Runs on every path, including errors, so the connection is always released.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * Builds a new client per call and posts params exactly as given, so callers must encode them
     * beforehand. OkHttp does not throw on error statuses, so any status with a body returns that
     * body.
     */
    public static String requestHttps(String url, String params) {
        String result = null;

        try {
            MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded;cahrset=UTF-8");
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5000, TimeUnit.MILLISECONDS)
                    .readTimeout(5000, TimeUnit.MILLISECONDS)
                    .build();

            RequestBody body = RequestBody.create(mediaType, params);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Accept-Charset", "UTF-8")
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();
            // string() reads the whole body into memory and closes it.
            result = response.body().string();

        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }

        return result;
    }
}
