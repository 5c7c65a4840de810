/*
 * Copies the fields of a push payload out of a Bundle, using mostly short keys such as "i", "t"
 * and "d". The fields start as empty strings, but with a non-null Bundle each one takes the
 * getString result, which is null for any absent key. A null Bundle leaves every default in place.
 */
package com.tms.sdk.db;

import android.os.Bundle;

public class PushMessage {

	/**
	 * Comes from Bundle.getInt, so it is 0 when the key is absent or the Bundle is null.
	 */
	public int notificationId;

	/**
	 * The trailing comments give the payload key that fills a field wherever it differs from the
	 * field name.
	 */
	public String
			msgId = "",
			notiTitle = "",
			notiMsg = "",
			notiImg = "",
			message = "",
			sound = "",
			msgType = "", //t
			data = "", //d
			category = "",
			contents = "", //c
			frameDelayTime = "", //ft
			sendId = "",
			schdId = "",
			trackingClose = "",
			member = "",
			wc = "";

	@Override
	public String toString() {
		return String.format("[PushMsg] msgId=%s, notiTitle=%s, notiMsg=%s, notiImg=%s, message=%s, sound=%s, msgType=%s, data=%s category=%s contents=%s ft=%s notificationId=%s sendId=%s, schdId=%s, trackingClose=%s, member=%s, wc=%s",
				msgId, notiTitle, notiMsg, notiImg, message, sound, msgType, data, category, contents, frameDelayTime, notificationId, sendId, schdId, trackingClose, member, wc
		);
	}

	public PushMessage(Bundle intent) {
		if (intent != null) {
			msgId = intent.getString("i");
			notiTitle = intent.getString("notiTitle");
			notiMsg = intent.getString("notiMsg");
			notiImg = intent.getString("notiImg");
			message = intent.getString("message");
			sound = intent.getString("sound");
			msgType = intent.getString("t");
			data = intent.getString("d");
			category = intent.getString("category");
			contents = intent.getString("c");
			frameDelayTime = intent.getString("ft");
			// getInt returns 0 when "notificationId" is missing or is not stored as an int.
			notificationId = intent.getInt("notificationId");
			sendId = intent.getString("send");
			schdId = intent.getString("schd");
			trackingClose = intent.getString("tc");
			member = intent.getString("mem");
			wc = intent.getString("wc");
		}
	}
}
