/*
 * Sends an analytics event for the item at the given index, then removes that item from the list.
 */
package app.stock.account.list.watch

import app.watch.WatchItem
import com.cyvera.corelib.util.CoreUtils

class IndexRemover(private val index: Int) : Function1<ArrayList<WatchItem>, Unit> {
  override fun invoke(it: ArrayList<WatchItem>) {
    // The code and name are read before removeAt, so an out-of-range index throws before any event
    // is sent.
    val code = it[this@IndexRemover.index].code
    val name = it[this@IndexRemover.index].name
    CoreUtils.sendEventToGA("관심그룹_상세", "종목삭제", "${code}_$name", null)
    it.removeAt(this@IndexRemover.index)
  }
}
