// Stand-in for the Naver map SDK (com.nhn.android.maps, not on any registry): a plain map with no tiles.
package com.nhn.android.mapviewer.overlay;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.nhn.android.maps.NMapLocationManager;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapResourceProvider;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.overlay.NMapPOIdata;

import java.util.List;

/** Keeps the overlays drawn on one map view; a focused marker's callout comes from the listener. */
public class NMapOverlayManager {
    public interface OnCalloutOverlayListener {
        NMapCalloutOverlay onCreateCalloutOverlay(NMapOverlay overlay, NMapOverlayItem item, Rect itemBounds);
    }

    private final NMapView mapView;
    private final NMapResourceProvider provider;
    private OnCalloutOverlayListener calloutListener;
    private NMapCalloutOverlay callout;
    private final List<NMapOverlay> overlays;

    public NMapOverlayManager(Context context, NMapView mapView, NMapResourceProvider provider) {
        this.mapView = mapView;
        this.provider = provider;
        this.overlays = mapView.getOverlays();
    }

    public void setOnCalloutOverlayListener(OnCalloutOverlayListener listener) {
        calloutListener = listener;
    }

    public boolean hasOverlay(NMapOverlay overlay) {
        return overlays.contains(overlay);
    }

    public void addOverlay(NMapOverlay overlay) {
        if (!overlays.contains(overlay))
            overlays.add(overlay);
        mapView.invalidate();
    }

    public void removeOverlay(NMapOverlay overlay) {
        overlays.remove(overlay);
        mapView.invalidate();
    }

    /** Removes the marker and callout overlays; my location stays. */
    public void clearOverlays() {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (!(overlays.get(i) instanceof NMapMyLocationOverlay))
                overlays.remove(i);
        }
        callout = null;
        mapView.invalidate();
    }

    /**
     * The marker drawable is ignored in this stub; every marker comes from the data's resource
     * provider, and an item whose provider gives null is not drawn. In the Naver SDK, this
     * drawable is the default marker.
     */
    public NMapPOIdataOverlay createPOIdataOverlay(NMapPOIdata poiData, Drawable marker) {
        NMapPOIdataOverlay overlay = new NMapPOIdataOverlay(this, poiData);
        addOverlay(overlay);
        return overlay;
    }

    /**
     * The compass manager is ignored in this stub, so the dot shows no heading. In the Naver SDK,
     * the compass manager gives the overlay its direction.
     */
    public NMapMyLocationOverlay createMyLocationOverlay(NMapLocationManager locationManager, Object compassManager) {
        return new NMapMyLocationOverlay(locationManager);
    }

    NMapCalloutOverlay createCallout(NMapOverlay overlay, NMapOverlayItem item, Rect bounds) {
        if (calloutListener != null) {
            NMapCalloutOverlay c = calloutListener.onCreateCalloutOverlay(overlay, item, bounds);
            if (c != null)
                return c;
        }
        return new NMapCalloutOverlay(overlay, item, bounds);
    }

    void setCallout(NMapCalloutOverlay newCallout) {
        if (callout != null)
            overlays.remove(callout);
        callout = newCallout;
        if (callout != null)
            overlays.add(callout);
        mapView.invalidate();
    }
}
