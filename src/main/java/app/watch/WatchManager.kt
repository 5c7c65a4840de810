/*
 * Keeps the user's watch groups and their items in memory, loads them from the watch-list file
 * (or, when isFirst says so, from a default asset or a legacy preference string) and writes them
 * back with save. Edits such as addItem, deleteItem and moveItem change a group's items list in
 * place and then call updateItemCloud or updateCloud, which stamp the group and, when cloud use is
 * on and isCloud is false, queue a job on the injected GroupCloudSync. Cloud loads, imports and
 * exports are wrapped as Single values, and tracked load subscriptions sit in cloudJobs so
 * clearAll can drop them. A separate history group is rebuilt from LinkData on each lookup.
 * injectCloud must run before methods that read _cloud without the isInitialized check, and group
 * edits and deletions do nothing until load sets isLoaded, while the addItem overloads do not
 * check it.
 */
package app.watch

import android.content.Context
import android.text.TextUtils
import com.cyvera.mainlib.StringIds as ErrorStrings
import app.account.list.CategoryManager
import app.account.list.LinkData
import app.account.UserSession
import app.cloud.group.GroupCloudSync
import app.stock.model.ItemMaster
import app.stock.model.StockInfo
import com.cyvera.corelib.util.AppConfigStore
import com.cyvera.corelib.util.CoreUtils
import com.cyvera.corelib.util.DisposeManager
import com.cyvera.corelib.util.HandlerMessages
import com.cyvera.corelib.util.LazyHolder
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.UUID

class WatchManager internal constructor(context: Context) : FileStore(context) {
    companion object {
        /**
         * Two independent holders each create their own WatchManager; get, initInstance and clean
         * use the first, the methods ending in 2 use the second, and the two instances share no
         * fields.
         */
        private var instance: LazyHolder<WatchManager, Context> = LazyHolder(::WatchManager)
        private var instance2: LazyHolder<WatchManager, Context> = LazyHolder(::WatchManager)

        @JvmStatic
        fun get(): WatchManager {
            // The !! throws a NullPointerException when the holder has no instance, so
            // initInstance must have run since the last clean.
            return instance.getInstance()!!
        }

        @JvmStatic
        fun initInstance(ctx: Context): WatchManager? {
            // A fresh holder is created before initializing, so any earlier instance is no longer
            // reachable through get().
            instance = LazyHolder(::WatchManager)
            return instance.initInstance(ctx)
        }

        @JvmStatic
        fun get2(): WatchManager? {
            return instance2.getInstance()
        }

        @JvmStatic
        fun initInstance2(ctx: Context): WatchManager? {
            instance2 = LazyHolder(::WatchManager)
            return instance2.initInstance(ctx)
        }

        @JvmStatic
        fun clean() {
            instance.release()
        }

        @JvmStatic
        fun clean2() {
            instance2.release()
        }
    }

    /**
     * Set only through injectCloud; methods that read it without the isInitialized check throw
     * UninitializedPropertyAccessException if it was never injected.
     */
    private lateinit var _cloud: GroupCloudSync
    /**
     * Holds disposables of tracked cloud loads keyed by a random UUID, so clearAll can drop any
     * still running and each load can remove its own entry once it completes.
     */
    private val cloudJobs: DisposeManager

    /**
     * Set by doIfNeedCloudClear and cleared by clearNeedCloudClear or by reading it once through
     * isCloudUserChanged.
     */
    private var cloudUserChanged: Boolean = false

    /**
     * Holds the last error text; error and message write resource strings here, and the item limit
     * checks write a fixed message directly.
     */
    var _errmsg: String

    @JvmField
    val _watchList: ArrayList<WatchGroup> = ArrayList()

    /**
     * Candidate group ids 0 through GRP_MAX - 1, scanned by getNewGroupId for the lowest one not
     * yet in use.
     */
    private val groupNoRange: IntRange

    /**
     * Holds only the history group that makeSpecialGroup adds; getHistory reads its first element,
     * so it must not be empty.
     */
    private val historyGroups: ArrayList<WatchGroup> = ArrayList()

    /**
     * Placeholder memo items keyed by the powers of two listed in makeSpecialGroup, all copied
     * from one template item.
     */
    private lateinit var historyItems: Map<Int, WatchItem>

    private var loggedIn: Boolean = false

    private var _useCloud: Boolean = false

    val _currentVersion: Int

    /**
     * Emits JOB_DONE after each load; as a BehaviorSubject it replays the latest value to new
     * subscribers, and watcher exposes this same subject.
     */
    private val watcherSubject: BehaviorSubject<String>

    /**
     * Groups offered by the cloud; importCloud picks from them by position, so their order must
     * match the flag string it receives.
     */
    private val downloadGroups: ArrayList<WatchGroup> = ArrayList()

    val watcher: BehaviorSubject<String>

    /**
     * Writes are ignored; reads always give the version fixed in init, which save puts in the file
     * header.
     */
    var currentVersion: Int
        get() = _currentVersion
        set(value) {}

    // reading hands out the pending error message and clears it
    var errMsg: String
        get() {
            val n = this._errmsg
            this._errmsg = ""
            return n
        }
        set(value) {}

    /**
     * Writes are ignored; the value changes only through resetState.
     */
    var useCloud: Boolean
        get() = _useCloud
        set(value) {}

    /**
     * The chained call runs resetState first and then makeSpecialGroup, which must fill
     * historyGroups before anything calls getHistory.
     */
    init {
        this.groupNoRange = IntRange(0, Watch.GRP_MAX - 1)
        this.watcherSubject = BehaviorSubject.create<String>()
        this.watcher = this.watcherSubject
        this._errmsg = ""
        this._currentVersion = 1
        this.cloudJobs = DisposeManager.get()
        this.resetState().makeSpecialGroup()
    }

    /**
     * Appends one item per LinkData history entry to list, tagged with the history group key and
     * TYPE_ITEM; the name comes from ItemMaster and is empty when the code is unknown there.
     */
    private fun make(grpidType: Int, list: ArrayList<WatchItem>) {
        LinkData.getCodeHistoryAll().forEach {
            val grpKey = Watch.GRPKEY_HIS
            val code = it.code
            val market = it.marketType.toString()
            val codeItem = ItemMaster.getCodeItem(it.code)
            val name = codeItem?.divName ?: ""
            list.add(WatchItem(grpKey, code, "", "", "", market, name, Watch.TYPE_ITEM))
        }
    }

    /**
     * Parses the legacy line format: a group line opens a group and each following item line is
     * added to it, so an item line before any group line throws
     * UninitializedPropertyAccessException.
     */
    private fun readWatchInfo(reader: BufferedReader) {
        lateinit var group: WatchGroup
        var line = reader.readLine()

        while (line != null) {
            // Blank lines and lines whose first character is Watch.COMMENT are skipped; group or
            // item lines with too few fields are ignored as well.
            if (!line.isBlank() && line.substring(0, 1) != Watch.COMMENT) {
                val elements = line.split(Watch.DELIMETR1)
                if (Watch.GRP == elements[0] && elements.size >= 4) {
                    // One-character ids are left-padded, so "5" becomes "05" and matches the
                    // two-digit ids made by getNewGroupId.
                    val grpId = if (elements[3].length == 1) "0" + elements[3] else elements[3]
                    group = WatchGroup(0, elements[2], grpId)
                    if (this::_cloud.isInitialized) {
                        // A stored cloud version for the group is read from settings under the
                        // cloud key header plus the id, and applied only when it splits into
                        // exactly two parts.
                        val version = AppConfigStore.getString(_cloud.cloudKeyHeader + grpId, "")
                        if (version != null) {
                            val arr = version.split(Watch.DELIMETR1)
                            if (arr.size == 2) group.setCloudVersion(arr[0], arr[1])
                        }
                    }

                    _watchList.add(group)
                } else if (Watch.ITEM == elements[0] && elements.size >= 8) {
                    // The item type is 1 when field 6, passed as the market by WatchItem's
                    // argument order, is empty and field 2 differs from the literal tested here;
                    // otherwise it is 0.
                    val isCode = elements[6].isEmpty() && elements[2] != "3333"
                    group.items.add(WatchItem(group.grpid, elements[2], elements[3], elements[4], elements[5], elements[6], elements[7], if (isCode) 1 else 0))
                }
            }

            line = reader.readLine()
        }
    }

    /**
     * Only records a cloud-offered group for a later importCloud; nothing is saved or synced.
     */
    fun addDownloadGroup(grpid: String, grpName: String, order: Int) {
        downloadGroups.add(WatchGroup(order, grpName, grpid))
    }

    /**
     * Picks the lowest free id and defers to the id-taking overload; returns -1 when not loaded,
     * or when the list is full, which also sets the over-group message.
     */
    fun addGroup(grpName: String, order: Int = -1, addIdx: Int = -1, isCloud: Boolean = false): Int {
        if (this.isLoaded) {
            return if (this._watchList.size < Watch.GRP_MAX) {
                this.addGroup(this.getNewGroupId(), grpName, order, addIdx, isCloud)
            } else {
                this.error(ErrorStrings.over_group)
                -1
            }
        } else {
            return -1
        }
    }

    fun addGroup(grpid: String, grpName: String, order: Int = -1, addIdx: Int = -1, isCloud: Boolean = false): Int {
        // grpid must be non-empty digits in 0 until GRP_MAX; an out-of-range id sets the
        // invalid-id message, while a non-digit id or an unloaded manager returns -1 with no
        // message.
        if (this.isLoaded && grpid.isNotEmpty() && TextUtils.isDigitsOnly(grpid)) {
            if (grpid.toInt() >= 0 && grpid.toInt() < Watch.GRP_MAX) {
                // Duplicate ids are rejected before anything is inserted.
                if (_watchList.firstOrNull { it.grpid == grpid } != null) {
                    this.error(ErrorStrings.err_intr_groupid_exist)
                    return -1
                }

                if (_watchList.size < Watch.GRP_MAX) {
                    if (addIdx != -1) {
                        // Without an explicit order the new group takes the current list size, for
                        // example order 3 when three groups already exist.
                        _watchList.add(addIdx, WatchGroup(if (order != -1) order else _watchList.size, grpName, grpid))
                    } else {
                        _watchList.add(WatchGroup(if (order != -1) order else _watchList.size, grpName, grpid))
                    }

                    // An explicit order is then overwritten by position: reordering gives every
                    // group its list index, so a group inserted at addIdx 1 ends with order 1
                    // whatever order was passed.
                    if (order != -1) {
                        this.reordering()
                    }

                    val group = this.getGroup(grpid)!!
                    // Unless isCloud is set, two cloud jobs are queued: one for the group's content
                    // and one for the new group order.
                    this.updateCloud(group, isCloud, Watch.CHANGE)
                    this.updateCloud(group, isCloud, Watch.REORDER)
                    // The numeric value of the id is returned, so "07" yields 7.
                    return grpid.toInt()
                }

                this.error(ErrorStrings.over_group)
                return -1
            }

            this.error(ErrorStrings.err_intr_groupid_invalid)
        }

        return -1
    }

    /**
     * Appends a group straight from string fields with no load, duplicate, range or capacity check
     * and queues no cloud job; returns null when the id or order is not all digits.
     */
    fun addGroup(grpid: String, grpName: String, order: String): WatchGroup? {
        if (grpid.isNotEmpty() && TextUtils.isDigitsOnly(grpid) && TextUtils.isDigitsOnly(order)) {
            val group = WatchGroup(order.toInt(), grpName, grpid)
            _watchList.add(group)
            return group
        }

        return null
    }

    /**
     * Builds the item from loose fields and inserts it; returns true only when the group exists
     * and had room, since only then is the new size positive.
     */
    fun addItem(grpid: String, code: String, name: String, market: String, memo: String, itemType: Int = 0, addIdx: Int = -1, avgPrice: String = "", balanceQty: String = "", isCloud: Boolean = false): Boolean {
        val item = WatchItem(grpid, code, memo, avgPrice, balanceQty, market, name, itemType)
        val grp = this.getGroup(grpid)
        val index = if (grp != null) {
            if (grp.items.size < Watch.STK_MAX) {
                // An addIdx past the end appends instead of throwing: with 3 items, addIdx 5
                // appends at index 3, addIdx 1 inserts at 1, and -1 appends.
                if (grp.items.size < addIdx) {
                    grp.items.add(grp.items.size, item)
                } else {
                    grp.items.add(if (addIdx == -1) grp.items.size else addIdx, item)
                }
                this.updateItemCloud(grp, isCloud)
                grp.items.size
            } else {
                // A full group keeps its items unchanged and the fixed limit message replaces
                // whatever was in _errmsg.
                this._errmsg = "1개의 관심그룹에는 최대 200개의 종목만 등록하실 수 있습니다.\n\n추가하시려면 이전 종목을 삭제하거나 또는 새 그룹으로 등록하여 주십시오."
                -1
            }
        } else {
            -1
        }

        return index > 0
    }

    /**
     * Same insertion rules as the grpid overload, but skips the lookup, so a group outside
     * _watchList can also be filled.
     */
    fun addItem(grp: WatchGroup, code: String, name: String, market: String, memo: String, itemType: Int = 0, addIdx: Int = -1, avgPrice: String = "", balanceQty: String = "", isCloud: Boolean = false): Boolean {
        val item = WatchItem(grp.grpid, code, memo, avgPrice, balanceQty, market, name, itemType)
        val index = if (grp.items.size < Watch.STK_MAX) {
            if (grp.items.size < addIdx) {
                grp.items.add(grp.items.size, item)
            } else {
                grp.items.add(if (addIdx == -1) grp.items.size else addIdx, item)
            }
            this.updateItemCloud(grp, isCloud)
            grp.items.size
        } else {
            this._errmsg = "1개의 관심그룹에는 최대 200개의 종목만 등록하실 수 있습니다.\n\n추가하시려면 이전 종목을 삭제하거나 또는 새 그룹으로 등록하여 주십시오."
            -1
        }

        return index > 0
    }

    /**
     * Returns the group's new size on success and -1 when the group is missing or full.
     */
    fun addItem(grpid: String, item: WatchItem, addIdx: Int = -1, isCloud: Boolean = false): Int {
        val grp = this.getGroup(grpid)
        if (grp != null) {
            if (grp.items.size < Watch.STK_MAX) {
                if (grp.items.size < addIdx) {
                    grp.items.add(grp.items.size, item)
                } else {
                    grp.items.add(if (addIdx == -1) grp.items.size else addIdx, item)
                }
                this.updateItemCloud(grp, isCloud)
                return grp.items.size
            } else {
                this._errmsg = "1개의 관심그룹에는 최대 200개의 종목만 등록하실 수 있습니다.\n\n추가하시려면 이전 종목을 삭제하거나 또는 새 그룹으로 등록하여 주십시오."
            }
        }

        return -1
    }

    /**
     * Takes both the group and the item ready-made; the result follows the Int overload above.
     */
    fun addItem(grp: WatchGroup, item: WatchItem, addIdx: Int = -1, isCloud: Boolean = false): Int {
        if (grp.items.size < Watch.STK_MAX) {
            if (grp.items.size < addIdx) {
                grp.items.add(grp.items.size, item)
            } else {
                grp.items.add(if (addIdx == -1) grp.items.size else addIdx, item)
            }
            this.updateItemCloud(grp, isCloud)
            return grp.items.size
        }

        this._errmsg = "1개의 관심그룹에는 최대 200개의 종목만 등록하실 수 있습니다.\n\n추가하시려면 이전 종목을 삭제하거나 또는 새 그룹으로 등록하여 주십시오."
        return -1
    }

    /**
     * Fills a missing name and the market from ItemMaster and always syncs with isCloud false;
     * returns the new size, or -2 for a missing or full group instead of the -1 used by the other
     * Int overloads.
     */
    fun addItem(grpid: String, code: String, name: String, addIdx: Int, itemType: Int = 0): Int {
        var codename = name
        if (name.isEmpty()) {
            codename = ItemMaster.getItemName(code)
        }
        val market = ItemMaster.getMarketType(code)
        val item = WatchItem(grpid, code, "", "", "", market, codename, itemType)
        val grp = this.getGroup(grpid)
        var index = -1
        if (grp != null) {
            if (grp.items.size < Watch.STK_MAX) {
                if (grp.items.size < addIdx) {
                    grp.items.add(grp.items.size, item)
                } else {
                    grp.items.add(if (addIdx == -1) grp.items.size else addIdx, item)
                }
                this.updateItemCloud(grp, false)
                index = grp.items.size
            } else {
                this._errmsg = "1개의 관심그룹에는 최대 200개의 종목만 등록하실 수 있습니다.\n\n추가하시려면 이전 종목을 삭제하거나 또는 새 그룹으로 등록하여 주십시오."
            }
        }

        return if (index <= 0) -2 else index
    }

    /**
     * Returns false when the id matches no group; otherwise the group overload decides, with async
     * left false so its final update may queue one cloud job.
     */
    fun addItemObjects(grpid: String, items: ArrayList<StockInfo>, addIdx: Int = -1): Boolean {
        val grp = this.getGroup(grpid)
        if (grp == null) return false
        return addItemObjects(grp, items, addIdx)
    }

    /**
     * Each code found in ItemMaster becomes a stock item and logs an analytics event; any other
     * string becomes a type 1 row with an empty code and the string in the memo slot.
     */
    fun addItems(grpid: String, codes: List<String>, addIdx: Int = -1): Boolean {
        val grp = this.getGroup(grpid)
        if (grp != null) {
            // Only the starting size can give an early false; later items that no longer fit set
            // the limit message, and the method still returns true.
            if (grp.items.size >= Watch.STK_MAX) {
                this._errmsg = "1개의 관심그룹에는 최대 200개의 종목만 등록하실 수 있습니다.\n\n추가하시려면 이전 종목을 삭제하거나 또는 새 그룹으로 등록하여 주십시오."
                return false
            }
            codes.forEachIndexed { index, code ->
                val item: WatchItem
                val codeItem = ItemMaster.getCodeItem(code)
                if (codeItem != null) {
                    CoreUtils.sendEventToGA("관심그룹_상세", "종목추가", codeItem.code + "_" + codeItem.name, null)
                    item = WatchItem(grp.grpid, codeItem.code, "", "", "", codeItem.marketType.toString(), codeItem.name, 0)
                    // Positions step from addIdx, so addIdx 2 with three codes targets 2, 3 and 4,
                    // keeping the codes in their given order.
                    val add = if (addIdx == -1) -1 else addIdx + index
                    if (grp.items.size < Watch.STK_MAX) {
                        if (grp.items.size < add) {
                            grp.items.add(grp.items.size, item)
                        } else {
                            grp.items.add(if (add == -1) grp.items.size else add, item)
                        }

                        // Per-item updates pass isCloud true, which stamps the group and refreshes
                        // auto codes without queuing a cloud job; the single false call after the
                        // loop queues one job for the whole batch.
                        this.updateItemCloud(grp, true)
                    } else {
                        this._errmsg = "1개의 관심그룹에는 최대 200개의 종목만 등록하실 수 있습니다.\n\n추가하시려면 이전 종목을 삭제하거나 또는 새 그룹으로 등록하여 주십시오."
                    }
                } else {
                    item = WatchItem(grp.grpid, "", code, "", "", "", "", 1)
                    val add = if (addIdx == -1) -1 else addIdx + index
                    if (grp.items.size < Watch.STK_MAX) {
                        if (grp.items.size < add) {
                            grp.items.add(grp.items.size, item)
                        } else {
                            grp.items.add(if (add == -1) grp.items.size else add, item)
                        }

                        this.updateItemCloud(grp, true)
                    } else {
                        this._errmsg = "1개의 관심그룹에는 최대 200개의 종목만 등록하실 수 있습니다.\n\n추가하시려면 이전 종목을 삭제하거나 또는 새 그룹으로 등록하여 주십시오."
                    }
                }
            }

            this.updateItemCloud(grp, false)
            return true
        }

        return false
    }

    /**
     * Adds the StockInfo entries in order and stops at the first one that does not fit, returning
     * false then; returns true only when every entry was added.
     */
    fun addItemObjects(grp: WatchGroup, items: ArrayList<StockInfo>, addIdx: Int = -1, async: Boolean = false): Boolean {
        var ret = false
        if (grp.items.size >= Watch.STK_MAX) {
            this._errmsg = "1개의 관심그룹에는 최대 200개의 종목만 등록하실 수 있습니다.\n\n추가하시려면 이전 종목을 삭제하거나 또는 새 그룹으로 등록하여 주십시오."
        } else {
            ret = true
            for ((index, stock) in items.withIndex()) {
                val item = WatchItem(grp.grpid, stock.code, "", "", "", stock.marketType.toString(), stock.name, 0)
                val add = if (addIdx == -1) -1 else addIdx + index
                val idx1 = if (grp.items.size < Watch.STK_MAX) {
                    if (grp.items.size < add) {
                        grp.items.add(grp.items.size, item)
                    } else {
                        grp.items.add(if (add == -1) grp.items.size else add, item)
                    }

                    // Each insert is stamped without a cloud job; the final call's async flag
                    // decides whether one job is queued and the group version cleared.
                    this.updateItemCloud(grp, true)
                    grp.items.size
                } else {
                    this._errmsg = "1개의 관심그룹에는 최대 200개의 종목만 등록하실 수 있습니다.\n\n추가하시려면 이전 종목을 삭제하거나 또는 새 그룹으로 등록하여 주십시오."
                    -1
                }

                if (idx1 < 0) {
                    ret = false
                    break
                }
            }

            this.updateItemCloud(grp, async)
        }

        return ret
    }

    /**
     * Also shows a notice to the user when the list is full; isCanInsertGroup makes the same check
     * silently.
     */
    fun canAddGroup(): Boolean {
        return if (this._watchList.size >= Watch.GRP_MAX) {
            NoticeView.show("관심그룹은 최대 100개 그룹만 만드실 수 있습니다.\n\n더 이상 관심그룹을 추가하실 수 없습니다.")
            false
        } else {
            true
        }
    }

    /**
     * Requires an injected cloud and hands back whatever it returns, which may be null.
     */
    fun changeGroupOrder(isLogin: Boolean = false): Single<String>? {
        return this._cloud.changeGroupOrder(isLogin)
    }

    /**
     * Empties each group before dropping the list, disposes tracked cloud loads, and clears the
     * cloud side only when one was injected, so it can run before injectCloud.
     */
    fun clearAll(): WatchManager {
        this._watchList.forEach {
            it.clear()
        }

        this._watchList.clear()
        this.cloudJobs.clear()
        if (this::_cloud.isInitialized) {
            this._cloud.clear()
        }
        return this
    }

    fun clearCloudInfo(): WatchManager {
        // Clears cloud info only when the cloud asks for it; unlike doIfNeedCloudClear it leaves
        // the changed flags alone.
        if (this._cloud.needCloudClear) {
            this._cloud.clearCloudInfo()
        }

        return this
    }

    fun clearDownloadGroup(): WatchManager {
        this.downloadGroups.clear()
        return this
    }

    /**
     * Resets both the cloud's clear request and the user-changed flag.
     */
    fun clearNeedCloudClear() {
        this._cloud.needCloudClear = false
        this.cloudUserChanged = false
    }

    /**
     * The cloud delete is queued before removal because it needs the group object; returns true
     * whenever loaded, even if no group had that id, and renumbers orders by position afterwards.
     */
    fun deleteGroup(grpid: String): Boolean {
        if (this.isLoaded) {
            val group = this.getGroup(grpid)
            if (group != null) {
                this.deleteUpdateCloud(group)
            }

            this._watchList.removeAll { it.grpid == grpid }
            this.reordering()
            return true
        } else {
            return false
        }
    }

    /**
     * Cloud deletes are queued for every group found first (none on logout), then all ids are
     * removed and orders renumbered by list position.
     */
    fun deleteGroups(grpids: ArrayList<String>, isLogout: Boolean = false): WatchManager {
        if (this.isLoaded) {
            for (grpid in grpids) {
                val group = this.getGroup(grpid)
                if (group != null) {
                    val laterGroups = this._watchList.filter { it.order > group.order }
                    for (laterGroup in laterGroups) {
                        laterGroup.order++
                    }

                    this.deleteUpdateCloud(group, isLogout)
                }
            }

            for (key in grpids) {
                this._watchList.removeAll { it.grpid == key }
            }

            this.reordering()
        }

        return this
    }

    /**
     * Runs the supplied edit on the live items list, then stamps and syncs the group; returns
     * false when not loaded or the group is missing.
     */
    fun deleteItem(grpid: String, isCloud: Boolean = false, f: (ArrayList<WatchItem>) -> Unit): Boolean {
        if (this.isLoaded) {
            val group = this.getGroup(grpid)
            if (group != null) {
                f(group.items)
                this.updateItemCloud(group, isCloud)
                return true
            }
        }

        return false
    }

    fun deleteItem(grpid: String, idx: Int, isCloud: Boolean = false): Boolean {
        // removeAt throws IndexOutOfBoundsException for an index outside the list, after the group
        // has been found.
        return deleteItem(grpid, isCloud) { it.removeAt(idx) }
    }

    fun deleteItem(grpid: String, code: String, isCloud: Boolean = false): Boolean {
        // Removes every item with that code, not just the first.
        return deleteItem(grpid, isCloud) { items -> items.removeAll { it.code == code } }
    }

    /**
     * Returns true whenever loaded, even if the id matched no group.
     */
    fun deleteItemAll(grpid: String, isCloud: Boolean = false): Boolean {
        if (this.isLoaded) {
            val group = this.getGroup(grpid)
            if (group != null) {
                group.clear()
                this.updateItemCloud(group, isCloud)
            }

            return true
        } else {
            return false
        }
    }

    fun deleteItemByIdxs(grpid: String, idxs: ArrayList<Int>, isCloud: Boolean = false): WatchManager {
        if (this.isLoaded) {
            val group = this.getGroup(grpid)
            if (group != null) {
                // Reversing removes the larger index first so the smaller ones stay valid; this
                // needs idxs in ascending order, e.g. [1, 3] removes 3 then 1. The caller's list
                // is reversed in place.
                idxs.reverse()
                for (index in idxs) {
                    group.items.removeAt(index)
                }

                this.updateItemCloud(group, isCloud)
            }
        }

        return this
    }

    /**
     * The outer lookup only decides whether deleteItem runs, which looks the group up again; every
     * item whose code is in codes is removed.
     */
    fun deleteItems(grpid: String, codes: ArrayList<String>, isCloud: Boolean = false) {
        val group = this.getGroup(grpid)
        if (group != null) {
            this.deleteItem(grpid, isCloud) { items -> items.removeAll { codes.contains(it.code) } }
        }
    }

    /**
     * Queues a delete job, then a reorder job on the object returned by delGroupForCloud; nothing
     * is queued on logout or when cloud use is off.
     */
    fun deleteUpdateCloud(grp: WatchGroup, isLogout: Boolean = false) {
        if (this.useCloud && !isLogout) {
            this._cloud.delGroupForCloud(grp).addChangeForCloud(grp, Watch.REORDER)
        }
    }

    fun deleteWatchManager(): WatchManager {
        // Deletes the saved list file through FileStore; this method leaves the in-memory list as
        // it is.
        this.deleteAsset(Watch.WATCHLIST_FILE)
        return this
    }

    /**
     * When the cloud asks for a clear, it is cleared and marked changed, and cloudUserChanged is
     * set for isCloudUserChanged to report once.
     */
    fun doIfNeedCloudClear() {
        if (this._cloud.needCloudClear) {
            this._cloud.clearCloudInfo()
            this._cloud.changed = true
            this.cloudUserChanged = true
        }
    }

    fun downloadCloud(): Single<String> {
        return this._cloud.downloadGroups()
    }

    /**
     * Renames in memory and stamps the group; the job queued is the default CHANGE job.
     */
    fun editGroup(grpid: String, name: String, isCloud: Boolean = false): Boolean {
        return if (this.isLoaded) {
            val group = this.getGroup(grpid)
            if (group != null) {
                group.name = name
                this.updateCloud(group, isCloud)
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * Only the first item with the code is edited; a null argument leaves that field as is, while
     * an empty string overwrites it. The result is this in every case.
     */
    fun editItem(grpid: String, code: String, memo: String?, avgPrice: String?, balance: String?, isCloud: Boolean = false): WatchManager {
        if (this.isLoaded) {
            val grp = this.getGroup(grpid)
            if (grp != null) {
                val item = grp.items.firstOrNull { it.code == code }
                if (item != null) {
                    if (memo != null) {
                        item.memo = memo
                    }

                    if (avgPrice != null) {
                        item.avgPrice = avgPrice
                    }

                    if (balance != null) {
                        item.balanceQty = balance
                    }

                    this.updateItemCloud(grp, isCloud)
                }

                return this
            }
        }

        return this
    }

    /**
     * Always returns false so a Boolean method can return error(...) in one step.
     */
    fun error(id: Int): Boolean {
        this._errmsg = _ctx.resources.getString(id)
        return false
    }

    fun exportAllCloud(): Single<String> {
        return this._cloud.exportAll()
    }

    /**
     * grpinfo is split on DELIMETR2 into group keys for the cloud export; an empty string fails
     * with NO_DATA.
     */
    fun exportCloud(grpinfo: String): Single<String> {
        return Single.create<String> { emitter ->
            if (grpinfo.isEmpty()) {
                emitter.onError(Throwable(Watch.NO_DATA))
            } else {
                val keyList: ArrayList<String> = ArrayList()
                for (grp in grpinfo.split(Watch.DELIMETR2)) {
                    keyList.add(grp)
                }

                this._cloud.exportGroupItem(keyList)?.subscribe { result ->
                    emitter.onSuccess(result)
                }
            }
        }
    }

    /**
     * Joins download groups as id.name entries: each entry is prefixed with DELIMETR2 and the
     * first character is then dropped, so groups 03/A and 05/B give 03.A, the delimiter, 05.B when
     * the delimiter is one character.
     */
    fun getDownloadedGroupList(): String {
        val sB = StringBuilder()
        for (grp in this.downloadGroups) {
            sB.append(Watch.DELIMETR2 + grp.grpid + "." + grp.name)
        }

        var out = sB.toString()
        if (!out.isEmpty()) {
            out = out.substring(1)
        }

        return out
    }

    /**
     * Falls back to the special groups, so GRPKEY_HIS returns the history group rebuilt on this
     * lookup; any other unknown id sets the no-group message and returns null.
     */
    fun getGroup(grpid: String): WatchGroup? {
        val group = this._watchList.firstOrNull { it.grpid == grpid }

        if (group != null) {
            return group
        } else {
            val specialGroup = getSpecialGroup(grpid)
            if (specialGroup != null) {
                return specialGroup
            } else {
                this.error(ErrorStrings.err_intr_no_group_key)
                return null
            }
        }
    }

    /**
     * Looks up by list position, not by id; an out-of-range index sets the array-index message.
     */
    fun getGroup(index: Int): WatchGroup? {
        if (index < this._watchList.size && index >= 0) {
            return this._watchList[index]
        } else {
            this.error(ErrorStrings.err_intr_array_index)
            return null
        }
    }

    /**
     * Each group name is followed by DELIMETR2 and then its items rendered with the same
     * delimiter, all in one string.
     */
    fun getGroupAndItemByString(): String {
        val sB = StringBuilder()
        for (grp in this._watchList) {
            sB.append(grp.name + Watch.DELIMETR2)
            for (item in grp.items) {
                sB.append(item.toString(Watch.DELIMETR2))
            }
        }

        return sB.toString()
    }

    val groupList: ArrayList<WatchGroup>
        get() = this._watchList

    /**
     * first() throws NoSuchElementException if makeSpecialGroup has not run; init runs it.
     */
    fun getHistory(): WatchGroup {
        return this.historyGroups.first()
    }

    fun getHistoryCount(): Int {
        // Counts only rows with a code, so memo-only rows are not counted.
        return this.getHistory().items.count { it.code.isNotEmpty() }
    }

    /**
     * The three lists are filled in parallel, so one index gives one item's market, code and name;
     * a null list sets its own message and returns false.
     */
    fun getIntrItemList(list1: MutableList<String>?, list2: MutableList<String>?, list3: MutableList<String>?, grpid: String): Boolean {
        if (list1 == null) {
            return this.error(ErrorStrings.err_intr_market_list)
        } else if (list2 == null) {
            return this.error(ErrorStrings.err_intr_itemcode_list)
        } else if (list3 == null) {
            return this.error(ErrorStrings.err_intr_itemname_list)
        } else {
            val grp = this.getGroup(grpid)
            if (grp != null) {
                for (item in grp.items) {
                    list1.add(item.market)
                    list2.add(item.code)
                    list3.add(item.name)
                }

                return true
            } else {
                return this.error(ErrorStrings.err_intr_no_group_key)
            }
        }
    }

    fun getItem(grpid: String, code: String): WatchItem? {
        // Searches only _watchList, so unlike getGroup it never finds history items.
        return _watchList.filter { it.grpid == grpid }.flatMap { it.items }.firstOrNull { it.code == code }
    }

    fun getItemImage(code: String): String {
        return if (this.isItemExist(code)) Watch.SEL_IMAGE else Watch.NOR_IMAGE
    }

    fun getItemInGroup(grpid: String, index: Int): WatchItem? {
        val group = _watchList.firstOrNull { it.grpid == grpid }
        // An index outside the group's items throws IndexOutOfBoundsException; only a missing
        // group gives null.
        return group?.items?.get(index)
    }

    fun getItemInGroup(grpid: String, code: String): WatchItem? {
        val items = _watchList.firstOrNull { it.grpid == grpid }?.items
        return items?.firstOrNull { it.code == code }
    }

    fun getItemList(grpid: String): ArrayList<WatchItem>? {
        val grp = _watchList.firstOrNull { it.grpid == grpid }
        return grp?.items
    }

    fun getItemMemo(grpid: String, index: Int): String {
        val items = _watchList.firstOrNull { it.grpid == grpid }?.items
        return items?.get(index)?.memo ?: ""
    }

    /**
     * Returns the lowest unused id in groupNoRange as two digits: with ids 00, 01 and 03 it scans
     * 0, 1, 2 and returns 02. A full list returns -1 and an empty list 00; each grpid is parsed
     * with toInt, so all must be numeric.
     */
    fun getNewGroupId(): String {
        var result: String

        if (this._watchList.size == Watch.GRP_MAX) {
            result = "-1"
        } else {
            val ids = ArrayList<Int>(_watchList.map { it.grpid.toInt() })

            if (_watchList.isNotEmpty()) {
                result = groupNoRange.firstOrNull { i -> ids.none { it == i } }.toString().padStart(2, '0')
            } else {
                result = "00"
            }
        }

        return result
    }

    fun getRegMarketGubun(marketType: String): String {
        // Market types with no mapping pass through unchanged.
        return Watch.regMarket[marketType] ?: marketType
    }

    fun getSendMarketGubun(marketType: String): String {
        // Market types with no mapping become a single space rather than the input.
        return Watch.sendMarket[marketType] ?: " "
    }

    // 관심그룹에서 히스토리 그룹 가져오기
    fun getSpecialGroup(key: String): WatchGroup? {
        // Only the history key is special; each call rebuilds the history items before returning
        // the group.
        return if (key == Watch.GRPKEY_HIS) {
            this.makeHistory().getHistory()
        } else {
            null
        }
    }

    fun getWatch(grpid: String): WatchGroup? {
        return _watchList.firstOrNull { it.grpid == grpid }
    }

    val watchList: ArrayList<WatchGroup>
        get() = this._watchList

    fun getWatchTimeStamp(grpid: String): Long {
        // Gives 0 for an unknown id.
        return _watchList.firstOrNull { it.grpid == grpid }?._watchTimeStamp ?: 0L
    }

    fun importAllCloud(): Single<String> {
        return this._cloud.importAll()
    }

    /**
     * grpinfo holds one flag per download group in the same order, and "1" selects it: flags 0, 1,
     * 1 import the groups at positions 1 and 2. It must not hold more flags than there are
     * download groups. With none selected it fails with NO_DATA; on JOB_DONE the main view is told
     * the group list arrived.
     */
    fun importCloud(grpinfo: String): Single<String> {
        return Single.create<String> { emitter ->
            val newList = ArrayList<Pair<String, String>>()
            grpinfo.split(Watch.DELIMETR2).forEachIndexed { idx, selected ->
                if (selected == "1") {
                    newList.add(this.downloadGroups[idx].grpid to this.downloadGroups[idx].name)
                }
            }

            if (newList.size == 0) {
                emitter.onError(Throwable(Watch.NO_DATA))
            } else {
                this._cloud.importGroupItem(newList)?.subscribe { msg ->
                    if (msg == Watch.JOB_DONE && CoreUtils.getIMainView() != null) {
                        CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_INTR_CLOUD_GRPLIST_RECEIVE, msg)
                    }

                    emitter.onSuccess(msg)
                }
            }
        }
    }

    fun injectCloud(cloud: GroupCloudSync) {
        this._cloud = cloud
    }

    fun isCanInsertGroup(): Boolean {
        return this._watchList.size < Watch.GRP_MAX
    }

    fun isCanInsertStock(grpid: String): Boolean {
        val groupItems = _watchList.firstOrNull { it.grpid == grpid }?.items

        // An unknown group counts as over the limit, so the answer is false.
        return (groupItems?.size ?: Watch.STK_MAX + 1) < Watch.STK_MAX
    }

    fun isCloudUserChanged(): Boolean {
        // Read-and-reset: true is returned once after doIfNeedCloudClear sets it, and later calls
        // give false until it is set again.
        val ret = this.cloudUserChanged
        this.cloudUserChanged = false
        return ret
    }

    fun isEmpty(): Boolean {
        return this._watchList.isEmpty()
    }

    fun isItemExist(code: String): Boolean {
        // Searches every group's items but not the history group.
        val item = _watchList.flatMap { it.items }.firstOrNull { it.code == code }
        return item != null
    }

    fun isItemExistInGroup(grpid: String, code: String): Boolean {
        val byCode = _watchList.firstOrNull { it.grpid == grpid }?.items?.firstOrNull { it.code == code }
        return byCode != null
    }

    fun isItemsInGroup(codes: List<String>, grpid: String): Boolean {
        // True when any item in the group has any of the codes; false for an unknown group.
        return _watchList.firstOrNull { it.grpid == grpid }?.items?.any { item -> codes.any { code -> code == item.code } } ?: false
    }

    /**
     * Clears the login link data, turns off both cloud settings, empties the value set by
     * setJuminNo and tells the main view when one exists; _useCloud keeps its value until
     * resetState runs.
     */
    fun killCloud() {
        LinkData.setData("&LOGIN_TYPE", "")
        LinkData.setData("&LOGIN_STATE", "")
        AppConfigStore.setInterestCloudUse(false)
        AppConfigStore.setAccountCloudUse(false)
        UserSession.setJuminNo("")

        if (CoreUtils.getIMainView() != null) {
            CoreUtils.getIMainView()?.sendMessage(HandlerMessages.MESSAGE_INTR_CLOUD_KILL, null)
        }
    }

    fun load(): WatchManager {
        // Groups already in memory are dropped first, so a reload does not add them twice.
        this.clearAll()

        // When isFirst holds for the list file, data comes from the default asset if it also holds
        // for the legacy preference, otherwise from the legacy preference string, and is saved at
        // once in the current format; else the saved file is read.
        if (this.isFirst(Watch.WATCHLIST_FILE, Watch.WATCHITEMINFO)) {
            if (this.isFirst(Watch.WATCHCONFIG, Watch.WATCHITEMINFO)) {
                this.readFromFileBuffered(Watch.WATCHLISTDEF_FILE, this::readWatchInfo)
            } else {
                val pref = _ctx.getSharedPreferences(Watch.WATCHCONFIG, Context.MODE_PRIVATE)
                val str = pref.getString(Watch.WATCHITEMINFO, "")
                val saveData = str?.toByteArray(Charsets.UTF_8)!!

                // Parse errors are printed, and the groups read before the failure are kept and
                // then saved.
                try {
                    ByteArrayInputStream(saveData).use { stream ->
                        InputStreamReader(stream, Charset.defaultCharset().name()).use { reader ->
                            BufferedReader(reader).use { br ->
                                readWatchInfo(br)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            this.save()
        } else {
            this.readFromShared(Watch.WATCHLIST_FILE, this::readIntrInfo)
        }

        // isLoaded gates the group edits and deletions, and the JOB_DONE emission tells watcher
        // subscribers the list is ready.
        this.isLoaded = true
        this.watcherSubject.onNext(Watch.JOB_DONE)
        return this
    }

    /**
     * The subscription is registered under a random UUID so clearAll can dispose it; only results
     * whose first value is 0 complete the Single, after which the main view is notified if the
     * cloud changed, the flag is reset and the job entry removed.
     */
    fun loadCloud(isLogin: Boolean = false): Single<String> {
        return Single.create<String> { emitter ->
            val jobId = UUID.randomUUID()
            this.cloudJobs.add(jobId, this._cloud.loadGroups(isLogin)?.subscribe { grp ->
                if (grp.first == 0) {
                    emitter.onSuccess(grp.second)
                    if (this._cloud.changed && CoreUtils.getIMainView() != null) {
                        CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_INTR_CLOUD_GRPLIST_RECEIVE, grp.second)
                    }

                    this._cloud.changed = false
                    this.cloudJobs.clear(jobId)
                }
            })
        }
    }

    /**
     * Like the other load but not tracked in cloudJobs; it completes on the first result, then
     * sends the group id to the main view when the cloud changed.
     */
    fun loadCloud(grpid: String): Single<String> {
        return Single.create<String> { emitter ->
            this._cloud.loadGroup(grpid)?.subscribe { result ->
                emitter.onSuccess(result)
                if (this._cloud.changed && CoreUtils.getIMainView() != null) {
                    CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_INTR_CLOUD_GRP_RECEIVE, grpid)
                }

                this._cloud.changed = false
            }
        }
    }

    /**
     * The history items list is cleared and refilled in place, so anyone holding that list sees
     * the new content.
     */
    fun makeHistory(): WatchManager {
        val items: ArrayList<WatchItem> = this.getHistory().items
        items.clear()
        val fill: (Int) -> Unit = { type -> make(type, items) }
        fill(0)
        return this
    }

    fun makeSpecialGroup(): WatchManager {
        // The history group gets order 0 and the configured name for GRPKEY_HIS, or an empty name
        // when none is set.
        historyGroups.add(WatchGroup(0, Watch.specialGroup[Watch.GRPKEY_HIS] ?: "", Watch.GRPKEY_HIS))
        val fakeItem = WatchItem(this.getHistory().grpid, "", Watch.HIS_GRP_STOCK, "", "", "", "", Watch.TYPE_MEMO)

        historyItems = mapOf(
            1 to fakeItem,
            2 to fakeItem.copy(Watch.HIS_GRP_ELW),
            4 to fakeItem.copy(Watch.HIS_GRP_FUTURE),
            8 to fakeItem.copy(Watch.HIS_GRP_OPTION),
            32 to fakeItem.copy(Watch.HIS_GRP_GTS_STOCK)
        )

        return this
    }

    /**
     * Like error but returns the text, so it can be shown as well as stored.
     */
    fun message(id: Int): String {
        val message = _ctx.resources.getString(id)
        this._errmsg = message
        return message
    }

    /**
     * The group is removed and reinserted at newIdx with order set to newIdx, while other groups
     * keep their order values; newIdx above the size after removal makes add throw.
     */
    fun moveGroup(grpid: String, newIdx: Int, isLogout: Boolean = false): Boolean {
        return if (this.isLoaded) {
            val grp = this.getGroup(grpid)
            if (grp != null) {
                grp.order = newIdx
                this._watchList.removeAll { it.grpid == grpid }

                this._watchList.add(newIdx, grp)
                this.updateCloud(grp, false, Watch.REORDER)
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * newIdx must be a valid index in the current list; a bad target or a missing group sets the
     * no-group message and returns false. A missing item sets the item-code message, yet the
     * method returns true. isLogout is passed on as updateItemCloud's isCloud flag.
     */
    fun moveItem(grpid: String, newIdx: Int, isLogout: Boolean = false, f: (ArrayList<WatchItem>) -> WatchItem?): Boolean {
        if (this.isLoaded) {
            val group = this.getGroup(grpid)
            if (group == null) {
                this.error(ErrorStrings.err_intr_no_group_key)
            } else if (newIdx < 0 || newIdx >= group.items.size) {
                this.error(ErrorStrings.err_intr_no_group_key)
            } else {
                val item = f(group.items)
                if (item != null) {
                    group.items.remove(item)
                    // Remove, then insert: with A, B, C and A moved to 2, the list becomes B, C,
                    // A.
                    group.items.add(newIdx, item)
                } else {
                    this.error(ErrorStrings.err_intr_item_code)
                }

                this.updateItemCloud(group, isLogout)
                return true
            }
        }

        return false
    }

    fun moveItem(grpid: String, code: String, newIdx: Int, isLogout: Boolean = false): Boolean {
        return moveItem(grpid, newIdx, isLogout) { items -> items.firstOrNull { it.code == code } }
    }

    fun moveItem(grpid: String, fromIdx: Int, toIdx: Int, isLogout: Boolean = false): Boolean {
        // A fromIdx outside the list gives null, which lands in the missing-item branch.
        return moveItem(grpid, toIdx, isLogout) { items -> items.getOrNull(fromIdx) }
    }

    fun needCloudClear(): Boolean {
        return this._cloud.needCloudClear
    }

    /**
     * Reads the current format: an optional "V=n" first line picks the delimiter, with no header
     * or V=0 meaning DELIMETR2 and any other number NEWDELIMETR2. Rows with field 0 equal to "0"
     * open a group with order, name, id, a flag true for "1" and an optional two-part cloud
     * version; any other row is an item of the latest group, with field 8 as its numeric type.
     */
    fun readIntrInfo(br: BufferedReader) {
        var input = br.readLine()
        lateinit var group: WatchGroup
        var version = 0
        if (input.startsWith("V=")) {
            version = input.substring(2).toInt()
            input = br.readLine()
        }
        val delemetr = if (version == 0) Watch.DELIMETR2 else Watch.NEWDELIMETR2

        while (input != null) {
            if (!input.isBlank() && input.substring(0, 1) != Watch.COMMENT) {
                val ary = input.split(delemetr)
                if (ary[0] == "0") {
                    group = WatchGroup(ary[1].toInt(), ary[2], ary[3], ary[4] == "1")
                    if (ary.size >= 7) {
                        group.setCloudVersion(ary[5], ary[6])
                    }

                    this._watchList.add(group)
                } else {
                    val grpId = ary[1]
                    group.items.add(WatchItem(grpId, ary[2], ary[3], ary[4], ary[5], ary[6], ary[7], ary[8].toInt()))
                }
            }

            input = br.readLine()
        }
    }

    fun refreshAutoCode(): Unit? {
        val manager: CategoryManager? = CategoryManager.instance()
        // Returns null when no CategoryManager exists; updateItemCloud calls it after every item
        // change.
        return manager?.let { it.refreshIntr() }
    }

    /**
     * Same tracked load as loadCloud(true), but sends no main-view message and leaves the changed
     * flag as it is.
     */
    fun reloadGroupCloud(): Single<String> {
        return Single.create<String> { emitter ->
            val jobId = UUID.randomUUID()
            this.cloudJobs.add(jobId, this._cloud.loadGroups(true)?.subscribe { grp ->
                if (grp.first == 0) {
                    emitter.onSuccess(grp.second)
                    this.cloudJobs.clear(jobId)
                }
            })
        }
    }

    fun reordering(): WatchManager {
        // Orders become list positions 0, 1, 2 and so on.
        this._watchList.forEachIndexed { idx, group ->
            group.order = idx
        }

        return this
    }

    fun resetState(): WatchManager {
        // Cloud use needs both the stored setting and a non-empty session user id.
        this.loggedIn = AppConfigStore.getSessionUserId().isNotEmpty()
        this._useCloud = AppConfigStore.isIntrCloudUse() && this.loggedIn
        return this
    }

    /**
     * When the legacy preference key exists, its text replaces the in-memory list, is saved in the
     * current format and, with cloud use on, exported in full with results and errors ignored;
     * returns false and changes nothing when the key is absent.
     */
    fun restoreOldIntr(): Boolean {
        if (_ctx.getSharedPreferences(Watch.WATCHCONFIG, Context.MODE_PRIVATE).contains(Watch.WATCHITEMINFO)) {
            this.clearAll()
            val pref = _ctx.getSharedPreferences(Watch.WATCHCONFIG, Context.MODE_PRIVATE)
            val saved = pref.getString(Watch.WATCHITEMINFO, "")
            val saveData = saved?.toByteArray(Charsets.UTF_8)!!

            try {
                ByteArrayInputStream(saveData).use { stream ->
                    InputStreamReader(stream, Charset.defaultCharset().name()).use { reader ->
                        BufferedReader(reader).use { br ->
                            readWatchInfo(br)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            this.save()
            if (this._useCloud) {
                this.exportAllCloud().subscribe({ _ -> }, { _ -> })
            }

            return true
        } else {
            return false
        }
    }

    /**
     * Writes a "V=" header with the version and a newline, then for each group a 0 marker and its
     * save string, followed by each item prefixed with NEWDELIMETR2, which readIntrInfo picks for
     * any nonzero version.
     */
    fun save(): WatchManager {
        val newdel = Watch.NEWDELIMETR2
        val str = "V=" + this._currentVersion + "\n"
        val sB = StringBuilder()
        val groupText = StringBuilder()
        for (group in this._watchList) {
            groupText.append("0" + newdel + group.toSaveString(newdel))
            val itemText = StringBuilder()
            for (item in group.items) {
                itemText.append(newdel + item.toString(newdel))
            }

            groupText.append(itemText)
        }

        sB.append(str + groupText.toString())
        this.writeToFile(Watch.WATCHLIST_FILE, sB.toString())
        return this
    }

    fun saveCloud(): WatchManager {
        if (this._useCloud) {
            this._cloud.saveCloud()
        }

        return this
    }

    fun saveGroupItemCloud(grp: WatchGroup): Single<String>? {
        // Null when cloud use is off; otherwise the cloud change call for this group.
        return if (this._useCloud) this._cloud.changeGroupItem(grp, true) else null
    }

    fun setCloudResetState(isNeed: Boolean): WatchManager {
        if (this._useCloud) {
            this._cloud.setCloudResetState(isNeed)
        }

        return this
    }

    fun setItemMemo(grpid: String, addIdx: Int, memo: String): Boolean {
        // Adds a type 1 row with empty code, name and market carrying the memo text; the result
        // follows the Boolean addItem.
        return this.addItem(grpid, "", "", "", memo, 1, addIdx)
    }

    fun sort(): WatchManager {
        if (this.isLoaded) {
            // sortBy is stable, so groups with equal order keep their list order.
            _watchList.sortBy { it.order }
        }

        return this
    }

    /**
     * Logs every group and each of its items through WatchLog.
     */
    fun test() {
        WatchLog.logMessage("test start ------------------------------------------------------" + this._watchList.size)
        this._watchList.forEach {
            val group = it
            WatchLog.logMessage("id : " + group.grpid + ", name : " + group.name + ", count : " + group.items.size)
            WatchLog.logMessage("------------------------------------------------------")
            for (item in group.items) {
                WatchLog.logMessage(" code : " + item.code + ", name : " + item.name + ", market : " + item.market + ", memo : " + item.memo)
            }
            WatchLog.logMessage("test end ------------------------------------------------------")
        }
    }

    /**
     * Logs one line per group with its order, without items.
     */
    fun test2() {
        WatchLog.logMessage("test start ------------------------------------------------------" + this._watchList.size)
        this._watchList.forEach {
            val grp = it
            WatchLog.logMessage("id : " + grp.grpid + ", name : " + grp.name + ", order : " + grp.order + ", count : " + grp.items.size)
        }

        WatchLog.logMessage("test end ------------------------------------------------------")
    }

    fun updateCloud(grp: WatchGroup, isCloud: Boolean = false, job: String = Watch.CHANGE): WatchManager {
        // The timestamp is always updated; with isCloud true or cloud use off no job is queued.
        grp.updateWatchTimeStamp()
        if (this.useCloud && !isCloud) {
            this._cloud.addChangeForCloud(grp, job)
        }

        return this
    }

    fun updateItemCloud(grp: WatchGroup, isCloud: Boolean = false, job: String = Watch.CHANGE) {
        this.updateCloud(grp, isCloud, job)
        // When isCloud is false the group's version is cleared; the auto-code refresh then runs in
        // either case.
        if (!isCloud) {
            grp.clearVersion()
        }

        refreshAutoCode()
    }
}
