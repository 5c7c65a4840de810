/*
 * Formats raw field text for display from a mask configuration. Numeric data has its leading zeros
 * and signs stripped, gets thousands commas, and gets a set number of decimal places; text data is
 * poured into the '#' slots of a pattern. Either setMaskInfo overload loads nine positional
 * settings from a comma-separated spec, and getMaskData then picks the number or text path. Both
 * paths write into the shared sBuffer and copy only the written part into a new String, so
 * concurrent calls on one instance would overwrite each other's output.
 */
package com.cyvera.corelib.control;

import com.cyvera.corelib.util.CoreUtils;

public class MaskInfo {

    public static final char MASK = '#';
    /**
     * Shared output scratch for both paths. Only the text path enlarges it; the number path relies
     * on its 128 chars together with the 45-char input cap.
     */
    public char[] sBuffer = new char[128];
    boolean m_isNumber = false;
    boolean m_isZeroNotShow = false;
    boolean m_isComma = true;
    boolean m_isShowMinus = true;
    /**
     * Positive pads or cuts the fraction to exactly this many digits, and 0 drops it. A negative
     * value keeps the input's own fraction unless its magnitude exceeds 1 and the input has
     * fraction digits, in which case the magnitude is used.
     */
    int m_nFixedPoint = 0;
    String m_sPreFix = null;
    String m_sPostFix = null;
    /**
     * Pattern in which each MASK char takes the next data char and every other char is copied
     * literally.
     */
    String m_sMaskText = null;

    private void charcpy(char[] cDest, int pDestPos, String cSrc, int npSrcPos, int nLen) {
        for(int i=0; i<nLen; i++)
            cDest[pDestPos + i] = cSrc.charAt(npSrcPos + i);
    }

    private void charset(char[] cDest, int npDestPos, char cSource, int nLen) {
        for(int i=npDestPos; i<npDestPos + nLen; i++)
            cDest[i] = cSource;
    }

    public void clear() {
        sBuffer = null;
    }

    /**
     * When no mask setting is active the input comes back as is, even null; otherwise null or
     * empty gives "".
     */
    public String getMaskData(String sData) {
        String sRes = "";
        if(!isMasked())
            return sData;

        if(sData == null || sData.isEmpty())
            return sRes;
        if(m_isNumber) {
            sRes = getNumberMaskData(sData);
        } else {
            sRes = getTextMaskData(sData);
        }

        return sRes;
    }

    public String getNumberMaskData(String sData) {
        String sRes = "";
        // Longer input is returned unformatted, which keeps the output within the 128-char buffer.
        if(sData.length() > 45)
            return sData;
        int nPrePos = 0;
        int nPos = 0;
        int nDotPos = -1;
        char cSign = 0;

        final int LENGTH = sData.length();
        for(int i=0; i<LENGTH; i++) {
            if(sData.charAt(i) == '.') {
                nDotPos = i;
                break;
            }
        }

        // Stops before the last char so that "000" still keeps one "0"; if several signs appear,
        // the last one wins.
        for(int i=0; i<LENGTH-1; i++) {
            char ch = sData.charAt(i);
            if(ch == '0' || ch == ' ') {
                nPrePos++;
            } else if(ch == '+' || ch == '-') {
                nPrePos++;
                cSign = ch;
            } else
                break;
        }

        // End of the data without trailing blanks; stays the full length when no non-blank is found
        int nRightBlank = LENGTH;
        int nTailPos;
        for(nTailPos=LENGTH-1; nTailPos>=nPrePos; nTailPos--) {
            char ch = sData.charAt(nTailPos);
            if(ch != ' ') {
                nRightBlank = nTailPos+1;
                break;
            }
        }

        // Reached only when nothing was skipped and every char is blank, e.g. " ", so the result
        // is empty.
        if(nTailPos < 0) {
            sBuffer[0] = 0;
            return new String(sBuffer, 0, 0);
        }

        int nTotSignLength = 0;
        // Only a minus is ever shown; a plus sign is dropped.
        if(m_isShowMinus && cSign == '-') {
            nTotSignLength++;
        }

        nPos = 0;
        if(m_sPreFix != null) {
            int nPreFixLen = m_sPreFix.length();
            charcpy(sBuffer, nPos, m_sPreFix, 0, nPreFixLen);
            nPos += nPreFixLen;
        }
        if(nTotSignLength == 1) {
            sBuffer[nPos] = cSign;
            nPos++;
        }
        int nIntLen;
        // A fraction with no integer digits, e.g. ".5", gets a "0" written for its integer part.
        if(nDotPos == nPrePos) {
            sBuffer[nPos] = '0';
            nPos++;
        } else {
            if(nDotPos > 0) {
                nIntLen = nDotPos - nPrePos;
            }	else {
                nIntLen = nRightBlank - nPrePos;
            }
            if (m_isComma && nIntLen > 3) {
                // For 7 integer digits the head is (6 % 3) + 1 = 1 digit and two comma groups
                // follow, giving "1,234,567"; for 6 digits it gives "123,456".
                int nHeadLength = (nIntLen - 1) % 3 + 1;
                int nCommaLoopCount = (nIntLen - 1) / 3;
                charcpy(sBuffer, nPos, sData, nPrePos, nHeadLength);
                nPos += nHeadLength;
                int nRemainPos = nHeadLength;
                for (int i = 0; i < nCommaLoopCount; i++) {
                    sBuffer[nPos++] = ',';
                    charcpy(sBuffer, nPos, sData, nPrePos + nRemainPos, 3);
                    nRemainPos += 3;
                    nPos += 3;
                }
            } else {
                charcpy(sBuffer, nPos, sData, nPrePos, nIntLen);
                nPos += nIntLen;
            }
        }

        int nFixedLength = m_nFixedPoint;
        int nFloatLength = 0;
        if(nDotPos < 0) {
            nFloatLength = 0;
        } else {
            nFloatLength = nRightBlank - nDotPos - 1;
        }
        // With -2, input "1.5" becomes "1.50"; with -1, "1.567" keeps all three digits; with -3,
        // "12" gets no decimal point.
        if(m_nFixedPoint < 0) {
            nFixedLength = Math.abs(nFixedLength);
            if(nFixedLength <= 1 || nFloatLength <= 0)
                nFixedLength = nFloatLength;
        }
        if(nFixedLength > 0) {
            sBuffer[nPos++] = '.';
            if(nDotPos >= 0) {
                // Digits beyond the wanted count are cut without rounding: a setting of 2 turns
                // "3.14159" into "3.14", and "3" into "3.00".
                if(nFixedLength >= nFloatLength) {
                    charcpy(sBuffer, nPos, sData, nDotPos + 1, nFloatLength);
                    nPos += nFloatLength;
                    nFixedLength -= nFloatLength;
                } else {
                    charcpy(sBuffer, nPos, sData, nDotPos + 1, nFixedLength);
                    nPos += nFixedLength;
                    nFixedLength = 0;
                }
            }
            if(nFixedLength > 0) {
                charset(sBuffer, nPos, '0', nFixedLength);
                nPos += nFixedLength;
            }
        }
        // The scan covers everything written so far, prefix and sign included, so the value is
        // blanked only when all of it is '0' or '.'.
        if(m_isZeroNotShow) {
            int i;
            for(i=0; i<nPos; i++) {
                if(sBuffer[i] != '0' && sBuffer[i] != '.')
                    break;
            }
            if(i == nPos) {
                sBuffer[0] = 0;
                return new String(sBuffer, 0, 0);
            }
        }
        // A postfix of 24 or more chars is silently omitted.
        if(m_sPostFix != null && m_sPostFix.length() < 24) {
            charcpy(sBuffer, nPos, m_sPostFix, 0, m_sPostFix.length());
            nPos += m_sPostFix.length();
        }
        // The terminator is written to the buffer but left out of the returned String.
        sBuffer[nPos] = 0;
        sRes = new String(sBuffer, 0, nPos);
        return sRes;
    }

    public String getTextMaskData(String sData) {
        int nPos = 0;
        final int LENGTH = sData.length();

        // Blank when the data is only '0' and '.' chars, e.g. "00.0".
        if(m_isZeroNotShow) {
            int i;
            for(i=0; i<LENGTH; i++) {
                char ch = sData.charAt(i);
                if(ch != '0' && ch != '.')
                    break;
            }

            if(i == LENGTH) {
                sBuffer[0] = 0;
                return new String(sBuffer, 0, 0);
            }
        }

        // Room for the data, prefix, postfix, all literal mask chars and the terminator, so the
        // buffer never overflows.
        int nNeed = LENGTH + 1 + (m_sPreFix != null ? m_sPreFix.length() : 0)
                + (m_sPostFix != null ? m_sPostFix.length() : 0)
                + (m_sMaskText != null ? m_sMaskText.length() : 0);
        if(sBuffer.length < nNeed)
            sBuffer = new char[nNeed];

        nPos = 0;
        if(m_sPreFix != null) {
            int nPreFixLen = m_sPreFix.length();
            charcpy(sBuffer, nPos, m_sPreFix, 0, nPreFixLen);
            nPos += nPreFixLen;
        }

        if (m_sMaskText != null) {
            int MASK_LEN = m_sMaskText.length();
            // Ends at whichever runs out first. Mask "###-####" with "1234567" gives "123-4567",
            // while mask "(###)" with "123" gives "(123" because the loop stops once the data is
            // used up.
            for(int s=0, r=0; s<MASK_LEN && r<LENGTH; s++) {
                if(m_sMaskText.charAt(s) == MASK) {
                    sBuffer[nPos++] = sData.charAt(r++);
                } else {
                    sBuffer[nPos++] = m_sMaskText.charAt(s);
                }
            }
        } else {
            charcpy(sBuffer, nPos, sData, 0, sData.length());
            nPos += sData.length();
        }

        if(m_sPostFix != null) {
            charcpy(sBuffer, nPos, m_sPostFix, 0, m_sPostFix.length());
            nPos += m_sPostFix.length();
        }
        sBuffer[nPos] = 0;

        return new String(sBuffer, 0, nPos);
    }

    /**
     * Any of these settings routes getMaskData into formatting.
     */
    public boolean isMasked() {
        return m_isNumber || m_sMaskText != null || m_sPreFix != null || m_sPostFix != null;
    }

    public boolean isNumberMasked() {
        return m_isNumber;
    }

    /**
     * Reads nine fields starting at nPos, after any leading spaces: type (0 means number), zero
     * code (1 hides zeros), prefix, postfix, text flag, mask text, fixed point, comma flag and
     * show-minus flag. The first seven fields must each end in ','.
     */
    public void setMaskInfo(char[] sData, int nPos) {
        int p = nPos;

        while(sData[p] == ' ') ++p;

        int nTmpPos = p;
        while(sData[p] != ',') ++p;
        int nType = CoreUtils.getInteger(sData, nTmpPos, p - nTmpPos);
        m_isNumber = nType == 0;

        nTmpPos = ++p;
        while(sData[p] != ',') ++p;
        int nZeroCode = CoreUtils.getInteger(sData, nTmpPos, p - nTmpPos);
        m_isZeroNotShow = nZeroCode == 1;

        nTmpPos = ++p;
        while(sData[p] != ',') ++p;
        // An empty prefix or postfix field leaves the earlier value in place rather than clearing
        // it.
        if(nTmpPos < p)
            m_sPreFix = new String(sData, nTmpPos, p - nTmpPos);

        nTmpPos = ++p;
        while(sData[p] != ',') ++p;
        if(nTmpPos < p)
            m_sPostFix = new String(sData, nTmpPos, p - nTmpPos);

        nTmpPos = ++p;
        while(sData[p] != ',') ++p;
        boolean isText = CoreUtils.getInteger(sData, nTmpPos, p - nTmpPos) != 0;

        nTmpPos = ++p;
        while(sData[p] != ',') ++p;
        // The mask text is taken only when the text flag is non-zero.
        if(nTmpPos < p && isText)
            m_sMaskText = new String(sData, nTmpPos, p - nTmpPos);

        nTmpPos = ++p;
        while(sData[p] != ',') ++p;
        m_nFixedPoint = CoreUtils.getInteger(sData, nTmpPos, p - nTmpPos);

        // The last two fields may end either at ',' or at a 0 char.
        nTmpPos = ++p;
        while(sData[p] != ',' && sData[p] != 0) ++p;
        m_isComma = CoreUtils.getInteger(sData, nTmpPos, p - nTmpPos) != 0;

        nTmpPos = ++p;
        while(sData[p] != ',' && sData[p] != 0) ++p;
        m_isShowMinus = CoreUtils.getInteger(sData, nTmpPos, p - nTmpPos) != 0;
    }

    public void setMaskInfo(String sInfo) {
        String[]  sParam = sInfo.split(",");

        // A spec with fewer than nine parts changes nothing, and non-numeric flag fields make
        // Integer.parseInt throw.
        if(sParam.length < 9)
            return;

        m_isNumber = Integer.parseInt(sParam[0]) == 0;
        m_isZeroNotShow = Integer.parseInt(sParam[1]) == 1;
        if(sParam[2].length() > 0)
            m_sPreFix = new String(sParam[2]);
        if(sParam[3].length() > 0)
            m_sPostFix = new String(sParam[3]);

        boolean isText = Integer.parseInt(sParam[4]) != 0;
        if(isText && sParam[5].length() > 0)
            m_sMaskText = new String(sParam[5]);
        m_nFixedPoint = Integer.parseInt(sParam[6]);
        m_isComma = Integer.parseInt(sParam[7]) != 0;
        m_isShowMinus = Integer.parseInt(sParam[8]) != 0;
    }
}
