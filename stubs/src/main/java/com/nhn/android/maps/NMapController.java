// Stand-in for the Naver map SDK (com.nhn.android.maps, not on any registry): a plain map with no tiles.
package com.nhn.android.maps;

import com.nhn.android.maps.maplib.NGeoPoint;

/** Holds the map centre and zoom level; each change is told to the map's state listener. */
public class NMapController {
    private final NMapView mapView;
    private final NGeoPoint center = new NGeoPoint(126.978, 37.5665);
    private int zoomLevel = 11;

    NMapController(NMapView mapView) {
        this.mapView = mapView;
    }

    public NGeoPoint getMapCenter() {
        return new NGeoPoint(center.longitude, center.latitude);
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int level) {
        if (level == zoomLevel)
            return;
        zoomLevel = level;
        mapView.notifyZoom(level);
    }

    public void setMapCenter(NGeoPoint point, int level) {
        center.set(point.longitude, point.latitude);
        zoomLevel = level;
        mapView.notifyCenter(getMapCenter());
        mapView.notifyZoom(level);
    }

    public void animateTo(NGeoPoint point, boolean animate) {
        center.set(point.longitude, point.latitude);
        mapView.notifyCenter(getMapCenter());
    }
}
