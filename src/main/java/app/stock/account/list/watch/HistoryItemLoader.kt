package app.stock.account.list.watch

import app.watch.WatchItem
import app.watch.WatchManager
import app.watch.CloudConstants
import app.account.list.LinkData
import app.stock.model.ItemMaster

// Adds every code of the code history to the list as an item of the history group.
internal class HistoryItemLoader(
  private val list: ArrayList<WatchItem>,
  private val cloud: WatchManager
) : Function1<Int, Unit> {
  /**
   * The argument i is not used.
   */
  override fun invoke(i: Int) {
    if (LinkData.getCodeHistoryAll().size > 0) {
      LinkData.getCodeHistoryAll().forEach {
        val grpkeyHis = CloudConstants.GRPKEY_HIS
        val code: String = it.code
        val marketType = it.marketType.toString()
        // Codes that ItemMaster does not know get an empty divName.
        val divName = ItemMaster.getCodeItem(it.code)?.divName ?: ""
        val typeItem = CloudConstants.TYPE_ITEM
        // Appends without clearing, so a second call adds every history code again.
        this@HistoryItemLoader.list.add(
              WatchItem(grpkeyHis, code, "", "", "", marketType, divName, typeItem))
      }
    }
  }
}
