/*
 * Keeps the watch board, an ordered list of WatchMix entries for cards and groups that is saved as
 * delimited text, along with a catalog of categories and their cards read from shared storage or,
 * failing that, from a bundled file. load() clears everything, reads the saved board, then reads
 * categories and cards, flattens the cards into watchCards and marks which ones sit on the board.
 * reload() then either rebuilds the board from default cards and the manager's watch list (on
 * first use or when a cloud sync is needed) or fits the manager's groups into the existing group
 * entries. The edit methods do nothing until isLoaded is set. save() writes the board and ends
 * first-use mode once server cards have been read. One shared instance lives in the companion, and
 * initInstance must run before get.
 */
package app.watch

import android.content.Context
import com.cyvera.corelib.util.DisposeManager
import com.cyvera.corelib.util.LazyHolder
import java.io.BufferedReader

class WatchMix2(ctx: Context) : FileStore(ctx) {
    val watchMix = ArrayList<WatchMix>()
    var watchCards = ArrayList<WatchCard>()
        private set
    val watchCat = ArrayList<WatchCategory>()
    private var cloudSyncNeeded = false
    private var firstUse: Boolean = false
    // the cards are the server's master (E9342, written to the shared store), not the shipped file
    private var serverCards = false

    init {
        val pref = _ctx.getSharedPreferences(CloudConstants.WATCHCONFIG, Context.MODE_PRIVATE)
        firstUse = pref.getString(CloudConstants.FIRST_USE, CloudConstants.YES) == CloudConstants.YES

        // reload once the watch job reports that it is done
        DisposeManager.get().add(
                WatchRepository.get(_ctx).watcher
                        .subscribe { s ->
                            if (s == CloudConstants.JOB_DONE) {
                                // A reload runs only if a load has already happened; the clear
                                // below runs on every JOB_DONE either way.
                                if (isLoaded) {
                                    isLoaded = false
                                    load()
                                }
                                DisposeManager.get().clear()
                            }
                        }
        )
    }

    /**
     * Order matters here: categories must exist before cards, because each card attaches to its
     * category by key. The board must also be read before checkUpdate so that card usage can be
     * matched against it.
     */
    fun load(): WatchMix2 {
        if (!isLoaded) {
            resetWatch()
            clear()
            loadWatchMix()
            val b = loadCategoriesFromFile()

            if (b) {
                loadCardsFromFile()

                val ll = ArrayList<WatchCard>()
                watchCat.forEach({ ll.addAll(it.cards) })
                watchCards = ArrayList(ll)
                this.checkUpdate()
            }
            reload()
            isLoaded = true
        }
        return this
    }

    /**
     * A sync is needed on the first use with cloud enabled, or whenever the cloud user has
     * changed.
     */
    fun checkCloud() {
        val wm = WatchManager.get()
        val firstCloud = firstUse && wm?.useCloud!!
        val cloudUserChanged = wm?.isCloudUserChanged()!!

        cloudSyncNeeded = firstCloud || cloudUserChanged
    }

    /**
     * On first use or sync, the saved board is thrown away: only cards with useyn and default both
     * "Y" are marked used and added, in catalog order, and then the groups are added.
     */
    fun reload() {
        checkCloud()
        if (firstUse || cloudSyncNeeded) {
            watchMix.clear()
            watchCards.forEach({
                it.used = false
                if (it.useyn == "Y" && it.default == "Y") {
                    it.used = true
                    addCardItem(it)
                }
            })
            addWatchList()
        } else {
            mergeGroups()
        }
        isLoaded = true
    }

    /**
     * When added to the top, the item gets order 1 and every other entry moves down by one.
     * Otherwise order is size+1, so a board of 3 gives 4.
     */
    fun insert(type: Int, mixId: String, name: String,
               addtoTop: Boolean = false, screen: String = "", subKey: String = "", svcType: String = "1"): WatchMix? {
        if (!isLoaded) return null

        val item = WatchMix(type, mixId, name, screen, svcType, subKey, if (addtoTop) 1 else watchMix.size + 1)
        if (addtoTop) {
            watchMix.forEach { it.order++ }
            watchMix.add(0, item)
        } else {
            watchMix.add(item)
        }

        return item
    }

    /**
     * All entries with the same type and id are removed, and the rest are renumbered from 1.
     */
    fun delete(type: Int, mixId: String): Boolean {
        if (!isLoaded) return false

        watchMix.removeAll { it.type == type && it.mixid == mixId }
        watchMix.forEachIndexed { idx, item -> item.order = idx + 1 }
        return true
    }

    fun update(cardKey: String, b: Boolean = false): Boolean {
        if (!isLoaded) return false
        watchCards.firstOrNull { it.cardKey == cardKey }?.let { it.used = b }
        return true
    }

    fun updateByKey(cardKey: String, b: Boolean = false): Boolean {
        if (!isLoaded) return false
        watchCards.firstOrNull { it.cardKey == cardKey }?.let { it.used = b }
        return true
    }

    /**
     * pos applies to the list after removal and must be in 0..size, or add throws. If no entry
     * matches, the list is still renumbered.
     */
    fun move(type: Int, id: String, pos: Int): WatchMix2 {
        if (isLoaded) {
            val mm = watchMix.firstOrNull { it.mixid == id && it.type == type }
            if (mm != null) {
                watchMix.removeAll { it.mixid == id && it.type == type }
                watchMix.add(pos, mm)
            }
            watchMix.forEachIndexed { idx, it -> it.order = idx + 1 }
        }
        return this
    }

    /**
     * Unlike the edits above, this does not require isLoaded.
     */
    fun updateGroupName(grpid: String, grpname: String): Boolean {
        val p = watchMix.firstOrNull { it.type == CloudConstants.TYPEGROUP && it.mixid == grpid }
        if (p != null) {
            p.name = grpname
            return true
        }
        return false
    }

    fun reordering(mixinfo: String) {
        val k2 = CloudConstants.DELIMETR2
        val k1 = CloudConstants.DELIMETR1

        val ll = ("0" + k2 + "0" + k2 + "0" + k1 + mixinfo).split(k1).drop(1)
        ll.forEach {
        }
    }

    /**
     * Clears only the board; the category and card catalog are left as they are.
     */
    fun clear(): WatchMix2 {
        watchMix.clear()
        return this
    }

    private fun addCardItem(wa: WatchCard) {
        watchMix.add(
                WatchMix(CloudConstants.TYPECARD, wa.cardKey, wa.name, wa.screen, wa.svctype, wa.subKey, 0))
    }

    /**
     * Group entries, in board order, take the manager's groups one by one; any extra group entries
     * are dropped. Example: board [card, group, card, group] with 3 groups gives slot 1 group 0
     * and slot 3 group 1, then group 2 is inserted at 4. Entries are removed only when every group
     * was used, so no insertion follows a removal and last stays valid. Order here counts from 0.
     */
    private fun mergeGroups() {
        val ga = WatchManager.get()?.groupList
        if (ga != null) {
            val aa = ArrayList<WatchMix>()
            var last = -1
            var cc = 0
            this.watchMix.forEachIndexed { idx, item ->
                item.order = idx
                if (item.type == CloudConstants.TYPEGROUP) {
                    if (cc < ga.size) {
                        item.copyFromGroup(ga[cc], idx)
                        last = idx
                        cc++
                    } else {
                        aa.add(item)
                    }
                }
            }

            this.watchMix.removeAll(aa)

            if (ga.size > cc) {
                var insItem = if (last >= 0) {
                    last + 1
                } else {
                    minOf(this.watchMix.size, 2)
                }

                ((cc + 0)..(ga.size - 1)).forEach {
                    watchMix.add(insItem++, WatchMix.addFromGroup(ga[it], it))
                }
            }
        }

        this.save()
    }

    /**
     * Each group is inserted at slot min(size, 2), so walking the list in reverse keeps its order.
     * Example: [A, B] on [c1, c2, c3] gives [c1, c2, A, B, c3].
     */
    private fun addWatchList() {
        WatchManager.get()?.let { wm ->
            if (wm.watchList != null) {
                wm.watchList?.asReversed()?.forEach {
                    addGroupItem(it)
                }
            }
        }

        this.watchMix.forEachIndexed { idx, item ->
            item.order = idx
        }
        this.save()
    }

    private fun addGroupItem(group: WatchGroup) {
        val location = if (2 > watchMix.size) watchMix.size else 2
        watchMix.add(location,
                WatchMix(CloudConstants.TYPEGROUP, group.grpid, group.name, "", "1", "", 0))
    }

    fun save(): WatchMix2 {
        val data = StringBuilder()
        watchMix.forEach { data.append(it.toSaveString(CloudConstants.DELIMETR2)) }

        writeToFile(CloudConstants.WATCHMIX_FILE, data.toString())

        // A save ends first-use mode, in the stored preference and in the field, once the board was
        // built from the server's cards; until E9342's cards arrive the board is rebuilt from them.
        if (serverCards) setFirstUseFlag(CloudConstants.NO)

        return this
    }

    /**
     * The preference is written asynchronously by apply(), while the field changes at once.
     */
    fun setFirstUseFlag(firstUse: String) {
        val pref = _ctx.getSharedPreferences(CloudConstants.WATCHCONFIG, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString(CloudConstants.FIRST_USE, firstUse)
        editor.apply()
        this.firstUse = firstUse == CloudConstants.YES
    }

    /**
     * Matches on mixid only, so an entry of any type with this id is removed.
     */
    fun delCardForever(cardkey: String) {
        watchMix.removeAll { it.mixid == cardkey }
        this.save()
    }

    /**
     * A card found on the board is marked used, and the board entry takes the card's screen and
     * svctype. A card not on the board is reset only outside first use. Card entries whose key is
     * missing from the catalog are flagged isdeleted.
     */
    fun checkUpdate(): WatchMix2 {
        watchCards.forEach {
            val p = watchMix.firstOrNull { wm -> wm.mixid == it.cardKey }
            if (p != null) {
                it.used = true
                p.screen = it.screen
                p.svctype = it.svctype
            } else {
                if (!firstUse) it.used = false
            }
        }

        val pc = watchMix.filter { it.type == CloudConstants.TYPECARD }
        pc.forEach { mp ->
            mp.isdeleted = watchCards.firstOrNull { it.cardKey == mp.mixid } == null

        }
        return this
    }

    /**
     * Runs checkCloud before clearing so that reload sees a current sync state.
     */
    private fun resetWatch() {
        checkCloud()
        watchCat.forEach({ it ->
            it.cards.clear()
        })
        watchCat.clear()
        watchCards.clear()
        watchMix.clear()
    }

    /**
     * The bundled file is read only when shared storage yields no categories; serverCards stays
     * true only for the shared source.
     */
    private fun loadCategoriesFromFile(): Boolean {
        var b = loadCategoriesFromShared()
        if (!b) {
            readFromFile(CloudConstants.WATCHCATEGORY_FILE, this::readWatchCategory)
            b = watchCat.size > 0
        }
        return b
    }

    private fun loadCategoriesFromShared(): Boolean {
        readFromShared(CloudConstants.WATCHCATEGORY_FILE, this::readWatchCategory)
        serverCards = watchCat.size > 0
        return serverCards
    }

    /**
     * Blank lines and lines whose first character is the comment mark are skipped. Other lines
     * need at least two DELIMETR1 fields, or indexing throws.
     */
    private fun readWatchCategory(br: BufferedReader) {
        var line = br.readLine()
        while (line != null) {
            if (!line.isBlank()) {
                val fc = line.substring(0, 1)
                if (fc != CloudConstants.COMMENT) {
                    val  p1 = line.split(CloudConstants.DELIMETR1)
                    watchCat.add(WatchCategory( p1[0], p1[1] ))
                }
            }
            line = br.readLine()
        }
    }

    /**
     * Bundled cards are read only if no category received a card from shared storage.
     */
    private fun loadCardsFromFile() {
        loadCardsFromShared()
        if( watchCat.count({ it.cards.size!=0 } ) == 0 ) readFromFile(CloudConstants.WATCHCARD_FILE, this::readWatchCard)
    }

    private fun loadCardsFromShared() {
        readFromShared(CloudConstants.WATCHCARD_FILE, this::readWatchCard)
    }

    /**
     * A line needs at least 13 fields. Field 1 picks the category, and a card with no matching
     * category is silently dropped. A literal backslash-n in the name becomes a newline.
     */
    private fun readWatchCard(br: BufferedReader) {
        var line = br.readLine()
        while (line != null) {
            if (!line.isBlank()) {
                val fc = line.substring(0, 1)
                if (fc != CloudConstants.COMMENT) {
                    val  p1 = line.split(CloudConstants.DELIMETR1)

                    val ca = watchCat.firstOrNull { it.key == p1[1] }
                    ca?.cards?.add(WatchCard(
                            p1[0], p1[1], p1[2].replace("\\n", "\n"), p1[4] == "Y" && p1[10] == "Y",
                            p1[3], p1[4], p1[5], p1[6], p1[7], p1[8], p1[9], p1[10], p1[11], p1[12]
                    ))
                }
            }
            line = br.readLine()
        }
    }

    /**
     * Each line needs 8 DELIMETR2 fields. Fields 0 and 6 must parse as integers or toInt throws,
     * and field 7 equal to "1" sets the last flag.
     */
    private fun loadWatchMix() {
        readFromShared(CloudConstants.WATCHMIX_FILE) { br: BufferedReader ->
            var line = br.readLine()
            while (line != null) {
                if (!line.isBlank()) {
                    val fc = line.substring(0, 1)
                    if (fc != CloudConstants.COMMENT) {
                        val  p1 = line.split(CloudConstants.DELIMETR2)
                        watchMix.add(WatchMix(
                                p1[0].toInt(), p1[1], p1[2].replace("\\n", "\n"),
                                p1[3], p1[4], p1[5],  p1[6].toInt(), p1[7]=="1"))
                    }
                }
                line = br.readLine()
            }
        }
    }

    /**
     * Writes the categories with their cards, then the board, to the log.
     */
    fun test() {
        logMessage("test start ------------------------------------------------------ " + watchCat.size)
        watchCat.forEach {
            logMessage(it.toString(CloudConstants.DELIMETR2))
            it.cards.forEach {
                logMessage(it.toString(CloudConstants.DELIMETR2))
            }
        }
        logMessage("----------------------------------------------------------------- "  + watchMix.size)
        watchMix.forEach {
            logMessage(it.toString("^"))
            if (it.type == CloudConstants.TYPEGROUP) {
                logMessage("" + it.mixid)
            }
        }
        logMessage("test end --------------------------------------------------------")
    }

    fun test2() {
        logMessage("test start ------------------------------------------------------")
        val ll = ArrayList<WatchCard>()
        watchCat.forEach({ it -> ll.addAll(it.cards) })
        ll.forEach({ logMessage(it.toString("       ")) })
        logMessage("test end --------------------------------------------------------")
    }

    /**
     * Removes only group entries; it neither renumbers nor saves.
     */
    fun deleteWatchMix(): WatchMix2 {
        watchMix.removeAll { it.type == CloudConstants.TYPEGROUP }
        return this
    }


    /**
     * initInstance replaces the holder on every call, so get returns whatever the latest
     * initInstance created; the !! throws if the holder has none.
     */
    companion object {
        @JvmStatic
        fun initInstance(ctx: Context): WatchMix2 {
            instanceHolder = LazyHolder<WatchMix2, Context>({ WatchMix2(it) })
            return instanceHolder.initInstance(ctx)
        }

        @JvmStatic
        fun get(): WatchMix2 {
            return instanceHolder.getInstance()!!
        }

        private var instanceHolder = LazyHolder<WatchMix2, Context>({ WatchMix2(it) })
    }
}
