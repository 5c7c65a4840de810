/*
 * Holds an ordered, named group of items along with a cloud version, a date and a time, which
 * decides whether the group must be refreshed. clear() empties the items, renews the timestamp and
 * wipes the version.
 */
package app.watch

data class WatchGroup(var order:Int, var name:String, var grpid:String, var nameEmpty: Boolean=false){
    companion object

    private var needUpdate = false

    val items: ArrayList<WatchItem> = arrayListOf<WatchItem>()

    /**
     * nanoTime values only mean something when compared with each other.
     */
    var _watchTimeStamp = System.nanoTime()

    var _cloudDate: String = ""
    var _cloudTime: String = ""
    var _state = ""   // version state

    var state: String
        get() = _state
        set(value) {
            _state = value
        }

    /**
     * Returns true only when ymd and time are both non-empty and either no full cloud version is
     * stored or the stored date or time differs. The result is also kept in needUpdate.
     */
    fun isNeedUpdate(ymd: String, time: String):Boolean {
        needUpdate = ( !(ymd.isEmpty() || time.isEmpty()) and
                (if(_cloudDate.isEmpty() || _cloudTime.isEmpty()) true else (_cloudDate != ymd || _cloudTime != time)))


        return needUpdate
    }

    fun updateWatchTimeStamp(){
        _watchTimeStamp = System.nanoTime()
    }

    fun clear(){
        items.clear()

        updateWatchTimeStamp()
        clearVersion()

    }

    fun clearVersion(){
        _cloudDate = ""
        _cloudTime = ""
        _state = ""
    }

    fun setCloudVersion(date:String, time:String){
        _cloudDate = date; _cloudTime = time
    }

    fun toString(CH: String = "^"): String = "$order$CH$name$CH$grpid$CH${if(nameEmpty) "1" else "0"}\n"

    /**
     * Same as toString, but appends the cloud date and time.
     */
    fun toSaveString(CH: String = "^"): String = "$order$CH$name$CH$grpid$CH${if(nameEmpty) "1" else "0"}$CH$_cloudDate$CH$_cloudTime\n"


}
