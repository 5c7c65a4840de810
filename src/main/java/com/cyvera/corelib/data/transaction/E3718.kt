/*
 * Serialises an INPUT into a fixed-width request packet and parses the reply blocks into an OUTPUT
 * holding a summary value and a list of ItemInfo rows. The companion arrays fix each field's order
 * and byte width, and both packet building and parsing walk them in that order. Incoming blocks
 * are routed by name: block 0 fills the summary, and block 1 is cut into repeated rows.
 */
package com.cyvera.corelib.data.transaction

import app.net.request.BaseRequest
import app.net.request.DataType
import app.net.request.PacketBuffer
import app.net.request.PacketBuilder

class E3718 : BaseRequest() {
    /**
     * The unchecked cast throws if the base class's input is not this request's INPUT.
     */
    override fun getPacketBuilder(): PacketBuffer {
            val input = input as INPUT
            val pb = PacketBuilder(hasAttr)
            // Fields are written in array order, each padded or cut to its width as a string; the
            // widths in fields total 461 bytes.
            for (info in fields) {
                pb.add(info.variable.get(input), DataType.STRING, info.size)
            }
            return PacketBuffer(pb)
        }

    init {
        headerType = 3
        encrypt = true
    }

    private val outBlock0Name: String = "E3718OutBlock0"
    private val outBlock1Name: String = "E3718OutBlock1"

    /**
     * Blocks with any other name are ignored.
     */
    override fun setPacketBuilder(pb: PacketBuffer, blockByte: Int, blockName: String) {
        val output = output as OUTPUT
        if (blockName.equals(outBlock0Name)) {
            output.setPacketBuilder(pb)
        } else if (blockName.equals(outBlock1Name)) {
            // Integer division drops leftover bytes. If getFieldSize returns the row width of 158,
            // a 316-byte block gives 2 rows.
            val len = blockByte / getFieldSize(out1fields)
            for (i in 0..<len) {
                // Each new row reads its bytes from pb in turn, so rows come out in packet order
                // and are appended after any rows already in itemList.
                output.itemList.add(ItemInfo().setPacketBuilder(pb))
            }
        }
    }

    inner class INPUT : BaseRequest.Input() {
        var act_noz11: String = ""

        var pswd_no_gbz1: String = ""

        var pswd_noz300: String = ""

        var bnc_bse_cdz1: String = ""

        var eal_aly_cdz1: String = ""

        var iqr_dtz8: String = ""

        var fng_pcs_dit_cdz1: String = ""

        var ltg_aot_dit_cdz1: String = ""

        var is_page_upz1: String = ""

        var ctsz136: String = ""
    }

    inner class OUTPUT : BaseRequest.Output() {
        var tot_byn_amtz18: String = ""

        val itemList: ArrayList<ItemInfo> = ArrayList()

        fun setPacketBuilder(pb: PacketBuffer): OUTPUT {
            for (info in out0fields) {
                info.variable.set(this, pb.getTrim(info.size))
            }
            return this
        }

        fun toString(CH: String): String {
            var key = ""
            for (item in itemList) {
                key += CH + item.toString("^")
            }

            // This drops only the first character of the leading separator, so the result is clean
            // only when CH is a single character. With no rows, the result ends in CH.
            if (!key.isEmpty()) key = key.substring(1)

            return tot_byn_amtz18 + CH + key
        }
    }

    /**
     * Declared as nested rather than inner, so rows can be created without an outer E3718
     * instance.
     */
    class ItemInfo {
        var iem_cdz12: String = ""

        var iem_cd2z12: String = ""

        var iem_nmz60: String = ""

        var tp_cd_nmz30: String = ""

        var phs_prz18: String = ""

        var lon_byn_dtz8: String = ""

        var ost_qtyz18: String = ""

        fun setPacketBuilder(pb: PacketBuffer): ItemInfo {
            for (info in out1fields) {
                info.variable.set(this, pb.getTrim(info.size))
            }
            return this
        }

        /**
         * Joins the fields in the same order as out1fields. The caller's separator must not appear
         * inside the values.
         */
        fun toString(CH: String): String {
            return iem_cdz12 + CH + iem_cd2z12 + CH + iem_nmz60 + CH + tp_cd_nmz30 + CH + phs_prz18 + CH + lon_byn_dtz8 + CH + ost_qtyz18
        }
    }

    companion object {
        // Packet layouts: each entry pairs a property with its width in bytes
        var fields: Array<PropertyInfo<INPUT>> = arrayOf<PropertyInfo<INPUT>>(
            PropertyInfo<INPUT>(INPUT::act_noz11, 11), PropertyInfo<INPUT>(INPUT::pswd_no_gbz1, 1), PropertyInfo<INPUT>(
                INPUT::pswd_noz300,
                300
            ),
            PropertyInfo<INPUT>(INPUT::bnc_bse_cdz1, 1), PropertyInfo<INPUT>(INPUT::eal_aly_cdz1, 1), PropertyInfo<INPUT>(
                INPUT::iqr_dtz8,
                8
            ), PropertyInfo<INPUT>(INPUT::fng_pcs_dit_cdz1, 1), PropertyInfo<INPUT>(INPUT::ltg_aot_dit_cdz1, 1), PropertyInfo<INPUT>(
                INPUT::is_page_upz1, 1
            ), PropertyInfo<INPUT>(INPUT::ctsz136, 136)
        )

        var out0fields: Array<PropertyInfo<OUTPUT>> =
            arrayOf<PropertyInfo<OUTPUT>>(PropertyInfo<OUTPUT>(OUTPUT::tot_byn_amtz18, 18))

        /**
         * Row layout, 158 bytes in all; the row count in setPacketBuilder is derived from this
         * layout.
         */
        var out1fields: Array<PropertyInfo<ItemInfo>> = arrayOf<PropertyInfo<ItemInfo>>(
            PropertyInfo<ItemInfo>(ItemInfo::iem_cdz12, 12), PropertyInfo<ItemInfo>(ItemInfo::iem_cd2z12, 12), PropertyInfo<ItemInfo>(
                ItemInfo::iem_nmz60, 60
            ),
            PropertyInfo<ItemInfo>(ItemInfo::tp_cd_nmz30, 30), PropertyInfo<ItemInfo>(ItemInfo::phs_prz18, 18), PropertyInfo<ItemInfo>(
                ItemInfo::lon_byn_dtz8, 8
            ),
            PropertyInfo<ItemInfo>(ItemInfo::ost_qtyz18, 18)
        )
    }
}
