/*
 * Static helpers: hex conversion of byte arrays, dp/pixel conversion from the screen density, a
 * byte-range copy that Pbkdf2SplitKeyCipherSpec uses to split derived key bytes, and
 * SharedPreferences storage for a boolean keypad flag and three integer index lists. The three
 * list loaders and savers only choose a key and delegate to readIntArrayPrefs and
 * saveIntListPrefs, which keep a whole list as one delimited string. Preference file names, keys
 * and delimiters all come from CipherSpec.decode.
 */
package com.quarira.transkey;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.quarira.transkey.crypto.CipherSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Utils {
    /**
     * Null or empty input yields null rather than an empty string.
     */
    public static String byteArrayToHex(byte[] bArr) {
        if (bArr == null || bArr.length == 0)
            return null;

        StringBuffer sb = new StringBuffer(bArr.length * 2);
        for (int i = 0; i < bArr.length; i++) {
            // Masking with 0xFF maps negative bytes to 0..255 first, so (byte)-1 becomes ff
            // instead of a sign-extended ffffffff; the last two characters of the prefixed text
            // are then kept for each byte.
            String hex = CipherSpec.decode("") + Integer.toHexString(bArr[i] & 0xFF);
            sb.append(hex.substring(hex.length() - 2));
        }
        return sb.toString();
    }

    public static float convertDpToPixel(float _dp, Context context) {
        Resources resources = context.getResources();

        DisplayMetrics metrics = resources.getDisplayMetrics();

        // densityDpi is divided by 160 as a float to get the scale, e.g. densityDpi 480 gives 3.0,
        // so 10 dp becomes 30 px.
        float px = _dp * (metrics.densityDpi / 160f);

        return px;
    }

    public static float convertPixelsToDp(float _px, Context context) {
        Resources resources = context.getResources();

        DisplayMetrics metrics = resources.getDisplayMetrics();

        // Inverse of convertDpToPixel: at densityDpi 480, 30 px becomes 10 dp.
        float dp = _px / (metrics.densityDpi / 160f);

        return dp;
    }

    public static byte[] copyOfRange(byte[] original, int from, int to) {
        // Takes bytes from index from up to but not including to; to below from gives a negative
        // length, which new byte[] rejects, and out-of-range indexes make arraycopy throw.
        int newLength = to - from;

        byte[] copy = new byte[newLength];

        System.arraycopy(original, from, copy, 0, newLength);

        return copy;
    }

    public static boolean getReArrangeKeypad(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CipherSpec.decode(""),
                Context.MODE_PRIVATE);

        try {
            // A missing key reads as true, and any exception while reading, such as a non-boolean
            // value stored under the key, also falls back to true.
            return prefs.getBoolean(CipherSpec.decode(""), true);
        } catch (Exception e) {
            return true;
        }
    }

    public static byte[] hexToByteArray(String strHex) {
        if (strHex == null || strHex.length() == 0) {
            return null;
        }

        // An odd trailing character is dropped, e.g. "0aff1" gives two bytes {0x0a, (byte)0xff};
        // non-hex pairs make parseInt throw NumberFormatException.
        int iLen = strHex.length() / 2;
        byte[] baByteArray = new byte[iLen];

        for (int i = 0; i < iLen; i++) {
            baByteArray[i] = (byte) Integer.parseInt(strHex.substring(2 * i, (2 * i) + 2), 16);
        }

        return baByteArray;
    }

    public static ArrayList<Integer> loadDummyNumberIndexList(Context context) {
        ArrayList<Integer> result = readIntArrayPrefs(CipherSpec.decode(""), context);

        // Callers never get null from these loaders: a missing result becomes a new empty list.
        if (result == null) {
            result = new ArrayList<Integer>();
        }
        return result;
    }

    public static ArrayList<Integer> loadDummySymbolIndexList(Context context) {
        ArrayList<Integer> result = readIntArrayPrefs(CipherSpec.decode(""), context);
        if (result == null) {
            result = new ArrayList<Integer>();
        }
        return result;
    }

    public static ArrayList<Integer> loadDummyTextIndexList(Context context) {
        ArrayList<Integer> result = readIntArrayPrefs(CipherSpec.decode(""), context);
        if (result == null) {
            result = new ArrayList<Integer>();
        }
        return result;
    }

    public static ArrayList<Integer> readIntArrayPrefs(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CipherSpec.decode(""), Context.MODE_PRIVATE);
        // A missing key reads as an empty string, which yields no tokens and so an empty list.
        String saved = prefs.getString(key, "");
        StringTokenizer st = new StringTokenizer(saved, CipherSpec.decode(""));
        ArrayList<Integer> savedList = new ArrayList<Integer>();
        while (st.hasMoreTokens()) {
            // Each token must be a decimal int, otherwise parseInt throws and no list is returned.
            savedList.add(Integer.parseInt((st.nextToken())));
        }
        return savedList;
    }

    public static void saveDummyNumberIndexList(Context context, List<Integer> indexList) {
        saveIntListPrefs(CipherSpec.decode(""), context, indexList);
    }

    public static void saveDummySymbolIndexList(Context context, List<Integer> indexList) {
        saveIntListPrefs(CipherSpec.decode(""), context, indexList);
    }

    public static void saveDummyTextIndexList(Context context, List<Integer> indexList) {
        saveIntListPrefs(CipherSpec.decode(""), context, indexList);
    }

    public static void saveIntListPrefs(String key, Context context, List<Integer> list) {
        SharedPreferences prefs = context.getSharedPreferences(CipherSpec.decode(""), Context.MODE_PRIVATE);
        String toSave = "";
        for (Integer i : list) {
            // Each value is written followed by the separator, so an empty list stores an empty
            // string.
            toSave = toSave + i + CipherSpec.decode("");
        }

        prefs.edit();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, toSave);
        // commit writes synchronously on the calling thread, so the value is on disk before the
        // method returns.
        editor.commit();
    }

    public static void setReArrangeKeypad(Context context, boolean applyShuffle) {
        SharedPreferences prefs = context.getSharedPreferences(CipherSpec.decode(""),
                Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();

        // Stores the flag that getReArrangeKeypad reads back under the same file and key.
        edit.putBoolean(CipherSpec.decode(""), applyShuffle);
        edit.commit();
    }
}
