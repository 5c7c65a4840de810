package app.watch

import android.util.Log

/** Debug log of the watch and cloud requests. */
object Logger {
    private const val TAG = "Watch"

    @JvmStatic
    fun debug(msg: String) {
        Log.d(TAG, msg)
    }
}
