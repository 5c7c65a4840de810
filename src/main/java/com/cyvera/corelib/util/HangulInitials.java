/*
 * Reduces Hangul syllables to their initial consonant jamo so names can be matched against queries
 * typed as initials. Each syllable in U+AC00–U+D7A3 maps to an index into the 19-entry table by
 * dividing its offset by 588 (21 vowels × 28 finals); other characters pass through unchanged. The
 * pattern-aware overloads use getIsChoSungList on the query and convert only when it holds at
 * least one initial jamo.
 */
package com.cyvera.corelib.util;

public class HangulInitials {


    // 한글 음절 유니코드 범위: 0xAC00 ~ 0xD7A3
    // 초성검색 편의를 위한 초성들
    private static final char[] choSungChars = {
    	0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 
    	0x3141, 0x3142, 0x3143, 0x3145, 0x3146, 0x3147, 
    	0x3148, 0x3149, 0x314a, 0x314b, 0x314c, 0x314d, 
    	0x314e
    };

    // 초성리스트만 불리게 하는 함수
    public static String getHangulInitialSound(String name) {
    	StringBuffer result = new StringBuffer();
		for (int c : toCharCodes(name)) {
		    if ((0xAC00 <= c) && (c <= 0xD7A3)) {
				// Worked example: '나' is 0xB098, offset 0x498 = 1176, and 1176 / 588 = 2, which
				// selects 0x3134 (ㄴ).
				int cIdx = (c - 0xAC00)/(21*28);
				result.append(choSungChars[cIdx]);
		    } else {
				// toChar turns the code into hex text and parses it back, so the same character is
				// appended.
				result.append(toChar(c));
		    }

		}
		return result.toString();

    }
    //초성 문자이면 true
    public static boolean[] getIsChoSungList(String name) {
        if(name == null) return null;

        int len = name.length();
        boolean[] boo = new boolean[len];

        for (int i = 0; i < len; i++) {
            // Each position starts false and is set true only when the character equals one of the
            // table's 19 jamo.
            boo[i] = false;
            char ch = name.charAt(i);
            for (char chCho : choSungChars) {
                if (ch == chCho) {
                    boo[i] = true;
                    break;
                }
            }
        }

        return boo;
    }
    
    // 초성리스트만 불리게 하는 함수
    public static String getHangulInitialSound(String name, boolean[] patternIsChoSung) {
        // A null pattern leaves name untouched.
        if (patternIsChoSung == null) return name;
        boolean isThereChosung = false;
        for (int i = 0; i < patternIsChoSung.length; i++) {
            if (patternIsChoSung[i]) {
                isThereChosung = true;
                break;
            }
        }

        // When the query has no initial jamo, name is returned unconverted, so full syllables are
        // compared as they are.
        if (isThereChosung) {
            StringBuffer result = new StringBuffer();
            for (int i = 0, l = name.length(); i < l; i++) {
                char ch = name.charAt(i);
                //초성비교는 int값이 아니라 char값으로 비교해야함
                if ((0xAC00 <= ch) && (ch <= 0xD7A3)) {
                    int cIdx = (ch - 0xAC00)/(21*28);
                    result.append(choSungChars[cIdx]);
                } else {
                    result.append(ch);
                }
            }
            return result.toString();
        }
        return name;
    }

    public static String getHangulInitialSound(String name, String subject) {
        String subConstString = null;
        // Only when both strings start alphanumeric is the leading alphanumeric run of name
        // removed: "AB12가나" gives "가나", and an all-alphanumeric name gives "".
        if (CoreUtils.isAlphaNum(name.charAt(0)) && CoreUtils.isAlphaNum(subject.charAt(0))) {
            int endDigitIndex = -1;
            for (int i = 1; i < name.length(); i++) {
                if (!CoreUtils.isAlphaNum(name.charAt(i))) {
                    endDigitIndex = i;
                    break;
                }
            }
            if (endDigitIndex < 0)
                subConstString = "";
            else
                subConstString = name.substring(endDigitIndex);
        } else
            subConstString = name;

        boolean[] subjectChosung = HangulInitials.getIsChoSungList(subject);

        return HangulInitials.getHangulInitialSound(subConstString, subjectChosung);
    }

    private static char[] toCharCodes(String s) {
		char[] cs = null;
		if (s != null) {
		    cs = new char[s.length()];
		    for (int i=0, n=s.length(); i < n; i++) {
				char c = s.charAt(i);
				cs[i] = (char) toInt(c);
		    }
		}
		return cs;
    }

    private static int toInt(char c) {
    	return (int) c;
    }

    private static char toChar(int i) {
    	char chrRet = parseHexChar(toHexString(i));
    	return chrRet;
    }

    private static char parseHexChar(String hexString) {
    	char nRet = (char) Integer.parseInt(hexString, 16);
    	return nRet;
    }

    private static String toHexString(int i) {
    	String strRet = Long.toHexString((long) i);
    	return strRet;
    }
}
