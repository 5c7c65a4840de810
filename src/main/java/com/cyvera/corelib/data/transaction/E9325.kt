/*
 * Defines one request: INPUT fields are written as fixed-width strings in the order of infields,
 * and the reply is read back into OUTPUT in the order of outfields. The widths in the two
 * companion arrays set the wire layout, so reordering an entry shifts every later field. The init
 * block sets header type 3 and turns on encryption before any packet is built.
 */
package com.cyvera.corelib.data.transaction

import app.net.request.BaseRequest
import app.net.request.DataType
import app.net.request.PacketBuffer
import app.net.request.PacketBuilder

class E9325 : BaseRequest() {
    companion object {
        /**
         * Each entry pairs an INPUT property with its width; the body totals 1+560+1+1+1+2 = 566
         * characters.
         */
        var infields: Array<PropertyInfo<INPUT>> =
            arrayOf(
                PropertyInfo(INPUT::reg_no_engbz1, 1),
                PropertyInfo(INPUT::jumin_no, 560),
                PropertyInfo(INPUT::ins_cdz1, 1),
                PropertyInfo(INPUT::nation_gbz1, 1),
                PropertyInfo(INPUT::tx_gbz1, 1),
                PropertyInfo(INPUT::g_noz2, 2),
            )
        /**
         * The reply is read as 5+20+2+8+9+2 = 46 characters.
         */
        var outfields: Array<PropertyInfo<OUTPUT>> =
            arrayOf(
                PropertyInfo(OUTPUT::messagez5, 5),
                PropertyInfo(OUTPUT::g_namez20, 20),
                PropertyInfo(OUTPUT::g_orderz2, 2),
                PropertyInfo(OUTPUT::ins_ymdz8, 8),
                PropertyInfo(OUTPUT::ins_timez9, 9),
                PropertyInfo(OUTPUT::g_noz2, 2),
            )
    }

    init {
        headerType = 3.toByte()
        setEncrypt(true)
    }

    // 입력부
    inner class INPUT : Input() {
        var reg_no_engbz1:String = ""
        var jumin_no:String = ""//주민등록번호
        var ins_cdz1:String = ""
        var nation_gbz1:String = ""//내외국인구분(nation_gb)
        var tx_gbz1:String = ""
        var g_noz2:String = ""

    }

    // 출력부
    inner class OUTPUT : Output() {
        var messagez5:String = ""
        var g_namez20:String = ""
        var g_orderz2:String = ""
        var ins_ymdz8:String = ""   // YYYYMMDD
        var ins_timez9:String = ""
        var g_noz2:String = ""

        fun setPacketBuilder(pb: PacketBuffer): OUTPUT {
            // Each getTrim consumes info.size characters, so fields are taken strictly in array
            // order.
            for (info in outfields) {
                info.variable.set(this, pb.getTrim(info.size))
            }

            // The pattern is a literal backslash followed by 0, not a NUL character.
            g_namez20 = g_namez20.replace("\\0", "")
            return this
        }

        fun toString(CH: String): String {
            // Empty fields still get separators, so each value keeps its position.
            return messagez5 + CH + g_namez20 + CH + g_orderz2 + CH + ins_ymdz8 + CH + ins_timez9 + CH + g_noz2
        }


    }

    override fun getPacketBuilder(): PacketBuffer {
        // input must hold an INPUT instance, or this cast throws.
        val input: INPUT = input as INPUT

        val builder = PacketBuilder(hasAttr)
        for (info in infields) {
            builder.add(info.variable.get(input), DataType.STRING, info.size)
        }
        return PacketBuffer(builder)
    }

    override fun setPacketBuilder(pb: PacketBuffer, index: Int, blockName: String) {
        // The attribute flag is applied to the buffer before any field is read.
        pb.setAttr(hasAttr)
        val output: OUTPUT = output as OUTPUT
        output.setPacketBuilder(pb)
    }


}
