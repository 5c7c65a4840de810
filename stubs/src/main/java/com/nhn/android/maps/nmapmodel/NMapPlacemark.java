// Stand-in for the Naver map SDK (com.nhn.android.maps, not on any registry): a plain map with no tiles.
package com.nhn.android.maps.nmapmodel;

public class NMapPlacemark {
    public double longitude;
    public double latitude;
    public String address = "";

    @Override
    public String toString() {
        return address;
    }
}
