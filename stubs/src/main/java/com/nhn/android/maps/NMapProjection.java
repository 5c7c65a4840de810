// Stand-in for the Naver map SDK (com.nhn.android.maps, not on any registry): a plain map with no tiles.
package com.nhn.android.maps;

import android.graphics.Point;
import android.graphics.Rect;

import com.nhn.android.maps.maplib.NGeoPoint;

/**
 * Plain equirectangular projection around the controller's centre: at zoom z one pixel is
 * 360 / (256 * 2^z) degrees.
 */
public class NMapProjection {
    private final NMapView mapView;

    NMapProjection(NMapView mapView) {
        this.mapView = mapView;
    }

    double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2, mapView.getMapController().getZoomLevel()));
    }

    public Point toPixels(NGeoPoint point, Point out) {
        Point p = out != null ? out : new Point();
        NGeoPoint c = mapView.getMapController().getMapCenter();
        double dpp = degreesPerPixel();
        p.x = (int) Math.round(mapView.getWidth() / 2.0 + (point.longitude - c.longitude) / dpp);
        p.y = (int) Math.round(mapView.getHeight() / 2.0 - (point.latitude - c.latitude) / dpp);
        return p;
    }

    /** The visible area in microdegrees: left/right longitude, top the north edge, bottom the south. */
    public Rect getScreenBoundsE6() {
        NGeoPoint c = mapView.getMapController().getMapCenter();
        double dpp = degreesPerPixel();
        double halfW = mapView.getWidth() / 2.0 * dpp;
        double halfH = mapView.getHeight() / 2.0 * dpp;
        return new Rect((int) ((c.longitude - halfW) * 1e6), (int) ((c.latitude + halfH) * 1e6),
                (int) ((c.longitude + halfW) * 1e6), (int) ((c.latitude - halfH) * 1e6));
    }
}
