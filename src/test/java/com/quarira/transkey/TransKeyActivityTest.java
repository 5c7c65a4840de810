/*
 * Drives TransKeyActivity as a user would. It is started with the extras for keypad type, input
 * type, label, maximum length, crypt type and a secure key. Keys are then pressed by finding the
 * button with that text in the keypad_keys rows. OK finishes the activity with RESULT_OK and an
 * intent holding the typed length, mTK_secureData and mTK_cipherData. The tests decrypt the result
 * both through TransKeyCipher.decryptSecureData and through a SEED TransKeyCipher holding the same
 * key. They also check that keys past the maximum length are dropped, that a TransKeyDialog takes
 * a hint text size before it is shown, and that data under another key decrypts to "".
 */
package com.quarira.transkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.cyvera.mainlib.R;

/** The full-screen keypad takes keys and hands back data that TransKeyCipher decrypts. */
@RunWith(RobolectricTestRunner.class)
// WMBaseApplication is still on the exclude list: plain Application here
@Config(application = android.app.Application.class)
public class TransKeyActivityTest {

    /**
     * A 16-byte key, the key size SEED takes.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes();

    private TransKeyActivity start(int maxLength) {
        // the extras TransKeyHelper.showTransKey sets
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransKeyActivity.class)
                .putExtra("mTK_keypadType", 5).putExtra("mTK_inputType", 2).putExtra("mTK_label", "PIN")
                .putExtra("mTK_maxLength", maxLength).putExtra("mTK_cryptType", 1).putExtra("mTK_secureKey", KEY);
        // setup runs the activity through create, start and resume, so the keypad views exist
        // before any key is pressed.
        return Robolectric.buildActivity(TransKeyActivity.class, intent).setup().get();
    }

    /** Types the text on the keypad key by key, then OK, as a user does (other tests type through it too). */
    public static void type(Activity keypad, String text) {
        for (char c : text.toCharArray()) press(keypad, String.valueOf(c));
        press(keypad, "OK");
    }

    /**
     * Looks through every row of keypad_keys and clicks the first button whose text equals the
     * label; every child of a row is cast to Button, and a label that no key shows fails the test
     * with an AssertionError.
     */
    private static void press(Activity activity, String label) {
        ViewGroup keys = activity.findViewById(R.id.keypad_keys);
        for (int r = 0; r < keys.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) keys.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                View key = row.getChildAt(i);
                if (label.contentEquals(((Button) key).getText())) {
                    key.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no key " + label);
    }

    @Test
    public void typedKeysComeBackEncryptedWithTheSecureKey() {
        TransKeyActivity activity = start(8);
        press(activity, "a");
        // Shift is pressed before "B" and adds no character, so three characters are typed.
        press(activity, "Shift");
        press(activity, "B");
        press(activity, "7");
        press(activity, "OK");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // 3 counts a, B and 7.
        assertEquals(3, data.getIntExtra("mTK_dataLength", 0));
        String secureData = data.getStringExtra("mTK_secureData");
        // The secure data starts with the key written in hex; the last test replaces that prefix
        // to change the key.
        assertTrue(secureData.startsWith(TransKeyCipher.asHexString(KEY)));
        assertEquals("aB7", TransKeyCipher.decryptSecureData(secureData));

        // The buffer has 16 bytes, but only the first 3, the typed length, are compared.
        byte[] plain = new byte[16];
        TransKeyCipher cipher = new TransKeyCipher("SEED");
        cipher.setSecureKey(KEY);
        assertTrue(cipher.getDecryptCipherData(data.getStringExtra("mTK_cipherData"), plain));
        assertEquals("aB7", new String(plain, 0, 3));
    }

    @Test
    public void keysBeyondMaxLengthAreRefused() {
        TransKeyActivity activity = start(2);
        press(activity, "1");
        press(activity, "2");
        // With a maximum length of 2, this third key is dropped.
        press(activity, "3");
        press(activity, "OK");
        assertEquals("12", TransKeyCipher.decryptSecureData(
                shadowOf(activity).getResultIntent().getStringExtra("mTK_secureData")));
    }

    @Test
    public void dialogKeypadTakesAHintTextSizeBeforeItIsShown() {
        TransKeyDialog dialog = new TransKeyDialog(Robolectric.buildActivity(Activity.class).setup().get());
        // Only the hint text size extra is given; nothing has been typed, so the length is 0.
        dialog.init(new Intent().putExtra("mTK_setHintTextSize", 12));
        assertEquals(0, dialog.getInputLength());
    }

    @Test
    public void dataUnderAnotherKeyDoesNotDecrypt() {
        TransKeyActivity activity = start(8);
        press(activity, "1");
        press(activity, "2");
        press(activity, "3");
        press(activity, "OK");
        String secureData = shadowOf(activity).getResultIntent().getStringExtra("mTK_secureData");
        // The other key's hex has the same length, so it replaces exactly the original key prefix;
        // decryption then gives "".
        String otherKey = TransKeyCipher.asHexString("fedcba9876543210".getBytes());
        assertEquals("", TransKeyCipher.decryptSecureData(otherKey + secureData.substring(otherKey.length())));
    }
}
