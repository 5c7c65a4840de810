/*
 * Null-tolerant string checks: emptiness, whether text contains an HTML-like tag, and whether text
 * parses as a JSON object or array.
 */
package com.tms.sdk.settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Matches an opening or closing tag: '<', optional spaces and slash, then a letter, up to the
     * next '>'; so "<b>" and "</ div>" match but "a < 3" does not.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z][^>]*>");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True when any of the strings is empty. */
    public static boolean isEmptyArr(String[] arr) {
        if (arr == null) {
            return true;
        }
        for (String s : arr) {
            if (isEmpty(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHtml(String s) {
        return !isEmpty(s) && HTML_TAG.matcher(s).find();
    }

    public static boolean isJSONValid(String s) {
        if (isEmpty(s)) {
            return false;
        }
        // Tries an object first, then an array; if both fail it returns false, so "[1,2]" is valid
        // but a bare "42" is not.
        try {
            new JSONObject(s);
            return true;
        } catch (Exception e) {
            try {
                new JSONArray(s);
                return true;
            } catch (Exception e2) {
                return false;
            }
        }
    }
}
