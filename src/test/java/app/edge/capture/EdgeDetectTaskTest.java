package app.edge.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Rect;

import com.quariro.izmobilereader.IZMobileleader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J47: the auto-capture edge check over a preview frame, through the OCR engine stand-in. */
@RunWith(RobolectricTestRunner.class)
// WMBaseApplication is still on the exclude list (it needs WMSmartBaseActivity): plain Application here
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
}
