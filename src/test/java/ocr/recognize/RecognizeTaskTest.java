/*
 * Builds synthetic pictures of a bright card on a dark background: a stored JPEG for
 * ReaderRecognizer, or an NV21 preview frame for the ID card and passport tasks. Each task runs to
 * its callback, and the test checks what it left in the RecognizeResult singleton. The reader must
 * report cropped corners within two pixels of the drawn card, or keep the engine's error when
 * there is no card. The frame tasks must report a failed shot and store no original.
 */
package ocr.recognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;

import com.quariro.izmobilereader.IZMobileReaderJNI;
import com.quariro.mobile.data.RecognizeResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Recognition of a taken picture through the OCR engine stand-in, which finds and crops the card but reads no
 * text: each task does what its code does with an empty result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecognizeTaskTest {
    private static final int W = 400, H = 300;
    /** An ID-1 card (ratio 0.63) lying inside the picture. */
    private static final Rect CARD = new Rect(60, 62, 340, 238);
    private Activity activity;

    @Before
    public void clean() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // RecognizeResult is a process-wide singleton, so the results and stored original of an
        // earlier test would otherwise remain.
        RecognizeResult.getInstance().clean();
    }

    /** The stored original as the camera leaves it: a JPEG of a bright card on a dark table, or of the table only. */
    private void storePicture(boolean withCard) {
        Bitmap photo = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        // Grey 30 against 220 gives the card a strong edge; frame uses the same two levels as
        // luma.
        canvas.drawColor(Color.rgb(30, 30, 30));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(220, 220, 220));
        if (withCard)
            canvas.drawRect(CARD, paint);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG at quality 95 is lossy, so the card's edges can shift slightly; the corner checks
        // allow two pixels.
        photo.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        RecognizeResult.getInstance().storeOrigin(activity, new ByteArrayInputStream(jpeg.toByteArray()));
    }

    /**
     * Waits for the recognize callback while idling the main looper every 20 ms, since under
     * Robolectric the task's main-thread work runs only when the looper is idled; after 10 seconds
     * the final assertion fails the test instead of letting it hang.
     */
    private static void run(BaseRecognizeTask task) throws Exception {
        final CountDownLatch finished = new CountDownLatch(1);
        task.setRecognizeCallback(finished::countDown);
        task.execute();
        long end = System.currentTimeMillis() + 10000;
        while (finished.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, finished.getCount());
    }

    @Test
    public void readerCropsTheCardOfTheStoredPicture() throws Exception {
        storePicture(true);
        run(new ReaderRecognizer(activity, new Rect(0, 0, W, H), "idcard", "idcard.dat", "", 1, true));

        assertEquals(0, RecognizeResult.getInstance().getRetValue());
        Point[] corners = RecognizeResult.getInstance().getCroppedPoints();
        // Rect's right and bottom are exclusive, so the card's last pixel is at (339, 237) and
        // corners[2] is checked against it; corners[0] is checked against (60, 62).
        assertTrue(Math.abs(corners[0].x - CARD.left) <= 2 && Math.abs(corners[0].y - CARD.top) <= 2);
        assertTrue(Math.abs(corners[2].x - (CARD.right - 1)) <= 2 && Math.abs(corners[2].y - (CARD.bottom - 1)) <= 2);
    }

    @Test
    public void readerWithoutACardKeepsTheEngineError() throws Exception {
        storePicture(false);
        run(new ReaderRecognizer(activity, new Rect(0, 0, W, H), "idcard", "idcard.dat", "", 1, true));

        // Without a card the return value stays nonzero and no corners are set.
        assertNotEquals(0, RecognizeResult.getInstance().getRetValue());
        assertNull(RecognizeResult.getInstance().getCroppedPoints());
    }

    /** An NV21 preview frame with the card. */
    private static byte[] frame() {
        // NV21 is a full-resolution luma plane, 400 × 300 = 120000 bytes, followed by interleaved
        // V and U at half resolution in both directions, 60000 bytes, so 180000 in all.
        byte[] nv21 = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++)
                nv21[y * W + x] = (byte) (CARD.contains(x, y) ? 220 : 30);
        // 128 is zero chroma, which leaves a grey image.
        Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        return nv21;
    }

    private static IZMobileReaderJNI engine(Activity activity) {
        IZMobileReaderJNI reader = new IZMobileReaderJNI();
        reader.init(activity);
        return reader;
    }

    /**
     * Starts the task and waits up to 10 seconds on the latch that the callback counts down,
     * without idling the main looper, then returns the flag the callback stored.
     */
    private static boolean complete(android.os.AsyncTask<Void, Void, Void> task, boolean[] result, CountDownLatch done) throws Exception {
        task.execute();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void idCardWithNothingReadIsAFailedShot() throws Exception {
        // Starts as true, so a false result can only come from the callback; a one-element array
        // lets the lambda write it.
        final boolean[] ok = {true};
        final CountDownLatch done = new CountDownLatch(1);
        IdCardRecognizeTask task = new IdCardRecognizeTask(activity, frame(), W, H, engine(activity));
        task.setCallback(complete -> { ok[0] = complete; done.countDown(); });

        assertFalse(complete(task, ok, done));
        // A failed shot leaves no original picture in RecognizeResult.
        assertNull(RecognizeResult.getInstance().origin());
    }

    @Test
    public void passportWithNothingVerifiedIsAFailedShot() throws Exception {
        final boolean[] ok = {true};
        final CountDownLatch done = new CountDownLatch(1);
        PassportRecognizeTask task = new PassportRecognizeTask(activity, frame(), W, H, engine(activity));
        task.setGuideRect(new Rect(40, 40, 360, 260), new Rect(0, 0, W, H));
        task.setCallback(complete -> { ok[0] = complete; done.countDown(); });

        assertFalse(complete(task, ok, done));
        assertNull(RecognizeResult.getInstance().origin());
    }
}
