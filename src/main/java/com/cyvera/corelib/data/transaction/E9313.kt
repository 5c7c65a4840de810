/*
 * Builds a request packet from an INPUT's string fields and parses the reply into an OUTPUT header
 * plus a list of fixed-width ItemInfo records. getPacketBuilder writes each infields property with
 * its declared size; setPacketBuilder sends any block other than outBlock to the header fields
 * (out0fields) and splits the outBlock block into records using the out1fields widths. The
 * companion arrays are shared by all instances, and their order sets the wire layout that OUTPUT
 * and ItemInfo read in.
 */
package com.cyvera.corelib.data.transaction

import app.net.request.BaseRequest
import app.net.request.DataType
import app.net.request.PacketBuffer
import app.net.request.PacketBuilder
import app.watch.Logger

class E9313 : BaseRequest() {
    init {
        headerType = 3
        encrypt = true
        timeOut = 5
    }

    override fun getPacketBuilder(): PacketBuffer {
        val inputX = input as INPUT
        val b = PacketBuilder(hasAttr)
        for (item in infields) {
            // A null property value is sent as an empty string.
            val s = item.variable.get(inputX) as String? ?: ""
            b.add(s, DataType.STRING, item.size)
        }
        return PacketBuffer(b)
    }

    override fun setPacketBuilder(pb: PacketBuffer, outSize: Int, blockName: String) {
        var size: Int
        var extSize: Int
        pb.setAttr(hasAttr)
        (output as OUTPUT).let { outputX ->
            if (blockName != outBlock) {
                outputX.setPacketBuilder(pb)
            } else if (blockName == outBlock) {
                // record width: field sizes plus one per field when attributes are present
                size = 0
                for (item in out1fields) size += item.size
                extSize = if (hasAttr) out1fields.size else 0
                Logger.debug("-----------$blockName")
                // Each record is 15+1+8+6 = 30 characters, plus 4 when hasAttr is set; a
                // 102-character block with attributes gives 102/34 = 3 items, and any remainder is
                // not read because of integer division.
                for (i in 0 until outSize / (size + extSize)) outputX.itemList.add(ItemInfo().setPacketBuilder(pb))
            }
        }
    }

    companion object {
        var infields = arrayOf(
            PropertyInfo(INPUT::reg_no_engbz1, 1),
            PropertyInfo(INPUT::jumin_noz560, 560)
        )

        var out0fields = arrayOf(
            PropertyInfo(OUTPUT::messagez5, 5),
            PropertyInfo(OUTPUT::m_cntz5, 5)
        )

        var out1fields = arrayOf(
            PropertyInfo(ItemInfo::issuecdz15, 15),
            PropertyInfo(ItemInfo::mrkt_cdz1, 1),
            PropertyInfo(ItemInfo::aed_dtz8, 8),
            PropertyInfo(ItemInfo::aed_hurz6, 6)
        )
    }

    private val outBlock = "E9313OutBlock1"

    inner class INPUT : Input() {
        var reg_no_engbz1 = ""
        var jumin_noz560 = ""
    }

    inner class OUTPUT : Output() {
        var messagez5 = ""
        var m_cntz5 = ""
        val itemList = ArrayList<ItemInfo>()

        fun setPacketBuilder(pb: PacketBuffer): OUTPUT {
            // Fills the header from pb in out0fields order, taking 5 trimmed characters for each
            // field.
            for (item in out0fields) item.variable.set(this, pb.getTrim(item.size))
            return this
        }

        fun toString(CH: String): String {
            val sb = StringBuilder()
            for (item in itemList) sb.append("$CH${item.toString("^")}")
            val s = sb.toString()
            // substring(1) drops the separator before the first item, so with CH "|" and two items
            // the result is "msg|2|a^b^c^d|e^f^g^h".
            return "$messagez5$CH$m_cntz5$CH${if (s.isNotEmpty()) s.substring(1) else ""}"
        }
    }

    class ItemInfo {
        var issuecdz15 = ""
        var mrkt_cdz1 = ""
        var aed_dtz8 = ""
        var aed_hurz6 = ""

        fun setPacketBuilder(pb: PacketBuffer): ItemInfo {
            for (item in out1fields) {
                item.variable.set(this, pb.getTrim(item.size))
            }
            return this
        }

        fun toString(CH: String): String {
            return if (issuecdz15 != null)
                "$issuecdz15$CH$mrkt_cdz1$CH$aed_dtz8$CH$aed_hurz6"
            else
                ""
        }
    }
}
