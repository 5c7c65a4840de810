/*
 * Memo entry holding item code, market and date, joinable with a separator.
 */
package app.memo

data class ItemMemo (var code: String, var market: String, var date: String) {
    fun toString(CH:String = "^") : String {
        return "${code}${CH}${market}${CH}${date}$"
    }
}
