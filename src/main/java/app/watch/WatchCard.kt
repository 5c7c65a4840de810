/*
 * Holds one card's fields and writes them out as single-line records ending in a newline, in three
 * layouts: joined by the separator CH (default ^), a save form, and a master form.
 */
package app.watch

data class WatchCard(val cardKey: String, val cateKey:String, var name:String, var used:Boolean,
                     var subKey:String, var useyn:String, var screen:String, var svctype:String,
                     var hotyn:String, var image:String, var reccyn:String,var default:String,
                     var regdate:String, var moddate:String ){
    companion object

    fun toString(CH: String = "^"): String = "$cardKey$CH$cateKey$CH$name$CH$used" +
            "$CH$subKey$CH$useyn$CH$screen$CH$svctype$CH$hotyn" +
            "$CH$image$CH$reccyn$CH$default$CH$regdate$CH$moddate\n"

    /**
     * Newlines in name become a literal backslash-n, so each record stays on one line. used is
     * written as O or X.
     */
    fun toSaveString(CH: String = "^"): String = "$cardKey${CH}$cateKey${CH}${name.replace("\n","\\n")}${CH}${if(used) "O" else "X"}" +
            "$CH$subKey$CH$useyn$CH$screen$CH$svctype$CH$hotyn" +
            "$CH$image$CH$reccyn$CH$default$CH$regdate$CH$moddate\n"

    /**
     * Always uses | as the separator and leaves out used.
     */
    fun toMasterSaveString():String = "$cardKey|$cateKey|${name.replace("\n","\\n")}|${subKey}" +
            "|$useyn|$screen|$svctype|$hotyn|$image|$reccyn|$default|$regdate|$moddate\n"
}
