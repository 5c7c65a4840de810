/*
 * Keeps a WatchManager's watch groups in step with a cloud server through the E9324 to E9329
 * request objects: uploading or deleting one group's items, uploading the group order, deleting
 * every server group, and downloading the group list and each group's items. Each network method
 * fills a request input from session and system values and returns an RxJava Single (or a
 * BehaviorSubject for loadGroups) whose callback applies the output to the manager and emits a
 * status string. Failures are reported through onSuccess with the request message, so callers
 * compare the string with CloudConstants.JOB_DONE. Local edits are queued with addChangeForCloud
 * and sent together by saveCloud. The shared `changed` flag tells loadGroup and loadGroups whether
 * to save the manager and reload WatchMix2.
 */
package app.cloud.group

import android.text.TextUtils
import com.cyvera.mainlib.StringIds as ErrorStrings
import com.cyvera.corelib.data.transaction.E9324
import com.cyvera.corelib.data.transaction.E9325
import com.cyvera.corelib.data.transaction.E9326
import com.cyvera.corelib.data.transaction.E9327
import com.cyvera.corelib.data.transaction.E9328
import com.cyvera.corelib.data.transaction.E9329
import com.cyvera.corelib.net.session.NetSession
import app.account.list.LinkData
import app.stock.model.ItemMaster
import app.watch.CloudConstants
import app.watch.WatchManager
import app.watch.WatchGroup
import app.watch.WatchItem
import app.watch.WatchMix2
import app.watch.debug
import com.cyvera.corelib.util.AppConfigStore
import com.cyvera.corelib.util.CoreUtils
import com.cyvera.corelib.util.DisposeManager
import com.cyvera.corelib.util.LazyHolder
import com.cyvera.corelib.util.SystemInfo
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.rxkotlin.addTo

/**
 * The init block hands this object to the manager through injectCloud as soon as it is built.
 */
class GroupCloudSync(private val man: WatchManager) {
    /**
     * Holds messagez5 from the latest successful response of any request, so overlapping requests
     * leave whichever callback ran last.
     */
    var message:String = ""

    /**
     * Set only through setCloudResetState and reset to false by clearCloudInfo.
     */
    var needCloudClear = false
    val cloudKeyHeader: String
        get() {
            return CloudConstants.CLOUD_VER
        }
    /**
     * Set true by upsertGroup when a group is renamed or added, and by loadGroup and loadGroups
     * when items are refetched; those two reset it to false at the start of each response and save
     * and reload when it ends true.
     */
    var changed = false

    // 클라우드 변경은 바로 날리지 않고 큐에 넣어두었다가 saveCloud()에서 한꺼번에 날린다.
    private val pendingChanges = ArrayList<CloudGroup>()
    private val disposables = DisposeManager.get()  // 구독(subscribtion)들을 관리 (모아서 한꺼번에 해제하기 위해)

    init {
        man.injectCloud(this)
    }

    /**
     * Cleans the name by turning each ^, | or backtick into a space, so "A^B|C" becomes "A B C",
     * and falls back to grpid when the name is empty. An existing group is only renamed; a new one
     * gets the given order or, when order is "", the current watchList size as text, such as "3"
     * for three entries. Returns null when addGroup returns null.
     */
    private fun upsertGroup(grpid: String, name: String, order: String = ""): WatchGroup? {
        var group = man.getGroup(grpid)
        val newName = name.replace(Regex("[\\^|`]"), " ").let { if (it.isEmpty()) grpid else it }
        if (group != null) {
            if (group.name != newName) {
                group.name = newName
                changed = true
            }
        } else {
            group = man.addGroup(grpid, newName, if (order == "") "${man.watchList.size}" else order)
            if (group != null) changed = true
        }
        return group
    }
    /**
     * Queues grp for the next saveCloud. Groups with an empty grpid are ignored, and a second
     * entry with the same grpid and job is dropped, so one group can be queued once per job.
     * Returns this for chaining.
     */
    fun addChangeForCloud(grp: WatchGroup, job: String = CloudConstants.CHANGE): GroupCloudSync {
        if (grp.grpid.isEmpty()) return this
        val cnt = pendingChanges.count { it.grp.grpid == grp.grpid && it.job == job }
        if (cnt > 0) return this
        pendingChanges.add(CloudGroup(grp, job))
        return this
    }
    /**
     * Returns null when the group is null, or when cloud use is off and forceSend is false. The
     * group is marked CLOUD_UPLOAD_ITEMS while the Single is built, before any subscription, and
     * loadGroup and requestItems skip downloading into a group in that state until the callback
     * sets CLOUD_DONE.
     */
    fun changeGroupItem(group: WatchGroup?, isEdit: Boolean, forceSend: Boolean = false): Single<String>? {
        var req: E9324? = null
        val useCloud = man.useCloud
        if (!(useCloud)&&!(forceSend)) return null
        if (group != null) {
            group.state = CloudConstants.CLOUD_UPLOAD_ITEMS
            req = E9324()
            val input = req?.input as E9324.INPUT
            // "E" is sent for an edit and "D" for a delete.
            input.work_gbz1 = if (isEdit) "E" else "D"
            input.reg_no_engbz1 = "S"
            input.jumin_no = AppConfigStore.getSessionJuminEnc()
            // The order is padded to two digits, so order 3 is sent as "03".
            input.g_orderz2 = "${group.order}".padStart(2, '0')
            input.com_gbz2 = SystemInfo.getConnMediaCode()
            input.tx_gbz1 = if (SystemInfo.isTx()) "T" else "M"
            input.nation_gbz1 = "N"
            input.g_noz2 = group.grpid
            input.g_namez20 = group.name
            input.ip_addrz15 = SystemInfo.getPhoneNo()
            // Each row is keyed by its three-digit position, starting at "000". The market goes
            // through regMarket, keeping the raw value when it has no mapping, and EMPTY_CODE is
            // sent as a single space.
            for ((i, item) in group.items.withIndex()) {
                val marketType = CloudConstants.regMarket.get(item.market) ?: item.market
                input.list.add(E9324.ItemInfo(
                    "${i}".padStart(3, '0'),
                    item.type.toString(),
                    marketType,
                    if (item.code == CloudConstants.EMPTY_CODE) " " else item.code,
                    item.memo,
                    item.avgPrice,
                    item.balanceQty
                ))
            }
            // Pads the list with space-filled rows up to STK_MAX; with 2 items, rows "002" up to
            // STK_MAX minus one are blank. No rows are added when the group already has STK_MAX or
            // more items.
            for (i in group.items.size until CloudConstants.STK_MAX) {
                input.list.add(E9324.ItemInfo(
                    "${i}".padStart(3, '0'),
                    " ", " ", " ", " ", " ", " "
                ))
            }
            // The request goes out only when the Single is subscribed, and the callback runs
            // whether or not it failed.
            return Single.create<String> { emitter ->
                req?.request { isError ->
                    if (!isError) {
                        val output = req?.output as E9324.OUTPUT
                        message = output.messagez5
                        group.setCloudVersion(output.ins_ymdz8, output.ins_ymdz9)
                    }
                    // Runs even when the request failed.
                    if (!isEdit) group.items.clear() // 삭제인 경우 로컬 아이템들을 비워둔다
                    group.state = CloudConstants.CLOUD_DONE
                    // Gives the request message, or "" when it is null, on error, and JOB_DONE on
                    // success.
                    val aMsg = if (isError) req?.msg ?: "" else CloudConstants.JOB_DONE
                    emitter.onSuccess(aMsg)  // 호출한 함수에서 구독을 하게 된다.(성공을 보내면서 함수를 반환한다고 볼 수 있음)
                    req = null
                }
            }
        }
        return null
    }
    /**
     * Uploads the whole groupList in its current order. The count is padded to four digits (12
     * groups give "0012") and each group's order is its index in groupList padded to two digits,
     * not its order field. Returns null when cloud use is off, and foreign selects "F" instead of
     * "N".
     */
    fun changeGroupOrder(foreign: Boolean = false): Single<String>? {
        var req: E9328? = null
        val useCloud = man.useCloud
        if (!(useCloud)) return null
        req = E9328()
        val input = req?.input as E9328.INPUT
        input.reg_no_engbz1 = "S"
        input.jumin_no = AppConfigStore.getSessionJuminEnc()
        input.nation_gbz1 = if (foreign) "F" else "N"
        input.tx_gbz1 = if (SystemInfo.isTx()) "T" else "M"
        input.g_cntz4 = "${man.groupList.size}".padStart(4, '0')
        for ((i, group) in man.groupList.withIndex()) {
            input.list.add(E9328.ItemInfo(
                group.grpid,
                "${i}".padStart(2, '0'),
                group.name
            ))
        }
        return Single.create<String> { emitter ->
            req?.request { isError ->
                if (!isError) {
                    val output = req?.output as E9328.OUTPUT
                    message = output.messagez5
                }
                val aMsg = if (isError) req?.msg ?: "" else CloudConstants.JOB_DONE
                emitter.onSuccess(aMsg)
                req = null
            }
        }
    }

    /**
     * initInstance replaces the holder before initialising it, so an earlier instance is not
     * reused. get() uses !!, so it throws NullPointerException whenever the holder's getInstance
     * returns null.
     */
    companion object {
        private var instanceHolder = LazyHolder(::GroupCloudSync)
        @JvmStatic
        fun initInstance(ctx: WatchManager): GroupCloudSync {
            instanceHolder = LazyHolder(::GroupCloudSync)
            return instanceHolder.initInstance(ctx)
        }
        @JvmStatic
        fun get(): GroupCloudSync = instanceHolder.getInstance()!!
    }
    /**
     * Drops queued changes without sending them.
     */
    fun clear() {
        pendingChanges.clear()
    }
    /**
     * The "&GWANSIM_GROUP" value is cleared in both LinkData and AppConfigStore only when it is a
     * digit string. After that, the sync setting is written as "1" and local groups are cleared
     * when cloud use is on. needCloudClear is reset last.
     */
    fun clearCloudInfo() {
        if (CoreUtils.isDigit(LinkData.getData("&GWANSIM_GROUP"))) {
            LinkData.setData("&GWANSIM_GROUP", "") // 그룹인덱스 초기화
            AppConfigStore.setString("&GWANSIM_GROUP", "")
        }
        AppConfigStore.setString(CloudConstants.CLOUD_INTR_SETTING, "1") // [클라우드동기화서비스사용설정여부]
        deleteAllInLocalCloudInfo()
        needCloudClear = false
    }
    /**
     * importAll calls this before loadGroups, so each group's stored version is cleared before
     * isNeedUpdate compares it with the server's.
     */
    fun clearCloudVersion() {
        for (grp in man.groupList) {
            grp.clearVersion()
        }
    }
    /**
     * Flushes the queue first, then sends a delete for grp; when cloud use is off both steps send
     * nothing.
     */
    fun delGroupForCloud(grp: WatchGroup): GroupCloudSync {
        saveCloud()
        deleteGroupItem(grp)
        return this
    }
    /**
     * Sends work code "X" with the same session fields as the other requests. Unlike most senders
     * it does not check useCloud.
     */
    fun deleteAll(): Single<String> {
        var req: E9329? = null
        req = E9329()
        val input = req?.input as E9329.INPUT
        input.reg_no_engbz1 = "S"
        input.jumin_no = AppConfigStore.getSessionJuminEnc()
        input.nation_gbz1 = "N"
        input.tx_gbz1 = if (SystemInfo.isTx()) "T" else "M"
        input.work_gbz1 = "X"
        return Single.create<String> { emitter ->
            req?.request { isError ->
                if (!isError) {
                    val output = req?.output as E9329.OUTPUT
                    message = output.messagez5
                }
                val aMsg = if (isError) req?.msg ?: "" else CloudConstants.JOB_DONE
                emitter.onSuccess(aMsg)
                req = null
            }
        }
    }
    fun deleteAllInLocalCloudInfo() {
        if (man.useCloud) man.clearAll()
    }
    /**
     * Sends a delete (isEdit false, forceSend false), so nothing is sent when cloud use is off.
     * The subscription goes into the shared disposables bag, and the whole bag is cleared once the
     * callback emits.
     */
    fun deleteGroupItem(grp: WatchGroup): GroupCloudSync {
        val request = changeGroupItem(grp, false, false)
        if (request != null) {
            val disposable = request.subscribe {
                disposables.clear()
            }
            if (disposable != null) disposable.addTo(disposables.bag) // 메모리 부족등으로 강제 종료되었을 때 등의 이유로 onComplete나 onError가 발생 하지 않는 경우 dispose 되지 않고 남아 있게 됩니다.
        }
        return this
    }
    /**
     * clearDownloadGroup runs at call time, before any subscription. The response refills the
     * manager's download list from it.
     */
    fun downloadGroups(): Single<String> {
        var req: E9326? = null
        req = E9326()
        val input = req?.input as E9326.INPUT
        input.reg_no_engbz1 = "S"
        input.jumin_no = AppConfigStore.getSessionJuminEnc()
        input.ins_cdz1 = "0"
        input.nation_gbz1 = "N"
        input.tx_gbz1 = if (SystemInfo.isTx()) "T" else "M"

        man.clearDownloadGroup()
        val result = Single.create<String> { emitter ->
            req?.request { isError ->
                if (!isError) {
                    val output = req?.output as E9326.OUTPUT
                    message = output.messagez5

                    // g_cntz4 gives the number of entries to read, 0 when it is not a number, and
                    // ids that are not all digits are skipped.
                    val grpCnt = output.g_cntz4.toIntOrNull() ?: 0
                    for (i in 0 until grpCnt) {
                        val item = output.itemList.get(i)
                        if (TextUtils.isDigitsOnly(item.g_noz2)) {
                            val order: Int = item.g_orderz2.toInt()
                            man.addDownloadGroup(item.g_noz2, item.g_namez20, order)
                        }
                    }
                    emitter.onSuccess(CloudConstants.JOB_DONE)
                } else {
                    emitter.onSuccess(req?.msg ?: "")
                }
                req = null
            }
        }
        return result
    }
    /**
     * Deletes everything on the server, then uploads every local group in groupList order. The
     * result is "<count><DELIMETR2><status>": with 5 groups a full export gives "5", DELIMETR2 and
     * JOB_DONE, while a failed delete gives "0", DELIMETR2 and the delete message, and nothing is
     * uploaded.
     */
    fun exportAll(): Single<String> {
        return Single.create<String> { emitter ->
            val deleteRequest = deleteAll()
            val disposable = deleteRequest?.subscribe { s ->
                if (s == CloudConstants.JOB_DONE) {
                    val origin = man.groupList
                    val groups = ArrayList(origin.map { it.grpid })
                    exportGroupItem(groups).subscribe {
                        emitter.onSuccess("${origin.size}${CloudConstants.DELIMETR2}${CloudConstants.JOB_DONE}")
                    }
                } else {
                    emitter.onSuccess("0${CloudConstants.DELIMETR2}${s}") // clear오류로 export취소
                }
            }
            if (disposable == null) {
                emitter.onSuccess("0${CloudConstants.DELIMETR2}${man.message(ErrorStrings.err_intr_deleteall)}")
            }
        }
    }
    /**
     * Sets each group's order to its index in grps, then force-sends it whatever useCloud says.
     * cnt counts down as uploads complete: with 3 ids it goes 3, 2, 1, 0, and JOB_DONE is emitted
     * on the third callback. An empty list emits JOB_DONE at once. Each id must exist in the
     * manager because of the !!.
     */
    fun exportGroupItem(grps: ArrayList<String>): Single<String> {
        return Single.create<String> { emitter ->
            var cnt = grps.size
            if (cnt == 0) emitter.onSuccess(CloudConstants.JOB_DONE)
            for ((i, s) in grps.withIndex()) {
                val group = man.getGroup(s)!!
                group.order = i

                val request = changeGroupItem(group, true, true)
                if (request != null) {
                    request.subscribe {
                        if (--cnt == 0) {
                            emitter.onSuccess(CloudConstants.JOB_DONE)
                        }
                    }
                }
            }
        }
    }
    /**
     * Waits for the loadGroups value whose remaining count is 0. It then reloads WatchMix2, emits
     * "0", DELIMETR2 and the status, and clears the shared disposables bag.
     */
    fun importAll(): Single<String> {
        return Single.create<String> { emitter ->
            clearCloudVersion()
            val groupsBus = loadGroups()
            if (groupsBus != null) {
                val disposable = groupsBus.subscribe {
                    if (it.first == 0)  {
                        val mix = WatchMix2.get()
                        mix?.reload()
                        emitter.onSuccess("${it.first}${CloudConstants.DELIMETR2}${it.second}")
                        disposables.clear()
                    }
                }
                if (disposable != null) disposable.addTo(disposables.bag)
            }
        }
    }
    /**
     * Upserts each (id, name) pair and fetches its items. When the last fetch completes, the
     * manager is sorted and saved, WatchMix2 is reloaded and JOB_DONE is emitted. Pairs whose
     * fetch returns null never decrement cnt.
     */
    fun importGroupItem(grps: ArrayList<Pair<String, String>>): Single<String> {
        return Single.create<String> { emitter ->
            var cnt = grps.size
            var sortCheck = -1
            for (s in grps) {
                upsertGroup(s.first, s.second)

                val request = requestItems(s.first)
                if (request != null) {
                    request.subscribe {
                        if (--cnt == 0) {
                            man.sort().save()

                            val mix = WatchMix2.get()
                            mix?.reload()
                            emitter.onSuccess(CloudConstants.JOB_DONE)
                        }
                    }
                }
                sortCheck = -1
            }
        }
    }
    /**
     * With cloud use off, only digit-only ids are requested; with it on, any id is. The request
     * input is built at call time and sent on subscription. If the group is being uploaded,
     * JOB_DONE is emitted without contacting the server.
     */
    fun loadGroup(grpid: String, isIns: Boolean = false, foreign: Boolean = false, skipUpdate: Boolean = false): Single<String>? {
        var req: E9325? = null
        val useCloud = man.useCloud
        if (!(useCloud)) {
            if (!TextUtils.isDigitsOnly(grpid)) return null
        }
        req = E9325()
        val input = req?.input as E9325.INPUT
        input.reg_no_engbz1 = "S"
        input.jumin_no = AppConfigStore.getSessionJuminEnc()
        input.ins_cdz1 = if (isIns) "1" else "0"
        input.nation_gbz1 = if (foreign) "F" else "N"
        input.tx_gbz1 = if (SystemInfo.isTx()) "T" else "M"
        input.g_noz2 = grpid
        return Single.create<String> { emitter ->
            val curg = man.getGroup(grpid)
            if (curg != null && curg.state == CloudConstants.CLOUD_UPLOAD_ITEMS) {
                emitter.onSuccess(CloudConstants.JOB_DONE)
            } else {
                req?.request { isError ->
                    fun finalize(aMsg: String) {
                        if (changed) {
                            man.save()

                            val mix = WatchMix2.get()
                            mix?.reload()
                        }
                        emitter.onSuccess(aMsg)
                        req = null
                    }

                    if (!isError) {
                        val output = req?.output as E9325.OUTPUT
                        // Reset here so only this response's upsert or refetch can trigger the
                        // save in finalize.
                        changed = false
                        message = output.messagez5
                        if (message == CloudConstants.TRMSG_NORMAL) {
                            // The group id is passed as the order, so a newly added group is
                            // ordered by its id.
                            val group: WatchGroup? = upsertGroup(output.g_noz2, output.g_namez20, output.g_noz2)
                            // Items are fetched only when updates are allowed and isNeedUpdate
                            // reports that the server's ins_ymdz8 and ins_timez9 differ from the
                            // stored version. A null group finishes with IS_NULL.
                            if (skipUpdate||(group == null)||!group.isNeedUpdate(output.ins_ymdz8, output.ins_timez9)) {
                                finalize(if (group == null) CloudConstants.IS_NULL else CloudConstants.JOB_DONE)
                            } else {
                                changed = true
                                val request = requestItems(group.grpid)
                                if (request != null) request.subscribe {  finalize(it) }
                            }
                        } else {
                            // A response whose message is not TRMSG_NORMAL finishes with IS_NULL.
                            finalize(CloudConstants.IS_NULL)
                        }
                    } else {
                        finalize(req?.msg ?: "")
                    }
                }
            }
        }
    }
    /**
     * Sends the request at call time, not on subscription, and returns a BehaviorSubject of
     * (remaining groups, status), so a late subscriber still gets the latest pair. Returns null
     * when cloud use is off.
     */
    fun loadGroups(skipUpdate: Boolean = false): BehaviorSubject<Pair<Int, String>>? {
        var req: E9326? = null
        val useCloud = man.useCloud
        if (!(useCloud)) return null
        val bus_ = BehaviorSubject.create<Pair<Int, String>>()
        req = E9326()
        val input = req?.input as E9326.INPUT
        input.reg_no_engbz1 = "S"
        input.jumin_no = AppConfigStore.getSessionJuminEnc()
        input.ins_cdz1 = "0"
        input.nation_gbz1 = "N"
        input.tx_gbz1 = if (SystemInfo.isTx()) "T" else "M"

        req?.request { isError ->
            if (!isError) {
                changed = false
                var ret_cnt = 0
                val groups = ArrayList<String>()
                // 서버에 없는 로컬 그룹들을 지우고 변경이 있으면 저장한다
                val deleteAction = {
                    val arr = ArrayList<WatchGroup>()
                    for (g in man.groupList) if (!groups.any { it == g.grpid }) arr.add(g)
                    arr.map { it.grpid }.let {
                        if (it.isNotEmpty()) {
                            man.deleteGroups(ArrayList<String>(it), true)
                            changed = true
                        }
                    }
                    if (changed) {
                        man.sort().save()

                        val mix = WatchMix2.get()
                        mix?.reload()
                    }
                    req = null
                }
                val output = req?.output as E9326.OUTPUT
                message = output.messagez5
                if (message == CloudConstants.TRMSG_NORMAL) {
                    // Unless updates are skipped, the manager's state is reset and cleared first
                    // when it reports that a cloud clear is needed.
                    if (!skipUpdate&&man.needCloudClear()) man.resetState().doIfNeedCloudClear()

                    // ret_cnt comes from g_cntz4, 0 when it is not a number, and the loop reads
                    // that many entries from itemList.
                    val grpCnt = output.g_cntz4.toIntOrNull() ?: 0
                    ret_cnt = grpCnt
                    debug("\ud83e\udd23\ufe0f loadGroups E9326 total groups : ${ret_cnt} \uac1c --------------------------------------------")
                    // Every server id goes into groups, digits or not, and deleteAction later
                    // keeps any local group whose id appears there.
                    for (item in output.itemList) groups.add(item.g_noz2)
                    if (output.itemList.isEmpty()) {
                        deleteAction.invoke()
                    } else {
                        // Each call decrements ret_cnt and emits the new value. With 3 groups the
                        // emissions are 2, 1 and 0, and deleteAction runs on the call that still
                        // sees 1, so pruning and saving finish before subscribers get 0.
                        val doneAction = { s: String ->
                            if (ret_cnt == 1) deleteAction.invoke()  // eventBus.next 전에 실행해야 함!!!(이 메소드가 cnt==0에서 호출될수 있다)
                            bus_.onNext(--ret_cnt to s)
                        }
                        // Groups that need no refetch complete inside this loop; refetched ones
                        // complete later from requestItems, so the 0 can be emitted either here or
                        // from a later callback.
                        if (ret_cnt > 0) {
                            for (i in 0 until ret_cnt) {
                                if  (!TextUtils.isDigitsOnly(output.itemList.get(i).g_noz2)) {
                                    doneAction.invoke(CloudConstants.JOB_DONE)
                                } else {
                                    val item = output.itemList.get(i)
                                    val group: WatchGroup? = upsertGroup(item.g_noz2, item.g_namez20, item.g_noz2)
                                    if (group != null) {
                                        // The local order follows the server position, so the
                                        // first entry gets order 0.
                                        group.order = i
                                        if (skipUpdate||!group.isNeedUpdate(item.ins_ymdz8, item.ins_timez9)) {
                                            doneAction.invoke(CloudConstants.JOB_DONE)
                                        } else {
                                            // Marking changed makes deleteAction save and reload
                                            // even when no group was deleted.
                                            changed = true
                                            val request = requestItems(group.grpid)
                                            if (request != null) {
                                                request.subscribe {
                                                    doneAction.invoke(it)
                                                }
                                            }
                                        }
                                    } else {
                                        doneAction.invoke(CloudConstants.JOB_DONE)
                                    }
                                }
                            }
                        } else {
                            deleteAction.invoke()
                        }
                    }
                } else {
                    bus_.onNext(0 to CloudConstants.JOB_DONE)
                }
                // Emits whatever ret_cnt remains after the loop: 0 when every group completed
                // synchronously, or the number still waiting on item downloads.
                bus_.onNext(ret_cnt to CloudConstants.JOB_DONE)
            } else {
                // An error is emitted with count 0, so waiters for 0 such as importAll finish with
                // the error text.
                bus_.onNext(0 to (req?.msg ?: ""))
                req = null
            }
        }
        return bus_
    }

    /**
     * Returns null when the group is unknown at call time, and looks it up again on subscription.
     * An uploading group emits JOB_DONE without a request.
     */
    fun requestItems(grpid: String): Single<String>? {
        var req: E9327? = null
        val group = man.getGroup(grpid)
        if (group != null) {
            req = E9327()
            val input = req?.input as E9327.INPUT
            input.reg_no_engbz1 = "S"
            input.jumin_no = AppConfigStore.getSessionJuminEnc()
            input.ins_cdz1 = "0"
            input.nation_gbz1 = "N"
            input.tx_gbz1 = if (SystemInfo.isTx()) "T" else "M"
            input.g_noz2 = grpid
            return Single.create<String> { emitter ->
                val current_group = man.getGroup(grpid)
                if (current_group != null) {
                    if (current_group.state == CloudConstants.CLOUD_UPLOAD_ITEMS) {
                        emitter.onSuccess(CloudConstants.JOB_DONE)
                    } else {
                        req?.request { isError ->
                            if (!isError) {
                                val output = req?.output as E9327.OUTPUT
                                message = output.messagez5
                                if (message == CloudConstants.TRMSG_NORMAL) {
                                    val cnt = output.itemList.size
                                    val grp = current_group
                                    // On a normal response the group's items are replaced in full,
                                    // in server order.
                                    grp.clear()
                                    var needReload = false
                                    for (i in 0 until cnt) {
                                        val item = output.itemList.get(i)
                                        // Blank rows skip the ItemMaster lookup, take their market
                                        // from convertRecvMarket and get the flag value 1.
                                        val code_paper = if (item.blank_gbz1 == "1") null else ItemMaster.getCodeItem(item.issue_cdz15)
                                        grp.items.add(
                                            WatchItem(
                                                grpid,
                                                item.issue_cdz15,
                                                item.blank_memoz200,
                                                item.avg_pricez12,
                                                item.balance_amtz8,
                                                code_paper?.marketType?.toString() ?: CloudConstants.convertRecvMarket(item.item_gbz1),
                                                code_paper?.divName ?: "",
                                                if (item.blank_gbz1 == "1") 1 else 0 // blank -> 1
                                            )
                                        )
                                        if (code_paper == null) {
                                            if (item.blank_gbz1 != "1") needReload = true
                                        }
                                    }
                                    // True when at least one non-blank item's code was not found
                                    // in ItemMaster.
                                    grp.nameEmpty = needReload
                                    // Stores the server's version so a later isNeedUpdate check
                                    // can compare against it.
                                    grp.setCloudVersion(output.ins_ymdz8, output.ins_timez9)
                                }
                            }
                            val aMsg = if (isError) req?.msg ?: "" else CloudConstants.JOB_DONE
                            emitter.onSuccess(aMsg)  // 호출한 함수에서 구독을 하게 된다.(성공을 보내면서 함수를 반환한다고 볼 수 있음)
                            req = null
                        }
                    }
                }
            }
        }
        return null
    }
    /**
     * Does nothing and keeps the queue when there is no network session. REORDER entries are
     * pulled out first. The rest are sent as edits when their job is CHANGE and as deletes for any
     * other job. A single order upload follows when any REORDER was queued. For example, a queue
     * holding A as CHANGE, B with another job and C as REORDER uploads A, deletes B and sends one
     * order update.
     */
    fun saveCloud(): GroupCloudSync {
        if (!NetSession.isConnected()) return this

        // REORDER항목은 for문에서 제외시킴
        val isContain = pendingChanges.count { it.job == CloudConstants.REORDER } > 0
        pendingChanges.removeAll{ it.job == CloudConstants.REORDER }

        for (change in pendingChanges) {
            // With forceSend false this is null when cloud use is off, so those entries are
            // dropped when the queue is cleared below.
            val request = changeGroupItem(change.grp, change.job == CloudConstants.CHANGE, false)
            if (request != null) request.subscribe { }
        }

        // REORDER처리
        if (isContain) {
            val request = changeGroupOrder(false)
            if (request != null) request.subscribe { }
        }
        // The queue is emptied without waiting for results, so failed sends are not retried.
        pendingChanges.clear()
        return this
    }
    /**
     * Only writes the flag; clearCloudInfo is what resets it.
     */
    fun setCloudResetState(value: Boolean) {
        needCloudClear = value
    }
}
