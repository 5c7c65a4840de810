package com.tms.sdk.push;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.tms.sdk.api.RequestManager;
import com.tms.sdk.db.MsgEntry;
import com.tms.sdk.db.PushMessage;
import com.tms.sdk.database2.MessageDatabase;
import com.tms.sdk.settings.DbKeyStore;
import com.tms.sdk.settings.DeviceInfo;
import com.tms.sdk.settings.Logger;
import com.tms.sdk.settings.PrefStore;
import com.tms.sdk.settings.SdkSettings;
import com.tms.sdk.settings.StringUtil;
import com.tms.sdk.view.BitmapLruCache;
import com.tms.sdk.push.mqtt.RestartReceiver;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;

/**
 * State is kept per instance: prefs is replaced on each onReceive and the image fields are written
 * by the image callback and read later when the notification is built, which is why the posting
 * methods are synchronized on this instance.
 */
public class PushReceiver extends BroadcastReceiver {

	/**
	 * Action of the intents built by createBadgeIntent and of external badge requests; onReceive
	 * sends it to the badge switch instead of message handling.
	 */
	public static final String BADGE_ACTION = "pushreceiver.badge.action";
	public static final String BADGE_EXTRA = "pushreceiver.badge.extra";
	/**
	 * Int extra read by the onReceive switch; its values are also added to the notification id to
	 * form PendingIntent request codes, so the click (+2) and delete (+1) intents of one
	 * notification stay distinct.
	 */
	public static final String BADGE_TYPE = "pushreceiver.badge.type";
	public static final int BADGE_TYPE_CANCELED = 1;
	public static final int BADGE_TYPE_CLICKED = 2;
	public static final int BADGE_TYPE_UPDATE = 3;
	public static final int BADGE_TYPE_CLEAR = 4;
	/**
	 * Preference key counting delete events inside the current 5-second window of the
	 * BADGE_TYPE_CANCELED throttle.
	 */
	public static final String BADGE_TYPE_COUNT_INTIME = "pushreceiver.badge.update.countInTime";

	/**
	 * Preference key holding the start time in milliseconds of that window; 0 means no window has
	 * been started yet.
	 */
	public static final String BADGE_TYPE_TIME = "pushreceiver.badge.type.time";

	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the receiver; it is used only to release the wake lock 30 seconds after acquiring it.
	 */
	private final Handler handler = new Handler();
	/**
	 * Replaced with a new PrefStore at the start of every onReceive, before any badge helper reads
	 * it.
	 */
	private PrefStore prefs;

	/**
	 * Written only by the image callbacks: true when a bitmap arrives, false on a load error;
	 * showNotification reads it to pick the big-picture style.
	 */
	private boolean isHasPushImage = false;

	/**
	 * Bitmap from the image loader, placed into BigPictureStyle by showImageStyleNotification.
	 */
	private Bitmap mPushImage;

	/**
	 * Screen wake lock created in handleReceivedMessage when isWakeLockScreen is on; each new
	 * message replaces this reference with a fresh lock.
	 */
	private PowerManager.WakeLock wakeLock;
	private PowerManager powerManager;

	/**
	 * Posted 30 seconds after acquire; the isHeld check makes a run on a lock that was never
	 * acquired or already released harmless.
	 */
	private final Runnable releaseWakeLockTask = new Runnable() {
		
		@Override
		public void run() {
			if(wakeLock != null && wakeLock.isHeld()){
                wakeLock.release();
            }
		}
	};

	/**
	 * Forwards a notification click: if the configured listener class loads, an explicit intent to
	 * that class carrying the configured action is sent; if the class name is null or cannot be
	 * loaded, an implicit intent with the action is limited to this app by setPackage. The bundle
	 * comes from the click PendingIntent, so it holds the push fields plus BADGE_TYPE.
	 */
	private void sendNotificationClickBroadcast(Context context, Bundle bundle) {

		String className = SdkSettings.getNotificationClickListenerAction(context);
		String classClassName = SdkSettings.getNotificationClickListenerClass(context);

		Intent innerIntent = null;

		if (classClassName != null) {
			Logger.i("PRO_NOTI_RECEIVER_CLASS " + classClassName);
			try {
				Class<?> innerClass = Class.forName(classClassName);

				innerIntent = new Intent(context, innerClass)
						.putExtras(bundle);

				innerIntent.setAction(className);


			} catch (ClassNotFoundException e) {
				Logger.e(e.getMessage());
			}
		}

		if (innerIntent == null) {
			Logger.d("innerIntent == null");
			innerIntent = new Intent(className).putExtras(bundle);
			innerIntent.setPackage(context.getPackageName());
		}

		Logger.i("broadcastToPushNotiReceiver " + innerIntent.toString());
		context.sendBroadcast(innerIntent);
	}


	/**
	 * Decides whether to download an image before handling the message; the error callback, the
	 * catch and the non-image branch each call handleReceivedMessage once, and a bitmap result
	 * calls it once.
	 */
	private void loadNotificationImage(final Context context,
                                       final Intent intent) {
		if (isImagePush(intent.getExtras())) {
			try {				
				RequestQueue queue = RequestManager.getInstance()
						.getRequestQueue();
				// Clearing the shared queue's cache forces a fresh download, so an image replaced
				// at the same URL is fetched again; the new BitmapLruCache also starts empty for
				// each message.
				queue.getCache().clear();
				
				ImageLoader imageLoader = new ImageLoader(queue, new BitmapLruCache());
				
				imageLoader.get(intent.getStringExtra("notiImg"), new ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.e("onErrorResponse:" + error.getMessage());
						// A failed download still lets the message through, now without the image
						// style.
						isHasPushImage = false;
						handleReceivedMessage(context, intent);
					}
					
					@Override
					public void onResponse(ImageContainer response, boolean isImmediate) {
						// Volley's ImageLoader first calls onResponse immediately with a null
						// bitmap when the image is not cached, so these returns wait for the later
						// call that carries the bitmap.
						if (response == null) {
							Logger.e("response is null");
							return;
						}

						if (response.getBitmap() == null) {
							Logger.e("bitmap is null");
							return;
						}
						
						isHasPushImage = true;
						mPushImage = response.getBitmap();
						Logger.i("imageWidth:" + mPushImage.getWidth());
						handleReceivedMessage(context, intent);
						
					}
				});
			} catch (Exception e) {
				// An exception while setting up the request still lets the message be handled
				// without waiting for an image.
				Logger.e(e.getMessage());
				handleReceivedMessage(context, intent);
			}
		} else {
			// Messages that are not image pushes skip the network entirely.
			handleReceivedMessage(context, intent);
		}
	}

	/**
	 * badge : set zero, optionally cancel all notifications
	 */
	private void resetBadgeAndCancelAll(Context context, PrefStore prefs,
                                        boolean cancel) {
		// With cancel true every notification of this app is removed before the count is set to 0;
		// updateBadgeCount still stores and broadcasts the 0.
		if (cancel) {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		}
		updateBadgeCount(context, prefs, 0);
	}

	/**
	 * Returns the channel id to post on. A new id gets a channel with the stored settings; an
	 * existing channel has its name and description refreshed and is re-registered. When the app
	 * rather than the user controls channel settings and badge, sound on/off, vibration or sound
	 * URI differ from the channel, every channel and group is deleted and a new channel is made
	 * under the next numeric id, because the platform does not let an app change those settings on
	 * an existing channel. Callers must post with the returned id.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private String ensureNotificationChannel(Context context, NotificationManager notificationManager, String currentChannelId) {

		NotificationChannel nc = notificationManager.getNotificationChannel(currentChannelId);

		boolean isShowBadge = SdkSettings.isNotificationBadgeEnabled(context);
		// ring_flag and vibe_flag count as on only when exactly "Y"; an unset key means off here,
		// whereas the notification builders treat an unset key as on.
		boolean isPlaySound = "Y".equals(DbKeyStore.getDBKey(context, "ring_flag")) ? true : false;
		boolean isEnableVibe = "Y".equals(DbKeyStore.getDBKey(context, "vibe_flag")) ? true : false;
		int importance = SdkSettings.getNotificationChannelImportance(context);

		Logger.d("AppSetting isShowBadge "+isShowBadge+" isPlaySound "+isPlaySound+" isEnableVibe "+isEnableVibe+" importance "+importance);

		// First use of this id: the requested settings become the channel's initial, fixed
		// settings.
		if (nc == null) {

			Logger.d("notification initialized");
			nc = new NotificationChannel(
					currentChannelId,
					SdkSettings.getNotificationChannelName(context),
					importance
			);
			nc.setShowBadge(isShowBadge);
			nc.setDescription(SdkSettings.getNotificationChannelDescription(context));
			nc.enableVibration(isEnableVibe);
			nc.enableLights(true);
			nc.setLightColor(1);
			nc.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
			if(isEnableVibe) {
				nc.setVibrationPattern(new long[]{1000, 1000});
			}

			if(isPlaySound) {
				Uri sound = null;
				try {
					int notiSound = SdkSettings.getNotiSound(context);

					// A positive resource id selects a sound bundled in the app; zero or less
					// throws so the catch installs the default notification sound, and the same
					// catch covers a failing settings lookup.
					if(notiSound > 0){
						sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound);

						Logger.d("notiSound " + notiSound +" uri " + sound.toString());
					} else {
						throw new Exception("default ringtone is set");
					}

				} catch (Exception e) {
					sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Logger.e(e.getMessage());
				}

				AudioAttributes audioAttributes = new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_NOTIFICATION)
						.build();

				nc.setSound(sound,audioAttributes);

				Logger.d("setChannelSound ring with initialize notichannel");
			} else {
				// Sound off is stored as a null channel sound, which the existing-channel branch
				// later reads as sound off.
				nc.setSound(null,null);

				Logger.d("setChannelSound muted with initialize notichannel");
			}

			// Register the channel with the system
			notificationManager.createNotificationChannel(nc);

			return currentChannelId;
		} else {

			Logger.d("notification is exist");

			// Name and description are among the few channel fields an app may still change, so
			// they are set directly and applied by createNotificationChannel below.
			nc.setName(SdkSettings.getNotificationChannelName(context));
			nc.setDescription(SdkSettings.getNotificationChannelDescription(context));

			// When the user is allowed to own channel settings, whatever they chose is kept and
			// only the name and description refresh.
			if (!SdkSettings.isCanModifyNotificationChannelByUser(context)) {
				nc.getImportance();
				boolean currentIsShowBadge = nc.canShowBadge();
				boolean currentIsPlaySound = false;
				boolean isChangedSound = false;

				// a non-null channel sound means sound is on; a different sound URI forces the channel to be recreated
				if (nc.getSound() != null) {
					currentIsPlaySound = true;
					Uri sound = null;

					int notiSound = SdkSettings.getNotiSound(context);

					if(notiSound > 0){
						sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound);
					}else{
						sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					}

					Logger.d("channel : "+nc.getSound().toString() +" set : "+ sound.toString());

					// Sounds are compared by Uri string; for example a channel holding the
					// resource sound 5 while getNotiSound now returns 7 gives different strings,
					// so the channel is rebuilt.
					if (!nc.getSound().toString().equals(sound.toString())) {
						isChangedSound = true;
					}
				}

				boolean currentIsEnableVibe = nc.shouldVibrate();

				Logger.d("ChannelSetting isShowBadge "+(currentIsShowBadge?"Y":"N")+" isPlaySound "+(currentIsPlaySound?"Y":"N")+" isEnableVibe "+(currentIsEnableVibe?"Y":"N"));

				// Any single mismatch among badge, sound on/off, vibration or sound URI forces a
				// rebuild; importance is not compared.
				boolean isResetSetting = false;

				if (isShowBadge != currentIsShowBadge) {
					isResetSetting = true;
				}

				if (isPlaySound != currentIsPlaySound) {
					isResetSetting = true;
				}

				if (isEnableVibe != currentIsEnableVibe) {
					isResetSetting = true;
				}

				if (isChangedSound) {
					isResetSetting = true;
				}

				if (!isResetSetting) {
					notificationManager.createNotificationChannel(nc);
					return currentChannelId;
				} else {

					Logger.d("notification setting is not matched");

					// All of the app's channels and groups are removed, not only the current one,
					// so the new channel is the only one left.
					for(NotificationChannel channel : notificationManager.getNotificationChannels()) {
						notificationManager.deleteNotificationChannel(channel.getId());
					}

					for(NotificationChannelGroup channel : notificationManager.getNotificationChannelGroups()) {
						notificationManager.deleteNotificationChannelGroup(channel.getId());
					}

					// A non-numeric stored id fails to parse and leaves 0, giving "1"; a stored
					// "0" also gives "1" and "4" gives "5".
					int currentChannel = 0;

					try {
						currentChannel = Integer.parseInt(currentChannelId);
					}catch (Exception e) {
						Logger.d("currentChannel parsing "+ e.getMessage());
					}

					String newChannelString = (currentChannel+1)+"";

					Logger.d("newchannelString : "+newChannelString);

					NotificationChannel newChannel = new NotificationChannel(newChannelString, SdkSettings.getNotificationChannelName(context), importance);
					newChannel.enableLights(true); // 불길들어오게
					newChannel.setDescription(SdkSettings.getNotificationChannelDescription(context));
					newChannel.setShowBadge(isShowBadge);
					newChannel.enableVibration(isEnableVibe); // 진동가능하게
					newChannel.setLightColor(1); // 애플리케이션에 해당되는 불빛의 색?
					newChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
					if(isEnableVibe) {
						newChannel.setVibrationPattern(new long[]{1000, 1000});
					}
					if(isPlaySound) {
						Uri sound = null;
						try {
							int notiSound = SdkSettings.getNotiSound(context);

							if(notiSound > 0){
								sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound);

								Logger.d("notiSound " + notiSound + " uri " + sound.toString());
							} else {
								throw new Exception("default ringtone is set");
							}
						} catch (Exception e) {
							sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

							Logger.e(e.getMessage());
						}

						AudioAttributes audioAttributes = new AudioAttributes.Builder()
								.setUsage(AudioAttributes.USAGE_NOTIFICATION)
								.build();

						newChannel.setSound(sound,audioAttributes);
						Logger.d("setChannelSound ring with initialize notichannel");
					} else {
						newChannel.setSound(null,null);

						Logger.d("setChannelSound muted with initialize notichannel");
					}

					// The new id is saved so the next message and updateGroupSummary read it from
					// DbKeyStore instead of the deleted one.
					DbKeyStore.setDBKey(context, "noti_channel_id", newChannelString);

					notificationManager.createNotificationChannel(newChannel);

					return newChannelString;
				}
			} else {
				// User-managed channels are re-registered with only the refreshed name and
				// description.
				notificationManager.createNotificationChannel(nc);
				return currentChannelId;
			}
		}
	}

	/**
	 * badge : decrease count and update
	 */
	private void decrementBadgeCount(Context context, PrefStore prefs) {
		// Acts only when auto update is enabled; the count never drops below 0, so 3 becomes 2 and
		// 0 stays 0.
		if (SdkSettings.isLauncherBadgeAutoUpdateEnabled(context)) {
			int badge = prefs.getInt("pref_badge_count", 0);
			if (badge > 0) {
				updateBadgeCount(context, prefs, badge - 1);
			} else {
				updateBadgeCount(context, prefs, 0);
			}
		}
	}

	/**
	 * No upper bound; each posted notification and each started animated or slide service adds one
	 * while auto update is enabled.
	 */
	private void incrementBadgeCount(Context context, PrefStore prefs) {
		if (SdkSettings.isLauncherBadgeAutoUpdateEnabled(context)) {
			int badge = prefs.getInt("pref_badge_count", 0);

			updateBadgeCount(context, prefs, badge + 1);
		}
	}

	/**
	 * An image push needs DeviceInfo.isNotificationNewStyle to hold and a notiImg value containing
	 * "http" anywhere; either failure, and a null extras bundle, end in the catch and return
	 * false.
	 */
	private boolean isImagePush(Bundle extras) {
		try {
			if (!DeviceInfo.isNotificationNewStyle()) {
				throw new Exception("wrong os version");
			}

			String img = extras.getString("notiImg");

			Logger.i("notiImg:" + img);

			if (img == null || "".equals(img) || img.indexOf("http") == -1) {
				throw new Exception("no image type");
			}
			return true;
		} catch (Exception e) {
			Logger.e("isImagePush:" + e.getMessage());
		}
		return false;
	}

	/**
	 * find out whether a launcher (or this app) is on top of an unlocked screen
	 */
	@SuppressLint("DefaultLocale")
	private boolean isLauncherOnTop(Context context) {
	    // A locked screen yields false, so showPopup with the foreground check on never starts a
	    // popup while locked.
	    boolean isLocked;
	    KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // isKeyguardLocked is read from P on, inKeyguardRestrictedInputMode before it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if(myKM.isKeyguardLocked()) {
                isLocked = true;
                Logger.d("screen is locked");
            } else {
                isLocked = false;
                Logger.d("screen is unlocked");
            }
        } else {
            if(myKM.inKeyguardRestrictedInputMode()) {
                isLocked = true;
                Logger.d("screen is locked");
            } else {
                isLocked = false;
                Logger.d("screen is unlocked");
            }
        }

        if (!isLocked) {

			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			String topActivityName;

            int sdkVersion = Build.VERSION.SDK_INT;
            // From API 21 getRunningTasks no longer reports other apps, so the top process is
            // found among foreground processes by reading their hidden processState field through
            // reflection.
            if (sdkVersion > Build.VERSION_CODES.KITKAT_WATCH) {
                ActivityManager.RunningAppProcessInfo foregroundApp = null;

                Field processStateField = null;
                try {
                    processStateField = ActivityManager.RunningAppProcessInfo.class
                            .getDeclaredField("processState");
                } catch (NoSuchFieldException e) {
                    Logger.e(e.getMessage());
                }

                List<ActivityManager.RunningAppProcessInfo> lprocs = activityManager
                        .getRunningAppProcesses();
                // Only IMPORTANCE_FOREGROUND processes are examined, and the first one in the
                // top-activity state is taken.
                for (ActivityManager.RunningAppProcessInfo proc : lprocs) {
                    if (proc.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        continue;
                    }

                    Integer state = null;
                    try {
                        state = processStateField.getInt(proc);
                    } catch (IllegalAccessException e) {
                        Logger.e(e.getMessage());
                    } catch (IllegalArgumentException e) {
                        Logger.e(e.getMessage());
                    }
                    // processState 2 marks the process owning the top activity
                    if (state != null
                            && state == 2) {
                        foregroundApp = proc;
                        break;
                    }
                }
                topActivityName = foregroundApp.processName;
            } else {
                // Below API 21 the first of up to 10 running tasks is the one in front, and its
                // top activity's package is used.
                topActivityName = (activityManager.getRunningTasks(10).get(0)).topActivity
                        .getPackageName();
            }
            Logger.e("TOP Activity : " + topActivityName);
			

			// A case-insensitive substring "launcher" or "locker", an exact match on one of three
			// fixed package names, or this app's own package counts as on top; for example
			// "com.android.launcher3" matches through the substring test.
			if (topActivityName.toLowerCase().indexOf("launcher") != -1
					|| topActivityName.toLowerCase().indexOf("locker") != -1
					||
					topActivityName.equals("com.google.android.googlequicksearchbox") ||
                    topActivityName.equals("com.cashslide") ||
					topActivityName.equals("com.kakao.home") ||
					topActivityName.equals(context.getPackageName())) {
				return true;
			} else {
			    return false;
            }
		}
        return false;
	}

	/**
	 * generate pending intent for badge handling
	 */
	private PendingIntent createBadgeIntent(Context context, Bundle extras,
                                            int bType, int notificationId) {
		// Explicit intent back to this receiver with BADGE_ACTION; the push extras are copied so a
		// click can forward the whole message.
		Intent badgeIntent = new Intent(context, PushReceiver.class);
		badgeIntent.setAction(BADGE_ACTION);
		badgeIntent.putExtras(extras);
		badgeIntent.putExtra(BADGE_TYPE, bType);
		
		// Request code notificationId + bType keeps click and delete intents of one notification
		// apart; FLAG_UPDATE_CURRENT refreshes the extras of a matching intent and FLAG_IMMUTABLE
		// keeps them from being altered by the sender's recipients.
		return PendingIntent.getBroadcast(context, notificationId + bType,
				badgeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * send broadcast to notification listener receiver,
	 * store the message and show notification / popup
	 */
	private synchronized void handleReceivedMessage(final Context context,
                                                    Intent intent) {

		// Runs once per push after any image load; the listener broadcast below goes out for every
		// message, including incomplete and duplicate ones, before any check.
		Bundle extras = intent.getExtras();

        int notificationId = getNotificationId();

        // The id is added before PushMessage and the listener intent are built, so the listener,
        // the popup and the notification all see the same notificationId.
        extras.putInt("notificationId", notificationId);

		final PushMessage pushMsg = new PushMessage(extras);

		Logger.i("onMessage pushMsg : "+pushMsg);
		
		String className = SdkSettings.getNotificationEventListenerAction(context);
		String classClassName = SdkSettings.getNotificationEventListenerClass(context);

		Logger.i("PRO_PUSH_RECEIVER_CLASS " + classClassName);
		
		Intent innerIntent = null;
		
		if (classClassName != null) {
			try {
				Class<?> innerClass = Class.forName(classClassName);

				innerIntent = new Intent(context, innerClass)
						.putExtras(extras);

				innerIntent.setAction(className);

			} catch (ClassNotFoundException e) {
				Logger.e(e.getMessage());
			}
		}

		// A null or unloadable listener class falls back to an implicit intent restricted to this
		// app's package.
		if (innerIntent == null) {
			innerIntent = new Intent(className).putExtras(extras);
			innerIntent.setPackage(context.getPackageName());
		}
		
		// The category is the app's package name, added to both the explicit and the implicit
		// form.
		if (innerIntent != null) {
			innerIntent.addCategory(context.getPackageName());
			context.sendBroadcast(innerIntent);
		}
		
		// A message missing its id, title, text or type is neither stored nor shown; when the MQTT
		// flag and the private flag are both "Y", MQTT.FORCE_START is sent to RestartReceiver
		// before returning.
		if (StringUtil.isEmpty(pushMsg.msgId)
				|| StringUtil.isEmpty(pushMsg.notiTitle)
				|| StringUtil.isEmpty(pushMsg.notiMsg)
				|| StringUtil.isEmpty(pushMsg.msgType)) {
			Logger.i("msgId or notiTitle or notiMsg or msgType is null");

			if("Y".equals(SdkSettings.getMQTTFlag(context))){
				if("Y".equals(SdkSettings.getPrivateFlag(context))){
					Intent serviceIntent = new Intent(context, RestartReceiver.class);
					serviceIntent.setAction("MQTT.FORCE_START");

					context.sendBroadcast(serviceIntent);
				}
            }

			return;
		}

		MessageDatabase messageDatabase = MessageDatabase.getInstance(context);

		MsgEntry entry = messageDatabase.selectMsgWhereMsgId(pushMsg.msgId);

		// An id already in the message database ends handling, so a redelivered message id is
		// shown only once.
		if (entry != null && entry.msgId.equals(pushMsg.msgId)) {
			Logger.i("already exist msg");
			return;
		} else {
			Logger.i("msg inserted");
		}
		
		// Only the id and fixed defaults are stored: unread, not deleted, group code "999999" and
		// expire date "0".
		entry = new MsgEntry();
		entry.readYn = "N";
		entry.delYn = "N";
		entry.msgGrpCd = "999999";
		entry.expireDate = "0";
		entry.msgId = pushMsg.msgId;

		messageDatabase.insertMsg(entry);

		Logger.i("NOTI FLAG : "
				+ DbKeyStore.getDBKey(context, "noti_flag"));

		// Either the general or the marketing flag set to "Y" allows display; otherwise the
		// message stays stored but nothing is shown.
		if ("Y".equals(DbKeyStore.getDBKey(context, "noti_flag"))
				|| "Y".equals(DbKeyStore.getDBKey(context, "mkt_flag"))) {

			if (DbKeyStore.getDBKey(context, "do_not_disturb_flag").equals("Y")) {
				boolean isDoNotDisturbTime = false;

				// The value is read as HHmmHHmm, start then end; a short or non-numeric value
				// throws, is logged, and leaves isDoNotDisturbTime false, so the message is shown.
				String doNotDisturbTime = DbKeyStore.getDBKey(context, "do_not_disturb_time");

				try {
					int doNotDisturbStartHour = Integer.parseInt(doNotDisturbTime.substring(0, 2));
					int doNotDisturbStartMinute = Integer.parseInt(doNotDisturbTime.substring(2, 4));
					int doNotDisturbEndHour = Integer.parseInt(doNotDisturbTime.substring(4, 6));
					int doNotDisturbEndMinute = Integer.parseInt(doNotDisturbTime.substring(6, 8));

					Date currentTime = new Date();
					Calendar cal = GregorianCalendar.getInstance();
					cal.setTime(currentTime);
					int currentHour = cal.get(Calendar.HOUR_OF_DAY);
					int currentMinute = cal.get(Calendar.MINUTE);

					int targetStartTime = doNotDisturbStartHour*60 + doNotDisturbStartMinute;
					// a range that ends after midnight is shifted by 24 hours, and so is an early current time
					if (doNotDisturbStartHour > doNotDisturbEndHour) {
						doNotDisturbEndHour += 24;
					}
					int targetEndTime = doNotDisturbEndHour*60 + doNotDisturbEndMinute;
					if (currentHour <= 12 && doNotDisturbEndHour >= 24) {
						currentHour += 24;
					}
					int currentTargetTime = currentHour*60 + currentMinute;

					// Both bounds are inclusive. Example "22000700": start 1320, end hour 7+24=31
					// gives 1860; at 02:30 the hour becomes 26, 1590, inside; at 23:00, 1380,
					// inside; at 13:00, 780, outside.
					if (currentTargetTime >= targetStartTime && currentTargetTime <= targetEndTime) {
						isDoNotDisturbTime = true;
					}

					Logger.i("DoNotDisturbTime -> " + isDoNotDisturbTime + "/" + doNotDisturbStartHour + ":" + doNotDisturbStartMinute + "~" + doNotDisturbEndHour + ":" + doNotDisturbEndMinute + " currentTime " + currentHour + ":" + currentMinute);

				} catch (Exception e){
					Logger.e(e.getMessage());
				}

				if (!isDoNotDisturbTime) {
					// The lock is acquired only while the screen is off, lighting it until
					// releaseWakeLockTask runs 30 seconds later.
					if(SdkSettings.isWakeLockScreen(context)) {
					 	powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        wakeLock = powerManager.newWakeLock(
                                PowerManager.SCREEN_DIM_WAKE_LOCK |
                                        PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:tag"
                        );

                        if (!powerManager.isScreenOn()) {

                            wakeLock.acquire();
                            handler.postDelayed(releaseWakeLockTask, 30 * 1000);
                        }
                    }

					// The notification is posted first; the popup follows when alert_flag is "Y"
					// or unset.
					showNotification(context, extras, notificationId);
					Logger.i("ALERT FLAG : "+ DbKeyStore.getDBKey(context, "alert_flag"));
                    if ("Y".equals(DbKeyStore.getDBKey(context, "alert_flag"))
                            || StringUtil.isEmpty(DbKeyStore.getDBKey(context, "alert_flag"))) {
                        showPopup(context, extras);
                    }
				}
			} else {
			    // Same steps as outside quiet hours, with no time check because do-not-disturb is
			    // off.
			    if(SdkSettings.isWakeLockScreen(context)) {
                    powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    wakeLock = powerManager.newWakeLock(
                            PowerManager.SCREEN_DIM_WAKE_LOCK |
                                    PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:tag"
                    );

                    if (!powerManager.isScreenOn()) {

                        wakeLock.acquire();
                        handler.postDelayed(releaseWakeLockTask, 30 * 1000);
                    }
                }

				showNotification(context, extras, notificationId);
                Logger.i("ALERT FLAG : "+ DbKeyStore.getDBKey(context, "alert_flag"));
				if ("Y".equals(DbKeyStore.getDBKey(context, "alert_flag"))
                        || StringUtil.isEmpty(DbKeyStore.getDBKey(context, "alert_flag"))) {
					showPopup(context, extras);
				}
			}
		}
	}

	/**
	 * Category "A" or "S" hands the whole message to NotificationAnimatedService or
	 * NotificationSlideService and bumps the badge here; those messages are not passed to
	 * handleReceivedMessage by this method. An empty or any other category takes the
	 * image-then-notification path.
	 */
	private synchronized void dispatchPushMessage(final Context context,
                                                  final Intent intent) {
		final PushMessage pushMsg = new PushMessage(intent.getExtras());
		Logger.d("onPushMessage pushMsg : "+pushMsg+" category : "+pushMsg.category);

		if (!TextUtils.isEmpty(pushMsg.category)) {
			if ("A".equals(pushMsg.category)) {
				Intent notificationViewIntent = new Intent(context, NotificationAnimatedService.class);
				notificationViewIntent.putExtras(intent.getExtras());
				notificationViewIntent.setAction("NotificationAnimatedService.ACTION_START");

				// From O, a service started from the background must be started as a foreground
				// service.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					context.startForegroundService(notificationViewIntent);
				} else {
					context.startService(notificationViewIntent);
				}

				incrementBadgeCount(context, prefs);
			} else if ("S".equals(pushMsg.category)) {
				Intent notificationViewIntent = new Intent(context, NotificationSlideService.class);
				notificationViewIntent.putExtras(intent.getExtras());
				notificationViewIntent.setAction("NotificationSlideService.ACTION_START");

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					context.startForegroundService(notificationViewIntent);
				} else {
					context.startService(notificationViewIntent);
				}

				incrementBadgeCount(context, prefs);
			} else {
				loadNotificationImage(context, intent);
			}
		} else {
			loadNotificationImage(context, intent);
		}
	}


	/**
	 * show notification
	 */
	private synchronized void showNotification(final Context context,
                                               final Bundle extras, int notificationId) {

		Logger.i("showNotification");
		Logger.i("Push Image State ->"+isHasPushImage);
		// The choice rests on isHasPushImage as last written by the image callbacks.
		if (isHasPushImage) {

			showImageStyleNotification(context, extras, notificationId);

		} else {
			showTextStyleNotification(context, extras, notificationId);
		}
	}

	/**
	 * Builds a BigPictureStyle notification from the extras and mPushImage, bumps the badge and
	 * posts it under notificationId.
	 */
	@SuppressLint("NewApi")
	private synchronized void showImageStyleNotification(final Context context,
                                                         final Bundle extras, int notificationId) {

		Logger.i("showNotificationImageStyle");
		PushMessage pushMsg = new PushMessage(extras);
		NotificationCompat.Builder notiBuilder = null;

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// An unset channel id starts at "0"; ensureNotificationChannel may return a newer id, and
		// that one is used.
		String currentChannelId = DbKeyStore.getDBKey(context,"noti_channel_id");
		if (StringUtil.isEmpty(currentChannelId)) {
			currentChannelId = "0";
		}

		// Above N_MR1 means O and later, where a notification needs a channel.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {

			String NOTI_CHANNEL_ID = ensureNotificationChannel(context, notificationManager, currentChannelId);

			notiBuilder = new NotificationCompat.Builder(context, NOTI_CHANNEL_ID);

		} else {
			notiBuilder = new NotificationCompat.Builder(context);
		}

		// 노티바 클릭시 처리
		PendingIntent clickIntent = createBadgeIntent(context, extras, BADGE_TYPE_CLICKED,
                notificationId);
		notiBuilder.setContentIntent(clickIntent);

		// 노티바 지우기 눌렀을때 처리
		PendingIntent cancelIntent = createBadgeIntent(context, extras,
                BADGE_TYPE_CANCELED, notificationId);
		notiBuilder.setDeleteIntent(cancelIntent);

		// Auto-cancel removes the notification on tap, while the click PendingIntent still reaches
		// this receiver to decrement the badge.
		notiBuilder.setAutoCancel(true);
		notiBuilder.setTicker(pushMsg.notiMsg);
		notiBuilder.setLights(0xff00ff00, 1000, 2000);
		notiBuilder.setPriority(SdkSettings.getNotificationPriority(context));

		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		// Builder sound is set only in normal ringer mode with ring_flag "Y" or unset; on O and
		// later the channel's sound applies instead.
		if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			if("Y".equals(DbKeyStore.getDBKey(context, "ring_flag")) || StringUtil.isEmpty(DbKeyStore.getDBKey(context, "ring_flag"))) {
				try {
					int notiSound = SdkSettings.getNotiSound(context);

					Logger.d("notiSound : "+ notiSound);
					
					if(notiSound > 0) {
						notiBuilder.setSound(Uri.parse("android.resource://"	+ context.getPackageName() + "/" + notiSound));
					} else {
						notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
					}
				} catch (Exception e) {
					Logger.e(e.getMessage());
				}
			} else {
				Logger.d("ring flag N");
			}
		} 
		

		int smallIcon = 0;
		int largeIcon = 0;

		// From Lollipop the small icon is the configured icon and the large one is decoded from
		// its resource, with the configured color; before that the large icon id serves as the
		// small icon and no large icon is set.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			smallIcon = SdkSettings.getIconId(context);
			largeIcon = SdkSettings.getLargeIconId(context);

			String bgColor = SdkSettings.getNotiBackColor(context);
			notiBuilder.setColor(Color.parseColor(bgColor));
		} else {
			smallIcon = SdkSettings.getLargeIconId(context);
		}

		Logger.i("small icon :" + smallIcon);

		if (smallIcon > 0) {
			notiBuilder.setSmallIcon(smallIcon);
		}

		Logger.i("large icon :" + largeIcon);
		if (largeIcon > 0) {
			notiBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
		}

		// Default vibration when vibe_flag is "Y" or unset.
		if ("Y".equals(DbKeyStore.getDBKey(context, "vibe_flag")) || StringUtil.isEmpty(DbKeyStore.getDBKey(context, "vibe_flag"))) {
			notiBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		}

		// A null bitmap is only logged; the big-picture style is still applied with it.
		if (mPushImage == null) {
			Logger.e("mPushImage is null");
		}

		if (StringUtil.isHtml(pushMsg.notiTitle)) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
				notiBuilder.setContentTitle(Html.fromHtml(pushMsg.notiTitle, Html.FROM_HTML_MODE_LEGACY));
			} else {
				notiBuilder.setContentTitle(Html.fromHtml(pushMsg.notiTitle));
			}
		} else {
			notiBuilder.setContentTitle(pushMsg.notiTitle);
		}

		// The collapsed text is the configured BigNotiContextMsg when present, else the push
		// message; the expanded summary below always uses the push message. HTML is parsed when
		// StringUtil.isHtml says so, with FROM_HTML_MODE_LEGACY from API 25.
		if(StringUtil.isEmpty(SdkSettings.getBigNotiContextMsg(context))) {
			if(StringUtil.isHtml(pushMsg.notiMsg)){
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
					notiBuilder.setContentText(Html.fromHtml(pushMsg.notiMsg, Html.FROM_HTML_MODE_LEGACY));
				} else {
					notiBuilder.setContentText(Html.fromHtml(pushMsg.notiMsg));
				}
			}else{
				notiBuilder.setContentText(pushMsg.notiMsg);
			}
		}else {
			if (StringUtil.isHtml(SdkSettings.getBigNotiContextMsg(context))) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
					notiBuilder.setContentText(Html.fromHtml(SdkSettings.getBigNotiContextMsg(context), Html.FROM_HTML_MODE_LEGACY));
				} else {
					notiBuilder.setContentText(Html.fromHtml(SdkSettings.getBigNotiContextMsg(context)));
				}
			}else {
				notiBuilder.setContentText(SdkSettings.getBigNotiContextMsg(context));
			}
		}

		NotificationCompat.BigPictureStyle notiStyleBuilder = new NotificationCompat.BigPictureStyle(notiBuilder); // 생성자로 Builder 넣어줌
		notiStyleBuilder.bigPicture(mPushImage); // 펼쳤을때 보이도록할 비트맵

		if (StringUtil.isHtml(pushMsg.notiTitle)) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
				notiStyleBuilder.setBigContentTitle(Html.fromHtml(pushMsg.notiTitle, Html.FROM_HTML_MODE_LEGACY));
			} else {
				notiStyleBuilder.setBigContentTitle(Html.fromHtml(pushMsg.notiTitle));
			}
		} else {
			notiStyleBuilder.setBigContentTitle(pushMsg.notiTitle);
		}

		if (StringUtil.isHtml(pushMsg.notiMsg)) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
				notiStyleBuilder.setSummaryText(Html.fromHtml(pushMsg.notiMsg, Html.FROM_HTML_MODE_LEGACY));
			} else {
				notiStyleBuilder.setSummaryText(Html.fromHtml(pushMsg.notiMsg));
			}
		} else {
			notiStyleBuilder.setSummaryText(pushMsg.notiMsg);
		}
		
		notiBuilder.setStyle(notiStyleBuilder);

		// With stacking off, all of this app's notifications are removed first, so only the new
		// one remains.
		if (!SdkSettings.isNotificationToStackable(context)) {
			notificationManager.cancelAll();
		}

		// Grouping needs N or later; the summary is refreshed before this notification is posted,
		// so the active count it reads does not include this one.
		if (SdkSettings.isNotificationToGroupable(context)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				String GROUP_KEY = "com.tms.sdk.notification_type";

				notiBuilder.setGroup(GROUP_KEY);

				updateGroupSummary(context, notificationManager);
			}
		}

		// The badge is incremented before notify, for every notification built here.
		incrementBadgeCount(context, prefs);

        Notification notification = notiBuilder.build();

        notificationManager.notify(notificationId, notification);
	}

	/**
	 * Posts a text notification under notificationId. With expandable on it uses BigTextStyle,
	 * whose expanded text is the full push message while the collapsed line may be the configured
	 * BigNotiContextMsg; with it off the collapsed text is the push message itself.
	 */
	@SuppressLint("InlinedApi")
	private synchronized void showTextStyleNotification(final Context context,
                                                        final Bundle extras, int notificationId) {

		Logger.i("showNotificationTextStyle");
        PushMessage pushMsg = new PushMessage(extras);

        NotificationCompat.Builder notiBuilder = null;
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Same channel handling as the image style: unset means "0", and the id returned by
		// ensureNotificationChannel is the one used.
		String currentChannelId = DbKeyStore.getDBKey(context,"noti_channel_id");

		if (StringUtil.isEmpty(currentChannelId)) {
			currentChannelId = "0";
		}

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {

            String NOTI_CHANNEL_ID = ensureNotificationChannel(context, notificationManager, currentChannelId);

            notiBuilder = new NotificationCompat.Builder(context, NOTI_CHANNEL_ID);

        } else {
            notiBuilder = new NotificationCompat.Builder(context);
        }

		// Update badge if clicked.
		PendingIntent clickIntent = createBadgeIntent(context, extras,
                BADGE_TYPE_CLICKED, notificationId);
		notiBuilder.setContentIntent(clickIntent);

		// Update badge if canceled silently.
		PendingIntent cancelIntent = createBadgeIntent(context, extras,
                BADGE_TYPE_CANCELED, notificationId);

		notiBuilder.setDeleteIntent(cancelIntent);
		notiBuilder.setAutoCancel(true);
		notiBuilder.setTicker(pushMsg.notiMsg);
		notiBuilder.setLights(0x00000001, 1000, 2000);
		notiBuilder.setPriority(SdkSettings.getNotificationPriority(context));

		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			if("Y".equals(DbKeyStore.getDBKey(context, "ring_flag")) || StringUtil.isEmpty(DbKeyStore.getDBKey(context, "ring_flag"))) {
				try {
					int notiSound = SdkSettings.getNotiSound(context);

					Logger.d("notiSound : "+ notiSound);
					
					if(notiSound > 0) {
						notiBuilder.setSound(Uri.parse("android.resource://"	+ context.getPackageName() + "/" + notiSound));
					} else {
						notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
					}
				} catch (Exception e) {
					Logger.e(e.getMessage());
				}
			} else {
				Logger.d("ring flag N");
			}
		}
		
		int smallIcon = 0;
		int largeIcon = 0;

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			smallIcon = SdkSettings.getIconId(context);
			largeIcon = SdkSettings.getLargeIconId(context);

			String bgColor = SdkSettings.getNotiBackColor(context);
			notiBuilder.setColor(Color.parseColor(bgColor));
		} else {
			smallIcon = SdkSettings.getLargeIconId(context);
		}

		Logger.i("small icon :" + smallIcon);

		if (smallIcon > 0) {
			notiBuilder.setSmallIcon(smallIcon);
		}

		Logger.i("large icon :" + largeIcon);
		if (largeIcon > 0) {
			notiBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
		}

		if ("Y".equals(DbKeyStore.getDBKey(context, "vibe_flag"))
				|| StringUtil.isEmpty(DbKeyStore.getDBKey(context, "vibe_flag"))) {
			notiBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		}

		// Expanded view shows the title and full message; the collapsed text is chosen below as in
		// the image style.
		if (SdkSettings.isNotificationToExpandable(context)) {
			// text type
			NotificationCompat.BigTextStyle notiStyleBuilder = new NotificationCompat.BigTextStyle(notiBuilder);

			if(StringUtil.isHtml(pushMsg.notiTitle)){
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
					notiStyleBuilder.setBigContentTitle(Html.fromHtml(pushMsg.notiTitle, Html.FROM_HTML_MODE_LEGACY));
				} else {
					notiStyleBuilder.setBigContentTitle(Html.fromHtml(pushMsg.notiTitle));
				}
			}else{
				notiStyleBuilder.setBigContentTitle(pushMsg.notiTitle);
			}

			if(StringUtil.isHtml(pushMsg.notiMsg)){
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
					notiStyleBuilder.bigText(Html.fromHtml(pushMsg.notiMsg, Html.FROM_HTML_MODE_LEGACY));
				} else {
					notiStyleBuilder.bigText(Html.fromHtml(pushMsg.notiMsg));
				}
			}else{
				notiStyleBuilder.bigText(pushMsg.notiMsg);
			}

			if(StringUtil.isEmpty(SdkSettings.getBigNotiContextMsg(context))){
				if(StringUtil.isHtml(pushMsg.notiMsg)){
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
						notiBuilder.setContentText(Html.fromHtml(pushMsg.notiMsg, Html.FROM_HTML_MODE_LEGACY));
					} else {
						notiBuilder.setContentText(Html.fromHtml(pushMsg.notiMsg));
					}
				}else{
					notiBuilder.setContentText(pushMsg.notiMsg);
				}
			} else {
				if(StringUtil.isHtml(SdkSettings.getBigNotiContextMsg(context))){
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
						notiBuilder.setContentText(Html.fromHtml(SdkSettings.getBigNotiContextMsg(context), Html.FROM_HTML_MODE_LEGACY));
					} else {
						notiBuilder.setContentText(Html.fromHtml(SdkSettings.getBigNotiContextMsg(context)));
					}
				} else {
					notiBuilder.setContentText(SdkSettings.getBigNotiContextMsg(context));
				}
			}

			notiBuilder.setStyle(notiStyleBuilder);
		} else {
			if(StringUtil.isHtml(pushMsg.notiMsg)){
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
					notiBuilder.setContentText(Html.fromHtml(pushMsg.notiMsg, Html.FROM_HTML_MODE_LEGACY));
				} else {
					notiBuilder.setContentText(Html.fromHtml(pushMsg.notiMsg));
				}
			}else{
				notiBuilder.setContentText(pushMsg.notiMsg);
			}
		}

		// The title is set for both styles, after the text.
		if(StringUtil.isHtml(pushMsg.notiTitle)){
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
				notiBuilder.setContentTitle(Html.fromHtml(pushMsg.notiTitle, Html.FROM_HTML_MODE_LEGACY));
			} else {
				notiBuilder.setContentTitle(Html.fromHtml(pushMsg.notiTitle));
			}
		}else{
			notiBuilder.setContentTitle(pushMsg.notiTitle);
		}

		// Same stacking and grouping rules as the image style.
		if (!SdkSettings.isNotificationToStackable(context)) {
			notificationManager.cancelAll();
		}

        if (SdkSettings.isNotificationToGroupable(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String GROUP_KEY = "com.tms.sdk.notification_type";

                notiBuilder.setGroup(GROUP_KEY);

                updateGroupSummary(context, notificationManager);
            }
        }

		// Badge bump before notify, as in the image style.
		incrementBadgeCount(context, prefs);
        Notification notification = notiBuilder.build();

        notificationManager.notify(notificationId, notification);

	}

	/**
	 * A toast replaces the popup when getNotiOrPopup is on and msgType is "T"; otherwise the
	 * configured popup activity is started, and an empty setting means no popup. Any exception,
	 * such as a null msgType, is logged and swallowed.
	 */
	private synchronized void showPopup(Context context, Bundle extras) {
		try {
            PushMessage pushMsg = new PushMessage(extras);
			if(SdkSettings.getNotiOrPopup(context) && pushMsg.msgType.equals("T")) {
				Toast.makeText(context, pushMsg.notiMsg, Toast.LENGTH_SHORT).show();
			} else {
				String popupActivity = SdkSettings.getPopupActivity(context);
				
				if (StringUtil.isEmpty(popupActivity)) {
					return;
				}
				
				Class<?> clazz = null;
				
				try {
					clazz = Class.forName(popupActivity);
				} catch (ClassNotFoundException e) {
					Logger.e(e.getMessage());
					// A configured class that cannot be loaded falls back to PushPopupActivity.
					clazz = PushPopupActivity.class;
				}
				
				Logger.i("pushPopupActivity :" + popupActivity);
				
				// NEW_TASK is required to start an activity from a receiver context; NO_HISTORY
				// drops the popup once it is left and MULTIPLE_TASK lets it open in a new task.
				Intent i = new Intent(context, clazz);
				i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				i.putExtras(extras);
				
				// With the foreground option on, the popup starts only when isLauncherOnTop holds:
				// screen unlocked and a launcher-like app or this app in front.
				if (SdkSettings.isShowPopupActivityWhenForeground(context)) {
					if (isLauncherOnTop(context)) {
						context.startActivity(i);
					}
				} else {
					context.startActivity(i);
				}
			}
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}
	}
	
	/**
	 * Derives an id from the current time modulo Integer.MAX_VALUE, giving 0 to 2147483646; for
	 * example 2147483650 ms maps to 3. Two messages in the same millisecond get the same id, and
	 * the later post replaces the earlier notification.
	 */
	public int getNotificationId() {
		long now = System.currentTimeMillis();
		int id = (int) (now % (((long)Integer.MAX_VALUE)));
		
		return id;
	}

	/**
	 * Entry point for push broadcasts and this receiver's badge intents; the registration action
	 * is ignored entirely.
	 */
	@Override
	public synchronized void onReceive(Context context, Intent intent) {

		Logger.i("onReceive() -> "+intent.toString());

		// A fresh PrefStore per call serves the badge helpers used below and further down the
		// flow.
		prefs = new PrefStore(context);

		if (!intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {

			try {
				// MQTT deliveries carry the message as a JSON string; for other intents the extra
				// is missing, the JSONObject constructor throws, and the catch leaves the intent
				// unchanged.
				String mqttMsg = intent.getStringExtra("org.mosquitto.android.mqtt.MSG");

				Logger.i("onReceive() action : "+intent.getAction()+" message : "+mqttMsg);

				JSONObject mqttMsgJson = new JSONObject(mqttMsg);

				// Only the listed keys are copied, as string extras that overwrite any extra of
				// the same name; other JSON keys are dropped.
				if(mqttMsgJson.has("i")) { intent.putExtra("i", mqttMsgJson.getString("i")); }
				if(mqttMsgJson.has("notiTitle")) { intent.putExtra("notiTitle", mqttMsgJson.getString("notiTitle")); }
				if(mqttMsgJson.has("t")) { intent.putExtra("t", mqttMsgJson.getString("t")); }
				if(mqttMsgJson.has("notiMsg")) { intent.putExtra("notiMsg", mqttMsgJson.getString("notiMsg")); }
				if(mqttMsgJson.has("message")) { intent.putExtra("message", mqttMsgJson.getString("message")); }
				if(mqttMsgJson.has("sound")) { intent.putExtra("sound", mqttMsgJson.getString("sound")); }
				if(mqttMsgJson.has("notiImg")) { intent.putExtra("notiImg", mqttMsgJson.getString("notiImg")); }
				if(mqttMsgJson.has("d")) { intent.putExtra("d", mqttMsgJson.getString("d")); }
				if(mqttMsgJson.has("send")) { intent.putExtra("send", mqttMsgJson.getString("send")); }
				if(mqttMsgJson.has("schd")) { intent.putExtra("schd", mqttMsgJson.getString("schd")); }
				if(mqttMsgJson.has("tc")) { intent.putExtra("tc", mqttMsgJson.getString("tc")); }
				if(mqttMsgJson.has("mem")) { intent.putExtra("mem", mqttMsgJson.getString("mem")); }
				if(mqttMsgJson.has("wc")) { intent.putExtra("wc", mqttMsgJson.getString("wc")); }
				if(mqttMsgJson.has("category")) { intent.putExtra("category", mqttMsgJson.getString("category")); }
				if(mqttMsgJson.has("c")) { intent.putExtra("c", mqttMsgJson.getString("c")); }
                if(mqttMsgJson.has("ft")) { intent.putExtra("ft", mqttMsgJson.getString("ft")); }
			} catch (Exception e) {
				Logger.e(e.getMessage());
			}

			// bType 0, the default for a missing extra, or any unknown value matches no case and
			// does nothing.
			if (intent.getAction().equals(BADGE_ACTION)) {
				int bType = intent.getIntExtra(BADGE_TYPE, 0);
				switch (bType) {
				case BADGE_TYPE_CANCELED:
					long lastUpdateTime = this.prefs.getLong(BADGE_TYPE_TIME);
					long currentTime = new Date().getTime();
					
					int countInTime = this.prefs.getInt(BADGE_TYPE_COUNT_INTIME);
					
					// no update time stored yet.
					if (lastUpdateTime == 0) {
						// First delete ever: the window starts now with one event counted, and the
						// badge is decremented.
						this.prefs.putLong(BADGE_TYPE_TIME, currentTime);
						this.prefs.putInt(BADGE_TYPE_COUNT_INTIME, countInTime + 1);
						
						decrementBadgeCount(context, prefs);
					// period between first and now less than 5 seconds, update count
					} else if (currentTime - lastUpdateTime < 5000){
						// too many update calls in few seconds.
						if (countInTime > 40) {
							// Example: when many notifications are swiped within 5 seconds, the
							// first 41 delete events each decrement, and the 42nd, seeing a count
							// of 41, sets the badge to 0 without cancelling notifications and
							// restarts the window.
							resetBadgeAndCancelAll(context, this.prefs, false);
							
							// update last update time
							this.prefs.putLong(BADGE_TYPE_TIME, currentTime);
							this.prefs.putInt(BADGE_TYPE_COUNT_INTIME, 0);
						} else {
							decrementBadgeCount(context, prefs);
							
							this.prefs.putInt(BADGE_TYPE_COUNT_INTIME, countInTime + 1);
						}
					
					// period between first and now over than 5 second, update count
					} else {
						// After the window lapses the event still decrements, and a new window
						// starts with a count of 0.
						decrementBadgeCount(context, prefs);
						
						// update first update time
						this.prefs.putLong(BADGE_TYPE_TIME, currentTime);
						this.prefs.putInt(BADGE_TYPE_COUNT_INTIME, 0);
					}
					break;
				case BADGE_TYPE_CLEAR:
					// BADGE_EXTRA decides whether notifications are cleared along with the badge.
					boolean cancel = intent.getBooleanExtra(BADGE_EXTRA, false);
					resetBadgeAndCancelAll(context, prefs, cancel);
					break;
				case BADGE_TYPE_CLICKED:
					// A click is forwarded to the listener before the badge is decremented.
					sendNotificationClickBroadcast(context, intent.getExtras());
					decrementBadgeCount(context, prefs);
					break;
				case BADGE_TYPE_UPDATE:
					// Explicit count from BADGE_EXTRA, 0 when absent.
					int badge = intent.getIntExtra(BADGE_EXTRA, 0);
					updateBadgeCount(context, prefs, badge);
					break;
				}
			} else {
				// MQTT, FCM and any other action all take the same path; these branches only log.
				if(intent.getAction().equals("org.mosquitto.android.mqtt.MSGRECVD")) {
					Logger.i("onReceive:receive from private server");
				} else if(intent.getAction().equals("com.google.android.fcm.intent.RECEIVE")) {
					Logger.i("onReceive:receive from FCM(GCM)");
				}

				dispatchPushMessage(context, intent);
			}
		}
	}

	/**
	 * Stores the count and broadcasts android.intent.action.BADGE_COUNT_UPDATE naming the app's
	 * launch activity; when the launcher badge is disabled, 0 is stored and sent whatever was
	 * asked, and without a launch intent the count is only stored.
	 */
	private void updateBadgeCount(Context context, PrefStore prefs, int count) {
		if (!SdkSettings.isLauncherBadgeEnabled(context)) {
			Logger.i("LauncherBadge is not enabled");
			count = 0;
		}

		prefs.putInt("pref_badge_count", count);

		PackageManager manager = context.getPackageManager();
		Intent intent = manager.getLaunchIntentForPackage(context
				.getPackageName());
		if (intent != null) {
			ComponentName componentName = intent.getComponent();

			String intentSETTADD = "android.intent.action.BADGE_COUNT_UPDATE";

			Intent promoteIntent = new Intent(intentSETTADD);
			promoteIntent.putExtra("badge_count_package_name",
                    componentName.getPackageName());
			promoteIntent.putExtra("badge_count_class_name",
                    componentName.getClassName());
			promoteIntent.putExtra("badge_count", count);

			Logger.d("badge : " + count + " package : "+componentName.getPackageName() + " class : " + componentName.getClassName());

			context.sendBroadcast(new Intent(promoteIntent));

		}
	}

	/**
	 * Keeps one group summary under id 30000 while more than one other notification of this app is
	 * active, and cancels it otherwise. For example, three active notifications including the
	 * summary leave 2, so the summary is rebuilt; two including the summary leave 1, so it is
	 * cancelled.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	protected void updateGroupSummary(Context context, NotificationManager manager) {

		StatusBarNotification[] mStatusBarNotifications = manager.getActiveNotifications();
		int length = mStatusBarNotifications.length;

		// SUMMARY NOTI ID = 30000 임의의 Summary Noti ID를 정해서 해당 ID에 대해서는 카운트 감소
		int id = 30000;

		for (StatusBarNotification mStatusBarNotification : mStatusBarNotifications) {
			if (mStatusBarNotification.getId() == id) {
				--length;
			}
		}

		if (length > 1) {

            String currentChannelId = DbKeyStore.getDBKey(context,"noti_channel_id");

            if (StringUtil.isEmpty(currentChannelId)) {
                currentChannelId = "0";
            }
			
			NotificationCompat.Builder notiBuilder = null;
			
			// A channel is used only when both the device and the app's target version are above
			// N_MR1.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 && SdkSettings.getTargetVersion(context) > Build.VERSION_CODES.N_MR1) {
				String NOTI_CHANNEL_ID = ensureNotificationChannel(context, manager, currentChannelId);

				notiBuilder = new NotificationCompat.Builder(context, NOTI_CHANNEL_ID);
				
			} else {
				notiBuilder = new NotificationCompat.Builder(context);
			}

            String title = SdkSettings.getApplicationName(context);
            String text = "새로운 메시지가 있습니다";
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
			
			// PRIORITY_MIN keeps the summary low, and setGroupSummary with the shared group key
			// makes it the header of the grouped notifications.
			notiBuilder.setPriority(NotificationCompat.PRIORITY_MIN)
			.setContentTitle(title)
			.setContentText(text)
		    .setGroup("com.tms.sdk.notification_type")
			.setGroupSummary(true);
			
			// One inbox line per active notification other than the summary, using its ticker
			// text, which both posting methods set to the push message.
			for (StatusBarNotification mStatusBarNotification : mStatusBarNotifications) {
				if (mStatusBarNotification.getId() != id) {
					inboxStyle.addLine(mStatusBarNotification.getNotification().tickerText);
				}
			}
			
			notiBuilder.setStyle(inboxStyle);
			
			int smallIcon = 0;
			int largeIcon = 0;
			
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				smallIcon = SdkSettings.getIconId(context);
				largeIcon = SdkSettings.getLargeIconId(context);
				
				String bgColor = SdkSettings.getNotiBackColor(context);
				// Unlike the posting methods, a null color setting is skipped here.
				if(bgColor != null) {
					notiBuilder.setColor(Color.parseColor(bgColor));
				}
			} else {
				smallIcon = SdkSettings.getLargeIconId(context);
			}

            Logger.i("small icon :" + smallIcon);
            if (smallIcon > 0) {
                notiBuilder.setSmallIcon(smallIcon);
            }

            Logger.i("large icon :" + largeIcon);
            if (largeIcon > 0) {
                notiBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
            }

			manager.notify(id, notiBuilder.build());
			
		} else {
			// With one or no other notification left, the summary is removed.
			manager.cancel(id);
		}

	}
}
