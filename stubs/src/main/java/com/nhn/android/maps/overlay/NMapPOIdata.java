// Stand-in for the Naver map SDK (com.nhn.android.maps, not on any registry): a plain map with no tiles.
package com.nhn.android.maps.overlay;

import com.nhn.android.maps.NMapResourceProvider;
import com.nhn.android.maps.maplib.NGeoPoint;

import java.util.ArrayList;
import java.util.List;

/** The markers of one overlay, filled between beginPOIdata and endPOIdata. */
public class NMapPOIdata {
    private final NMapResourceProvider provider;
    private final List<NMapPOIitem> items;

    public NMapPOIdata(int capacity, NMapResourceProvider provider) {
        this.provider = provider;
        this.items = new ArrayList<NMapPOIitem>(capacity);
    }

    public void beginPOIdata(int capacity) {
        items.clear();
    }

    public NMapPOIitem addPOIitem(NGeoPoint point, String title, int markerId, int tag) {
        NMapPOIitem item = new NMapPOIitem(point, title, markerId, tag);
        items.add(item);
        return item;
    }

    public void endPOIdata() {
    }

    public int count() {
        return items.size();
    }

    public NMapPOIitem getPOIitem(int index) {
        return items.get(index);
    }

    public NMapResourceProvider getResourceProvider() {
        return provider;
    }
}
