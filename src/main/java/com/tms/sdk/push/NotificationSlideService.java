/*
 * Runs a foreground service that shows one push message as a notification whose expanded view
 * steps through a list of image URLs with previous, next and close buttons. Each start command
 * rebuilds the URL list from the img field of the message contents. START posts the notification,
 * promotes the service to the foreground and downloads the first image and those from position 2
 * onward, while PREV and NEXT move the index with wraparound and redraw from the shared bitmap map
 * or a fresh download. The buttons are PendingIntents that send the same extras back to
 * onStartCommand, so the list, bitmap map and last extras live in static fields shared by every
 * command, while the slide position lives on the instance. showNotificationWithImage draws the
 * slide layout and showSimpleNotification draws a plain fallback; both post under one notification
 * id with a content intent from createContentIntent.
 */
package com.tms.sdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.android.volley.VolleyError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.tms.sdk.ViewIds;
import com.tms.sdk.LayoutIds;
import com.tms.sdk.api.RequestManager;
import com.tms.sdk.db.PushMessage;
import com.tms.sdk.settings.ConfigStore;
import com.tms.sdk.settings.Logger;
import com.tms.sdk.settings.SdkSettings;
import com.tms.sdk.settings.StringUtil;
import com.tms.sdk.view.BitmapLruCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 슬라이드형 푸시 알림: 이전/다음 버튼으로 이미지를 넘겨 보여준다.
 */
public class NotificationSlideService extends Service {
    public static final String ACTION_START = "NotificationSlideService.ACTION_START";
    public static final String ACTION_NEXT  = "NotificationSlideService.ACTION_NEXT";
    public static final String ACTION_PREV  = "NotificationSlideService.ACTION_PREV";
    public static final String ACTION_STOP  = "NotificationSlideService.ACTION_STOP";
    public static final String ACTION_CLICK = "NotificationSlideService.ACTION_CLICK";

    /**
     * Request codes for the button PendingIntents built in showNotificationWithImage; a separate
     * code for each button keeps the system from treating them as one PendingIntent.
     */
    public static final int REQUEST_CODE_PREV  = 1;
    public static final int REQUEST_CODE_NEXT  = 2;
    public static final int REQUEST_CODE_STOP  = 3;
    public static final int REQUEST_CODE_CLICK = 4;

    /**
     * One id serves startForeground, every notify call and the content intent's request code, so
     * each redraw replaces the same notification instead of adding another.
     */
    public static final int NOTIFICATION_ID = 235;

    /**
     * Static fields outlive a single service instance while the process lives. onDestroy sets them
     * to null and onCreate or onStartCommand rebuilds them. index is an instance field, so it
     * starts at 0 for each new instance and each START, and persists across other commands.
     */
    private static List<String> mImageList;
    /**
     * Keyed by image URL, so a URL that repeats in the list is stored once; the map has no size
     * limit and is emptied only in onDestroy.
     */
    private static HashMap<String,Bitmap> imageCache;
    /**
     * Volley callbacks read this field when they fire, not when the request was made, so a command
     * that arrives before a download finishes changes which payload the redraw uses.
     */
    private static Bundle lastExtras;
    private int index;
    
    @Override
    public void onCreate () {
        super.onCreate();
        // Creates the collections only when an earlier onDestroy has nulled them; while the
        // process lives, a new instance reuses the ones already there.
        if(imageCache == null)imageCache = new HashMap<>();
        if(mImageList == null)mImageList = new ArrayList<>();
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        Logger.d( "NotificationSlideService onDestroy()");
        // Clearing the shared state here means the next instance starts with no list and downloads
        // every image again.
        if(mImageList != null) {
            mImageList.clear();
            mImageList = null;
        }
        if(imageCache != null) {
            imageCache.clear();
            imageCache = null;
        }
        if(lastExtras != null){
            lastExtras.clear();
            lastExtras = null;
        }
        // Passing true removes the notification posted through startForeground, so the close
        // button, which ends in stopSelf, also dismisses the slide notification.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        
        // Repeats the onCreate guard so the branches below can assume both collections exist.
        if(imageCache == null)imageCache = new HashMap<>();
        if(mImageList == null)mImageList = new ArrayList<>();

        if(intent != null) {
            String action = intent.getAction();
            Logger.d("NotificationSlideService startId : " + startId + " action : " + action);

            // Every command, including PREV and NEXT from the buttons, carries the full push
            // extras, because showNotificationWithImage copies them into each button intent; the
            // payload and image list are therefore rebuilt here on every tap.
            lastExtras = intent.getExtras();
            PushMessage payload = new PushMessage(lastExtras);
            // parseImageList refills and returns the same static list, or returns null when the
            // contents hold no usable img value, which leads to the stopSelf at the end of this
            // block.
            mImageList = parseImageList(payload);

            if(mImageList != null && mImageList.size() > 0){
                if(ACTION_START.equals(action)) {
                    // A new START always restarts the slide at the first image, even if this
                    // instance was already showing another one.
                    index = 0;
                    String startUrl = mImageList.get(index);
                    if(!TextUtils.isEmpty(startUrl)) {
                        if(imageCache != null && imageCache.containsKey(startUrl)){
                            // isFirst is true on both START paths so startForeground runs; the
                            // bitmap is already in the map only when an earlier message in this
                            // process loaded the URL and the service was not destroyed since.
                            showNotificationWithImage(imageCache.get(startUrl), true, lastExtras);
                        } else {
                            // Posts the notification at once without a picture so the service is
                            // in the foreground before any network work; a later redraw adds the
                            // image.
                            showNotificationWithImage(null, true, lastExtras);
                            // Queues downloads for positions 2 and up; position 0 is requested
                            // just below, and position 1 is downloaded only when PREV or NEXT
                            // lands on it.
                            preloadImages(mImageList);
                            String imageUrl = mImageList.get(0);
                            if(!TextUtils.isEmpty(imageUrl)){
                                RequestQueue requestQueue = RequestManager.getInstance().getRequestQueue();
                                // Emptying the request queue's cache makes Volley fetch the image
                                // from the network; repeat views are served from imageCache
                                // instead. Each request gets a new ImageLoader with a new
                                // BitmapLruCache, so Volley's memory cache starts empty every
                                // time.
                                requestQueue.getCache().clear();
                                ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
                                // Volley's ImageLoader calls onResponse once right away with
                                // isImmediate true; with the empty memory cache that bitmap is
                                // null, so the notification is redrawn without a picture, and
                                // onResponse runs again when the download completes.
                                imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                                    @Override
                                    public void onErrorResponse (VolleyError volleyError) {
                                        Logger.e("onErrorResponse:" + volleyError.getMessage());
                                        // A failed first image falls back to the plain
                                        // notification without slide buttons; isFirst is false
                                        // because startForeground already ran on the no-image post
                                        // above.
                                        showSimpleNotification(false, lastExtras);
                                    }

                                    @Override
                                    public void onResponse (ImageLoader.ImageContainer response, boolean isImmediate) {
                                        if (response == null) {
                                            Logger.e( "response is null");
                                        }
                                        Bitmap bm = response.getBitmap();
                                        if (bm == null) {
                                            Logger.e( "bitmap is null");
                                        }
                                        if (imageUrl != null) {
                                            Logger.d("getImageListByAsync() image " + 0 + " is cashed" + imageUrl);
                                            // Only real bitmaps are stored, so the immediate null
                                            // response never enters the map.
                                            if (imageCache != null && bm != null) {
                                                imageCache.put(imageUrl, bm);
                                            }
                                        }
                                        // isFirst is false, so only notify runs and the service
                                        // stays in the foreground under the same id.
                                        showNotificationWithImage(bm, false, lastExtras);
                                    }
                                });
                            } else {
                                Logger.i("imageUrl is not loaded / " + index);
                            }
                        }
                    } else {
                        Logger.i("imageUrl is not loaded / " + index);
                    }
                }
                else if(ACTION_PREV.equals(action)){
                    // Steps back with wraparound: with three images, index 0 becomes -1 and is
                    // reset to 2, the last image.
                    --index;
                    if(index < 0) {
                        index = mImageList.size() - 1;
                    }
                    String imageUrl = mImageList.get(index);
                    Logger.i("notifyNotificationWithImage " + imageUrl + "(" + index + ")");
                    if(!TextUtils.isEmpty(imageUrl)) {
                        // A cached bitmap is shown at once; on a miss nothing is redrawn here,
                        // then the immediate Volley callback redraws without a picture and the
                        // finished download redraws with it.
                        if (imageCache != null && imageCache.containsKey(imageUrl)) {
                            showNotificationWithImage(imageCache.get(imageUrl), false, lastExtras);
                        } else {
                            RequestQueue requestQueue = RequestManager.getInstance().getRequestQueue();
                            requestQueue.getCache().clear();
                            ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
                            imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                                @Override
                                public void onErrorResponse (VolleyError volleyError) {
                                    Logger.e("onErrorResponse:" + volleyError.getMessage());
                                    // Unlike START, a failed download here redraws the slide
                                    // layout without a picture, so the buttons stay available to
                                    // move to another image.
                                    showNotificationWithImage(null, false, lastExtras);
                                }

                                @Override
                                public void onResponse (ImageLoader.ImageContainer response, boolean isImmediate) {
                                    if (response == null) {
                                        Logger.e( "response is null");
                                    }
                                    Bitmap bm = response.getBitmap();
                                    if (bm == null) {
                                        Logger.e( "bitmap is null");
                                    }
                                    if (imageUrl != null) {
                                        Logger.d( "getImageListByAsync() image " + index + " is cashed" + imageUrl);
                                        if (imageCache != null && bm != null) {
                                            // The entry is keyed by the captured URL rather than
                                            // by index, so it is stored correctly even if the
                                            // index has moved before this callback runs.
                                            imageCache.put(imageUrl, bm);
                                        }
                                    }
                                    showNotificationWithImage(bm, false, lastExtras);
                                }
                            });
                        }
                    } else {
                        Logger.i("imageUrl is not loaded / " + index);
                    }

                }
                else if(ACTION_NEXT.equals(action)){
                    // Steps forward with wraparound: with three images, index 2 becomes 3, which
                    // equals the size, so it resets to 0.
                    ++index;
                    if(index >= mImageList.size()){
                        index = 0;
                    }
                    String imageUrl = mImageList.get(index);
                    Logger.i("notifyNotificationWithImage " + imageUrl + "(" + index + ")");
                    if(!TextUtils.isEmpty(imageUrl)) {
                        if (imageCache != null && imageCache.containsKey(imageUrl)) {
                            showNotificationWithImage(imageCache.get(imageUrl), false, lastExtras);
                        } else {
                            RequestQueue requestQueue = RequestManager.getInstance().getRequestQueue();
                            requestQueue.getCache().clear();
                            ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
                            imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                                @Override
                                public void onErrorResponse (VolleyError volleyError) {
                                    Logger.e("onErrorResponse:" + volleyError.getMessage());
                                    // As with PREV, a failure keeps the slide layout and its
                                    // buttons, only without a picture.
                                    showNotificationWithImage(null, false, lastExtras);
                                }

                                @Override
                                public void onResponse (ImageLoader.ImageContainer response, boolean isImmediate) {
                                    if (response == null) {
                                        Logger.e( "response is null");
                                    }
                                    Bitmap bm = response.getBitmap();
                                    if (bm == null) {
                                        Logger.e( "bitmap is null");
                                    }
                                    if (imageUrl != null) {
                                        Logger.d( "getImageListByAsync() image " + index + " is cashed" + imageUrl);
                                        if (imageCache != null && bm != null) {
                                            imageCache.put(imageUrl, bm);
                                        }
                                    }
                                    showNotificationWithImage(bm, false, lastExtras);
                                }
                            });
                        }
                    } else {
                        Logger.i("imageUrl is not loaded / " + index);
                    }
                }
                else if(ACTION_STOP.equals(action)){
                    // stopSelf leads to onDestroy, which clears the shared list, bitmap map and
                    // extras and removes the foreground notification.
                    stopSelf();
                }
                else {
                    // Any other action, including a null one, also ends the service.
                    stopSelf();
                }
            } else {
                // A payload without images, or with an empty img array, stops the service before
                // any notification is posted.
                stopSelf();
            }
        } else {
            Logger.i("intent is null");
            // Without an intent there are no extras to rebuild the slide from, so the service
            // ends.
            stopSelf();
        }

        return START_NOT_STICKY; // not recreate
    }

    @Override
    public IBinder onBind (Intent intent) {
        // Start-only service: binding is not supported, so null is returned.
        return null;
    }

    private void preloadImages(List<String> imageUrls){
        // Starts at position 2, so positions 0 and 1 are never requested here; for five URLs this
        // queues requests for positions 2, 3 and 4 together.
        for(int i = 2; i < imageUrls.size(); i++){
            // This local index shadows the slide field and only labels log lines; the else branch
            // reaches the field through this.index.
            final int index = i;
            String url = imageUrls.get(i);
            if(!TextUtils.isEmpty(url)) {
                final String imageUrl = url;
                RequestQueue requestQueue = RequestManager.getInstance().getRequestQueue();
                requestQueue.getCache().clear();
                ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
                imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse (VolleyError volleyError) {
                        Logger.e("onErrorResponse:" + volleyError.getMessage());
                    }

                    @Override
                    public void onResponse (ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (response == null) {
                            Logger.e("response is null");
                        }
                        Bitmap bm = response.getBitmap();
                        if (bm == null) {
                            Logger.e("bitmap is null");
                        }
                        if (imageUrl != null) {
                            Logger.d("getImageListByAsync() image " + index + " loading is complete " + imageUrl);
                            // Recreates the map if onDestroy nulled it before this download
                            // finished, so a late result is still stored and the next instance's
                            // onCreate reuses it.
                            if (imageCache == null) {
                                imageCache = new HashMap<>();
                            }
                            // These downloads only fill the map and never redraw, so a preloaded
                            // image appears only when PREV or NEXT lands on it.
                            if (bm != null) {
                                imageCache.put(imageUrl, bm);
                            }
                        }
                    }
                });
            } else {
                Logger.i("imageUrl is not loaded / " + this.index);
            }
        }

    }

    private List<String> parseImageList(PushMessage payload){
        // Reuses and clears the static list in place, so the list returned here is the same object
        // that onStartCommand assigns back to mImageList.
        if(mImageList == null) {
            mImageList = new ArrayList<>();
        }
        mImageList.clear();
        // Expects contents to be a JSON object whose img value, either a JSON array or a string
        // holding one, is read as text and then parsed again as an array of URL strings.
        String jsonStr = payload.contents;
        try {
            JSONObject json      = new JSONObject(jsonStr);
            // A missing img key, invalid JSON or a value that is not an array throws
            // JSONException, which is caught below and yields null.
            String     strImages = json.getString("img");
            // An empty img value returns null, while an empty array such as [] returns an empty
            // list; onStartCommand stops the service in both cases.
            if(strImages.length() > 0) {
                JSONArray array = new JSONArray(strImages);
                for (int i = 0; i < array.length(); i++) {
                    // Entries are added as given, so duplicates and empty strings stay in the
                    // list; an empty entry only produces a log line when the slide reaches it.
                    String imgUrl  = array.getString(i);
                    mImageList.add(imgUrl);
                }
                return mImageList;
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    private String formatCurrentTime(){
        Date             currentTime = new Date();
        // The h:mm pattern gives a 12-hour time with no AM/PM marker, so 03:05 and 15:05 both read
        // 3:05; it fills the time field of the API 21–23 layouts.
        SimpleDateFormat formatter   = new SimpleDateFormat("h:mm");
        return formatter.format(currentTime);
    }

    /**
     * The target class comes from the noti_receiver_class setting and must be a fully qualified
     * name. If it is missing or cannot be loaded, an implicit broadcast with the configured or
     * default action, limited to this app's package, is sent instead. Each rebuild uses the same request code, so
     * FLAG_UPDATE_CURRENT replaces the extras of one shared PendingIntent.
     */
    private PendingIntent createContentIntent(){
        // A missing action setting falls back to the default action, so strActionContent is
        // non-null from here on.
        String strActionContent = ConfigStore.getString(getApplicationContext(), "noti_receiver_action");
        if (strActionContent == null) {
            strActionContent = "com.tms.sdk.notification";
        }
        String strClassContent = ConfigStore.getString(getApplicationContext(), "noti_receiver_class");

        Intent innerIntent = null;
        if (strClassContent != null) {
            try {
                // An unknown class name throws ClassNotFoundException, which is caught so the code
                // falls through to the package-limited broadcast below.
                Class<?> classContent = Class.forName(strClassContent);
                innerIntent = new Intent(getApplicationContext(), classContent);
                if (lastExtras != null) innerIntent.putExtras(lastExtras);
                if (strActionContent != null) innerIntent.setAction(strActionContent);
            } catch (ClassNotFoundException e) {
                Logger.e(e.getMessage());
            }
        }

        if (innerIntent == null) {
            Logger.d( "innerIntent == null");
            if(strActionContent != null){
                innerIntent = new Intent(strActionContent);
            } else {
                innerIntent = new Intent("com.tms.sdk.notification");
            }
            innerIntent.setPackage(getApplicationContext().getPackageName());
            if (lastExtras != null) innerIntent.putExtras(lastExtras);
        }

        // Added on both paths after the copied extras, so it overrides any value the push payload
        // had under the same key.
        innerIntent.putExtra("com.tms.sdk.push", "S");

        // FLAG_IMMUTABLE keeps the intent exactly as built here, so nothing can be filled in when
        // the notification is tapped.
        return PendingIntent.getBroadcast(getApplicationContext(), NotificationSlideService.NOTIFICATION_ID,
                innerIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    }

    /**
     * Posts a plain notification with title, text and content intent but no picture or slide
     * buttons; onStartCommand uses it only when the first image of a START fails to load.
     */
    private void showSimpleNotification(boolean isFirst, Bundle extras){
        // Applied only when the channel does not exist yet; an existing channel keeps the badge
        // setting it was created with.
        boolean isActiveNotiOreoBadge = "Y".equals(ConfigStore.getString(getApplicationContext(), "noti_o_badge"));

        NotificationCompat.Builder builder;

        NotificationManager notificationManger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = null;
            // Creates the shared channel on first use; IMPORTANCE_HIGH allows heads-up display,
            // while lights, vibration and sound are switched off for it.
            if(notificationManger.getNotificationChannel("NotificationSlideService.ID") == null) {
                channel = new NotificationChannel("NotificationSlideService.ID", getPackageName(), NotificationManager.IMPORTANCE_HIGH);
                //채널 생성
                channel.setShowBadge(isActiveNotiOreoBadge);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setSound(null, null);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                //채널 등록
                notificationManger.createNotificationChannel(channel);
            }
            builder = new NotificationCompat.Builder(getApplicationContext(), "NotificationSlideService.ID");
        } else {
            // Before API 26 there are no channels, so the builder without a channel id is used.
            builder = new NotificationCompat.Builder(getApplicationContext());
        }
        if(extras != null) {
            PushMessage payload = new PushMessage(extras);

            // Text that StringUtil reports as HTML is rendered as styled text; the fromHtml
            // overload that takes a mode is used only above API 24, the single-argument form
            // otherwise.
            if(StringUtil.isHtml(payload.notiTitle)){
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
                    builder.setContentTitle(Html.fromHtml(payload.notiTitle, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    builder.setContentTitle(Html.fromHtml(payload.notiTitle));
                }
            } else {
                builder.setContentTitle(payload.notiTitle);
            }

            if(StringUtil.isHtml(payload.notiMsg)){
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
                    builder.setContentText(Html.fromHtml(payload.notiMsg, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    builder.setContentText(Html.fromHtml(payload.notiMsg));
                }
            } else {
                builder.setContentText(payload.notiMsg);
            }

            builder.setTicker(payload.notiMsg);

            //아이콘 배경색 지정
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String backColor = SdkSettings.getNotiBackColor(getApplicationContext());
                if(!TextUtils.isEmpty(backColor)){ // 백그라운드 색상 설정하였을 때
                    // A configured value that Color.parseColor cannot read throws
                    // IllegalArgumentException, which is not caught here.
                    builder.setColor(Color.parseColor(backColor));
                }
            }

            //아이콘 지정
            int smallNotiIconId;
            int largeNotiIconId;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From API 21 the small icon has its own setting; older versions put the large
                // icon id in the small icon slot.
                smallNotiIconId = SdkSettings.getIconId(getApplicationContext());
                largeNotiIconId = SdkSettings.getLargeIconId(getApplicationContext());
            } else {
                largeNotiIconId = SdkSettings.getLargeIconId(getApplicationContext());
                smallNotiIconId = largeNotiIconId;
            }

            // Without a valid small icon the method returns before posting, so startForeground is
            // not called on this path and the service keeps running with no notification.
            if ( smallNotiIconId <= 0 ) return;
            builder.setSmallIcon(smallNotiIconId);
            // An empty pattern requests no vibration, matching the silent channel used on API 26
            // and up.
            builder.setVibrate(new long[0]);
            builder.setAutoCancel(true);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Priority decides heads-up display only before API 26; from API 26 the channel
                // importance decides instead.
                builder.setPriority(Notification.PRIORITY_MAX);
            } else {
                builder.setPriority(Notification.PRIORITY_DEFAULT);
            }


            PendingIntent pendingIntent = createContentIntent();

            builder.setContentIntent(pendingIntent);

            // On the first post the same notification goes to startForeground and is then posted
            // again through notify; later redraws use notify alone and update it in place because
            // the id matches.
            if(isFirst) startForeground(NotificationSlideService.NOTIFICATION_ID, builder.build());
            notificationManger.notify(NotificationSlideService.NOTIFICATION_ID, builder.build());
        } else {
            Logger.i("payload is null");
            stopSelf();
        }

    }


    /**
     * Builds the slide notification: from API 21 custom collapsed or heads-up and expanded views
     * with picture and previous, next and close buttons, and before API 21 a BigPictureStyle with
     * the picture only. isFirst triggers startForeground, and extras supply the title, the text
     * and the payload copied into every button intent.
     */
    private void showNotificationWithImage(Bitmap bm, boolean isFirst, Bundle extras){
        boolean isActiveNotiOreoBadge = "Y".equals(ConfigStore.getString(getApplicationContext(), "noti_o_badge"));

        NotificationCompat.Builder builder ;

        NotificationManager notificationManger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = null;
            if(notificationManger.getNotificationChannel("NotificationSlideService.ID") == null) {
                channel = new NotificationChannel("NotificationSlideService.ID", getPackageName(), NotificationManager.IMPORTANCE_HIGH);
                //채널 생성
                channel.setShowBadge(isActiveNotiOreoBadge);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setSound(null, null);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                //채널 등록
                notificationManger.createNotificationChannel(channel);
            }
            builder = new NotificationCompat.Builder(getApplicationContext(), "NotificationSlideService.ID");
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
        }

        if(extras != null) {
            PushMessage payload = new PushMessage(extras);
            if(StringUtil.isHtml(payload.notiTitle)){
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
                    builder.setContentTitle(Html.fromHtml(payload.notiTitle, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    builder.setContentTitle(Html.fromHtml(payload.notiTitle));
                }
            } else {
                builder.setContentTitle(payload.notiTitle);
            }


            String bigNotiContentMsg;
            // A configured big-notification message replaces the payload text as the content text
            // and header description and is used as plain text; the expanded view and the ticker
            // still show the payload message.
            if(StringUtil.isEmpty(SdkSettings.getBigNotiContextMsg(getApplicationContext())) == false){
                bigNotiContentMsg = SdkSettings.getBigNotiContextMsg(getApplicationContext());
                builder.setContentText(bigNotiContentMsg);
            } else {
                bigNotiContentMsg = payload.notiMsg;
                if(StringUtil.isHtml(bigNotiContentMsg)){
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
                        builder.setContentText(Html.fromHtml(payload.notiMsg, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        builder.setContentText(Html.fromHtml(payload.notiMsg));
                    }
                } else {
                    builder.setContentText(payload.notiMsg);
                }

            }

            builder.setTicker(payload.notiMsg);
            // Grey default for tinting the app name and icons of the API 21–23 layouts when no
            // background color is configured; builder.setColor runs only with a configured color.
            String             backColor = "#999999";
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String notiBackColor = SdkSettings.getNotiBackColor(getApplicationContext());
                if(!TextUtils.isEmpty(notiBackColor)){ // 백그라운드 색상 설정하였을 때
                    builder.setColor(Color.parseColor(notiBackColor));
                    backColor = notiBackColor;
                }
            }

            //아이콘 지정
            int smallNotiIconId = 0;
            int largeNotiIconId = 0;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                smallNotiIconId = SdkSettings.getIconId(getApplicationContext());
                largeNotiIconId = SdkSettings.getLargeIconId(getApplicationContext());
            } else {
                // Before API 21 the large icon id fills the small icon slot and largeNotiIconId
                // stays 0; that branch never reads it.
                smallNotiIconId = SdkSettings.getLargeIconId(getApplicationContext());
            }

            if ( smallNotiIconId <= 0 ) return;

            builder.setSmallIcon(smallNotiIconId);
            builder.setVibrate(new long[0]);
            builder.setAutoCancel(true);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setPriority(Notification.PRIORITY_MAX);
            } else {
                builder.setPriority(Notification.PRIORITY_DEFAULT);
            }

            PendingIntent pendingIntent = createContentIntent();

            builder.setContentIntent(pendingIntent);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                RemoteViews remoteViewHeader;
                RemoteViews remoteViewExpanded;

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From API 24 DecoratedCustomViewStyle has the system draw app name, time and
                    // icon around the custom views, so the v24 layouts only receive title and
                    // description.
                    builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                    remoteViewHeader = new RemoteViews(getPackageName(), LayoutIds.notification_slide_v24);
                    remoteViewHeader.setTextViewText(ViewIds.notification_textview_title,       payload.notiTitle);
                    remoteViewHeader.setTextViewText(ViewIds.notification_textview_description, bigNotiContentMsg);

                    remoteViewExpanded = new RemoteViews(getPackageName(), LayoutIds.notification_slide_expanded_v24);
                    remoteViewExpanded.setTextViewText(ViewIds.notification_textview_title, payload.notiTitle);
                    remoteViewExpanded.setTextViewText(ViewIds.notification_textview_description, payload.notiMsg);
                } else { // API LEVEL 21~23
                    // API 21–23 have no decorated style, so these layouts draw their own header:
                    // app name, the time from formatCurrentTime, the small icon and the expand
                    // image view, tinted with backColor through setColorFilter.
                    remoteViewHeader = new RemoteViews(getPackageName(), LayoutIds.notification_slide);
                    remoteViewHeader.setTextViewText(ViewIds.notification_textview_title,       payload.notiTitle);
                    remoteViewHeader.setTextViewText(ViewIds.notification_textview_description, bigNotiContentMsg);
                    remoteViewHeader.setTextViewText(ViewIds.notification_textview_appName,     SdkSettings.getApplicationName(getApplicationContext()));
                    remoteViewHeader.setTextViewText(ViewIds.notification_textview_time,        formatCurrentTime());
                    if(smallNotiIconId > 0) {
                        remoteViewHeader.setImageViewResource(ViewIds.notification_imageview_smallIcon, smallNotiIconId);
                    }
                    remoteViewHeader.setTextColor(ViewIds.notification_textview_appName,    Color.parseColor(backColor));
                    remoteViewHeader.setInt(ViewIds.notification_imageview_smallIcon,       "setColorFilter", Color.parseColor(backColor));
                    remoteViewHeader.setInt(ViewIds.notification_imageview_expand,          "setColorFilter", Color.parseColor(backColor));

                    remoteViewExpanded = new RemoteViews(getPackageName(), LayoutIds.notification_slide_expanded);
                    remoteViewExpanded.setTextViewText(ViewIds.notification_textview_title, payload.notiTitle);
                    remoteViewExpanded.setTextViewText(ViewIds.notification_textview_description, payload.notiMsg);
                    remoteViewExpanded.setTextViewText(ViewIds.notification_textview_appName, SdkSettings.getApplicationName(getApplicationContext()));
                    remoteViewExpanded.setTextViewText(ViewIds.notification_textview_time, formatCurrentTime());
                    if(smallNotiIconId > 0) {
                        remoteViewExpanded.setImageViewResource(ViewIds.notification_imageview_smallIcon, smallNotiIconId);
                    }
                    remoteViewExpanded.setTextColor(ViewIds.notification_textview_appName, Color.parseColor(backColor));
                    remoteViewExpanded.setInt(ViewIds.notification_imageview_smallIcon, "setColorFilter", Color.parseColor(backColor));
                    remoteViewExpanded.setInt(ViewIds.notification_imageview_expand, "setColorFilter", Color.parseColor(backColor));
                    if(largeNotiIconId > 0) {
                        // The large icon is set only on API 21–23; from API 24 the builder gets
                        // none.
                        Bitmap largeNotiIcon = BitmapFactory.decodeResource(getResources(), largeNotiIconId);
                        builder.setLargeIcon(largeNotiIcon);
                    }
                }


                // 이전 버튼 클릭시 이벤트 처리
                Intent prevIntent = new Intent(getApplicationContext() , NotificationSlideService.class);
                prevIntent.setAction(NotificationSlideService.ACTION_PREV);
                prevIntent.putExtras(extras);
                PendingIntent prevPendingIntent = PendingIntent.getService(getApplicationContext(), NotificationSlideService.REQUEST_CODE_PREV, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // 다음 버튼 클릭시 이벤트 처리
                Intent nextIntent = new Intent(getApplicationContext() , NotificationSlideService.class);
                nextIntent.setAction(NotificationSlideService.ACTION_NEXT);
                nextIntent.putExtras(extras);
                PendingIntent nextPendingIntent = PendingIntent.getService(getApplicationContext(), NotificationSlideService.REQUEST_CODE_NEXT, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // 멈춤 버튼 클릭시 이벤트 처리
                Intent stopIntent = new Intent(getApplicationContext() , NotificationSlideService.class);
                stopIntent.setAction(NotificationSlideService.ACTION_STOP);
                stopIntent.putExtras(extras);
                PendingIntent stopPendingIntent = PendingIntent.getService(getApplicationContext(), NotificationSlideService.REQUEST_CODE_STOP, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // Buttons are bound only on the expanded view; the collapsed and heads-up views
                // have none, so navigating requires expanding the notification.
                remoteViewExpanded.setOnClickPendingIntent(ViewIds.notification_relativelayout_back, prevPendingIntent);
                remoteViewExpanded.setOnClickPendingIntent(ViewIds.notification_imageview_next,      nextPendingIntent);
                remoteViewExpanded.setOnClickPendingIntent(ViewIds.notification_relativelayout_close,stopPendingIntent);
                // A null bitmap, from the first post, the immediate Volley callback or a failed
                // download, leaves the image view as the layout defines it, since the RemoteViews
                // is new on each call.
                if(bm != null) {
                    remoteViewExpanded.setImageViewBitmap(ViewIds.notification_imageview, bm);
                }

                builder.setCustomBigContentView(remoteViewExpanded);
                builder.setCustomHeadsUpContentView(remoteViewHeader);
                // Before API 24 no custom content view is set, so the collapsed notification shows
                // the standard title and text while heads-up and expanded views use the custom
                // layouts.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)builder.setCustomContentView(remoteViewHeader);
            } else {
                // Below API 21 there are no slide buttons; the picture, when present, is shown
                // only through BigPictureStyle.
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(builder);
                if(StringUtil.isHtml(payload.notiTitle)){
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
                        style.setBigContentTitle(Html.fromHtml(payload.notiTitle, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        style.setBigContentTitle(Html.fromHtml(payload.notiTitle));
                    }
                } else {
                    style.setBigContentTitle(payload.notiTitle);
                }
                // With a configured big message the content text shows it and the summary falls
                // back to the raw payload message; otherwise the summary gets the same HTML
                // handling as the content text.
                if(StringUtil.isEmpty(SdkSettings.getBigNotiContextMsg(getApplicationContext())) == false){
                    style.setSummaryText(payload.notiMsg);
                } else {
                    if(StringUtil.isHtml(payload.notiMsg)){
                        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
                            style.setSummaryText(Html.fromHtml(payload.notiMsg, Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            style.setSummaryText(Html.fromHtml(payload.notiMsg));
                        }
                    } else {
                        style.setSummaryText(payload.notiMsg);
                    }
                }
                if(bm != null)style.bigPicture(bm);
                builder.setStyle(style);
            }

            if(isFirst) startForeground(NotificationSlideService.NOTIFICATION_ID, builder.build());
            notificationManger.notify(NotificationSlideService.NOTIFICATION_ID, builder.build());
        } else {
            Logger.i( "payload is null");
            // With no extras nothing is posted and the service stops, which also clears the shared
            // state in onDestroy.
            stopSelf();
        }
    }
    
}
