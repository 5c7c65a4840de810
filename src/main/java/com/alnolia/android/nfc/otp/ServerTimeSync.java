/*
 * Measures how far the device clock is from a server clock and keeps that gap in private shared
 * preferences for MNOManager's time fields. load fetches up to eight big-endian bytes over HTTP,
 * reads them as milliseconds, subtracts the local time and saves the difference. getTimeGap reads
 * it back, storing 0 first when none exists. Both rely on the static application that setApp
 * fills, so it must be set first.
 */
package com.alnolia.android.nfc.otp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import sdk.core.util.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ServerTimeSync {
	/**
	 * Static and shared by all instances, because the static getTimeGap also needs it.
	 */
	private static Application application;
	/**
	 * Right-aligns up to eight bytes into a zero-filled buffer and reads them as a big-endian
	 * long; {01, 00} gives 256, and more than eight bytes would index below zero and throw.
	 */
	private long bytesToLong(byte[] b){
		ByteBuffer vdata = ByteBuffer.allocate(8);
        byte[] b1 = new byte[8];
        for(int i=0;i<8;i++)
        	b1[i] = 0x00;
        
        for(int i=0; i<b.length; i++) b1[7-i] = b[b.length-1-i];
        
        ByteBuffer bb = ByteBuffer.wrap(b1);

        bb.order(ByteOrder.BIG_ENDIAN);
        long l = bb.getLong();
        return l;
    }
    
    /**
     * Writes synchronously with commit to the DEFAULT_PREF file, the same file getTimeGap reads.
     */
    private void saveTimeGap(long serverTimeGap){
    	Context context = application.getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences(defaultName + "_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        
        editor.putLong("SERVER_TIME_GAP", serverTimeGap);
        editor.commit();
        
        Logger.debug("ServerTimeGapManager", "서버와 시간차이 저장");
	}
    
    public static final String defaultName = "DEFAULT";
    
    public static long getTimeGap(){
    	Context context = application.getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences(defaultName + "_PREF", Context.MODE_PRIVATE);
        
        // On first use the gap is written as 0, so time fields then rest on the local clock alone.
        if(!pref.contains("SERVER_TIME_GAP")){
        	SharedPreferences.Editor editor = pref.edit();
        	editor.putLong("SERVER_TIME_GAP", 0);
        	editor.commit();
        }
        
        long timeGap = pref.getLong("SERVER_TIME_GAP", 0);
        return timeGap;
	}
    
    /**
     * Takes no arguments, so it is not a JVM entry point, and it just runs one load.
     */
    public static void main(){
    	ServerTimeSync serverTimeGapManager = new ServerTimeSync();
    	serverTimeGapManager.load();
    }

    /**
     * Returns true only after an HTTP 200 response has been read and its gap saved; any exception
     * or other status returns false, and the connection is closed in every case.
     */
    public boolean load(){
        long serverTime = 0, serverTimeGap;
        InputStream is = null;
        byte[] byteTime = null;
        
        HttpURLConnection conn = null;
        try{
            URL url = new URL("http://time.example/timesvc/index.jsp");
            conn = (HttpURLConnection) url.openConnection();

            if(conn != null){
                conn.setConnectTimeout(3000);
                conn.setUseCaches(false);

                if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                    is = conn.getInputStream();
                    byteTime = new byte[8];
                    // A single read call fills the eight-byte buffer; bytes it does not fill stay
                    // zero.
                    is.read(byteTime);
                    
                    serverTime = bytesToLong(byteTime);
                    Logger.info("ServerTimeGapManager","서버시간 : " + serverTime);
                    
                    // A positive gap means the server is ahead; MNOManager adds it to the local
                    // time.
                    serverTimeGap = serverTime - System.currentTimeMillis();
                    Logger.info("ServerTimeGapManager","서버시간과 차이 : " + serverTimeGap);
                    
                    saveTimeGap(serverTimeGap);
                    
                    return true;
                }
            }
        } catch (Exception e){
        	Logger.error("ServerTimeGapManager", "load error ", e);
        } finally {
            if(conn != null){
                try{
                	conn.disconnect();
                } catch(Exception e){
                }
            }
        }
        
        return false;
    }
    
    /**
     * Sets the shared application for every instance and for the static getTimeGap.
     */
    public void setApp(Application app) {
    	application = app;
    }
}
