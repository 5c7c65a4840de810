package app.edge.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quariro.izmobilereader.IZMobileleader;
import com.quariro.mobile.camera.module.CameraPreview;
import com.quariro.mobile.recogdemolib.CameraPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** The auto-capture edge check over a preview frame, through the OCR engine stand-in, and the capture screen on the camera shadow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EdgeDetectTaskTest {
    private static final int W = 320, H = 240;
    /** Guide rect on a 640x480 overlay: twice the frame's size. */
    private static final Rect GUIDE = new Rect(80, 60, 560, 420);

    /** An NV21 frame: dark background, a bright card over the given rect. */
    private static byte[] frame(Rect card) {
        byte[] nv21 = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++)
                nv21[y * W + x] = (byte) (card.contains(x, y) ? 220 : 30);
        java.util.Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        return nv21;
    }

    private static EdgeResult detect(byte[] nv21) {
        IZMobileleader reader = new IZMobileleader();
        reader.init(RuntimeEnvironment.getApplication());
        EdgeDetectTask task = new EdgeDetectTask(reader, new Point(W, H), new Point(640, 480), GUIDE, 0.15f, nv21) {
            @Override
            public void onFindEdgeFinish(EdgeResult result) {
            }
        };
        return task.doInBackground();
    }

    @Test
    public void cardInGuideIsFound() {
        EdgeResult result = detect(frame(new Rect(40, 30, 280, 210)));
        assertTrue(result.isSuccess());
        assertEquals(new Point(40, 30), result.getEdgePoints()[0]);
        assertEquals(new Point(558, 418), result.getEdgePointsOnOverlayView()[2]);
    }

    @Test
    public void cardTooSmallForGuideFails() {
        EdgeResult result = detect(frame(new Rect(120, 90, 200, 150)));
        assertFalse(result.isSuccess());
    }

    /** The camera screen: the preview's frames show a card held in the guide, focus holds, and the camera takes the picture. */
    @Test
    @Config(qualifiers = "land")
    public void cardHeldInTheGuideIsTakenByTheCameraScreen() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        CameraPreviewActivity screen = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();

        // the device makes the preview's surface: the screen opens the camera and starts the preview
        SurfaceView preview = find(screen.getWindow().getDecorView(), CameraPreview.class);
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
            cb.surfaceCreated(preview.getHolder());
        Object device = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "camera"), "camera");
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(device, "cameraDevice"), "camera");
        ShadowCamera shadow = shadowOf(camera);
        assertTrue(shadow.isPreviewing());

        // a card that fills the guide, in the preview's own size
        Camera.Size size = camera.getParameters().getPreviewSize();
        Rect guide = screen.getOverlayView().getGuideRect();
        int ow = screen.getOverlayView().getWidth();
        int oh = screen.getOverlayView().getHeight();
        Rect card = new Rect(guide.left * size.width / ow + 1, guide.top * size.height / oh + 1,
                guide.right * size.width / ow, guide.bottom * size.height / oh);
        byte[] nv21 = frame(size.width, size.height, card);

        // first frame: edge found, not yet in focus -> focus is asked for
        shadow.invokePreviewCallback(nv21);
        settle();
        assertTrue(shadow.hasRequestedAutoFocus());
        shadow.invokeAutoFocusCallback(true, camera);
        settle();
        // frames while the card stays found and focused; after the wait the picture is taken
        long end = System.currentTimeMillis() + 3000;
        Button shutter = find(screen.getWindow().getDecorView(), Button.class);
        shutter.setEnabled(false);
        while (!shutter.isEnabled() && System.currentTimeMillis() < end) {
            shadow.invokePreviewCallback(nv21);
            settle();
            Thread.sleep(100);
        }
        // the camera shadow's picture is empty: the screen takes it as a failed shot and enables its shutter again
        assertTrue(shutter.isEnabled());
        assertFalse(screen.isFinishing());
    }

    /** Lets the edge task run on its background thread and its result reach the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static byte[] frame(int w, int h, Rect card) {
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                nv21[y * w + x] = (byte) (card.contains(x, y) ? 220 : 30);
        java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        return nv21;
    }

    /** The first view of the type in the tree, depth first (other tests look up views through it too). */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v))
            return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }
}
