package com.cyvera.corelib.util;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.cyvera.corelib.parser.StyledParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 목적       : 문자열 Format 처리 유틸 클래스
 */
public class TextFormatUtil {

	/*
     * 기  능 :  날자 문자열을 유저가 인식 가능도록 폼맷을 제어하는 함수
     */
    public static String getDateText(String szDate) {
        // Null gives an empty string. "12345678" becomes "1234/56/78" and "123456" becomes
        // "12/34/56". Other lengths are returned unchanged.
        if(szDate == null) return "";

        if(szDate.length() == 8) {
            //YYYYMMDD
            return szDate.substring(0, 4) + "/" + szDate.substring(4, 6) + "/" + szDate.substring(6);
        }
        else if(szDate.length() == 6) {
            //YYMMDD
            return szDate.substring(0, 2) + "/" + szDate.substring(2, 4) + "/" + szDate.substring(4);
        }

        return szDate;
    }

    /*
     * 기  능 :  시간 문자열을 유저가 인식 가능도록 폼맷을 제어하는 함수
     */
    public static String getTimeText(String szTime) {
        if(szTime == null) return "";

        // The market-close marker is returned without surrounding spaces.
        if(szTime.trim().equals("장마감"))
            return  "장마감";

        // "123456" becomes "12:34:56" and "1234" becomes "12:34". Other lengths are returned
        // unchanged.
        if(szTime.length() == 6) {
            return szTime.substring(0, 2) + ":" + szTime.substring(2, 4) + ":" + szTime.substring(4);
        }
        else if(szTime.length() == 4) {
            //HHmm
            return szTime.substring(0, 2) + ":" + szTime.substring(2);
        }

        return szTime;
    }

    /**
     * Nested HashMap values are converted recursively, and other values are put as they are. A
     * failing key is logged and skipped. Key order follows HashMap iteration.
     */
    public static JSONObject getJsonFromHashMap(HashMap<String, Object> hash) throws JSONException {

        if(hash == null) return null;

        JSONObject json = new JSONObject();
        Iterator<String> it = hash.keySet().iterator();
        while(it.hasNext()) {
            String key = it.next();
            try {
                Object val = hash.get(key);

                if (val instanceof HashMap){
                    val = getJsonFromHashMap((HashMap<String, Object>)val);
                }

                json.put(key, val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    public static int getKoreanTextLength(String szText) {
        if(szText == null) return 0;

        if(szText.length() <= 0)
            return 0;

        // Counts bytes in the platform default charset, not characters.
        return szText.getBytes().length;
    }

    public static SpannableStringBuilder getStyledAttributedString(String szInput, Typeface style, int fontSize, int textColor) {
        // StyledParser reads these option keys.
        ConcurrentHashMap<String,Object> options = new ConcurrentHashMap<String,Object>();
        options.put("textStyle", style);
        options.put("fontSize", fontSize);
        options.put("textColor", textColor);

        StyledParser parser = new StyledParser();
        parser.initWithOptions(options);

        return  parser.getAttributedString(szInput);
    }

    /*
     * 기  능 :  입력 문자열을 그대로 반환한다.
     */
    public static String getMultilineTextWithCharBreak(String szText) {
        return szText;
    }

    /*
     * 기  능 :  문자열을 byte 단위로 자르는 함수
     */
    public static String stringCut(String szSrc, int bytes) {
        // Each multibyte character adds 2 to the limit count and skips its whole UTF-8 sequence. The cut
        // happens before the first character that would go over. Example: "가나" with bytes=3 keeps
        // "가" (2, then 4 > 3). "abcd" with bytes=2 keeps "ab".
        String resultStr = szSrc;

        try {
            byte[] strBytes = szSrc.getBytes("UTF-8");
            int nLen = 0;
            int i = 0;
            for (i = 0; i < strBytes.length; i++) {
                if ((strBytes[i] & 0x80) != 0)
                    nLen += 2;
                else
                    nLen += 1;

                if (nLen > bytes)
                    break;

                // 멀티바이트 문자는 UTF-8 바이트 길이만큼 건너뛴다.
                if ((strBytes[i] & 0xE0) == 0xC0)
                    i += 1;
                else if ((strBytes[i] & 0xF0) == 0xE0)
                    i += 2;
                else if ((strBytes[i] & 0xF8) == 0xF0)
                    i += 3;
            }

            // i is the byte index where counting stopped, or the full length if nothing went over.
            resultStr = new String(strBytes, 0, i, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return resultStr;
    }
}
