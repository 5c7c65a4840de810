// Stand-in for the Naver map SDK (com.nhn.android.maps, not on any registry): a plain map with no tiles.
package com.nhn.android.mapviewer.overlay;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.maps.overlay.NMapPOIitem;

/** Draws the markers of a NMapPOIdata; a tap on one focuses it and tells the listener. */
public class NMapPOIdataOverlay extends NMapOverlay {
    /**
     * Nothing in this stub ever calls onCalloutClick, because the callout overlay keeps the
     * inherited onTap that returns false. In the Naver SDK, a tap on the callout box reaches this
     * listener.
     */
    public interface OnStateChangeListener {
        void onFocusChanged(NMapPOIdataOverlay overlay, NMapPOIitem item);
        void onCalloutClick(NMapPOIdataOverlay overlay, NMapPOIitem item);
    }

    private final NMapPOIdata poiData;
    private final NMapOverlayManager manager;
    private OnStateChangeListener listener;
    private NMapPOIitem focused;

    NMapPOIdataOverlay(NMapOverlayManager manager, NMapPOIdata poiData) {
        this.manager = manager;
        this.poiData = poiData;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public NMapPOIitem getFocusedItem() {
        return focused;
    }

    public void deselectFocusedPOIitem() {
        focused = null;
        manager.setCallout(null);
    }

    private Rect boundsOf(NMapView mapView, NMapPOIitem item, Drawable d) {
        Point p = mapView.getMapProjection().toPixels(item.getPoint(), null);
        int w = d != null && d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 24;
        int h = d != null && d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 24;
        return new Rect(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }

    @Override
    public void draw(Canvas canvas, NMapView mapView) {
        for (int i = 0; i < poiData.count(); i++) {
            NMapPOIitem item = poiData.getPOIitem(i);
            Drawable d = poiData.getResourceProvider() != null
                    ? poiData.getResourceProvider().getDrawable(item.getMarkerId(), item == focused, item) : null;
            if (d == null)
                continue;
            d.setBounds(boundsOf(mapView, item, d));
            d.draw(canvas);
        }
    }

    @Override
    public boolean onTap(NMapView mapView, MotionEvent event) {
        for (int i = poiData.count() - 1; i >= 0; i--) {
            NMapPOIitem item = poiData.getPOIitem(i);
            Drawable d = poiData.getResourceProvider() != null
                    ? poiData.getResourceProvider().getDrawable(item.getMarkerId(), false, item) : null;
            Rect r = boundsOf(mapView, item, d);
            if (r.contains((int) event.getX(), (int) event.getY())) {
                focused = item;
                manager.setCallout(manager.createCallout(this, item, r));
                if (listener != null)
                    listener.onFocusChanged(this, item);
                mapView.invalidate();
                return true;
            }
        }
        return false;
    }
}
