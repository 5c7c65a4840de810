package app.stock.account.list.watch

import i.a.u0.g_2

internal object NoOpStringConsumer : g_2<String> {
  /**
   * Every string passed in is ignored.
   */
  override fun accept(string: String) {
  }
}
