package app.cert;

import android.util.Base64;

/**
 * Text form of binary certificate values (identity random, certificate, signed data) for replies.
 */
public class EncodeUtil {

	public static String getEncodeText(byte[] data) {
		if (data == null)
			return "";
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
