/*
 * Holds shared constants for the code search screens: list row, section and index sizes scaled by
 * CoreUtils.calcResize along the vertical or horizontal axis, and the code point bounds of Hangul
 * syllables, uppercase letters and digits.
 */
package com.cyvera.mainlib.form.CodeSearch;

import com.cyvera.corelib.util.CoreUtils;

public class CodeSearchDefine {
    /**
     * Evaluated once, when the class is first initialized.
     */
    public static final int STOCK_ITEM_HEIGHT = CoreUtils.calcResize(55, CoreUtils.VERTICAL);
    public static final int SECTION_HEIGHT = CoreUtils.calcResize(44, CoreUtils.VERTICAL);
    public static final int INDEX_WIDTH = CoreUtils.calcResize(38, CoreUtils.HORIZONTAL);

    public static final int HANGUL_BASE_UNIT = 588; //각 초성당 글자 수
    public static final int HANGUL_BEGIN_UNICODE = 44032; //초성 '가'에 대한 유니코드
    public static final int HANGUL_END_UNICODE = 55203; //'힣' 까지 포함하는 유니코드 포인트

    public static final int ALPHABET_BEGIN_UNICODE = 'A';
    public static final int ALPHABET_END_UNICODE = 'Z';

    public static final int NUMBER_BEGIN_UNICODE = '0';
    public static final int NUMBER_END_UNICODE = '9';
}
