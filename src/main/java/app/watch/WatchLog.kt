package app.watch

import android.util.Log

/** Log of the watch board and watch list dumps. */
object WatchLog {
    private const val TAG = "WatchLog"

    @JvmStatic
    fun logMessage(msg: String) {
        Log.d(TAG, msg)
    }
}

fun logMessage(msg: String) = WatchLog.logMessage(msg)

fun debug(msg: String) = Logger.debug(msg)
