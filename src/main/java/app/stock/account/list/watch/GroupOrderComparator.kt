/*
 * Orders watch groups by their order value, in ascending order.
 */
package app.stock.account.list.watch

import app.watch.WatchGroup

object GroupOrderComparator : Comparator<WatchGroup> {
  override fun compare(a: WatchGroup, b: WatchGroup): Int {
    return compareValues(a.order, b.order)
  }
}
