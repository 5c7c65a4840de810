// Stand-in for the Naver map SDK (com.nhn.android.maps, not on any registry): a plain map with no tiles.
package com.nhn.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/** Something drawn over the map; a tap is offered to each overlay, top first. */
public abstract class NMapOverlay {
    public abstract void draw(Canvas canvas, NMapView mapView);

    public boolean onTap(NMapView mapView, MotionEvent event) {
        return false;
    }
}
