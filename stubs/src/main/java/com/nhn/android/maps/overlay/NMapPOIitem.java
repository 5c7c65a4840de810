// Stand-in for the Naver map SDK (com.nhn.android.maps, not on any registry): a plain map with no tiles.
package com.nhn.android.maps.overlay;

import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.maplib.NGeoPoint;

public class NMapPOIitem extends NMapOverlayItem {
    private final int tag;

    public NMapPOIitem(NGeoPoint point, String title, int markerId, int tag) {
        super(point, title, markerId);
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
