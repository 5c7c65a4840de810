/*
 * Holds one process-wide Volley request queue that sends every request through a TLS socket
 * factory built on the platform's default trust managers. The queue has no response cache and six
 * network threads. It is created and started once, when getInstance first loads the holder class.
 * addRequestQueue forwards requests to it, and after stop the queue reference is null, so later
 * requests are silently dropped.
 */
package com.tms.sdk.api;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.Request;
import com.tms.sdk.util.net.TlsSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class RequestManager {

    private RequestManager(){

        // Stays null if any trust manager setup step throws, and HurlStack then receives null
        // instead of the custom factory.
        TlsSocketFactory socketFactory = null;
        try {
            // platform default trust managers, so server certificates are verified
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] socketTrustManagers = trustManagerFactory.getTrustManagers();
            socketFactory = new TlsSocketFactory(socketTrustManagers, new SecureRandom());

        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        Network network = new BasicNetwork(new HurlStack(null, socketFactory));

        Cache cache = new NoCache();

        // Six dispatcher threads run network calls in parallel, and NoCache means every request
        // goes to the network.
        requestQueue = new RequestQueue(cache, network, 6);
        requestQueue.start();
    }

    private RequestQueue requestQueue = null;

    public void addRequestQueue(Request request){
        if(requestQueue != null){
            requestQueue.add(request);
        }
    }

    public RequestQueue getRequestQueue(){
        return requestQueue;
    }

    @Deprecated
    public void stop(){
        if(requestQueue != null){
            requestQueue.stop();
            // Nulling the field turns addRequestQueue into a no-op. The singleton never builds a
            // new queue, so stopping lasts for the rest of the process.
            requestQueue = null;
        }
    }

    public static RequestManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * Initialization-on-demand holder: the JVM runs the constructor exactly once, thread-safely,
     * on first access to INSTANCE.
     */
    private static class InstanceHolder {
        private static final RequestManager INSTANCE = new RequestManager();
    }

}
