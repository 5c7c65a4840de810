/*
 * Maps one-byte display attributes to colors, color-code strings and fluctuation states, and
 * tracks which custom edit field currently owns the keypad. The attribute methods share one
 * decoding rule. A space means no attribute, a byte with the high bit set carries its color in
 * bits 4 to 6, and any other byte is compared as an ASCII digit. The keypad methods read and clear
 * the static focusEdit and editActionUp fields. A field must therefore be registered with
 * setFocusEdit before a hide call can close its keypad.
 */
package com.cyvera.corelib.util;

import android.content.Context;
import android.graphics.Color;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quarira.transkey.TransKeyCtrl;
import com.cyvera.corelib.control.CtlEditText;

public class CameraDevice2 {

    public static final int ATTR_NONE = 0;
    public static final int ATTR_NORMAL = 1;      // 일반 칼라 속성
    public static final int ATTR_CI = 2;          // CI 칼라 속성

    public static final int FLUCT_NONE = 0;
    public static final int FLUCT_LIMIT_UP = 1;
    public static final int FLUCT_UP = 2;
    public static final int FLUCT_STEADY = 3;
    public static final int FLUCT_LIMIT_DOWN = 4;
    public static final int FLUCT_DOWN = 5;

    public static final int R_FLUCT_LIMIT_UP = 11;
    public static final int R_FLUCT_UP = 12;
    public static final int R_FLUCT_STEADY = 13;
    public static final int R_FLUCT_LIMIT_DOWN = 14;
    public static final int R_FLUCT_DOWN = 15;

    /**
     * Edit registered as the current keypad owner, shared by every caller of the class; each
     * hideKeypad(boolean...) call resets it to null.
     */
    private static CtlEditText focusEdit = null;
    /**
     * When true, the next hideFormEditKeypad call skips hiding and resets this flag to false.
     */
    private static boolean editActionUp = false;

    public static void setFocusEditSecTrans(TransKeyCtrl edt) {
    }

    /**
     * Returned as a View so callers can clear focus without a cast; the hide methods cast it back
     * to CtlEditText.
     */
    public static View getFocusEdit() {
        return focusEdit;
    }

    public static void setFocusEdit(CtlEditText edt) {
        focusEdit = edt;
    }


    public static void setEditActionUp(boolean up) {
        editActionUp = up;
    }
    /**
     * 현재 EditText action이 Up인 경우
     */
    public static boolean getEditActionUp() {
        return editActionUp;
    }

    /**
     * Returns the theme color from ResourceManager for attr. It returns defaultColor for a space,
     * for high-bit codes whose bits 4-6 are zero, and for plain bytes other than '2', '3' and '4'.
     * Example: 0xB0 has the high bit set and 0xB0 & 0x70 = 0x30, so the up color is returned.
     */
    public static int getAttrColor(byte attr, int defaultColor, int theme) {
        int color = defaultColor;

        if(attr == ' ') return color;

        // Masking with 0xff keeps the bit tests independent of sign, since a high-bit byte is
        // negative in Java.
        if((attr & 0xff & 0x80) != 0) {
            switch(attr & 0xff & 0x70) {
                case 0x00 :
                    color = defaultColor;
                    break;
                case 0x10 :
                    color = ResourceManager.getColor(4, theme);
                    break;
                case 0x20 : //BLUE
                    color = ResourceManager.getDownColor(theme);
                    break;
                case 0x30 : // RED
                    color = ResourceManager.getUpColor(theme);
                    break;
                case 0x40 :
                    color = ResourceManager.getSteadyColor(theme);
                    break;
                case 0x50 :
                    color = Color.GRAY;
                    break;
                case 0x60 : // CYAN
                    color = Color.CYAN;
                    break;
                case 0x70 : // MAGENTA
                    color = Color.MAGENTA;
                    break;
            }
        } else {
            // Plain bytes are compared as characters; '1' and '5' or above fall through to
            // defaultColor here, while isAttrColor still reports them as colored.
            switch(attr) {
                case '2' : // BLUE
                    color = ResourceManager.getDownColor(theme);
                    break;
                case '3' : // RED
                    color = ResourceManager.getUpColor(theme);
                    break;
                case '4' :
                    color = ResourceManager.getSteadyColor(theme);
                    break;
            }
        }

        return color;
    }

    /**
     * Maps raw code bytes 24, 25, 30 and 31 as well as ASCII digit codes to FLUCT values. Any
     * other byte, including '3', a space and zero, yields FLUCT_STEADY, never FLUCT_NONE. Example:
     * '8' gives FLUCT_LIMIT_DOWN, the same as '4'.
     */
    public static int getStateFluct(byte attr) {
        switch(attr) {
            case 24:
                return FLUCT_LIMIT_UP;
            case 25:
                return FLUCT_LIMIT_DOWN;
            case 30:
                return FLUCT_UP;
            case 31:
                return FLUCT_DOWN;

            case '4':
            case '8': //하한가 색상
                return FLUCT_LIMIT_DOWN;
            case '5':
            case '9': //하락 색상
                return FLUCT_DOWN;

            case '1':
            case '6':
                return FLUCT_LIMIT_UP;
            case '2':
            case '7':
                return FLUCT_UP;
        }
        return FLUCT_STEADY;
    }

    /**
     * Same decoding as getAttrColor, but the up, down and steady slots use
     * ResourceManager.getColor with fixed indexes; gray, cyan and magenta stay fixed.
     */
    public static int getAttrCIColor(byte attr, int defaultColor, int theme) {
        int color = defaultColor;

        if(attr == ' ') return color;

        if((attr & 0xff & 0x80) != 0) {
            switch(attr & 0xff & 0x70) {
                case 0x00 :
                    color = defaultColor;
                    break;
                case 0x10 :
                    color = ResourceManager.getColor(4, theme);
                    break;
                case 0x20 :
                    color = ResourceManager.getColor(11, theme);
                    break;
                case 0x30 :
                    color = ResourceManager.getColor(10, theme);
                    break;
                case 0x40 :
                    color = ResourceManager.getColor(12, theme);
                    break;
                case 0x50 :
                    color = Color.GRAY;
                    break;
                case 0x60 : // CYAN
                    color = Color.CYAN;
                    break;
                case 0x70 : // MAGENTA
                    color = Color.MAGENTA;
                    break;
            }
        } else {
            switch(attr) {
                case '2' : // BLUE
                    color = ResourceManager.getColor(11, theme);
                    break;
                case '3' : // RED
                    color = ResourceManager.getColor(10, theme);
                    break;
                case '4' :
                    color = ResourceManager.getColor(12, theme);
                    break;
            }
        }

        return color;
    }

    /**
     * String counterpart of getAttrColor that returns one of a fixed set of color-code strings. It
     * returns color unchanged for a space, for a high-bit code with bits 4-6 at zero, or for an
     * unmatched plain byte.
     */
    public static String getAttrColor(byte attr, String color) {
        String retColor = color;

        if(attr == ' ') return retColor;

        if((attr & 0xff & 0x80) != 0) {
            switch(attr & 0xff & 0x70) {
                case 0x00 :
                    retColor = color;
                    break;
                case 0x10 :
                    retColor = "004:000000000";
                    break;
                case 0x20 : //BLUE
                    retColor = "002:000000255";
                    break;
                case 0x30 : // RED
                    retColor = "001:255000000";
                    break;
                case 0x40 :
                    retColor = "003:025025025";
                    break;
                case 0x50 :
                    retColor = "009:178103029";
                    break;
                case 0x60 :
                    retColor = "008:030150000";
                    break;
                case 0x70 :
                    retColor = "016:255102179";
                    break;
            }
        } else {
            switch(attr) {
                case '2' : // BLUE
                    retColor = "002:000000255";
                    break;
                case '3' : // RED
                    retColor = "001:255000000";
                    break;
                case '4' :
                    retColor = "003:025025025";
                    break;
            }
        }

        return retColor;
    }

    /**
     * True when attr would carry a color: a high-bit byte with nonzero bits 4-6, or a plain byte
     * at or above '1'. Example: 0x80 is false, 0x90 is true, '0' is false and '5' is true.
     */
    public static boolean isAttrColor(byte attr) {
        boolean isColor = false;

        if(attr == ' ') return isColor;
        if((attr & 0xff & 0x80) != 0) {
            if((attr & 0xff & 0x70) != 0)
                isColor = true;
        } else {
            // Only bytes 0 to 127 reach this branch, because high-bit bytes take the branch above.
            if(attr >= '1') {
                isColor = true;
            }
        }
        return isColor;
    }

    /**
     * Null or empty input gives FLUCT_NONE. Otherwise only the first character counts, and the
     * byte cast narrows it to its low 8 bits.
     */
    public static int getStateFluct(String value) {
        if(value == null || value.length() == 0) return FLUCT_NONE;

        return getStateFluct((byte)value.charAt(0));
    }

    public static boolean hideFormEditKeypad() {
        return hideFormEditKeypad(false);
    }

    /**
     * Closes the registered keypad unless editActionUp is set. When the flag is set, or no edit is
     * registered, the flag is cleared instead, so a set flag suppresses exactly one hide. Returns
     * false whenever hiding is skipped.
     */
    public static boolean hideFormEditKeypad(boolean press) {
        boolean focus = false;

        CtlEditText edtFocus = (CtlEditText)CameraDevice2.getFocusEdit();

        // 등록된 EditText가 없으면 건너 뀐다.
        if(edtFocus != null) {
            if(getEditActionUp() == false) {
                focus = hideKeypad(press);
            } else {
                setEditActionUp(false);
            }

        } else {
            setEditActionUp(false);
        }

        return focus;
    }

    /**
     * Returns what CtlEditText.hideKeypadFromClick reports, or false when no edit is registered.
     */
    public static boolean hideKeypad(boolean press) {
        boolean focus = false;

        // 등록된 EditText가 없으면 건너 뀐다.
        if(getFocusEdit() != null) {
            CtlEditText focusEdit = (CtlEditText)getFocusEdit();
            focus = focusEdit.hideKeypadFromClick(press);
        }

        // 키패드가 닫히지 않았으면 focus를 직접 해제한다.
        if(getFocusEdit() != null && focus == false) {
            getFocusEdit().clearFocus();
        }

        // Unregistering runs on every path, so an immediate second call finds no edit and returns
        // false.
        setFocusEdit(null);

        return focus;
    }

    /**
     * Same sequence as hideKeypad(boolean), except that receiver is passed to the keypad call only
     * when it is non-null.
     */
    public static boolean hideKeypad(boolean press, ResultReceiver receiver) {
        boolean focus = false;

        // 등록된 EditText가 없으면 건너 뀐다.
        if(getFocusEdit() != null) {
            CtlEditText focusEdit = (CtlEditText)getFocusEdit();
            if (receiver == null) {
                focus = focusEdit.hideKeypadFromClick(press);
            } else {
                focus = focusEdit.hideKeypadFromClick(press, receiver);
            }
        }

        // 키패드가 닫히지 않았으면 focus를 직접 해제한다.
        if(getFocusEdit() != null && focus == false) {
            getFocusEdit().clearFocus();
        }

        setFocusEdit(null);

        return focus;
    }

    /**
     * Hides the soft keyboard through the main activity's InputMethodManager with no flags, then
     * clears focus. Unlike the other overloads, it leaves focusEdit and editActionUp untouched.
     */
    public static void hideKeypad(EditText edt) {
        InputMethodManager imm = (InputMethodManager)CoreUtils.getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
        edt.clearFocus();
    }
}
