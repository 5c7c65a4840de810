/*
 * Static helpers of three kinds: filling and resizing byte arrays, parsing ASCII decimal text from
 * byte or char arrays, and releasing bitmaps and drawables held by Android views. They share no
 * state and can be called in any order. unbindDrawables walks a view tree recursively, clearing
 * each view's background and image before visiting its children.
 */
package app.util.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

public class ViewUtils {

    /**
     * Overwrites the first to_write bytes with the low 8 bits of fillStr and returns the same
     * array.
     */
    public static byte[] memset(byte[] buffer, int fillStr, int to_write) {
        for (int index = 0; index < to_write; index++) {
            buffer[index] = (byte) fillStr;
        }
        return buffer;
    }

    /**
     * Starts the fill at from, so from + to_write must not exceed the array length.
     */
    public static byte[] memset(byte[] buffer, int fillStr, int from, int to_write) {
        for (int index = 0; index < to_write; index++) {
            buffer[index + from] = (byte) fillStr;
        }
        return buffer;
    }

    // Parses ASCII decimal digits (spaces skipped); a negative length reads up to a zero byte.
    public static double getDouble(byte[] data, int start, int length) {
        int index;
        boolean negative = false;
        if (data[start] == 45) {
            negative = true;
            index = start + 1;
        } else {
            index = start;
        }
        double replaceVal = 0.0d;
        boolean bExp = false;
        int expStep = 0;
        if (length < 0) {
            while (data[index] != 0) {
                if (data[index] != 32) {
                    if (bExp) {
                        expStep++;
                    }
                    if (data[index] == 46) {
                        bExp = true;
                    } else {
                        if (index != start) {
                            replaceVal *= 10.0d;
                        }
                        // Every byte that is not a space or a dot is added as its value minus '0'.
                        replaceVal += data[index] - 48;
                    }
                }
                index++;
            }
        } else {
            int index2 = index;
            while (index2 < index + length) {
                if (data[index2] != 32) {
                    if (bExp) {
                        expStep++;
                    }
                    if (data[index2] == 46) {
                        bExp = true;
                    } else {
                        if (index2 != start) {
                            replaceVal *= 10.0d;
                        }
                        replaceVal += data[index2] - 48;
                    }
                }
                index2++;
            }
        }
        if (expStep > 0) {
            long exp = 1;
            for (int i = 0; i < expStep; i++) {
                exp *= 10;
            }
            replaceVal /= exp;
        }
        if (negative) {
            return -1.0d * replaceVal;
        }
        return replaceVal;
    }

    /**
     * Unlike getDouble, it neither skips spaces nor handles '.'. For "-42" with length 2 it
     * returns -42, because length counts the digits after the sign; a negative length reads up to
     * a '\0' char.
     */
    public static int getInteger(char[] data, int start, int length) {
        int nCount;
        int index = start;
        boolean negative = false;
        if (data[index] == '-') {
            index++;
            negative = true;
        }
        int replaceVal = 0;
        if (length < 0) {
            int index2 = index;
            while (data[index2] != '\0') {
                if (index2 != start) {
                    replaceVal *= 10;
                }
                replaceVal += data[index2] - '0';
                index2++;
            }
        } else {
            int index2 = index;
            while (true) {
                nCount = index + length;
                if (index2 >= nCount) {
                    break;
                }
                if (index2 != start) {
                    replaceVal *= 10;
                }
                replaceVal += data[index2] - '0';
                index2++;
            }
        }
        return negative ? -1 * replaceVal : replaceVal;
    }

    /**
     * The flag starts false, so an empty string returns false; otherwise the result is true only
     * when every char is in '0'..'9'.
     */
    public static boolean isDigit(String str) {
        int length = str.length();
        boolean isDigit = false;
        int i = 0;
        while (i < length) {
            char temp = str.charAt(i);
            if (48 > temp || temp > '9') {
                isDigit = false;
                break;
            }
            i++;
            isDigit = true;
        }
        return isDigit;
    }

    /**
     * The new array starts zero-filled, so a shorter or null source leaves trailing zeros, and a
     * longer source is cut at bufferSize.
     */
    public static byte[] reSizeBytes(byte[] sourceByte, int bufferSize) {
        byte[] rtn = new byte[bufferSize];
        if (sourceByte == null) {
            return rtn;
        }
        for (int i = 0; i < sourceByte.length && i < bufferSize; i++) {
            rtn[i] = sourceByte[i];
        }
        return rtn;
    }

    /**
     * Recycles the bitmap behind the view's drawable and clears the drawable's callback, but
     * leaves the drawable set on the view.
     */
    public static void recycleBitmap(ImageView iv) {
        Drawable d = iv.getDrawable();
        if (d == null) {
            return;
        }
        if (d instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) d).getBitmap();
            if (bmp != null) {
                bmp.recycle();
            }
        }
        d.setCallback(null);
    }

    /**
     * Does the same release as recycleBitmap for a drawable passed in directly; null is ignored.
     */
    public static void recycleDrawable(Drawable d) {
        if (d == null) {
            return;
        }
        if (d instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) d).getBitmap();
            if (bmp != null) {
                bmp.recycle();
            }
        }
        d.setCallback(null);
    }

    /**
     * Detaches the background and the image, clearing their callbacks, then recurses depth-first
     * into each child before removing the children.
     */
    public static void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        Drawable d = view.getBackground();
        if (d != null) {
            d.setCallback(null);
            view.setBackgroundDrawable(null);
        }
        if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            Drawable d2 = iv.getDrawable();
            if (d2 != null) {
                d2.setCallback(null);
                iv.setImageDrawable(null);
            }
        }
        if (view instanceof ViewGroup) {
            int i = 0;
            while (true) {
                ViewGroup viewGroup = (ViewGroup) view;
                // The count is re-read on each pass, and this group's children are removed only
                // after the loop, so it does not change while iterating.
                if (i >= viewGroup.getChildCount()) {
                    break;
                }
                unbindDrawables(viewGroup.getChildAt(i));
                i++;
            }
            // AdapterView throws UnsupportedOperationException from removeAllViews, so its
            // children are left in place.
            if (!(view instanceof AdapterView)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }
}
