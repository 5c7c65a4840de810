package com.quariro.mobile.recogdemolib;

import com.quariro.mobile.view.overlay.OverlayView;

/**
 * What AutoCaptureCamera needs from the screen that shows the camera preview.
 */
public interface CameraPreviewInterface {
    /** Share of the guide rect's size the found document may lie off it. */
    float AUTO_CAPTUREING_THRESHOLD = 0.15f;
    /** Milliseconds the edge must stay found, with focus, before the picture is taken. */
    long AUTO_CAPTRUE_WAIT_TIME = 500;

    OverlayView getOverlayView();

    CameraFocusListener getCameraFocusListener();

    void setButtonsEnabled(boolean enabled);

    interface CameraFocusListener {
        void responseAutoFocus(boolean success);
    }
}
