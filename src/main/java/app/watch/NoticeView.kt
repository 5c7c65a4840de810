/*
 * Gives the app a notice facility: show pops an alert titled NOTICE on the main activity with the
 * given message. get obtains a NoticeView from a LazyHolder whose factory builds one from the
 * supplied Context.
 */
package app.watch

import android.content.Context
import android.view.View
import com.cyvera.corelib.util.CoreUtils
import com.cyvera.corelib.util.LazyHolder

class NoticeView(ctx: Context) : View(ctx) {

	companion object {
		const val NOTICE = "알림"

		fun show(msg : String = "") {
			CoreUtils.showAlert(CoreUtils.getMainActivity(), NOTICE, msg, 3)
		}

		private val holder: LazyHolder<NoticeView, Context> = LazyHolder<NoticeView, Context> {
			NoticeView(it) }


		@JvmStatic
		fun get(ctx : Context) : NoticeView = holder.getInstance(ctx)
	}
}
