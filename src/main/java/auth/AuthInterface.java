/*
 * Sends a string body to a URL as an HTTP POST and returns the response text, choosing between
 * HttpURLConnection and Apache HttpClient by Android SDK level. It also keeps one cached
 * AuthClient2 per instance type. Both transports relax StrictMode for the calling thread, send the
 * body as application/text, and strip html and body tags from the reply. getInstance lazily
 * creates and caches the PIN and MOTP clients in static fields, and clearInstance drops them so
 * the next getInstance builds a fresh object.
 */
package auth;

import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.UnsupportedCharsetException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

import app.util.HexUtil;
import app.util.Logger;

public class AuthInterface {

    // Get Instance Type
    public static final int INSTANCE_TYPE_ALL = 0;
    /**
     * INSTANCE_TYPE_ALL is only acted on by clearInstance; getInstance returns null for it.
     */
    public static final int INSTANCE_TYPE_PIN = 1;
    public static final int INSTANCE_TYPE_MOTP = 2;

    public static final int HANDLE_MESSAGE_PROCESS_MESSAGE = 0x01;
    public static final int HANDLE_MESSAGE_LOGIN_SUCCESS = 0x02;
    public static final int HANDLE_MESSAGE_LOGOUT = 0x03;

    /**
     * Lazily filled by getInstance and set back to null by clearInstance; each type holds its own
     * separate client object.
     */
    private static AuthClient2 pinInstance;
    private static AuthClient2 motpInstance;

    /**
     * Above API 9 (GINGERBREAD) the request goes through HttpURLConnection, so API 10 takes that
     * path, while API 9 and below use the Apache client.
     */
    public static String Call(String uriStr, String indata) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            return Call1WithHTTPUrlConnection(uriStr, indata);
        }
        return CallWithHttpPost(uriStr, indata);
    }

    /**
     * On any exception or a non-200 status this returns an empty string, never null, whereas
     * CallWithHttpPost returns null on failure.
     */
    public static String Call1WithHTTPUrlConnection(String uriStr, String indata) {
        HttpURLConnection connection = null;
        // Keeps whatever was read so far, even when an exception interrupts the request
        String readLine = "";
        try {
            // Permitting all thread-policy checks lets this network call run on whichever thread
            // invoked it, including the main thread.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(tp);
            }
            URL url = new URL(uriStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            // Waits up to 50 s to connect but only 10 s for each read.
            connection.setConnectTimeout(50000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            connection.setRequestProperty("Content-Type", "application/text");

            OutputStream wr = connection.getOutputStream();
            // The body is encoded with the platform default charset, while the reply below is
            // decoded as UTF-8.
            wr.write(indata.toString().getBytes());
            wr.flush();
            wr.close();

            Logger.TraceStr("AUTHInterface", Logger.Level.DBG, "Call - Request ["
                    + indata.toString().getBytes().length + " bytes]");
            // Only a 200 reply is read; lines are joined with no separator, so a body of "a\nb"
            // comes back as "ab".
            if (connection.getResponseCode() == 200) {
                InputStream is = connection.getInputStream();
                InputStreamReader isr = new InputStreamReader(is, "utf-8");
                BufferedReader br = new BufferedReader(isr);
                String line = br.readLine();
                while (line != null) {
                    readLine += line;
                    line = br.readLine();
                }
            }
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes only these exact lowercase tags: "<html><body>OK</body></html>" becomes "OK",
        // but "<HTML>" is left in place.
        readLine = readLine.replaceAll("<html>|</html>|<body>|</body>", "");
        Logger.TraceStr("AUTHInterface", Logger.Level.DBG, "Call - Response ["
                + readLine.length() + " chars]");
        return readLine;
    }

    public static String CallWithHttpPost(String uriStr, String indata) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(tp);
        }
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(uriStr);

        try {
            // Unlike the other transport, the body here is encoded explicitly as UTF-8.
            StringEntity params = new StringEntity(indata, "UTF-8");
            params.setContentType(new BasicHeader("Content-Type", "application/text"));
            post.setEntity(params);
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }

        Logger.TraceStr("AUTHInterface", Logger.Level.DBG, "Call - Request ["
                + indata.toString().getBytes().length + " bytes]");
        try {
            HttpResponse response = client.execute(post);
            String resultString = null;

            if (response != null) {
                resultString = EntityUtils.toString(response.getEntity());
            }

            // A null response leaves resultString null, so this call throws, the catch below logs
            // it, and the method returns null.
            resultString = resultString.replaceAll("<html>|</html>|<body>|</body>", "");
            Logger.TraceStr("AUTHInterface", Logger.Level.DBG, "Call - Response ["
                    + resultString.length() + " chars]");
            if (resultString != null) {
                return resultString;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * INSTANCE_TYPE_ALL clears both cached clients; any unknown type clears nothing.
     */
    public static void clearInstance(int instype) {
        if (instype == INSTANCE_TYPE_PIN || instype == INSTANCE_TYPE_ALL)
            pinInstance = null;
        if (instype == INSTANCE_TYPE_MOTP || instype == INSTANCE_TYPE_ALL)
            motpInstance = null;
    }

    /**
     * Repeated calls with the same type return the same cached object until clearInstance resets
     * it; any type other than PIN or MOTP yields null.
     */
    public static AuthClient2 getInstance(int instype) {
        Logger.TraceStr("AUTHInterface", Logger.Level.DBG, "CreateObject begin...");
        AuthClient2 authClient = null;
        if (instype == INSTANCE_TYPE_PIN) {
            if ((authClient = pinInstance) == null)
                pinInstance = authClient = new AuthClient();
        } else if (instype == INSTANCE_TYPE_MOTP) {
            if ((authClient = motpInstance) == null)
                motpInstance = authClient = new AuthClient();
        }
        return authClient;
    }
}
