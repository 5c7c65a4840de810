/*
 * Returns the item at the given index; an out-of-range index throws.
 */
package app.stock.account.list.watch

import app.watch.WatchItem

class ItemGetterAt(private val index: Int) : Function1<ArrayList<WatchItem>, WatchItem> {
  override fun invoke(items: ArrayList<WatchItem>): WatchItem {
    return items[this@ItemGetterAt.index]
  }
}
