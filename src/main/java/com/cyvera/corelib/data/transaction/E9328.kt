/*
 * Encodes a request as a packet of fixed-width string fields and decodes the reply the same way.
 * getPacketBuilder walks the companion's input arrays in order, and setPacketBuilder hands the
 * reply buffer to OUTPUT, which reads outfields in order. The order and widths in those arrays
 * define the wire layout.
 */
package com.cyvera.corelib.data.transaction

import app.net.request.BaseRequest
import app.net.request.DataType
import app.net.request.PacketBuffer
import app.net.request.PacketBuilder

class E9328 : BaseRequest() {
    // Header fields first, then the fixed-width fields of every list item
    override fun getPacketBuilder(): PacketBuffer = (input as INPUT).let { i ->
        PacketBuilder(hasAttr).apply {
            in0fields.forEach { add(it.variable.get(i), DataType.STRING, it.size) }
            // Items go out in list order, and g_cntz4 is sent exactly as the caller set it rather
            // than being derived from list.size.
            i.list.forEach { item ->
                in1fields.forEach { if(it.size != 0) add(it.variable.get(item), DataType.STRING, it.size) }
            }
        }
    }.let { pb ->
        PacketBuffer(pb)
    }

    override fun setPacketBuilder(pb: PacketBuffer, count: Int, blockName: String) {
        // The attribute flag is applied to the reply buffer before any field is read from it.
        pb.setAttr(hasAttr)
        (output as OUTPUT).setPacketBuilder(pb)
    }

    init {
        encrypt     = true
        headerType  = 3.toByte()
    }

    inner class INPUT : Input() {
        var reg_no_engbz1: String   = ""
        var jumin_no        : String   = ""
        var nation_gbz1   : String   = ""
        var tx_gbz1       : String   = ""
        var g_cntz4       : String   = ""
        var list: ArrayList<ItemInfo> = ArrayList<ItemInfo>()
    }

    /**
     * One list element takes 2+2+20 = 24 positions.
     */
    data class ItemInfo(
        var g_noz2      : String = "",
        var g_orderz2   : String = "",
        var g_namez20   : String = ""
    )

    inner class OUTPUT : Output() {
        fun setPacketBuilder(pb: PacketBuffer) : OUTPUT {
            // Each field takes its size from the buffer, trimmed, so this one reply field reads 5
            // positions.
            outfields.forEach { it.variable.set(this, pb.getTrim(it.size)) }
            return this
        }

        var messagez5   : String = ""

        fun toString(CH: String)
                : String = messagez5
    }

    companion object {
        /**
         * A request with two items spans 1+560+1+1+4 = 567 header positions plus 2×24 = 48,
         * totalling 615.
         */
        var in0fields: Array<PropertyInfo<INPUT>> = arrayOf(
            PropertyInfo(INPUT::reg_no_engbz1,  1),
            PropertyInfo(INPUT::jumin_no,       560),
            PropertyInfo(INPUT::nation_gbz1,    1),
            PropertyInfo(INPUT::tx_gbz1,        1),
            PropertyInfo(INPUT::g_cntz4,        4)
        )

        var in1fields: Array<PropertyInfo<ItemInfo>> = arrayOf(
            PropertyInfo(ItemInfo::g_noz2,      2),
            PropertyInfo(ItemInfo::g_orderz2,   2),
            PropertyInfo(ItemInfo::g_namez20,   20)
        )

        var outfields: Array<PropertyInfo<OUTPUT>> = arrayOf(
            PropertyInfo(OUTPUT::messagez5,     5)
        )
    }
}
