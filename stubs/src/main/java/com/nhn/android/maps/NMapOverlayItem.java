// Stand-in for the Naver map SDK (com.nhn.android.maps, not on any registry): a plain map with no tiles.
package com.nhn.android.maps;

import com.nhn.android.maps.maplib.NGeoPoint;

public class NMapOverlayItem {
    protected final NGeoPoint point;
    protected final String title;
    protected final int markerId;

    public NMapOverlayItem(NGeoPoint point, String title, int markerId) {
        this.point = point;
        this.title = title;
        this.markerId = markerId;
    }

    public NGeoPoint getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public int getMarkerId() {
        return markerId;
    }
}
