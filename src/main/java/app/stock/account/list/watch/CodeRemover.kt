/*
 * Removes, in place, every watch item whose code equals the given code.
 */
package app.stock.account.list.watch

import app.watch.WatchItem

class CodeRemover(private val code: String) : Function1<ArrayList<WatchItem>, Unit> {
  override fun invoke(it: ArrayList<WatchItem>) {
    it.removeAll { it.code == this@CodeRemover.code }
  }
}
