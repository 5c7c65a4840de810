/*
 * Holds shared constants in a companion object: limits, field delimiters, file names, status
 * strings, cloud setting keys, row types and two market-code tables. convertRecvMarket inverts
 * regMarket, which maps many types to one code, so it returns the first key in insertion order.
 * For example, "1" gives "J" and "8" gives "F". An unknown code is returned as given, without
 * trimming.
 */
package app.watch

/** Constants of the watch lists, the watch board mix and the cloud sync; also read as Watch and CameraConfig. */
class CloudConstants {
    companion object {
        val GRP_MAX = 100
        val STK_MAX = 200

        val DELIMETR1 = "|"
        val DELIMETR2 = "^"
        val DELIMETR3 = "`~"
        /**
         * Each new delimiter is the old one followed by a backtick. Text split on DELIMETR1
         * therefore also breaks at every NEWDELIMETR1, so readers and writers must agree on which
         * form is used.
         */
        val NEWDELIMETR1 = "|`"
        val NEWDELIMETR2 = "^`"
        val COMMA = ","
        val COMMENT = "#"
        val GRP = "GRP"
        val ITEM = "ITEM"

        val SYS_DIR = "system/"
        val USER_DIR = "user/"
        val WATCHLIST_FILE = "watchlist.dat"
        val WATCHLISTDEF_FILE = "watchlist_def.dat"
        val WATCHMIX_FILE = "watchmix.dat"
        val WATCHCARD_FILE = "watchcard.dat"
        val WATCHCATEGORY_FILE = "watchcategory.dat"
        val WATCHCONFIG = "WATCHCONFIG"
        val WATCHITEMINFO = "WATCHITEMINFO"
        val FIRST_USE = "FIRST_USE"
        val YES = "Y"
        val NO = "N"

        val JOB_DONE = "JOB_DONE"
        val NO_DATA = "NO_DATA"
        val IS_NULL = "IS_NULL"
        val CHANGE = "CHANGE"
        val REORDER = "REORDER"
        val CLOUD_UPLOAD_ITEMS = "CLOUD_UPLOAD_ITEMS"
        val CLOUD_DONE = "CLOUD_DONE"
        val CLOUD_VER = "common.cloud.version.interest."
        val CLOUD_INTR_SETTING = "common.interest.sync"
        val TRMSG_NORMAL = "91000"
        val EMPTY_CODE = ""
        val TOP = "TOP"

        /**
         * TYPEGROUP and TYPE_ITEM are both 0, and TYPECARD and TYPE_MEMO are both 1, so the number
         * alone does not tell which pair it belongs to. WatchMix.addFromGroup uses TYPEGROUP.
         */
        val TYPEGROUP = 0
        val TYPECARD = 1
        val TYPE_ITEM = 0
        val TYPE_MEMO = 1

        val INTRKEY = "INTR"
        val CATKEY_ALL = "ALL"
        val CATKEY_RECC = "RECC"

        val SEL_IMAGE = "intr_on"
        val NOR_IMAGE = "intr_off"

        val GRPKEY_HIS = "HIS"
        val HIS_GRP_STOCK = "주식"
        val HIS_GRP_ELW = "ELW"
        val HIS_GRP_FUTURE = "선물"
        val HIS_GRP_OPTION = "옵션"
        val HIS_GRP_GTS_STOCK = "해외주식"
        /**
         * Both maps use the HIS key: specialGroup gives its display name, and specialKey marks it
         * as special.
         */
        val specialGroup: Map<String, String> = mapOf(GRPKEY_HIS to "최근조회")
        val specialKey: Map<String, Boolean> = mapOf(GRPKEY_HIS to true)

        /** Item master market type -> market code of the cloud TRs (E9324 item_gbz1, E9314/E9316 mrkt_cdz1). */
        val regMarket: Map<String, String> = mapOf(
            "J" to "1", "8" to "1", "E" to "1", "Z" to "1", "Q" to "2", "X" to "3", "3" to "4",
            "W" to "5", "I" to "6", "K" to "7", "F" to "8", "C" to "8", "H" to "8", "L" to "8", "R" to "8",
            "O" to "9", "Y" to "9", "M" to "9", "A" to "9", "9" to "9", "G" to "G"
        )

        /** Item master market type -> market code sent with quote requests. */
        val sendMarket: Map<String, String> = mapOf(
            "J" to "J", "8" to "J", "E" to "J", "Z" to "J", "X" to "J", "3" to "J", "Q" to "Q",
            "W" to "W", "I" to "U", "K" to "U", "F" to "F", "C" to "F", "H" to "F", "L" to "F", "R" to "F",
            "O" to "O", "Y" to "O", "M" to "O", "A" to "O", "9" to "O", "G" to "G"
        )

        /** Cloud market code -> item master market type: the first type that regMarket maps to it. */
        fun convertRecvMarket(code: String): String =
            regMarket.entries.firstOrNull { it.value == code.trim() }?.key ?: code
    }
}

/**
 * Both aliases name this same class, so Watch.GRP_MAX and CameraConfig.GRP_MAX read the same
 * companion value.
 */
typealias Watch = CloudConstants
typealias CameraConfig = CloudConstants
