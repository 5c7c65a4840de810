/*
 * Exposes watch-list operations to a script engine as a singleton whose functions are registered
 * by name with signature codes. Results are built from three shared stores: the mix list, cards
 * and categories in watchStore, the groups and their items in groupManager, and the memos in
 * memoStore. Results go back as delimiter-joined strings, either returned directly or passed
 * asynchronously through the current script form's fireCallback, always followed by
 * releaseCallback. initInstance must run before get(). Several methods change only in-memory
 * lists, and persisting them is left to save, saveIntrInfo or saveIntrMixInfo.
 */
package com.cyvera.mainlib

import android.content.Context
import app.account.list.MenuManager
import app.memo.ItemMemo
import app.memo.MemoStore
import app.stock.model.ItemMaster
import app.watch.CloudConstants
import app.watch.NoticeView
import app.watch.WatchItem
import app.watch.WatchManager
import app.watch.WatchMix
import app.watch.WatchMix2
import app.watch.WatchRepository
import app.watch.debug
import com.cyvera.corelib.baseintrf.IntrHolder
import com.cyvera.corelib.form.FormManager
import com.cyvera.corelib.util.AppConfigStore
import com.cyvera.corelib.util.StockSignalRow
import com.cyvera.corelib.util.CoreUtils
import com.cyvera.corelib.util.DisposeManager
import com.cyvera.corelib.util.LazyHolder
import com.cyvera.corelib.util.ScriptBinder
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject

class InterestScriptApi private constructor(private val context: Context) : IntrHolder() {
    private val watchStore = WatchMix2.get()
    private val groupManager = WatchManager.get()
    private val memoStore = MemoStore.get()
    private val disposeBag = DisposeManager.get()

    companion object {
        // Holds the lazily created singleton; get() dereferences instance with !!, so calling it
        // before initInstance throws a NullPointerException.
        private var instanceHolder = LazyHolder(::InterestScriptApi)
        @JvmStatic fun get(): InterestScriptApi = instanceHolder.instance!!
        @JvmStatic fun initInstance(ctx: Context) : InterestScriptApi {
            // The holder is replaced on every call, so each initInstance builds a fresh instance,
            // publishes it through IntrHolder.INTR and registers the script functions again.
            instanceHolder = LazyHolder(::InterestScriptApi)
            return instanceHolder.initInstance(ctx).apply {
                IntrHolder.INTR = this
                addScriptFunction()
            }
        }
    }

    fun addScriptFunction() {
        val scope = ScriptBinder(56, "Intr", InterestScriptApi::class.java)
        scope.addFunction("getTableTest", "T", "V")
        scope.addFunction("debugIntrData", "V", "V")

        scope.addFunction("save", "V", "V")
        scope.addFunction("saveIntrInfo", "V", "V")
        scope.addFunction("saveIntrMixInfo", "V", "V")
        scope.addFunction("saveMyCardInfo", "B", "S")
        scope.addFunction("addMyCard", "V", "S")
        scope.addFunction("getIntrCategory", "S", "V")
        scope.addFunction("getIntrMixGroups", "S", "V")
        scope.addFunction("getMixGroupWithCloud", "V", "P") //callback

        scope.addFunction("getIntrGroups", "S", "V")
        scope.addFunction("getIntrCards", "S", "S")

        scope.addFunction("setIntrGroupOrder", "V", "S")
        scope.addFunction("setIntrMixGroupOrderChange", "S", "S")

        scope.addFunction("addIntrMixGroup", "S", "S")
        scope.addFunction("updateGroupName", "B", "SS")
        scope.addFunction("delIntrMixGroup", "S", "S")
        scope.addFunction("getFutureCode", "S", "S")
        scope.addFunction("getItems", "S", "S")
        scope.addFunction("getItemsWithCloud", "V", "SP") //callback
        scope.addFunction("getStockMemo", "V", "SP") //callback
        scope.addFunction("setStockMemo", "V", "SSP") //callback
        scope.addFunction("isItemMemoExist", "B", "S")

        scope.addFunction("debugTest", "V", "V")
        scope.addFunction("reloadGroupCloud", "B", "V")
        scope.addFunction("deleteItemByName", "B", "SS")
        scope.addFunction("deleteItem", "B", "SI")

        scope.addFunction("getBanner", "S", "S")
        scope.addFunction("isUsedCard", "B", "S")
        scope.addFunction("applyCandleType", "V", "S")
        scope.addFunction("delCard", "V", "S")
        scope.addFunction("setItemCustomInfo", "V", "SISS")
        scope.addFunction("saveItemCustomInfo", "V", "S")
        scope.addFunction("openBannerScreen", "V", "SS")
        scope.addFunction("restoreOldIntr", "B", "V")
        scope.addFunction("getVersion", "I", "V")
        scope.addFunction("getMemoItems", "S", "V")
    }

    fun getTableTest() : Any? {
        // Returns a fixed map holding one string, one double and one int value, useful for
        // checking how each value type crosses into the script side.
        return HashMap<String, Any?>().apply {
            this["strValue"] = "testValue"
            this["dblValue"] = "123.45".toDouble()
            this["intValue"] = "67890".toInt()
        }
    }

    fun getVersion() : Int {
        return groupManager.currentVersion
    }

    fun debugIntrData() {
        watchStore.test()
        groupManager.test2()
    }

    fun debugTest()
    {
        debug("----------------------- debugTest  START ")
        val singleSubject = BehaviorSubject.createDefault("")
        singleSubject.onNext("hello")

        val ob = singleSubject.take(1)

        val a = ob.subscribeBy(onComplete = {
            debug("on complete")
        }, onNext = {
            debug("on next $it")
        })

        val last = Single.create<String> { emitter -> emitter.onSuccess("hi~ i am single") }.subscribe {
            debug("---- the result is : $it!!")
        }
        debug("----------------------- BehaviorSubject is disposed ? ${a.isDisposed} ")
        debug("----------------------- Single is disposed ? ${last.isDisposed} ")

    }


    fun save() {
        watchStore.save()
        groupManager.save()
        // Local saves always run; the cloud copy of the groups is written only when useCloud is
        // set.
        if (groupManager.useCloud) {
            groupManager.saveCloud()
        }
    }

    fun saveIntrInfo() {
        groupManager.save()
    }

    fun saveIntrMixInfo() {
        watchStore.save()
    }

    fun applyCandleType(type: String) {
        // The new candle type is stored first and then reloaded into StockSignalRow, so later
        // signal rows use it.
        AppConfigStore.setString("common.interest.candletype", type)

        StockSignalRow.loadCandleType()
    }

    /**
     * infos is a DELIMETR1-separated list of "cardKey DELIMETR2 flag" pairs. If any entry throws
     * (for example, one without a flag field), the method returns false and skips watchStore.save,
     * while entries applied before the failure stay changed in memory.
     */
    fun saveMyCardInfo(infos: String) : Boolean {
        return try {
            infos.split(CloudConstants.DELIMETR1).forEach { group ->

                updateCardSelection(group)
            }
            watchStore.save()
            true
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            false
        }
    }

    /**
     * Only a flag of exactly "1" turns a card on. Turning a card on appends one TYPECARD mix entry
     * at position watchMix.size, the end of the list, unless an entry for that key already exists
     * or the key matches no card. Turning it off removes every matching TYPECARD entry. The card's
     * used flag is then set whichever way the flag went.
     */
    private fun updateCardSelection(s: String) {
        //MIX
        val card = s.split(CloudConstants.DELIMETR2)
        val cardKey = card[0]
        val useCard = card[1] == "1"
        watchStore.update(cardKey, useCard)

        if (useCard) {
            val mix = watchStore.watchMix.firstOrNull {it.type == CloudConstants.TYPECARD && it.mixid == cardKey }
            if (mix == null) {
                val card = watchStore.watchCards.firstOrNull {it.cardKey == cardKey }
                if (card != null) {
                    val mixItem = card.let {
                        WatchMix(
                            CloudConstants.TYPECARD,
                            cardKey,
                            it.name,
                            it.screen,
                            it.svctype,
                            it.subKey,
                            watchStore.watchMix.size,
                            false
                        )
                    }
                    watchStore.watchMix.add(mixItem)
                }
            }
        } else {
            //remove
            watchStore.watchMix.removeAll{ it.type == CloudConstants.TYPECARD && it.mixid == cardKey }
        }
        val c = watchStore.watchCards.firstOrNull { it.cardKey == cardKey }
        if (c != null) {
            c.used = useCard
        }
    }

    /**
     * Follows the same add-or-remove logic as updateCardSelection but calls updateByKey and saves
     * immediately. It has no try block, so input without a DELIMETR2 field throws to the caller.
     */
    fun addMyCard(data: String) {
        val card = data.split(CloudConstants.DELIMETR2)
        val cardKey = card[0]
        val useCard = card[1] == "1"
        watchStore.updateByKey(cardKey, useCard)

        if (useCard) {
            val mix = watchStore.watchMix.firstOrNull {it.type == CloudConstants.TYPECARD && it.mixid == cardKey }
            if (mix == null) {
                val card = watchStore.watchCards.firstOrNull {it.cardKey == cardKey }
                if (card != null) {
                    val mixItem = card.let {
                        WatchMix(
                            CloudConstants.TYPECARD,
                            cardKey,
                            it.name,
                            it.screen,
                            it.svctype,
                            it.subKey,
                            watchStore.watchMix.size,
                            false
                        )
                    }
                    watchStore.watchMix.add(mixItem)
                }
            }
        } else {
            watchStore.watchMix.removeAll{ it.type == CloudConstants.TYPECARD && it.mixid == cardKey }
        }
        val c = watchStore.watchCards.firstOrNull {it.cardKey == cardKey }
        if (c != null) {
            c.used = useCard
        }
        watchStore.save()
    }

    fun getIntrCategory(): String {
        // Each category is prefixed with DELIMETR1 and the first prefix is cut off, so [A, B]
        // becomes "A DELIMETR1 B" and an empty list gives "".
        var strRet = watchStore.watchCat.map {
            it.toString(CloudConstants.DELIMETR2)
        }.joinToString(separator = "") {
            CloudConstants.DELIMETR1 + it
        }

        return if (strRet.isEmpty()) "" else strRet.substring(CloudConstants.DELIMETR1.length)
    }

    fun getIntrMixGroups(): String {
        var strRet =  watchStore.watchMix.map {
            // Only TYPEGROUP entries get a real item count; other entries report 0. A group id
            // missing from groupList yields a null count, which prints as "null".
            val itemCount = if (it.type != CloudConstants.TYPEGROUP) 0 else {
                groupManager.groupList.firstOrNull{ item -> it.mixid == item.grpid}?.items?.size
            }
            // The trailing field is the category of the card whose key equals the mix id, or
            // INTRKEY when no card matches, which covers group entries.
            val cardKey = watchStore.watchCards.firstOrNull{ item -> it.mixid == item.cardKey }?.cateKey ?: CloudConstants.INTRKEY

            "|" + itemCount.toString() + CloudConstants.DELIMETR2 +
                    it.toTrimString(CloudConstants.DELIMETR2) + CloudConstants.DELIMETR2 + cardKey
        }.joinToString(separator = "")

        // Entries are prefixed with "|" and the first one is dropped, so the result is
        // "|"-separated with no leading separator.
        return if (strRet.isEmpty()) "" else strRet.substring(1)
    }

    fun getMixGroupWithCloud(jobId: Int) {
        // Without a current script form, nothing is loaded and no callback is ever fired for
        // jobId.
        val scriptForm = FormManager.getCurrentScriptForm() ?: return

        val fireCallback = {
            scriptForm.fireCallback(jobId, "S", "<<" + getIntrMixGroups() + ">>")
            scriptForm.releaseCallback(jobId)
        }

        // With cloud enabled, the callback fires only on a JOB_DONE status; any other emitted
        // status leaves the job unanswered.
        if (groupManager.useCloud) {
            groupManager.loadCloud(true).subscribe {
                if (it == CloudConstants.JOB_DONE) {
                    fireCallback()
                }
            }
        } else {
            fireCallback()
        }
    }

    fun getIntrGroups(): String {
        //grp만...
        val wmix = watchStore.watchMix.filter {it.type == CloudConstants.TYPEGROUP}

        var strRet = wmix.map {
            // The count is the size of the matching group's item list, or the text "null" when no
            // group has this mix id.
            val itemCount = "|" + groupManager.groupList.firstOrNull{ item -> it.mixid == item.grpid}?.items?.size.toString() + CloudConstants.DELIMETR2
            itemCount + it.toString(CloudConstants.DELIMETR2)
        }.joinToString(separator = "")

        return if (strRet.isEmpty()) "" else strRet.substring(1)
    }

    fun getIntrCards(category:String): String {
        var filtered = watchStore.watchCards.asSequence()
        // CATKEY_RECC selects cards with reccyn "Y", CATKEY_ALL selects every card, and any other
        // value matches cateKey exactly.
        if (category == CloudConstants.CATKEY_RECC) {
            filtered = filtered.filter { it.reccyn == "Y" }
        } else if (category != CloudConstants.CATKEY_ALL) {
            filtered = filtered.filter { it.cateKey == category }
        }
        var sb = StringBuilder()
        filtered.forEach {
            // The category name is appended as the last field, and it is empty when the card's
            // category key is not in watchCat.
            val catName = watchStore.watchCat.firstOrNull { item -> item.key == it.cateKey }?.name ?: ""
            sb.append(CloudConstants.DELIMETR1 + it.toString(CloudConstants.DELIMETR2) + CloudConstants.DELIMETR2 + catName)
        }
        return if (sb.isEmpty()) "" else sb.substring(CloudConstants.DELIMETR1.length)
    }

    fun setIntrGroupOrder(grpinfo: String) {
        val groups = groupManager.watchList
        // Input without a DELIMETR2 pair is ignored, with no reorder and no reload.
        if (grpinfo.contains(CloudConstants.DELIMETR2) == false) return

        // A dummy "0 DELIMETR2 0" entry is prepended so that orderList[i] lines up with groups[i -
        // 1]. Entry 0 is skipped in both loops below.
        val orders = ("0" + CloudConstants.DELIMETR2 + "0") + CloudConstants.DELIMETR1 + grpinfo
        val orderList = orders.split(CloudConstants.DELIMETR1)

        var bCheck = false

        // Detects whether the requested order differs from the current watchList. For example,
        // with current ids [01, 02] and grpinfo "02,0 | 01,1", the entry at i=1 is "02", which
        // differs from "01", so bCheck is set.
        for ((i, item) in orderList.withIndex()) {
            if (i > 0) {
                val grpid = item.split(CloudConstants.DELIMETR2)[0] //grpid

                if (grpid != groups[i - 1].grpid) {
                    bCheck = true
                    break
                }
            }
        }


        if (bCheck) {
            // Each group is moved to its requested position in list order; continuing the example,
            // "02" moves to 0 and then "01" moves to 1. After that, positions are renumbered and
            // the groups are saved locally and to the cloud.
            orderList.forEachIndexed { i, item ->
                if (i > 0) {
                    val keyPos = item.split(CloudConstants.DELIMETR2)

                    val grpid = keyPos[0] //grpid

                    val pos = keyPos[1].toInt()
                    groupManager.moveGroup(grpid, pos)
                }
            }

            groupManager.reordering()
            groupManager.save().saveCloud()
        }

        // watchStore is reloaded when cloud is off or when nothing moved; a reorder with cloud on
        // skips the reload.
        if (!groupManager.useCloud || !bCheck)
        {
            watchStore.reload()
        }
    }

    fun setIntrMixGroupOrderChange(info: String): String {
        // Reads field 0 as an Int key, field 1 as the name and field 3 as the new position; field
        // 2 is not read. It returns the refreshed mix list in the getIntrMixGroups format.
        val infos = info.split(CloudConstants.DELIMETR2)
        val keyStr = infos[0]
        val name = infos[1]
        val newPos = infos[3]

        watchStore.move(Integer.parseInt(keyStr), name, Integer.parseInt(newPos))
        return getIntrMixGroups()
    }

    fun addIntrMixGroup(param: String) : String {
        var strRet = ""

        when {
            // At or above GRP_MAX groups, a notice is shown and "" is returned without adding
            // anything.
            groupManager.watchList.size >= CloudConstants.GRP_MAX -> {
                val strMsg = context.resources.getString(R.string.over_group)
                NoticeView.show(String.format(strMsg, CloudConstants.GRP_MAX))
            }
            else -> {
                val info = param.split(CloudConstants.DELIMETR2)
                // param is "position DELIMETR2 title"; TOP maps to 0 and anything else to -1, and
                // that value is passed for both position arguments of addGroup.
                val pos = if (info[0] == CloudConstants.TOP) {
                    0
                } else {
                    -1
                }
                val title = info[1]

                // The new group id is left-padded to two digits, so 7 becomes "07", and this
                // string becomes the mix id.
                val grpid = groupManager.addGroup(title, pos, pos).toString().padStart(2, '0')
                val watchItem = watchStore.insert(CloudConstants.TYPEGROUP, grpid, title, info[0] == CloudConstants.TOP)
                // Returns the new mix entry serialized with DELIMETR2, or "" when insert returns
                // null.
                strRet = watchItem?.let{ it.toString(CloudConstants.DELIMETR2) } ?: ""
            }
        }

        return strRet;
    }

    fun updateGroupName(grpid: String, name: String) : Boolean {
        // The group is renamed before the mix entry is looked up, so a false return still leaves
        // the group renamed.
        groupManager.editGroup(grpid, name)
        val item = watchStore.watchMix.firstOrNull {it.type == CloudConstants.TYPEGROUP && it.mixid == grpid}
        item?.let {
            item.name = name
        } ?: return false
        return true
    }

    fun delIntrMixGroup(param: String)  : String {

        var r = true
        // param holds DELIMETR1-separated "type DELIMETR2 mixid" pairs. r is overwritten on each
        // pass, so the message reflects only the last pair processed.
        val types = param.split(CloudConstants.DELIMETR1)
        types.forEach {
            val grp = it.split(CloudConstants.DELIMETR2)
            val t = grp[0]
            val mixid = grp[1]

            r = watchStore.delete(t.toInt(), mixid)

            // Group entries are also deleted from groupManager; other types are passed to
            // watchStore.update with the mix id.
            if (t.toInt() == CloudConstants.TYPEGROUP) {
                groupManager.deleteGroup(mixid)
            } else {
                watchStore.update(mixid)
            }
        }

        return context.resources.getString(if (r) R.string.delete_ok else R.string.delete_fail)
    }

    fun getFutureCode(code: String): String {
        // Returns "" when ItemMaster yields no code.
        return ItemMaster.getFutureCode(1, true) ?: ""
    }

    fun getItems(grpid: String): String? {
        // An id that is missing from specialKey counts as a regular group looked up in groupList.
        val isSpecialKey = CloudConstants.specialKey[grpid] ?: false

        val items: ArrayList<WatchItem>? = if (isSpecialKey == false) {
            groupManager.groupList.firstOrNull {
                it.grpid == grpid
            }?.items
        } else {
            groupManager.getSpecialGroup(grpid)?.items
        }

        // Items are joined with NEWDELIMETR1 and each carries its list index. If the group is not
        // found, strRet stays null and its toString() returns the text "null".
        var strRet: StringBuilder? = null
        items?.let {
            var builder = StringBuilder()
            it.forEachIndexed { idx, item ->
                if (builder.isNotEmpty()) builder.append(CloudConstants.NEWDELIMETR1)

                builder = getWatchItemString(builder, item, idx)
            }
            strRet = builder
        }
        return strRet.toString()
    }

    fun getItemsWithCloud(grpid: String, jobId: Int) {
        val scriptForm = FormManager.getCurrentScriptForm() ?: return

        val fireCallback = {
            scriptForm.fireCallback(jobId, "S", "<<" + getItems(grpid) + ">>")
            scriptForm.releaseCallback(jobId)
        }

        // Special groups are answered from memory without a cloud load. Otherwise, with cloud
        // enabled, the callback fires on JOB_DONE or IS_NULL only.
        if (CloudConstants.specialKey[grpid] == true) {
            fireCallback()
        } else if (groupManager.useCloud) {
            groupManager.loadCloud(grpid).subscribe {
                if (it == CloudConstants.JOB_DONE || it == CloudConstants.IS_NULL) {
                    fireCallback()
                }
            }
        } else {
            fireCallback()
        }
    }

    /**
     * Appends the fields market, code, name, index, avgPrice and balanceQty, separated by
     * NEWDELIMETR2, to the same builder and returns it.
     */
    fun getWatchItemString(sb: StringBuilder, item: WatchItem, idx: Int): StringBuilder {
        return sb.apply {
            this.append(item.market + CloudConstants.NEWDELIMETR2 + item.code + CloudConstants.NEWDELIMETR2 + item.name + CloudConstants.NEWDELIMETR2 + idx
                    + CloudConstants.NEWDELIMETR2 + item.avgPrice + CloudConstants.NEWDELIMETR2 + item.balanceQty)
        }
    }

    fun getStockMemo(code: String, jobId: Int) {
        val scriptForm = FormManager.getCurrentScriptForm() ?: return

        memoStore.getMemoText(code).subscribe { text ->
            val newText = text.replace("<", "〈").replace(">", "〉")
            scriptForm.fireCallback(jobId, "S", "<<" + newText + ">>")
            scriptForm.releaseCallback(jobId)
        }
    }

    fun setStockMemo(code: String, memo: String, jobId: Int) {
        // The same bracket swap is applied before storing, and the store's result string is what
        // goes back through the callback.
        val text = memo.replace("<", "〈").replace(">", "〉")
        val scriptForm = FormManager.getCurrentScriptForm() ?: return

        memoStore.setMemoText(code, text).subscribe { result: String->
            scriptForm.fireCallback(jobId, "S", "<<" + result + ">>")
            scriptForm.releaseCallback(jobId)
        }
    }

    fun getMemoItems(): String? {
        // Built like getItems, using code, market and date per memo. A null memoList gives the
        // text "null".
        val memoItems: ArrayList<ItemMemo>? = memoStore.memoList
        var strRet: StringBuilder? = null
        memoItems?.let {
            var builder = StringBuilder()
            it.forEachIndexed { idx, item ->
                if (builder.isNotEmpty()) builder.append(CloudConstants.NEWDELIMETR1)

                builder = getMemoItemString(builder, item, idx)
            }
            strRet = builder
        }
        return strRet.toString()
    }

    fun getMemoItemString(sb: StringBuilder, item: ItemMemo, idx: Int): StringBuilder {
        return sb.apply {
            this.append(item.code + CloudConstants.NEWDELIMETR2 + item.market + CloudConstants.NEWDELIMETR2 + item.date)
        }
    }

    fun isItemMemoExist(code: String):Boolean {
        return memoStore.isMemoExist(code)
    }

    fun reloadGroupCloud(): Boolean {
        var bRet = false
        // The subscription is kept in disposeBag, and each emission clears the bag. bRet reports
        // only a JOB_DONE delivered before subscribe returns; a later emission does not change the
        // returned value.
        groupManager.reloadGroupCloud().subscribe {
            if (it == CloudConstants.JOB_DONE) {
                bRet = true
            }

            disposeBag.clear()
        }.addTo(disposeBag.bag)

        return bRet
    }

    fun deleteItemByName(grpid: String, code: String): Boolean {
        // Removes every item in the group whose code matches. The group is saved locally and to
        // the cloud whatever deleteItem returns.
        var bRet =  groupManager.deleteItem(grpid, false, {
            items -> items.removeAll { it.code == code }
        })
        groupManager.save().saveCloud()
        return bRet
    }

    fun deleteItem(grpid: String, idx: Int) : Boolean {
        var bRet = groupManager.deleteItem(grpid, false, {
                // The analytics event reads the code and name at idx before removeAt, so it
                // records the item that is removed; an idx outside the list throws here.
                items -> CoreUtils.sendEventToGA(
            "\uad00\uc2ec\uadf8\ub8f9_\uc0c1\uc138",
            "종목삭제",
            "" + items[idx].code + "_" + items[idx].name,
            null
        )
            items.removeAt(idx)
        })

        groupManager.save().saveCloud()
        return bRet
    }

    fun getBanner(cardkey: String): String {
        val repo = WatchRepository.get(context)
        val bannerInfo = repo.getBannerInfo(cardkey)

        return bannerInfo;

    }

    fun isUsedCard(cardkey: String): Boolean {
        // Returns true only when no mix entry of any type has cardkey as its mix id.
        return watchStore.watchMix.firstOrNull { it.mixid == cardkey } == null
    }

    fun delCard(cardkey: String) {
        watchStore.delCardForever(cardkey);
    }

    fun setItemCustomInfo(grpid: String, idx: Int, price: String, balance: String) {
        // Does nothing when the group is missing; an idx outside the item list throws. The values
        // stay in memory until saveItemCustomInfo or save persists them.
        groupManager.groupList.firstOrNull { it.grpid == grpid }?.items?.get(idx)?.apply {
            this.avgPrice = price
            this.balanceQty = balance
        }
    }

    fun saveItemCustomInfo(grpid: String) {
        //추가정보 수정하면, 바로 클라우드 저장하도록
        val item = groupManager.groupList.firstOrNull{ it.grpid == grpid }
        if (item != null) {
            val result = groupManager.saveGroupItemCloud(item)
            // The empty subscribe starts the cloud save; when saveGroupItemCloud returns null,
            // nothing is sent.
            result?.subscribe {

            }
        }
    }

    fun openBannerScreen(sScreenNo: String, sLinkData: String) {
        val menuManager = MenuManager.getInstance() ?: return
        val scriptForm = FormManager.getCurrentScriptForm() ?: return

        // Screens listed in the main menu open as full screens; any other screen number opens as a
        // popup with the same link data.
        if (menuManager.getMainMenuItem(sScreenNo) != null) {
            scriptForm.openScreen(sScreenNo, sLinkData)
        } else {
            scriptForm.openPopup(sScreenNo, sLinkData, "")
        }
    }

    fun restoreOldIntr() : Boolean {
        val result = groupManager.restoreOldIntr()
        // watchStore is reloaded only after a successful restore, so its mix list matches the
        // restored groups.
        if (result) watchStore.reload()
        return result
    }

}
