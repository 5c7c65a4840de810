/*
 * Static helpers that copy text to and read text from the clipboard through the main activity, and
 * that format a digit string as a won amount in four-digit Korean units. Both clipboard methods
 * pick the old text clipboard or the ClipData clipboard by SDK level and swallow any exception.
 */
package com.cyvera.mainlib.helper;

import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

import com.cyvera.corelib.util.CoreUtils;

public class TextHelper
{
    /**
     * Any exception, such as a missing activity, is ignored and nothing is copied; newer devices
     * get a ClipData labelled "Copied Text".
     */
    @SuppressWarnings("deprecation")
    public static void copyToClipboard(String str) {
        Context ctx = CoreUtils.getMainActivity();
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(ctx.CLIPBOARD_SERVICE);
                clipboard.setText(str);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) ctx.getSystemService(ctx.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", str);
                clipboard.setPrimaryClip(clip);
            }
        }
        catch (Exception exp) {
        }
    }

    /**
     * Expects digits only; the six unit words cover at most 24 digits. For example "123450000"
     * gives "1억 2,345만원": the lowest group "0000" is skipped, "2345" takes 만, and "1" takes 억.
     */
    public static String getHangleNumberText(String numbers)
    {
        if(numbers.length() == 0)
            return "원";
        String[] szMultipleWord = { "", "만", "억", "조", "경", "해" };
        // Ceiling of length over four; 9 digits give (8)/4+1 = 3 groups.
        int nSplitCount = (numbers.length() - 1) / 4 + 1;

        StringBuffer finalText = new StringBuffer();
        for(int i = 0; i < nSplitCount; i++)
        {
            // 뒤에서부터 네 자리씩 끊어 단위를 붙인다
            int nStart = numbers.length() - (4 * (i + 1));
            int nCount = 4;
            // The last, most significant group starts at index 0 and holds the 1 to 4 leftover
            // digits.
            if(i == nSplitCount - 1)
            {
                nStart = 0;
                nCount = numbers.length() - 4 * i;
            }
            String str = numbers.substring(nStart, nStart + nCount);
            // Strips leading zeros, and empties the group when every digit is zero so that its
            // unit word is not printed.
            for(int j = 0; j < str.length(); j++)
            {
                if(str.charAt(j) != '0')
                {
                    str = str.substring(j);
                    break;
                }
                if(j == str.length() - 1)
                    str = "";
            }
            if(str.length() == 0)
                continue;
            if(str.length() == 4)
            {
                str = String.format("%s,%s", str.substring(0, 1), str.substring(1));
            }
            // Groups run from lowest to highest, so each one is inserted at the front.
            if(finalText.length() > 0)
                finalText.insert(0, " ");
            finalText.insert(0, String.format("%s%s", str, szMultipleWord[i]));
        }

        // An all-zero input such as "0000" yields "0원".
        if(finalText.length() == 0)
            finalText.append("0");

        return finalText.append("원").toString();
    }

    /**
     * Returns the first item's text when the clip is plain text or HTML, and "" when there is none
     * or anything throws.
     */
    @SuppressWarnings("deprecation")
    public static String getTextClipboard(){
        Context ctx = CoreUtils.getMainActivity();
        try{
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                if(clipboard.hasText()){
                    return (String)clipboard.getText();
                }
            }
            else{
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                if(clipboard.hasPrimaryClip() && 
                   (clipboard.getPrimaryClipDescription().hasMimeType(android.content.ClipDescription.MIMETYPE_TEXT_PLAIN) ||
                    clipboard.getPrimaryClipDescription().hasMimeType(android.content.ClipDescription.MIMETYPE_TEXT_HTML))){
                    return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                }
            }
        }
        catch(Exception exp){}
        return "";
    }

}
