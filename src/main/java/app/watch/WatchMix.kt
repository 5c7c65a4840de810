package app.watch

/** One row of the watch board: a watch group (TYPEGROUP) or a card (TYPECARD), in board order. */
data class WatchMix(var type: Int, var mixid: String, var name: String, var screen: String,
                    var svctype: String, var subKey: String, var order: Int, var isdeleted: Boolean = false) {

    fun toString(CH: String = "^"): String =
        "$type$CH$mixid$CH$name$CH$screen$CH$svctype$CH$subKey$CH$order$CH${if (isdeleted) "1" else "0"}"

    fun toTrimString(CH: String = "^"): String =
        listOf(type.toString(), mixid, name, screen, svctype, subKey, order.toString(), if (isdeleted) "1" else "0")
            .joinToString(CH) { it.trim() }

    /** One line that WatchMix2.loadWatchMix reads back; newlines in name are written as backslash-n. */
    fun toSaveString(CH: String = "^"): String =
        "$type$CH$mixid$CH${name.replace("\n", "\\n")}$CH$screen$CH$svctype$CH$subKey$CH$order$CH${if (isdeleted) "1" else "0"}\n"

    fun copyFromGroup(group: WatchGroup, idx: Int) {
        mixid = group.grpid
        name = group.name
        order = idx
    }

    companion object {
        @JvmStatic
        fun addFromGroup(group: WatchGroup, idx: Int): WatchMix =
            WatchMix(CloudConstants.TYPEGROUP, group.grpid, group.name, "", "1", "", idx)
    }
}
