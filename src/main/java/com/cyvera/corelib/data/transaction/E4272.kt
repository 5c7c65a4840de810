/*
 * Builds a fixed-width request packet from INPUT and parses the reply into a list of ItemInfo
 * records. getPacketBuilder writes each INPUT property in the order of the companion fields array,
 * each with its declared width. setPacketBuilder works out a record count from the reply length
 * and reads that many ItemInfo records one after another from the same PacketBuffer. The init
 * block sets hasAttr to false before any packet is built. getInputGubunValue maps "R" keys to
 * two-character codes.
 */
package com.cyvera.corelib.data.transaction

import app.net.request.BaseRequest
import app.net.request.DataType
import app.net.request.PacketBuffer
import app.net.request.PacketBuilder

class E4272: BaseRequest() {
    inner class INPUT : Input() {
        var gubun0z1 = ""       // 구분      1
        var gubun1z2 = ""       // 구분      2
        var gubun2z2 = ""       // 구분      2
        var cgubun1z1 = ""
        var cgubun2z1 = ""
        var cgubun3z1 = ""
        var cgubun4z1 = ""
        var cgubun5z1 = ""
        var cgubun6z1 = ""
        var cgubun7z1 = ""
        var cgubun8z1 = ""
    }

    inner class OUTPUT : Output() {
        val list = ArrayList<ItemInfo>()

        // Joins all items with CH and drops the trailing separator character
        fun toString(CH: String): String {
            val result = list.fold(StringBuilder()) { total, next ->
                total.append("${next.toString("^")}$CH")
            }.toString()
            // Only the last character is cut. For example, two items with CH "," give "A,B", and
            // an empty list gives "".
            return if (result.isNotEmpty()) result.substring(0, result.length - 1) else ""
        }
    }

    class ItemInfo {
        var market = ""         // 시장       1
        var code = ""           // 종목코드   6
        var hname = ""          // 종목명    40
        var price = ""          // 현재가     7
        var sign = ""           // 대비기호  1
        var change = ""        // 대비      6
        var chrate = ""      // 등락율    5
        var volume = ""         // 거래량   9

        fun setPacketBuilder(pb: PacketBuffer): ItemInfo {
            // Each field reads field.size characters from pb in array order, 75 characters per
            // record in all. The array order must therefore match the reply layout, or the values
            // shift into the wrong properties.
            for (field in fields) field.variable.set(this, pb.getTrim(field.size))
            return this
        }

        fun toString(CH: String): String {
            return market + CH + code + CH + hname + CH + price + CH + sign + CH + change + CH + chrate + CH + volume
        }

        companion object {
            /**
             * This is companion state shared by every ItemInfo. Its entry order, not the property
             * declaration order, decides how a record is parsed.
             */
            var fields: Array<PropertyInfo<ItemInfo>> = arrayOf(
                PropertyInfo(ItemInfo::market, 1),
                PropertyInfo(ItemInfo::code, 6),
                PropertyInfo(ItemInfo::hname, 40),
                PropertyInfo(ItemInfo::price, 7),
                PropertyInfo(ItemInfo::sign, 1),
                PropertyInfo(ItemInfo::change, 6),
                PropertyInfo(ItemInfo::chrate, 5),
                PropertyInfo(ItemInfo::volume, 9),
            )
        }
    }

    override fun getPacketBuilder(): PacketBuffer {
        // The cast throws ClassCastException if input holds any other Input type.
        val dataInput = input as INPUT
        val packetBuilder = PacketBuilder(hasAttr)
        // The widths total 13 (1+2+2 plus eight 1-wide flags), written in the order of the
        // companion fields array.
        for (field in fields) packetBuilder.add(field.variable.get(dataInput), DataType.STRING, field.size)
        return PacketBuffer(packetBuilder)
    }

    override fun setPacketBuilder(pb: PacketBuffer, dataLength: Int, blockName: String) {
        val dataOutput = output as OUTPUT
        // Integer division drops a partial trailing record. If getFieldSize returns 75, a
        // dataLength of 150 gives the range 0..1, so two items. A dataLength below 75, including
        // 0, gives 0..-1, so no items.
        for (i in 0..dataLength / getFieldSize(ItemInfo.fields) - 1) {
            dataOutput.list.add(ItemInfo().setPacketBuilder(pb))
        }
    }

    companion object {
        /**
         * Its order defines the request layout that getPacketBuilder writes.
         */
        var fields: Array<PropertyInfo<INPUT>> = arrayOf(
            PropertyInfo(INPUT::gubun0z1, 1),
            PropertyInfo(INPUT::gubun1z2, 2),
            PropertyInfo(INPUT::gubun2z2, 2),
            PropertyInfo(INPUT::cgubun1z1, 1),
            PropertyInfo(INPUT::cgubun2z1, 1),
            PropertyInfo(INPUT::cgubun3z1, 1),
            PropertyInfo(INPUT::cgubun4z1, 1),
            PropertyInfo(INPUT::cgubun5z1, 1),
            PropertyInfo(INPUT::cgubun6z1, 1),
            PropertyInfo(INPUT::cgubun7z1, 1),
            PropertyInfo(INPUT::cgubun8z1, 1),
        )
    }

    init {
        // The init block runs at construction, so every PacketBuilder made in getPacketBuilder
        // receives false.
        hasAttr = false
    }


    /**
     * The codes do not follow key order; for example, "R5" gives "33" and "R13" gives "16". Any
     * key not listed, such as "R19", returns "".
     */
    fun getInputGubunValue(type: String): String {
        return when (type) {
            "R0" -> {
                "01"
            }

            "R1" -> {
                "02"
            }

            "R2" -> {
                "05"
            }

            "R3" -> {
                "06"
            }

            "R4" -> {
                "10"
            }

            "R5" -> {
                "33"
            }

            "R6" -> {
                "11"
            }

            "R7" -> {
                "17"
            }

            "R8" -> {
                "18"
            }

            "R9" -> {
                "19"
            }

            "R10" -> {
                "20"
            }

            "R11" -> {
                "21"
            }

            "R12" -> {
                "22"
            }

            "R13" -> {
                "16"
            }

            "R14" -> {
                "07"
            }

            "R15" -> {
                "08"
            }

            "R16" -> {
                "03"
            }

            "R17" -> {
                "04"
            }

            "R18" -> {
                "09"
            }

            else -> ""
        }
    }


}
