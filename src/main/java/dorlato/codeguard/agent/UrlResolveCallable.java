/*
 * Rewrites a URL so its host is the resolved IP address, stores that under "IP" in the
 * CodeGuardPref preferences, where TokenTask reads its cached server URL, and returns it. As a
 * Callable it can be submitted to an executor and awaited with a timeout.
 */
package dorlato.codeguard.agent;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.InetAddress;
import java.net.URL;
import java.util.concurrent.Callable;

import protect.common.util.Logger;

final class UrlResolveCallable implements Callable {

    final String url;
    final Context context;
    UrlResolveCallable(String url, Context ctx) {
        this.url = url;
        this.context = ctx;
    }

    public String resolveUrl() {
        String result = this.url;
        try {
            URL url = new URL(this.url);
            InetAddress address = InetAddress.getByName(url.getHost());
            String ip = address.getHostAddress();
            String protocol = url.getProtocol();
            int port = url.getPort();
            String sPort = "";
            if(port != -1) {
                sPort = ":"+port;
            }

            String path = url.getPath();
            if(ip.contains(".")) {
                result = protocol + "://" + ip + sPort + path;
            } else {
                result = protocol + "://[" + ip + "]" + sPort + path;
            }

            SharedPreferences pref = context.getSharedPreferences("CodeGuardPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("IP", result);
            editor.apply();

            Logger.d("arrangeUrl: "+result);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    @Override
    public Object call() {
        return resolveUrl();
    }
}
