package com.quariro.mobile.recogdemolib;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import app.edge.capture.AutoCaptureCamera;

import com.quariro.mobile.view.overlay.OverlayView;

/**
 * Hosts the ID card auto-capture camera: the preview, the guide overlay and a shutter button. The taken picture is
 * left in RecognizeResult for the recognize tasks, and the activity ends with RESULT_OK.
 */
public class CameraPreviewActivity extends Activity implements CameraPreviewInterface {
    private AutoCaptureCamera.CameraDelegate camera;
    private OverlayView overlayView;
    private Button shutter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        camera = new AutoCaptureCamera.CameraDelegate(this, this);
        camera.setAutoCaptureEnable(true);
        camera.setPictureCallbackListener(() -> {
            setResult(RESULT_OK);
            finish();
        });
        camera.setTakePictureFailedCallbackListener(() -> setButtonsEnabled(true));
        // the running preview's first frame starts the edge-detection loop, which asks for each next frame itself
        camera.setPreviewStartNotificationListener(new AutoCaptureCamera.PreviewStartListener() {
            @Override
            public void onCameraOpened() {
            }

            @Override
            public void onStartCameraPreview() {
                camera.takeOneShotPreviewPicture();
            }

            @Override
            public void onCameraReleased() {
            }
        });
        overlayView = new OverlayView(this);
        shutter = new Button(this);
        shutter.setText(android.R.string.ok);
        shutter.setOnClickListener(v -> camera.takePicture());

        FrameLayout root = new FrameLayout(this);
        root.addView(camera.getPreview());
        root.addView(overlayView);
        root.addView(shutter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera.onResume();
    }

    @Override
    protected void onPause() {
        camera.onPause();
        super.onPause();
    }

    @Override
    public OverlayView getOverlayView() {
        return overlayView;
    }

    /** No listener: the overlay shows the focus through the found edge. */
    @Override
    public CameraFocusListener getCameraFocusListener() {
        return null;
    }

    @Override
    public void setButtonsEnabled(boolean enabled) {
        runOnUiThread(() -> shutter.setEnabled(enabled));
    }
}
