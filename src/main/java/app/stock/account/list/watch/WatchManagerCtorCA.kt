/*
 * Builds a new WatchManager from the given context on each call.
 */
package app.stock.account.list.watch

import app.watch.WatchManager
import android.content.Context

internal object WatchManagerCtorCA : Function1<Context, WatchManager> {
  override fun invoke(context: Context): WatchManager {
    return WatchManager(context)
  }
}
