// Stand-in for the Naver map SDK (com.nhn.android.maps, not on any registry): a plain map with no tiles.
package com.nhn.android.maps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.nhn.android.maps.maplib.NGeoPoint;

/**
 * My location from Android's LocationManager: the last known fix of any provider, told to the
 * listener when enabled; without permission or fix, onLocationUpdateTimeout.
 */
public class NMapLocationManager {
    public interface OnLocationChangeListener {
        boolean onLocationChanged(NMapLocationManager manager, NGeoPoint myLocation);
        void onLocationUpdateTimeout(NMapLocationManager manager);
        void onLocationUnavailableArea(NMapLocationManager manager, NGeoPoint point);
    }

    private final Context context;
    private OnLocationChangeListener listener;
    private boolean enabled;
    private NGeoPoint myLocation;

    public NMapLocationManager(Context context) {
        this.context = context;
    }

    public void setOnLocationChangeListener(OnLocationChangeListener listener) {
        this.listener = listener;
    }

    public void removeOnLocationChangeListener(OnLocationChangeListener listener) {
        if (this.listener == listener)
            this.listener = null;
    }

    public boolean isMyLocationEnabled() {
        return enabled;
    }

    public NGeoPoint getMyLocation() {
        return myLocation;
    }

    /**
     * Only the newest last-known fix of the enabled providers is read, once, and no location
     * updates are requested. The listener therefore gets at most one call per enable, and a
     * missing fix counts as a timeout at once. The Naver SDK's manager keeps tracking and reports
     * later fixes as they arrive.
     */
    public boolean enableMyLocation(boolean useGps) {
        enabled = true;
        Location best = null;
        if (context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                for (String provider : lm.getProviders(true)) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime()))
                        best = l;
                }
            }
        }
        if (best == null) {
            if (listener != null)
                listener.onLocationUpdateTimeout(this);
            return false;
        }
        myLocation = new NGeoPoint(best.getLongitude(), best.getLatitude());
        if (listener != null)
            listener.onLocationChanged(this, myLocation);
        return true;
    }

    public void disableMyLocation() {
        enabled = false;
    }
}
