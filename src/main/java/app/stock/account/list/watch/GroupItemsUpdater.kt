package app.stock.account.list.watch

import app.watch.WatchItem
import app.watch.WatchGroup
import app.watch.WatchManager

// Removes the listed codes from the items, then updates the group in the cloud.
internal class GroupItemsUpdater(
  private val group: WatchGroup,
  private val cloud: WatchManager,
  private val flag: Boolean,
  private val list: ArrayList<String>
) : Function1<ArrayList<WatchItem>, Unit> {
  override fun invoke(it: ArrayList<WatchItem>) {
    for (item in this@GroupItemsUpdater.list) {
      it.removeAll { it.code == item }
    }
    // Runs after all removals, even when the list is empty or no code matched.
    this@GroupItemsUpdater.cloud.updateItemCloud(this@GroupItemsUpdater.group, this@GroupItemsUpdater.flag)
  }
}
