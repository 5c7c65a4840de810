/*
 * RxJava consumer that accepts a string and ignores it.
 */
package app.stock.account.list.watch

import io.reactivex.functions.Consumer

internal object NoOpStringConsumer : Consumer<String> {
  override fun accept(string: String) {
  }
}
