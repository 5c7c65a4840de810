/*
 * Builds an encrypted, compressed request with header type 3 as a fixed-width string packet, and
 * reads the fixed-width reply. getPacketBuilder writes the INPUT fields, then each item in
 * INPUT.list, in the order and widths set by the companion arrays. setPacketBuilder fills OUTPUT
 * from the reply in outfields order. Reordering or resizing an array entry changes the layout on
 * the wire.
 */
package com.cyvera.corelib.data.transaction

import app.net.request.BaseRequest
import app.net.request.DataType
import app.net.request.PacketBuffer
import app.net.request.PacketBuilder
import java.util.ArrayList

class E9324 : BaseRequest() {
    init {
        headerType = 3
        encrypt = true
        apZip = true
    }

    /**
     * The header fields sum to 605 characters of width and each item to 240, so two items add 480
     * more after the header.
     */
    override fun getPacketBuilder(): PacketBuffer {
        val `in` = input as INPUT

        val pb = PacketBuilder(hasAttr)
        for (e in `in0fields`) {
            pb.add(e.variable.get(`in`), DataType.STRING, e.size)
        }

        for (ii in `in`.list) {
            for (e in `in1fields`) {
                // Entries with width 0 are left out of the packet.
                if (e.size != 0) pb.add(e.variable.get(ii), DataType.STRING, e.size)
            }
        }

        return PacketBuffer(pb)
    }

    override fun setPacketBuilder(pb: PacketBuffer, blockCount: Int, blockName: String) {
        // Sets the same attribute flag used when building, before the reply fields are read.
        pb.setAttr(hasAttr)
        (output as OUTPUT).setPacketBuilder(pb)
    }

    inner class INPUT : Input() {
        var work_gbz1: String = ""
        var reg_no_engbz1: String = ""
        var jumin_no: String = ""
        var g_orderz2: String = ""
        var com_gbz2: String = ""
        var tx_gbz1: String = ""
        var nation_gbz1: String = ""
        var g_noz2: String = ""
        var g_namez20: String = ""
        var ip_addrz15: String = ""
        var list: ArrayList<E9324.ItemInfo> = ArrayList()
    }

    inner class OUTPUT : Output() {
        var messagez5: String = ""
        var ins_ymdz8 = ""
        var ins_ymdz9: String = ""
        var g_noz2: String = ""

        fun setPacketBuilder(pb: PacketBuffer): OUTPUT {
            // Fields are read in outfields order, with widths 5, 8, 9 and 2, each value trimmed.
            for (e in outfields) e.variable.set(this, pb.getTrim(e.size))
            return this
        }

        /**
         * Joins the four reply fields with CH between them, e.g. CH "|" gives "m|a|b|g".
         */
        fun toString(CH: String): String {
            return messagez5 + CH +
                    ins_ymdz8 + CH +
                    ins_ymdz9 + CH +
                    g_noz2
        }
    }

    companion object {
        /**
         * Array order is the header's wire order, and each number is that field's width.
         */
        var `in0fields`: Array<PropertyInfo<INPUT>> = arrayOf(PropertyInfo<INPUT>(INPUT::work_gbz1, 1), PropertyInfo<INPUT>(INPUT::reg_no_engbz1, 1), PropertyInfo<INPUT>(INPUT::jumin_no, 560), PropertyInfo<INPUT>(INPUT::g_orderz2, 2), PropertyInfo<INPUT>(INPUT::com_gbz2, 2), PropertyInfo<INPUT>(INPUT::tx_gbz1, 1), PropertyInfo<INPUT>(INPUT::nation_gbz1, 1), PropertyInfo<INPUT>(INPUT::g_noz2, 2), PropertyInfo<INPUT>(INPUT::g_namez20, 20), PropertyInfo<INPUT>(INPUT::ip_addrz15, 15))


        var `in1fields`: Array<PropertyInfo<E9324.ItemInfo>> = arrayOf(
            PropertyInfo<ItemInfo>(ItemInfo::g_s_noz3, 3),
            PropertyInfo<ItemInfo>(ItemInfo::blank_gbz1, 1),
            PropertyInfo<ItemInfo>(ItemInfo::item_gbz1, 1),
            PropertyInfo<ItemInfo>(ItemInfo::issue_cdz15, 15),
            PropertyInfo<ItemInfo>(ItemInfo::blank_memoz200, 200),
            PropertyInfo<ItemInfo>(ItemInfo::avg_pricez12, 12),
            PropertyInfo<ItemInfo>(ItemInfo::balance_amtz8, 8)
        )

        /**
         * Order and widths must match the reply layout read in OUTPUT.setPacketBuilder.
         */
        var outfields: Array<PropertyInfo<OUTPUT>> = arrayOf(PropertyInfo<OUTPUT>(OUTPUT::messagez5, 5), PropertyInfo<OUTPUT>(OUTPUT::ins_ymdz8, 8), PropertyInfo<OUTPUT>(OUTPUT::ins_ymdz9, 9), PropertyInfo<OUTPUT>(OUTPUT::g_noz2, 2))
    }

    /**
     * One repeated entry, written after the header in in1fields order.
     */
    data class ItemInfo(
        var g_s_noz3: String = "",
        var blank_gbz1: String = "",
        var item_gbz1: String = "",
        var issue_cdz15: String = "",
        var blank_memoz200: String = "",
        var avg_pricez12: String = "",
        var balance_amtz8: String = "")
}
