// Stand-in for the Naver map SDK (com.nhn.android.maps, not on any registry): a plain map with no tiles.
package com.nhn.android.maps;

import android.app.Activity;

import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.maps.nmapmodel.NMapPlacemark;

/** Base of map screens. No reverse geocoder runs here, so the listener is only kept. */
public class NMapActivity extends Activity {
    public interface OnDataProviderListener {
        void onReverseGeocoderResponse(NMapPlacemark placemark, NMapError error);
    }

    private OnDataProviderListener dataProviderListener;

    public void setMapDataProviderListener(OnDataProviderListener listener) {
        dataProviderListener = listener;
    }
}
