// Stand-in for the Naver map SDK (com.nhn.android.maps, not on any registry): a plain map with no tiles.
package com.nhn.android.mapviewer.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.nhn.android.maps.NMapLocationManager;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;

/** A dot at the location manager's last fix. */
public class NMapMyLocationOverlay extends NMapOverlay {
    private final NMapLocationManager locationManager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    NMapMyLocationOverlay(NMapLocationManager locationManager) {
        this.locationManager = locationManager;
        paint.setColor(Color.BLUE);
    }

    @Override
    public void draw(Canvas canvas, NMapView mapView) {
        NGeoPoint me = locationManager.getMyLocation();
        if (me == null || !locationManager.isMyLocationEnabled())
            return;
        Point p = mapView.getMapProjection().toPixels(me, null);
        canvas.drawCircle(p.x, p.y, 10, paint);
    }
}
