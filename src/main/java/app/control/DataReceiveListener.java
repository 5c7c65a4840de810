/*
 * Single callback that is handed a RealDataRequest when data arrives.
 */
package app.control;

import app.request.RealDataRequest;

public interface DataReceiveListener {
    void onDataReceived(RealDataRequest request);
}
