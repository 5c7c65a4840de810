// Stand-in for the Naver map SDK (com.nhn.android.maps, not on any registry): a plain map with no tiles.
package com.nhn.android.mapviewer.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapView;

/** The title box over a focused marker. */
public class NMapCalloutOverlay extends NMapOverlay {
    protected final NMapOverlay itemOverlay;
    protected final NMapOverlayItem item;
    protected final Rect itemBounds;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NMapCalloutOverlay(NMapOverlay itemOverlay, NMapOverlayItem item, Rect itemBounds) {
        this.itemOverlay = itemOverlay;
        this.item = item;
        this.itemBounds = itemBounds;
    }

    @Override
    public void draw(Canvas canvas, NMapView mapView) {
        Point p = mapView.getMapProjection().toPixels(item.getPoint(), null);
        paint.setTextSize(28);
        String title = item.getTitle() != null ? item.getTitle() : "";
        float w = paint.measureText(title) + 16;
        paint.setColor(Color.WHITE);
        canvas.drawRect(p.x - w / 2, p.y - 80, p.x + w / 2, p.y - 40, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText(title, p.x - w / 2 + 8, p.y - 50, paint);
    }
}
