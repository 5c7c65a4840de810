/*
 * Keeps a process-wide list of memo entries (item code, market, date) and syncs it with server
 * transactions. requestMemoList fills the list from E9313. getMemoText (E9316) and setMemoText
 * (E9314) feed their results back through registerMemoCode. The store is a singleton that
 * initInstance must create before get is used. Every transaction outcome reaches subscribers
 * through onSuccess, with failure signalled by a value instead of onError.
 */
package app.memo

import android.content.Context
import app.stock.model.ItemMaster
import app.watch.CloudConstants
import app.watch.FileStore
import app.watch.debug
import com.cyvera.corelib.data.transaction.E9313
import com.cyvera.corelib.data.transaction.E9314
import com.cyvera.corelib.data.transaction.E9316
import com.cyvera.corelib.util.AppConfigStore
import com.cyvera.corelib.util.LazyHolder
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class MemoStore private constructor(context: Context) : FileStore(context) {

    /**
     * Swapped arguments give descending string order, so a date string that compares greater sorts
     * first and an empty date sorts last.
     */
    class MemoDateComparator : Comparator<ItemMemo> {
        override fun compare(o1: ItemMemo, o2: ItemMemo): Int {
            return compareValues(o2.date, o1.date)
        }
    }
    /**
     * Same descending order as MemoDateComparator; requestMemoList applies it to the loaded list.
     */
    class MemoListComparator : Comparator<ItemMemo> {
        override fun compare(o1: ItemMemo, o2: ItemMemo): Int {
            return compareValues(o2.date, o1.date)

        }
    }

    companion object {
        private var instanceHolder = LazyHolder<MemoStore, Context>({
            MemoStore(it)
        })

        @JvmStatic
        fun get() : MemoStore {
            // The !! throws if the holder has no instance yet, as before initInstance has run.
            return instanceHolder.instance!!
        }

        @JvmStatic
        fun initInstance(ctx: Context) : MemoStore {
            // A new holder is built on each call, so get afterwards returns a fresh store whose
            // memo list starts empty.
            instanceHolder = LazyHolder<MemoStore, Context>({
                MemoStore(it)
            })

            return instanceHolder.initInstance(ctx)

        }
    }

    /**
     * Returns the backing list itself, so callers see later updates and any change they make
     * alters the store.
     */
    val memoList: ArrayList<ItemMemo>
        get () {
            return memos
        }

    fun getMemoInfo(code: String) : ItemMemo? {
        return memos.find { it.code == code }

    }

    private val memos = ArrayList<ItemMemo>()

    private val  disposables = CompositeDisposable()

    private inner class MemoTextFetcher(private val code:String) : SingleOnSubscribe<String> {
            override fun subscribe(emitter: SingleEmitter<String>) {
                // A market type with no mapping yields an empty market code, which is still sent
                // and registered.
                val market = CloudConstants.regMarket[ItemMaster.getMarketType(code)] ?: ""
                val cal = Calendar.getInstance()
                val end_date = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE))

                val tr = E9316()
                val input = tr.input as E9316.INPUT
                input.reg_no_engbz1 = "S"
                input.jumin_noz560 = AppConfigStore.getSessionJuminEnc()
                input.issue_cdz15 = code
                input.mrkt_cdz1 = market

                tr.request { tr_errcode ->
                    if (!tr_errcode) {
                        val output = tr.output as E9316.OUTPUT
                        var memo = ""
                        // Only message "91000" takes the memo text; any other reply gives an empty
                        // memo, which registerMemoCode treats as removal.
                        if (output.messagez5 == "91000") {
                            memo = output.issue_memoz4000.trim()
                        }
                        // Angle brackets become full-width brackets before the text is registered
                        // and emitted.
                        memo = memo.replace("<", "〈")
                        memo = memo.replace(">", "〉")
                        // The empty date keeps an existing entry's date, or adds a new entry with
                        // an empty date that sorts last.
                        registerMemoCode(code, market, memo, "")

                        emitter.onSuccess(memo)
                    } else {
                        // A transaction error emits an empty string and leaves the list untouched.
                        emitter.onSuccess("")
                    }
                }
            }
        }

    private inner class MemoTextSaver(private val code:String, private val text:String) : SingleOnSubscribe<String> {
        override fun subscribe(emitter: SingleEmitter<String>) {
            val market = CloudConstants.regMarket[ItemMaster.getMarketType(code)] ?: ""
            var memo = text.trim()
            // A blank memo after trimming sends work flag "D", any other sends "E".
            val gbFlag = if(memo.length == 0) "D" else "E"
            memo = memo.replace("<", "〈")
            memo = memo.replace(">", "〉")
            val cal = Calendar.getInstance()
            // Fourteen digits, year through second, become the entry's date on success.
            val end_date = String.format("%04d%02d%02d%02d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE),
                        cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND))
            val tr = E9314()
            val input = tr.input as E9314.INPUT
            input.reg_no_engbz1 = "S"

            input.jumin_noz560 = AppConfigStore.getSessionJuminEnc()
            input.issue_cdz15 = code
            input.mrkt_cdz1 = market
            input.work_gbz1 = gbFlag
            input.issue_memoz4000 = memo

            tr.request { tr_errcode ->
                if (!tr_errcode) {
                    val output = tr.output as E9314.OUTPUT
                    registerMemoCode(code, market, memo, end_date)
                    // Emits the server's message code; a transaction error emits the literal
                    // "Error".
                    emitter.onSuccess(output.messagez5)
                } else {
                    emitter.onSuccess("Error")
                }
            }
        }
    }

    fun getMemoText(code: String) : Single<String> {
        // Nothing is requested until subscription, and each subscription sends its own request.
        val result = Single.create(MemoTextFetcher(code))
        return result
    }

    fun setMemoText(code: String, text: String) : Single<String> {
        return Single.create(MemoTextSaver(code, text))
    }

    fun isMemoExist(code: String) : Boolean {
        return memos.any { it.code == code }
    }

    fun registerMemoCode(code: String, market: String, memo: String, date: String) {
        var mm = memo.trim()
        // A blank memo removes every entry with this code instead of storing it.
        if (mm.length != 0) {
            val memoitem = memos.find { it.code == code }
            if (memoitem != null) {
                // An empty date never overwrites a known date.
                if (date.isNotEmpty()) {
                    memoitem.date = date
                }
            } else {
                memos.add(ItemMemo(code, market, date))
            }
        } else {
            memos.removeAll { it.code == code }
        }

        // Re-sorts after every change so the list stays newest first.
        if (memos.size > 1) {
            memos.sortWith(MemoStore.MemoDateComparator())
        }
    }

    fun  requestMemoList(): Single<Boolean> {
        // The clear runs when this method is called, not on subscription, so the list stays empty
        // until the request completes.
        memos.clear()
        return Single.create ({emitter ->
            val juminno = AppConfigStore.getSessionJuminEnc()
            // Without a session value, false is emitted and no request is made.
            if (juminno.isEmpty()) {
                emitter.onSuccess(false)
            } else {
                val tr = E9313()
                val input = tr.input as E9313.INPUT

                input.reg_no_engbz1 = "S"
                input.jumin_noz560 = AppConfigStore.getSessionJuminEnc()

                tr.request { err ->
                    if (!err) {
                        val output = tr.output as E9313.OUTPUT
                        // An empty count field counts as zero, so the loop adds nothing.
                        val total = if (output.m_cntz5.isEmpty()) 0 else output.m_cntz5.toInt()
                        debug("total items : ${total} " + "-, itelList.size : ${output.itemList.size}" + ".")
                        for (i in 0 .. total - 1) {
                            val info = output.itemList.get(i)
                            // The date is the two output fields concatenated in that order, giving
                            // the string the comparators sort on.
                            memos.add(ItemMemo(info.issuecdz15, info.mrkt_cdz1, info.aed_dtz8 + info.aed_hurz6))
                        }
                        if (memos.size > 1) {
                            memos.sortWith(MemoListComparator())
                        }

                        emitter.onSuccess(true)
                    } else {
                        emitter.onSuccess(false)
                    }
                }

            }
        })
    }

}
