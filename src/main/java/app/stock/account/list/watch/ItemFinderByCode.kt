/*
 * Returns the first item whose code equals the given code, or null when no item matches.
 */
package app.stock.account.list.watch

import app.watch.WatchItem

class ItemFinderByCode(private val code: String) : Function1<ArrayList<WatchItem>, WatchItem?> {
  override fun invoke(items: ArrayList<WatchItem>): WatchItem? {
    return items.firstOrNull(object : Function1<WatchItem, Boolean> {
      override fun invoke(it: WatchItem): Boolean {
        return it.code == this@ItemFinderByCode.code
      }
    })
  }
}
