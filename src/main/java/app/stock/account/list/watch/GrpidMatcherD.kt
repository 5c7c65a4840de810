/*
 * Matches a watch group only when its grpid equals the given string exactly.
 */
package app.stock.account.list.watch

import app.watch.WatchGroup

internal class GrpidMatcherD(private val grpid: String) : Function1<WatchGroup, Boolean> {
  override fun invoke(it: WatchGroup): Boolean {
    return it.grpid == this@GrpidMatcherD.grpid
  }
}
