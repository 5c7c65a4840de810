/*
 * Pairs a category key and name with a growing list of cards.
 */
package app.watch

data class WatchCategory(val key: String, var name:String ){
    companion object

    fun toString(CH: String = "^") : String = "$key$CH$name\n"
    val cards: ArrayList<WatchCard> = arrayListOf<WatchCard>()
}
