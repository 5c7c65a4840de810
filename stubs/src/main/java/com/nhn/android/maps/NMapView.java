// Stand-in for the Naver map SDK (com.nhn.android.maps, not on any registry): a plain map with no tiles.
package com.nhn.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.nmapmodel.NMapError;

import java.util.ArrayList;
import java.util.List;

/**
 * A map view without tiles: a plain background with the overlays (markers, my location) drawn
 * where the projection puts them. Taps go to the overlays, drags move the centre.
 */
public class NMapView extends FrameLayout {
    public interface OnMapStateChangeListener {
        void onMapInitHandler(NMapView mapView, NMapError error);
        void onMapCenterChange(NMapView mapView, NGeoPoint center);
        void onMapCenterChangeFine(NMapView mapView);
        void onZoomLevelChange(NMapView mapView, int level);
        void onAnimationStateChange(NMapView mapView, int animType, int animState);
    }

    public interface OnMapViewTouchEventListener {
        void onLongPress(NMapView mapView, MotionEvent event);
        void onLongPressCanceled(NMapView mapView);
        void onTouchDown(NMapView mapView, MotionEvent event);
        void onTouchUp(NMapView mapView, MotionEvent event);
        void onScroll(NMapView mapView, MotionEvent e1, MotionEvent e2);
        void onSingleTapUp(NMapView mapView, MotionEvent event);
    }

    public interface OnMapViewDelegate {
        boolean isLocationTracking();
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }
    }

    private final NMapController controller = new NMapController(this);
    private final NMapProjection projection = new NMapProjection(this);
    final List<NMapOverlay> overlays = new ArrayList<NMapOverlay>();
    private OnMapStateChangeListener stateListener;
    private OnMapViewTouchEventListener touchListener;
    private OnMapViewDelegate delegate;
    private String appName = "";
    private String clientId = "";
    private MotionEvent downEvent;
    private boolean initialized;

    public NMapView(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xE6));
    }

    public void setAppName(String name) {
        appName = name;
    }

    public void setNcpClientId(String id) {
        clientId = id;
    }

    public void setOnMapStateChangeListener(OnMapStateChangeListener listener) {
        stateListener = listener;
    }

    public void setOnMapViewTouchEventListener(OnMapViewTouchEventListener listener) {
        touchListener = listener;
    }

    public void setOnMapViewDelegate(OnMapViewDelegate delegate) {
        this.delegate = delegate;
    }

    /** No zoom buttons are drawn; pinch and buttons are the real SDK's. */
    public void setBuiltInZoomControls(boolean enable, LayoutParams params) {
    }

    public NMapController getMapController() {
        return controller;
    }

    public NMapProjection getMapProjection() {
        return projection;
    }

    /** The overlays in drawing order (the overlay manager's list). */
    public List<NMapOverlay> getOverlays() {
        return overlays;
    }

    void notifyCenter(NGeoPoint center) {
        invalidate();
        if (stateListener != null)
            stateListener.onMapCenterChange(this, center);
    }

    void notifyZoom(int level) {
        invalidate();
        if (stateListener != null)
            stateListener.onZoomLevelChange(this, level);
    }

    /** The map is ready once it has a size: the state listener hears onMapInitHandler once. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!initialized && w > 0 && h > 0 && stateListener != null) {
            initialized = true;
            // The error passed here is always null, since this stub never checks the client id.
            // The Naver SDK authenticates with that id and passes an error when authentication
            // fails.
            stateListener.onMapInitHandler(this, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (NMapOverlay overlay : new ArrayList<NMapOverlay>(overlays))
            overlay.draw(canvas, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downEvent = MotionEvent.obtain(event);
            if (touchListener != null)
                touchListener.onTouchDown(this, event);
            return true;
        case MotionEvent.ACTION_MOVE:
            if (downEvent != null && touchListener != null)
                touchListener.onScroll(this, downEvent, event);
            return true;
        case MotionEvent.ACTION_UP:
            if (touchListener != null)
                touchListener.onTouchUp(this, event);
            if (downEvent != null && Math.abs(event.getX() - downEvent.getX()) < 10 && Math.abs(event.getY() - downEvent.getY()) < 10) {
                for (int i = overlays.size() - 1; i >= 0; i--) {
                    if (overlays.get(i).onTap(this, event))
                        break;
                }
                if (touchListener != null)
                    touchListener.onSingleTapUp(this, event);
            } else if (downEvent != null) {
                // The centre moves only when the finger lifts, shifted by the whole drag at once.
                // The Naver SDK pans the map while the finger moves, and it also zooms on a pinch,
                // which this stub does not.
                double dpp = projection.degreesPerPixel();
                NGeoPoint c = controller.getMapCenter();
                c.set(c.longitude - (event.getX() - downEvent.getX()) * dpp, c.latitude + (event.getY() - downEvent.getY()) * dpp);
                controller.animateTo(c, false);
            }
            downEvent = null;
            return true;
        }
        return super.onTouchEvent(event);
    }
}
