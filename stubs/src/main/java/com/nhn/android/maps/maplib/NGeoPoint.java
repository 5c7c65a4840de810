// Stand-in for the Naver map SDK (com.nhn.android.maps, not on any registry): a plain map with no tiles.
package com.nhn.android.maps.maplib;

/** A point in degrees: longitude (x) first, then latitude (y). */
public class NGeoPoint {
    public double longitude;
    public double latitude;

    public NGeoPoint() {
    }

    public NGeoPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public void set(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /** Great-circle distance in metres. */
    public static double getDistance(NGeoPoint a, NGeoPoint b) {
        double r = 6371000.0;
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    @Override
    public String toString() {
        return longitude + "," + latitude;
    }
}
