/*
 * Holds one watch-list row of seven string fields and an integer type, and turns it into one
 * delimiter-joined text line for storage.
 */
package app.watch

data class WatchItem (var grpid:String,                   //mix_id
                        var code:String,                    //종목코드
                        var memo:String,                    //종목명
                        var avgPrice:String,                //평균단가
                        var balanceQty:String,                //주문수량
                        var market:String,                  //거래소
                        var name:String,                   //type-1 = 종목명
                        var type: Int) {                        //type-0 = 현금성
    /**
     * True only when type is exactly 1; 0 and every other value give false.
     */
    val isMemo: Boolean get() = type == 1



    /**
     * Declared in the class body rather than the constructor, so the generated equals, hashCode
     * and component functions ignore it, and the private setter means only this class can assign
     * it.
     */
    var idx:Int ?= null
        private set
    /**
     * A null memo keeps the current one. The result is a new instance, so its idx starts null
     * again.
     */
    fun copy(memo: String?): WatchItem = WatchItem(grpid,code,memo ?: this.memo,avgPrice, balanceQty,market,name,type
    )
    /**
     * Fields are joined in constructor order with CH, "^" by default, and type is written as its
     * number. The line ends with a newline, so several rows can be concatenated into one file
     * body.
     */
    fun toString(CH:String = "^"):  String {
        val buffer = StringBuffer()
        buffer.append(grpid)
        buffer.append(CH)
        buffer.append(code)
        buffer.append(CH)
        buffer.append(memo)
        buffer.append(CH)
        buffer.append(avgPrice)
        buffer.append(CH)
        buffer.append(balanceQty)
        buffer.append(CH)
        buffer.append(market)
        buffer.append(CH)
        buffer.append(name)
        buffer.append(CH)
        buffer.append(type)
        buffer.append("\n")
        return buffer.toString()
    }
    companion object {
    }
}
