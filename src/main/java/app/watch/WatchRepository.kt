/*
 * Fetches a category, card and banner master through the E9342 transaction and keeps it in memory.
 * It writes the categories and cards to two files and signals completion through watcher.
 * downloadMaster subscribes to requestCategoryMaster, which fills categories, their cards and
 * banners inside the request callback. writeMasters then writes both files and emits JOB_DONE.
 * getBannerInfo reads banners, so it returns an empty string until a download has succeeded. The
 * class is a singleton held by LazyHolder, and initInstance swaps the holder so later get calls
 * return a freshly built instance with empty lists.
 */
package app.watch

import android.content.Context
import com.cyvera.corelib.data.transaction.E9342
import com.cyvera.corelib.util.LazyHolder
import com.cyvera.corelib.util.SystemInfo
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar

class WatchRepository private constructor(context: Context) : FileStore(context){


    /**
     * A BehaviorSubject replays its latest value to new subscribers, so one that subscribes after
     * a write still receives JOB_DONE.
     */
    private val jobEvents = BehaviorSubject.create<String>()
    val watcher: BehaviorSubject<String> = jobEvents

    /**
     * Replaced on each successful response, and each category owns the cards attached to it.
     */
    private val categories = ArrayList<WatchCategory>()
    private val banners = ArrayList<WatchBanner>()
    private var message = ""
    companion object {
        /**
         * A var so that initInstance can replace it.
         */
        private var holder: LazyHolder<WatchRepository, Context> = LazyHolder(::WatchRepository)
        @JvmStatic
        operator fun get(ctx: Context): WatchRepository = holder.getInstance(ctx)
        @JvmStatic
        fun initInstance(ctx: Context) : WatchRepository {
            // The new holder drops the previous instance, so get(ctx) from now on returns the one
            // created here.
            holder = LazyHolder(::WatchRepository)
            return holder.initInstance(ctx)
        }
    }


    /**
     * The Single emits true when the request callback reports no error and false otherwise. It
     * never signals an error itself, so subscribers must check the Boolean.
     */
    private fun requestCategoryMaster(): Single<Boolean> {
        val watchcategorycardlistTr = E9342()
        val watchcategorycardlistInput =
            watchcategorycardlistTr.input as E9342.INPUT
        watchcategorycardlistInput.gubunz20 = "categorycode"
        // media_typez1 is "2" when SystemInfo.isTx() holds and "1" otherwise.
        watchcategorycardlistInput.media_typez1 = if (SystemInfo.isTx()) "2" else "1"
        watchcategorycardlistInput.use_typez1 = "0"
        watchcategorycardlistInput.expose_typez1 = "0"


        // The request is sent inside create, so nothing is requested until subscription, and each
        // new subscription sends it again.
        return Single.create<Boolean> { it ->
            watchcategorycardlistTr.request { error ->
                if (!error) {
                    val watchcategorycardlistOutput =
                        watchcategorycardlistTr.output as E9342.OUTPUT
                    message = watchcategorycardlistOutput.messagez5
                    // Categories with an empty codez10 are skipped, so no card can attach to a
                    // blank key.
                    categories.clear()
                    watchcategorycardlistOutput.categorylist.forEach {
                        if (it.codez10 != "") {
                            categories.add(
                                WatchCategory(
                                    it.codez10,
                                    it.namez20
                                )
                            )
                        }
                    }
                    categories.forEach {
                        it.cards.clear()
                    }
                    // Each card goes to the first category whose key equals category_codez10. For
                    // example, a card whose category code matches no kept category is dropped, and
                    // so is a card with an empty card_codez8.
                    watchcategorycardlistOutput.cardlist.forEach {
                        val category = categories.firstOrNull { wc -> wc.key == it.category_codez10 }
                        if (category != null && it.card_codez8 != "") {
                            category.cards.add(
                                WatchCard(
                                    it.card_codez8,
                                    it.category_codez10,
                                    it.card_namez40,
                                    it.default_ynz1 == "Y" && it.default_ynz1 == "Y",
                                    it.sub_keyz16,
                                    it.use_ynz1,
                                    it.screen_filenamez20,
                                    it.card_gubunz1,
                                    it.hot_ynz1,
                                    it.image_namez40,
                                    it.recommand_ynz1,
                                    it.default_ynz1,
                                    it.regist_datez8,
                                    it.modify_datez8,
                                )
                            )
                        }
                    }
                    // banners are appended once each, after the cards
                    watchcategorycardlistOutput.bannerlist.forEach {
                        banners.add(
                            WatchBanner(
                                it.seqz10,
                                it.banner_namez40,
                                it.image_urlz100,
                                it.expose_ynz1,
                                it.banner_typez1,
                                it.expose_sdatez8,
                                it.expose_edatez8,
                                it.addcard_codez8,
                                it.direct_linkz100,
                                it.direct_linkdataz100,
                                it.expose_cardlistz200,
                            )
                        )
                    }
                    // Success is emitted only after all three lists are filled, so the subscriber
                    // sees the complete data.
                    it.onSuccess(true)
                } else {
                    it.onSuccess(false)
                }
            }
        }
    }


    /**
     * Writes the category file first, then flattens all cards in category order into the card
     * file. JOB_DONE is emitted only after both writes.
     */
    private fun writeMasters() {
        var file = CameraConfig.WATCHCATEGORY_FILE
        var sb = StringBuilder()
            categories.forEach {
                sb.append(it.toString(CameraConfig.DELIMETR1))
            }
        var content = sb.toString()
        writeToFile(file, content)


        file = CameraConfig.WATCHCARD_FILE
        var ls = ArrayList<WatchCard>()
        categories.forEach {
            ls.addAll(it.cards)
        }
        sb = StringBuilder()
        ls.forEach {
            sb.append(it.toMasterSaveString())
        }
        content = sb.toString()
        writeToFile(file, content)
        jobEvents.onNext(CameraConfig.JOB_DONE)

    }

    /**
     * Only a success consumer is passed to subscribe. With an empty category list the loop body
     * never runs, so no file is written and no JOB_DONE is emitted.
     */
    fun downloadMaster() {
        requestCategoryMaster().subscribe { it ->
            logMessage("------------------  loadWatchCategoryMaster start  ---------------------${it}")
            categories.forEach { c ->
                logMessage(c.toString(CameraConfig.DELIMETR2))
                c.cards.forEach {
                    logMessage(it.toString(CameraConfig.DELIMETR2))
                }
                if (categories.isNotEmpty()) {
                    val ls = ArrayList<WatchCard>()
                    categories.forEach {
                        ls.addAll(it.cards)
                    }
                    if (ls.isNotEmpty()) {
                        writeMasters()
                    }
                }
            }
            logMessage("------------------  loadWatchCategoryMaster end  ---------------------")
            logMessage("------------------  loadBannerMaster start  ---------------------${it}")

            banners.forEach {
                logMessage("\uD83E\uDD23." + it.toString(CameraConfig.DELIMETR2))
            }

            logMessage("------------------  loadBannerMaster end  ---------------------")
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see later additions.
     */
    fun getBanner() : ArrayList<WatchBanner> {
        return banners
    }
    /**
     * Scans banners in list order and returns the first one that passes three checks, formatted
     * with DELIMETR3. Its exposeCardList, split on COMMA, must hold cardKey exactly, its date
     * range must cover today, and no WatchMix may have addcardCode as its mixid. If nothing
     * qualifies, the result is an empty string.
     */
    fun getBannerInfo(cardKey: String) : String {
        for (banner in banners) {
            val expose = banner.exposeCardList.split(CameraConfig.COMMA).firstOrNull { it == cardKey }
            if (expose != null) {
                // An exception while checking one banner, such as a non-numeric date, is logged
                // and the scan moves on to the next banner.
                try {
                    if (isValidDate(banner)) {
                        val mix:WatchMix? =  WatchMix2.get()?.watchMix!!.firstOrNull { it.mixid == banner.addcardCode }
                        if (mix == null) {
                            return banner.toString(CameraConfig.DELIMETR3)
                        }
                    }
                } catch (e: Exception) {
                    logMessage(e.toString())
                }
            }

        }

        return ""
    }

    /**
     * Builds today as a yyyyMMdd integer and compares it with the banner's start and end dates,
     * counting both ends as valid. Calendar.MONTH is zero-based, hence the +1. Eight-digit
     * yyyyMMdd numbers sort the same way as the dates they encode.
     */
    fun isValidDate(bannerInfo: WatchBanner) : Boolean {
        val today = Calendar.getInstance()
        val todaystr = String.format("%04d%02d%02d", today.get(Calendar.YEAR),today.get(Calendar.MONTH)+1,today.get(Calendar.DAY_OF_MONTH))
        // toInt throws NumberFormatException for non-numeric text, and getBannerInfo catches it.
        val startDate = bannerInfo.startDate.toInt()
        val endDate = bannerInfo.endDate.toInt()
        val today2 = todaystr.toInt()
        return  (startDate <= today2 && endDate >= today2)
    }
}
