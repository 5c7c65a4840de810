/*
 * Shows a push notification whose expanded view plays through a list of images one frame at a
 * time, with buttons in that view to play, pause and close it. onStartCommand reads the push
 * payload, parses frame URLs from its "img" JSON field and a frame delay, posts a foreground
 * notification, and fetches bitmaps with Volley into a URL-keyed map. Playback runs on
 * AnimateThread, which advances imageIndex and posts messages to BitmapHandler on the main thread.
 * The handler rebuilds and reposts the notification for the current frame through
 * showNotification. The URL list, bitmap map, handler and payload are static and shared by both
 * threads along with the flags animating and pausedView, and onDestroy resets them.
 */
package com.tms.sdk.push;

import android.annotation.SuppressLint;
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
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.tms.sdk.LayoutIds;
import com.tms.sdk.ViewIds;
import com.tms.sdk.api.RequestManager;
import com.tms.sdk.db.PushMessage;
import com.tms.sdk.settings.ConfigStore;
import com.tms.sdk.settings.Logger;
import com.tms.sdk.settings.SdkSettings;
import com.tms.sdk.settings.StringUtil;
import com.tms.sdk.view.BitmapLruCache;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAnimatedService extends Service {
	/**
	 * Request codes for the service PendingIntents built in showNotification: REQUEST_CODE_PAUSE
	 * backs the tap on the pause overlay and REQUEST_CODE_STOP the close button.
	 */
	public static final int REQUEST_CODE_STOP = 2;
	public static final int REQUEST_CODE_PAUSE = 3;
	public static final int REQUEST_CODE_CLICK = 4;
	
	/**
	 * Intent actions seen by onStartCommand: START posts the first frame, PAUSE toggles playback,
	 * and STOP or any other action ends the service.
	 */
	public static final String ACTION_START = "NotificationAnimatedService.ACTION_START";
	public static final String ACTION_STOP = "NotificationAnimatedService.ACTION_STOP";
	public static final String ACTION_PAUSE = "NotificationAnimatedService.ACTION_PAUSE";
	public static final String ACTION_CLICK = "NotificationAnimatedService.ACTION_CLICK";
	
	/**
	 * One id serves startForeground, every notify call and the content intent's request code, so
	 * each repaint replaces the same notification instead of adding a new one.
	 */
	public static final int NOTIFICATION_ID = 236;
	/**
	 * Message code sent by onDestroy; the handler reacts by removing any other queued messages
	 * with this code.
	 */
	public static final int HANDLER_ID = 237;
	
	/**
	 * Frame URLs in play order; parseImageList stores the first URL twice, so index 0 and 1 name
	 * the same image.
	 */
	private static List<String> imageUrls;
	/**
	 * Bitmaps already fetched, keyed by URL; the handler fetches any frame that is missing here
	 * when that frame is shown.
	 */
	private static HashMap<String, Bitmap> bitmapCache;
	private static BitmapHandler handler;
	/**
	 * Index into imageUrls of the frame the handler renders; onCreate resets it and AnimateThread
	 * advances it.
	 */
	private int imageIndex;
	/**
	 * True while playback runs; set by ACTION_PAUSE, cleared by AnimateThread after the last frame
	 * and by the pre-API 21 rendering path.
	 */
	private boolean animating;
	private AnimateThread animateThread;
	/**
	 * Extras of the latest start intent; reused for every repaint and attached to the tap
	 * broadcast.
	 */
	private static Bundle payloadBundle;
	/**
	 * True when the last expanded view built shows the pause overlay, meaning it was built while
	 * animating was false.
	 */
	private boolean pausedView;
	/**
	 * Milliseconds AnimateThread sleeps between frames, from parseFrameDelay.
	 */
	private long frameDelay;
	
	
	public NotificationAnimatedService() {
	}
	
	/**
	 * Turns the payload's delay text into milliseconds. Empty or non-digit text gives the 1000 ms
	 * default, and digit text is parsed and raised to at least 250. For example "100" gives 250
	 * and "1500" stays 1500. "-5" and "1.5" give 1000, and a digit string too long for a long
	 * makes parseLong throw, which also ends at 1000.
	 */
	private long parseFrameDelay(String frameDelayTime) {
		long delay = 1 * 1000;
		
		try {
			if (TextUtils.isEmpty(frameDelayTime)) {
				return delay;
			}
			
			if (TextUtils.isDigitsOnly(frameDelayTime) == false) {
				return delay;
			}
			
			delay = Long.parseLong(frameDelayTime);
			if (delay < 250) {
				delay = 250;
			}
			Logger.i("getFrameDelayTime : " + delay);
		} catch (Exception e) {
			delay = 1 * 1000;
		}
		
		return delay;
	}
	
	/**
	 * Starts a Volley fetch for each URL from index 2 on and stores each loaded bitmap in
	 * bitmapCache. Because the first URL sits at both 0 and 1, this covers every frame after the
	 * first, which onStartCommand fetches itself. For img ["a","b","c"] the list is [a,a,b,c] and
	 * this call fetches b and c. Results arrive asynchronously and in any order, and empty entries
	 * are skipped.
	 */
	private void loadImages(List<String> imageUrls) {
		for (int i = 2; i < imageUrls.size(); i++) {
			final String imageUrl = imageUrls.get(i);
			final int position = i;
			if (TextUtils.isEmpty(imageUrl) == false) {
				RequestQueue queue = RequestManager.getInstance().getRequestQueue();
				// The shared queue's cache is emptied and a new ImageLoader with its own
				// BitmapLruCache is built for each request, so bitmapCache is the only bitmap
				// store this class keeps between frames.
				queue.getCache().clear();
				
				ImageLoader loader = new ImageLoader(queue, new BitmapLruCache());
				loader.get(imageUrl, new ImageLoader.ImageListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.e("onErrorResponse:" + error.getMessage());
					}
					
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if(response == null) {
							Logger.e("response is null");
						}
						
						Bitmap imageBitmap = response.getBitmap();
						if(imageBitmap == null) { 
							Logger.e("bitmap is null");
						}
						
						Logger.d("getImageListByAsync() image "+ position + " loading is complete "+imageUrl);
						
						// onDestroy sets bitmapCache to null, and a response can arrive after
						// that, so the map is recreated here before storing.
						if(bitmapCache == null) {
							bitmapCache = new HashMap<String, Bitmap>();
						}
						
						if(imageBitmap != null) {
							bitmapCache.put(imageUrl, imageBitmap);
						}
					}
				});
			} else {
				Logger.i("imageUrl is not loaded / " + imageIndex);
			}
		}
	}
	
	/**
	 * Fills the shared imageUrls list from the payload's "img" field, whose value is read as text
	 * and parsed as a JSON array of URLs. Returns null when that text is empty or when the
	 * contents, the field or the array cannot be parsed as JSON; onStartCommand then stops the
	 * service.
	 */
	private List<String> parseImageList(PushMessage p_msg) {
		if(imageUrls == null) {
			imageUrls = new ArrayList<String>();
		}		
		
		// The same list object is reused across commands, so clearing here discards the frames of
		// any earlier push.
		imageUrls.clear();
		
		String payload = p_msg.contents;
		JSONObject json;
		
		try {
			json = new JSONObject(payload);
			String img_urls = json.getString("img");
			if(img_urls.length() > 0) {
				JSONArray array = new JSONArray(img_urls);
				for(int i=0; i < array.length(); i++) {
					// The first URL is added twice, which is why loadImages starts at index 2; a
					// single-image array yields a list of two entries.
					if(i == 0) {
						imageUrls.add(array.getString(i));
					}
					imageUrls.add(array.getString(i));
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return imageUrls;
	}
	
	@SuppressLint("SimpleDateFormat")
	private String formatTime() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("h:mm");
		return sdf.format(date);
	}
	
	/**
	 * Tap action for the notification. With a loadable configured receiver class the broadcast is
	 * explicit; otherwise it is sent implicitly, within this app's package, on the configured
	 * action or the default one. The payload is attached when present.
	 */
	private PendingIntent buildContentIntent()
	{
		String action = ConfigStore.getString(getApplicationContext(), "noti_receiver_action");
		if (action == null) {
			action = "com.tms.sdk.notification";
		}
		
		String receiverName = ConfigStore.getString(getApplicationContext(), "noti_receiver_class");
		Intent innerIntent = null;
		
		if(receiverName != null) {
			try {
				Class receiver = Class.forName(receiverName);
				innerIntent =  new Intent(getApplicationContext(), receiver );
				if(payloadBundle != null) {
					innerIntent.putExtras(payloadBundle);
				}
				
				if(action != null) 
					innerIntent.setAction(action);
				
			} catch (ClassNotFoundException e) {
				Logger.e(e.getMessage());
			}
		}
		
		if(innerIntent == null) {
			Logger.d("innerIntent == null");
			if(action == null) {
				action = "com.tms.sdk.notification";
			}
			
			
			innerIntent = new Intent(action);
			innerIntent.setPackage(getApplicationContext().getPackageName());
			if(payloadBundle != null) {
				innerIntent.putExtras(payloadBundle);
			}
		}
		
		// push open flag
		innerIntent.putExtra("com.tms.sdk.push", "A");
		
		// FLAG_UPDATE_CURRENT replaces the extras of an earlier matching PendingIntent, so a tap
		// delivers the payload of the latest push. From API 31 one of FLAG_IMMUTABLE or
		// FLAG_MUTABLE must be given.
		return PendingIntent.getBroadcast(getApplicationContext(), NOTIFICATION_ID, innerIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	/**
	 * Posts a text-only version of the notification with no image and no play or close controls;
	 * onStartCommand uses it when the first frame fails to load. It uses the same channel and id
	 * as showNotification, so it replaces the picture notification. With no payload it stops the
	 * service, and with no small icon configured it returns without posting.
	 */
	private void showSimpleNotification(boolean isStartMode, Bundle p_payload) {
		boolean useBadge = ("Y".equals(ConfigStore.getString(getApplicationContext(), "noti_o_badge"))) ? true : false;
		
		NotificationManager mNotificationMgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		
		NotificationCompat.Builder mBuilder = null;
		// From API 26 a channel is required. It is created once, with high importance and no
		// sound, lights or vibration. Whichever method runs first sets the channel's name: the
		// package name here, the app name in showNotification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String id = "NotificationAnimatedService.ID";
			if(mNotificationMgr.getNotificationChannel(id) == null) {
				
				NotificationChannel notificationChannel = new NotificationChannel(id, getPackageName(), NotificationManager.IMPORTANCE_HIGH);
				notificationChannel.setShowBadge(useBadge);
				notificationChannel.enableLights(false);		// default false
				notificationChannel.enableVibration(false);		// default false
				notificationChannel.setSound(null, null);
				notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				
				mNotificationMgr.createNotificationChannel(notificationChannel);
			}

			
			mBuilder = new NotificationCompat.Builder(getApplicationContext(), id);
		} else {
			mBuilder = new NotificationCompat.Builder(getApplicationContext());
		}
		
		if(p_payload != null) {
			PushMessage msg = new PushMessage(p_payload);
			
			// HTML-looking text is converted to styled text, with FROM_HTML_MODE_LEGACY above API
			// 24 and the older one-argument call otherwise.
			if(StringUtil.isHtml(msg.notiTitle)) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
				mBuilder.setContentTitle(Html.fromHtml(msg.notiTitle, Html.FROM_HTML_MODE_LEGACY));
				else 
					mBuilder.setContentTitle(Html.fromHtml(msg.notiTitle));
			} else {
				mBuilder.setContentTitle(msg.notiTitle);
			}
			
			if(StringUtil.isHtml(msg.notiMsg)) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
					mBuilder.setContentText(Html.fromHtml(msg.notiMsg, Html.FROM_HTML_MODE_LEGACY));
				else
					mBuilder.setContentText(Html.fromHtml(msg.notiMsg));
			} else {
				mBuilder.setContentText(msg.notiMsg);
			}
			
			mBuilder.setTicker(msg.notiMsg);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				String color = SdkSettings.getNotiBackColor(getApplicationContext());
				if(!TextUtils.isEmpty(color))
					mBuilder.setColor(Color.parseColor(color));
			}
			
			int iconId = 0;
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				iconId = SdkSettings.getIconId(getApplicationContext());
				SdkSettings.getLargeIconId(getApplicationContext());
			} else {
				iconId = SdkSettings.getLargeIconId(getApplicationContext());
			}
			
			// A notification needs a small icon, so a missing icon id ends the method without
			// posting and leaves the service running.
			if (iconId > 0) {
				mBuilder.setSmallIcon(iconId);
			} else {
				return ;
			}
			
			mBuilder.setVibrate(new long[0]);
			mBuilder.setAutoCancel(true);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
			} else {
				mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
			}
			
			mBuilder.setContentIntent(buildContentIntent());
			
			// Only the first post of a start command promotes the service to the foreground; later
			// reposts just notify under the same id.
			if(isStartMode) {
				startForeground(NOTIFICATION_ID, mBuilder.build());
			}
			
			mNotificationMgr.notify(NOTIFICATION_ID, mBuilder.build());
			
		} else {
			Logger.i("payload is null");
			stopSelf();
		}
	}
	
	/**
	 * Builds and posts the notification for one frame. bitmap may be null, giving a post without a
	 * picture, and isStartMode also makes the service foreground. On API 21 and above the expanded
	 * view is a custom layout with the image, a close button and, when playback is stopped, a
	 * pause overlay wired to ACTION_PAUSE; below that it uses BigPictureStyle. It also records
	 * pausedView, which AnimateThread and BitmapHandler read to choose the next repaint.
	 */
	private void showNotification(Bitmap bitmap, boolean isStartMode, Bundle p_payload){
		boolean useBadge = ("Y".equals(ConfigStore.getString(getApplicationContext(), "noti_o_badge"))) ? true : false;
		
		NotificationManager mNotificationMgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		
		NotificationCompat.Builder mBuilder = null;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String id = "NotificationAnimatedService.ID";
			if(mNotificationMgr.getNotificationChannel(id) == null) {
				
				NotificationChannel notificationChannel = new NotificationChannel(id, SdkSettings.getApplicationName(getApplicationContext()), NotificationManager.IMPORTANCE_HIGH);
				notificationChannel.setShowBadge(useBadge);
				notificationChannel.enableLights(false);		// default false
				notificationChannel.enableVibration(false);		// default false
				notificationChannel.setSound(null, null);
				notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				
				mNotificationMgr.createNotificationChannel(notificationChannel);
			}

			
			mBuilder = new NotificationCompat.Builder(getApplicationContext(), id);
		} else {
			mBuilder = new NotificationCompat.Builder(getApplicationContext());
		}
		
		if(p_payload != null) {
			PushMessage msg = new PushMessage(p_payload);
			
			if(StringUtil.isHtml(msg.notiTitle)) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
					mBuilder.setContentTitle(Html.fromHtml(msg.notiTitle, Html.FROM_HTML_MODE_LEGACY));
				} else {
					mBuilder.setContentTitle(Html.fromHtml(msg.notiTitle));
				}
			} else {
				mBuilder.setContentTitle(msg.notiTitle);
			}
			
			// A non-empty configured context message replaces the body as the collapsed text and
			// heads-up description, while the expanded view still shows the message body.
			String contextText = null;
			if(StringUtil.isEmpty(SdkSettings.getBigNotiContextMsg(getApplicationContext()))) {
				contextText = msg.notiMsg;
				
				if(StringUtil.isHtml(contextText)) {
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
						mBuilder.setContentText(Html.fromHtml(msg.notiMsg, Html.FROM_HTML_MODE_LEGACY));
					} else {
						mBuilder.setContentText(Html.fromHtml(msg.notiMsg));
					}
				} else {
					mBuilder.setContentText(msg.notiMsg);
				}
			} else {
				contextText = SdkSettings.getBigNotiContextMsg(getApplicationContext());
				mBuilder.setContentText(contextText);
			}
			
			mBuilder.setTicker(msg.notiMsg);
			mBuilder.setAutoCancel(true);
			
			int iconId = 0;
			int iconImage = 0;
			// Tint for the pre-API 24 header, replaced by the configured notification color. That
			// color must be a string Color.parseColor accepts, such as "#RRGGBB", or parseColor
			// throws.
			String textColor = "#999999";
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				String color = SdkSettings.getNotiBackColor(getApplicationContext());
				if (!TextUtils.isEmpty(color)) {
					mBuilder.setColor(Color.parseColor(color));
					textColor = color;
				}
			}

			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				iconId = SdkSettings.getIconId(getApplicationContext());
				iconImage = SdkSettings.getLargeIconId(getApplicationContext());
			} else {
				iconId = SdkSettings.getLargeIconId(getApplicationContext());
			}
			
			if (iconId > 0) {
				mBuilder.setSmallIcon(iconId);
			} else {
				return ;
			}
			
			mBuilder.setVibrate(new long[0]);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
			} else {
				mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
			}
			
			mBuilder.setContentIntent(buildContentIntent());
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				
				RemoteViews messageViewHeadsUp = null;
				RemoteViews expandedView = null;
				
				// On API 24 and above DecoratedCustomViewStyle lets the system draw the header, so
				// the v24 layouts carry only title and text. The older layouts draw their own app
				// name, time and tinted small icon.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					
					mBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
					messageViewHeadsUp = new RemoteViews(getPackageName(), LayoutIds.notification_animated_v24);
					
					messageViewHeadsUp.setTextViewText(ViewIds.notification_textview_title, msg.notiTitle);
					messageViewHeadsUp.setTextViewText(ViewIds.notification_textview_description, contextText);
					
					expandedView = new RemoteViews(getPackageName(), LayoutIds.notification_animated_expanded_v24);
					expandedView.setTextViewText(ViewIds.notification_textview_title, msg.notiTitle);
					expandedView.setTextViewText(ViewIds.notification_textview_description, msg.notiMsg);
					
				} else {
					
					messageViewHeadsUp = new RemoteViews(getPackageName(), LayoutIds.notification_animated);
					
					messageViewHeadsUp.setTextViewText(ViewIds.notification_textview_title, msg.notiTitle);
					messageViewHeadsUp.setTextViewText(ViewIds.notification_textview_description, contextText);
					
					messageViewHeadsUp.setTextViewText(ViewIds.notification_textview_appName, SdkSettings.getApplicationName(getApplicationContext()));
					messageViewHeadsUp.setTextViewText(ViewIds.notification_textview_time, formatTime());
					
					if(iconId > 0) {
						messageViewHeadsUp.setImageViewResource(ViewIds.notification_imageview_smallIcon, iconId);
					}
					
					messageViewHeadsUp.setTextColor(ViewIds.notification_textview_appName, Color.parseColor(textColor));
					messageViewHeadsUp.setInt(ViewIds.notification_imageview_smallIcon, "setColorFilter", Color.parseColor(textColor));
					messageViewHeadsUp.setInt(ViewIds.notification_imageview_expand, "setColorFilter", Color.parseColor(textColor));
					
					expandedView = new RemoteViews(getPackageName(), LayoutIds.notification_animated_expanded);
					expandedView.setTextViewText(ViewIds.notification_textview_title, msg.notiTitle);
					expandedView.setTextViewText(ViewIds.notification_textview_description, msg.notiMsg);
					expandedView.setTextViewText(ViewIds.notification_textview_appName, SdkSettings.getApplicationName(getApplicationContext()));
					expandedView.setTextViewText(ViewIds.notification_textview_time, formatTime());
					
					if(iconId > 0) {
						expandedView.setImageViewResource(ViewIds.notification_imageview_smallIcon, iconId);
					}
					
					expandedView.setTextColor(ViewIds.notification_textview_appName, Color.parseColor(textColor));
					expandedView.setInt(ViewIds.notification_imageview_smallIcon, "setColorFilter", Color.parseColor(textColor));
					expandedView.setInt(ViewIds.notification_imageview_expand, "setColorFilter", Color.parseColor(textColor));
					
					// The large icon is set only on this pre-API 24 path.
					if(iconImage > 0) {
						Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), iconImage);
						mBuilder.setLargeIcon(largeIcon);
					}
				}
				
				// The overlay and its tap target follow animating. While playing, the overlay is
				// hidden and not wired. While stopped, it is shown, and a tap sends ACTION_PAUSE
				// with the payload, which starts playback.
				if(animating) {
					pausedView = false;
					expandedView.setViewVisibility(ViewIds.notification_imageview_pause, View.GONE);
				} else {
					pausedView = true;
					expandedView.setViewVisibility(ViewIds.notification_imageview_pause, View.VISIBLE);
					
					Intent intent = new Intent(getApplicationContext(), NotificationAnimatedService.class);
					intent.putExtras(p_payload);
					intent.setAction(ACTION_PAUSE);
					
					PendingIntent linstener = PendingIntent.getService(getApplicationContext(), REQUEST_CODE_PAUSE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					expandedView.setOnClickPendingIntent(ViewIds.notification_relativelayout_pause, linstener);
				}
				
				// A null bitmap leaves the image view unset, as on the first post before the fetch
				// finishes.
				if(bitmap != null) {
					expandedView.setImageViewBitmap(ViewIds.notification_imageview, bitmap);
				}
				
				// The close button sends ACTION_STOP, which makes onStartCommand stop the service;
				// onDestroy then calls stopForeground(true), which removes the notification.
				Intent intent = new Intent(getApplicationContext(), NotificationAnimatedService.class);
				intent.putExtras(p_payload);
				intent.setAction(ACTION_STOP);
				
				PendingIntent linstener = PendingIntent.getService(getApplicationContext(), REQUEST_CODE_STOP, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				expandedView.setOnClickPendingIntent(ViewIds.notification_relativelayout_close, linstener);
				
				mBuilder.setCustomBigContentView(expandedView);
				mBuilder.setCustomHeadsUpContentView(messageViewHeadsUp);
				
				// Below API 24 the collapsed view stays the standard one built from title and
				// text, and only the heads-up and expanded views are custom.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					mBuilder.setCustomContentView(messageViewHeadsUp);
				}
				
			} else {
				// Below API 21 no handler or thread is created, so the picture is static and
				// playback is marked off.
				animating = false;
				
				NotificationCompat.BigPictureStyle bigPicStyle = null;
				bigPicStyle = new NotificationCompat.BigPictureStyle(mBuilder);
				
				if(StringUtil.isHtml(msg.notiTitle)) {
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
						bigPicStyle.setBigContentTitle(Html.fromHtml(msg.notiTitle, Html.FROM_HTML_MODE_LEGACY));
					} else {
						bigPicStyle.setBigContentTitle(Html.fromHtml(msg.notiTitle));
					}
				} else {
					bigPicStyle.setBigContentTitle(msg.notiTitle);
				}
				
				// The summary shows the body in both branches, and HTML decoding applies only when
				// no context message is configured.
				if(StringUtil.isEmpty(SdkSettings.getBigNotiContextMsg(getApplicationContext()))) {
					if(StringUtil.isHtml(msg.notiMsg)) {
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
							bigPicStyle.setSummaryText(Html.fromHtml(msg.notiMsg, Html.FROM_HTML_MODE_LEGACY));
						} else {
							bigPicStyle.setSummaryText(Html.fromHtml(msg.notiMsg));
						}
					} else {
						bigPicStyle.setSummaryText(msg.notiMsg);
					}
				} else {
					bigPicStyle.setSummaryText(msg.notiMsg);
				}
				
				if(bitmap != null) {
					bigPicStyle.bigPicture(bitmap);
				}
				
				mBuilder.setStyle(bigPicStyle);
			}
			
			if(isStartMode) {
				startForeground(NOTIFICATION_ID, mBuilder.build());
			}
			
			mNotificationMgr.notify(NOTIFICATION_ID, mBuilder.build());
			
		} else {
			Logger.i("payload is null");
			stopSelf();
		}
	}
	
	/**
	 * Prepares shared state. The handler and animation thread are created only on API 21 and
	 * above, and the thread is not started here.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		if(bitmapCache == null) {
			bitmapCache = new HashMap<String, Bitmap>();
		}
		
		if(imageUrls == null) {
			imageUrls = new ArrayList<String>();
		}
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if(handler == null) {
				handler = new BitmapHandler(NotificationAnimatedService.this);
			}
			
			if(animateThread == null) {
				animateThread = new AnimateThread(handler);
			}
		}
		
		animating = false;
		pausedView = false;
		imageIndex = 0;
	}
	
	/**
	 * Stops playback and clears every shared static, so the next start of the service begins with
	 * an empty frame list and bitmap map.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d("NotificationAnimatedService onDestroy()");
		
		// Interrupting ends the thread's sleep, and nulling the field also ends its loop, which
		// tests this field.
		if(animateThread != null) {
			if(animateThread.isInterrupted() == false) {
				animateThread.interrupt();
			}
			
			animateThread = null;
		}
		
		
		// The message is queued on the main looper and handled after this method returns, once the
		// field is already null.
		if(handler != null) {
			handler.sendEmptyMessage(HANDLER_ID);
			handler = null;
		}

		if(imageUrls != null) {
			imageUrls.clear();
			imageUrls = null;
		}
		
		if(bitmapCache != null) {
			bitmapCache.clear();
			bitmapCache = null;
		}
		
		if(payloadBundle != null) {
			payloadBundle.clear();
			payloadBundle = null;
		}
		
		animating = false;
		pausedView = false;
		stopForeground(true);
		stopSelf();
	}
	
	/**
	 * Each command replaces payloadBundle, frameDelay and the frame list from the intent's extras,
	 * then dispatches on the action. A null intent, an empty or unparsable frame list, ACTION_STOP
	 * or an unknown action stops the service. START_NOT_STICKY means the system does not restart
	 * the service after killing it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		
		if(intent != null) {
			if(bitmapCache == null) {
				bitmapCache = new HashMap<String, Bitmap>();
			}
			
			if(imageUrls == null) {
				imageUrls = new ArrayList<String>();
			}
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if(handler == null) {
					handler = new BitmapHandler(NotificationAnimatedService.this);
				}
				
				if(animateThread == null) {
					animateThread = new AnimateThread(handler);
				}
			}

			final String action = intent.getAction();
			Logger.d("NotificationAnimatedService" + " startId : " + startId + " action : " + action);
			payloadBundle = intent.getExtras();
			final PushMessage msg = new PushMessage(payloadBundle);
			frameDelay = parseFrameDelay(msg.frameDelayTime);
			
			// parseImageList returns the shared list or null, so a null here also clears the
			// static field that the handler and thread check.
			imageUrls = parseImageList(msg);
			if (imageUrls != null && imageUrls.size() > 0) {
				// On start, a cached first frame is posted at once. Otherwise a placeholder is
				// posted in the foreground and the remaining frames are prefetched. The first
				// frame is then fetched: on success the notification is reposted with it, and on
				// failure it is replaced by the text-only version.
				if(ACTION_START.equals(action)) {
					final String imageUrl = imageUrls.get(0);
					if(bitmapCache != null && bitmapCache.containsKey(imageUrl)) {
						showNotification(bitmapCache.get(imageUrl), true, payloadBundle);
					} else {
						showNotification(null, true, payloadBundle);
						loadImages(imageUrls);
						
						if (TextUtils.isEmpty(imageUrl) == false) {
							RequestQueue queue = RequestManager.getInstance().getRequestQueue();
							queue.getCache().clear();
							
							ImageLoader loader = new ImageLoader(queue, new BitmapLruCache());
							loader.get(imageUrl, new ImageLoader.ImageListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									Logger.e("onErrorResponse:" + error.getMessage());
									
									showSimpleNotification(false, payloadBundle);
									
								}
								
								@Override
								public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
									if(response == null) {
										Logger.e("response is null");
									}
									
									Bitmap imageBitmap = response.getBitmap();
									if(imageBitmap == null) {
										Logger.e("bitmap is null");
									}
									if(imageUrl != null) {
										Logger.d("getImageListByAsync() image 0 is cashed" +imageUrl);
										
										if(bitmapCache != null) {
											if(imageBitmap != null) {
												bitmapCache.put(imageUrl, imageBitmap);
											}
										}
										
									}
									
									// Reposts with the fetched bitmap, not as a foreground start,
									// because the placeholder already did that.
									showNotification(imageBitmap, false, payloadBundle);
								}
							});
						} else {
							Logger.i("imageUrl is not loaded / " + imageIndex);
						}
					}
				} else if(ACTION_PAUSE.equals(action)) {
					if(animating) {
						animating = false;
						if(animateThread != null) {
							animateThread.interrupt();
							animateThread = null;
						}
						
						if(pausedView == false) {
							Message message = handler.obtainMessage();
							message.what = BitmapHandler.HANDLER_CODE_NEXT;
							handler.sendMessage(message);
						}
					} else {
						animating = true;
						
						if(handler == null) {
							handler = new BitmapHandler(NotificationAnimatedService.this);
						}
						
						if(animateThread == null) {
							animateThread = new AnimateThread(handler);
						}
						
						animateThread.start();
						Logger.i("animateThread is started");
					}
					
					// A CLICK repaint follows either branch, so the current frame is redrawn with
					// the overlay matching the new state.
					Message message = handler.obtainMessage();
					message.what = BitmapHandler.HANDLER_CODE_CLICK;
					handler.sendMessage(message);
				} else if(ACTION_STOP.equals(action)) {
					stopSelf();
				} else {
					stopSelf();
				}
			} else {
				stopSelf();
			}
		} else {
			Logger.i("intent is null");
			stopSelf();
		}
		
		return START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Created on the service's main thread, so its messages run there. It turns every frame
	 * message into a repost of imageUrls[imageIndex]. NEXT, CLICK and SWAP are handled alike, and
	 * the code shows only in the log.
	 */
	class BitmapHandler extends Handler {
		public final static int HANDLER_CODE_NEXT = 1;
		public final static int HANDLER_CODE_CLICK = 2;
		public final static int HANDLER_CODE_SWAP = 3;
		
		/**
		 * Held weakly, so a queued message does not keep a destroyed service reachable; once the
		 * reference is cleared, the handler ignores messages and the thread stops.
		 */
		private final WeakReference<NotificationAnimatedService> serviceRef;
		
		public BitmapHandler(NotificationAnimatedService pService) {
			serviceRef = new WeakReference<NotificationAnimatedService>(pService);
		}
		
		public WeakReference<NotificationAnimatedService> getWeakReference() {
			return serviceRef;
		}
		
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			final int what = msg.what;
			
			final NotificationAnimatedService nas = serviceRef.get();
			if(nas == null) {
				return ;
			}

			if(imageUrls == null || imageUrls.size() <= 0) {
				return ;
			}

			// The URL is read once here, so a frame fetched asynchronously is stored under the URL
			// it was requested for, even if imageIndex moves on meanwhile.
			final String imageUrl = imageUrls.get(imageIndex);

			if(HANDLER_CODE_NEXT == what || HANDLER_CODE_CLICK == what || HANDLER_CODE_SWAP == what) {
				
				if(TextUtils.isEmpty(imageUrl) == false) {
					if(bitmapCache != null && bitmapCache.containsKey(imageUrl)) {
						Logger.d("BitmapHandler " + imageIndex +" command : " + what + " url : " + imageUrl  + " (Cashed)");
						showNotification(bitmapCache.get(imageUrl), false, payloadBundle);
					} else {
						Logger.d("BitmapHandler " + imageIndex +" command : " + what + " url : " + imageUrl  + " (Async)");
						RequestQueue queue = RequestManager.getInstance().getRequestQueue();
						queue.getCache().clear();
						
						ImageLoader loader = new ImageLoader(queue, new BitmapLruCache());
						loader.get(imageUrl, new ImageLoader.ImageListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Logger.e("onErrorResponse:" + error.getMessage());
								
								// A failed fetch still reposts, without a picture, so the controls
								// match the current state.
								showNotification(null, false, payloadBundle);
							}
							
							@Override
							public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
								if(response == null) {
									Logger.e("response is null");
								}
								
								Bitmap imageBitmap = response.getBitmap();
								if(imageBitmap == null) {
									Logger.e("bitmap is null");
								}

								if(imageUrl != null && bitmapCache != null) {
									if (imageBitmap != null) {
										bitmapCache.put(imageUrl, imageBitmap);
									}
									
								}
								
								showNotification(imageBitmap, false, payloadBundle);
								
							}
						});
					}

				} else {
					Logger.i("imageUrl is not loaded / " + imageIndex);
				}
				
				// Once playback has ended and the stopped view has been built, the thread is
				// interrupted and dropped, so the next ACTION_PAUSE starts a new one.
				if(animating == false && pausedView && animateThread != null) {
					animateThread.interrupt();
					animateThread = null;
				}
			} else if(HANDLER_ID == what) {
				this.removeMessages(HANDLER_ID);
			}
		}
	}
	
	/**
	 * Drives playback. Each pass either asks the handler to repaint or advances imageIndex and
	 * asks for the next frame, then sleeps frameDelay. One play-through shows frames 1 to the end
	 * and then frame 0 again with animating cleared; with [a,a,b,c] the handler is sent indices 1,
	 * 2, 3, then 0.
	 */
	class AnimateThread extends Thread {
		private BitmapHandler handler;
		
		public AnimateThread(BitmapHandler pHandler) {
			handler = pHandler;
		}
		
		@Override
		public void run() {
			super.run();
			
			try {
				// The loop tests the service's animateThread field rather than this thread, so
				// nulling that field, as ACTION_PAUSE and onDestroy do, ends the loop even without
				// an interrupt.
				while (animateThread != null && animateThread.isInterrupted() == false) {
					// A collected service leaves nothing to repaint, so the thread interrupts
					// itself.
					if(handler.getWeakReference() == null || handler.getWeakReference().get() == null) {
						interrupt();
					} else {
						if (imageUrls != null && imageUrls.size() > 0 && handler != null) {

							if(animating) {
								
								// The first pass after play is pressed still has the overlay
								// shown. SWAP repaints the current frame with animating set, which
								// hides the overlay and clears pausedView, without advancing.
								if(pausedView) {
									Message message = handler.obtainMessage();
									message.what = BitmapHandler.HANDLER_CODE_SWAP;
									handler.sendMessage(message);
								} else {
									// A frame whose bitmap is not yet cached is skipped once, and
									// the index after it is sent whether or not it is cached. For
									// [a,a,b,c] with only b missing, index 2 becomes 3 and c is
									// shown.
									imageIndex += 1;
									if(imageIndex >= imageUrls.size()) {
										// Reaching the end wraps to frame 0 and clears animating,
										// so this repaint is the last frame of the play-through.
										imageIndex = 0;
										animating = false;
									}
									
									if(bitmapCache != null) {
										if(bitmapCache.containsKey(imageUrls.get(imageIndex)) == false) {
											imageIndex += 1;
											if(imageIndex >= imageUrls.size()) {
												imageIndex = 0;
												animating = false;
											}
										}
									}
									
									Message message = handler.obtainMessage();
									message.what = BitmapHandler.HANDLER_CODE_NEXT;
									handler.sendMessage(message);
								}
								
								// An interrupt from ACTION_PAUSE or onDestroy during this sleep
								// throws, and run ends through the catch below.
								Thread.sleep(frameDelay);
							} else {
								// After playback ends, one SWAP repaints the frame in its stopped
								// form. Setting pausedView then lets the handler end this thread.
								if(pausedView == false) {
									Message message = handler.obtainMessage();
									message.what = BitmapHandler.HANDLER_CODE_SWAP;
									handler.sendMessage(message);
									
									pausedView = true;
								}
							}
							
						} else {
							interrupt();
						}
					}
				}
			} catch (InterruptedException e) {
				Logger.i("animateThread is stoppped");
			}
		}
	}
}
