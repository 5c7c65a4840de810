/*
 * Gives each install a stable identifier kept in a file named "device" under the app's files
 * directory. The first call of getFullID creates the file if it does not exist, then reads it and
 * caches the text in a static field. The value comes from the telephony device id, else the Secure
 * ANDROID_ID, else a random UUID. getID returns the last four characters of that cached value.
 */
package com.cyvera.corelib.net.session;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import app.codec.bytes.ByteConverter;

public class DeviceId {
	private static String cachedId;
	/**
	 * Set by getFullID on every call; writeNewId reads it, so it must be set before the file is
	 * created.
	 */
	private static Context context;

	private static String readIdFile(File file) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		byte[] bytes = new byte[(int) raf.length()];
		raf.readFully(bytes);
		raf.close();
		String id = ByteConverter.toString(bytes);
		return id;
	}

	private static void writeNewId(File file) throws IOException {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE );

		String id = null;

		try {
			// Any exception from this call, such as a missing permission, leaves id null so the
			// next source is tried.
			id = tm.getDeviceId();
		} catch( Exception e ) {
			id = null;
		}

		if( id == null || id.isEmpty() ) {
			id = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID );
		}

		if( id == null || id.isEmpty() ) {
			id = UUID.randomUUID().toString();
		}

		FileOutputStream out = new FileOutputStream(file);
		out.write(id.getBytes());
		out.close();
	}

	synchronized public static String getFullID(Context context){
		DeviceId.context = context;
		if ( cachedId == null ) {
			File f = new File( context.getFilesDir(), "device" );
			try {
				if (!f.exists()) writeNewId(f);
				cachedId = readIdFile(f);
			} catch (Exception e) {
				// cachedId stays null here, so the next call tries the file again.
				throw new RuntimeException(e);
			}
		}
		return cachedId;
	}

	synchronized public static String getID(Context context){
		String fid = getFullID(context);
		// A full id of "abcdef12" gives "ef12"; a full id under four characters makes substring
		// throw.
		String id = fid.substring(fid.length() - 4);
		return id;
	}

}
