/*
 * Builds a fixed-width request packet from five INPUT strings and parses the response into a
 * header plus a repeated list of item records. getPacketBuilder writes the INPUT properties in
 * infields order with their widths. setPacketBuilder treats any block other than OB2 as the header
 * and reads OB2 as back-to-back ItemInfo records. The companion arrays set field order and widths
 * and are shared by every instance. OUTPUT.toString joins the header and items with a
 * caller-chosen separator, and fields inside each item with "^".
 */
package com.cyvera.corelib.data.transaction

import app.net.request.BaseRequest
import app.net.request.BaseRequest.PropertyInfo
import app.net.request.DataType
import app.net.request.PacketBuffer
import app.net.request.PacketBuilder
import app.watch.Logger
import com.cyvera.corelib.util.FieldSize
import java.lang.reflect.Field

class E9326 : BaseRequest() {
    inner class INPUT : BaseRequest.Input() {
        @FieldSize(size = 1)
        var reg_no_engbz1 = ""

        @FieldSize(size = 560)
        var jumin_no = ""

        @FieldSize(size = 1)
        var ins_cdz1 = ""

        @FieldSize(size = 1)
        var nation_gbz1 = ""

        @FieldSize(size = 1)
        var tx_gbz1 = ""
    }

    inner class OUTPUT : BaseRequest.Output() {
        var messagez5 = "" 
        var g_cntz4 = "" 
        val itemList: ArrayList<ItemInfo> = arrayListOf()
        fun setPacketBuilder(pb: PacketBuffer): OUTPUT {
            // Consumes 5 then 4 characters from pb in out0fields order, so that order must match
            // the packet layout.
            for(e_ in out0fields) e_.variable.set(this, pb.getTrim(e_.size))
            return this
        }
        fun toString(CH: String): String {
            // Each item is prefixed with CH. For two items "a" and "b" with CH "|", this builds
            // "|a|b", and substring(1) turns it into "a|b". An empty list gives "".
            val buffer = itemList
                .map { it -> /* 종목아이디구분자 */ it.toString("^")}
                .fold(StringBuilder()) { acc, str -> acc.append("$CH${str}") }
                .toString()
            return /*메세지*/messagez5 + CH +
                   /*건수*/g_cntz4 + CH +
                   /*종목*/ (if(buffer.isNotEmpty()) buffer.substring(1) else "");
        }
    }
    override fun getPacketBuilder(): PacketBuffer {
        val input = (input as INPUT)
        val d_ = PacketBuilder(hasAttr)
        // Writes in infields order, not declaration order, and a null value is written as an empty
        // string.
        for (e_ in infields) {
            val temp = e_.variable.get(input)
            val string = (temp as String?) ?: ""
            d_.add(string, DataType.STRING, e_.size)
        }
        return PacketBuffer(d_)
    }

    override fun setPacketBuilder(pb: PacketBuffer, bodyLen: Int, blockName: String) {
        pb.setAttr(hasAttr)

        val output = (output as OUTPUT)
        if(blockName != OB2) {
            output.apply { setPacketBuilder(pb) }
        } else if(blockName == OB2){
            // Record width is 2+20+2+8+9 = 41, plus 5 when hasAttr is set. With bodyLen 82 and no
            // attributes, two items are read. A leftover below 41 is not read, and a bodyLen under
            // 41 adds no items.
            val block1Len = out1fields.fold(0){ acc, property -> acc + property.size } + if(hasAttr) out1fields.size else 0
            Logger.debug("-----------" + blockName)
            (0 .. ((bodyLen / block1Len) -1)).forEach { output.itemList.add(ItemInfo().setPacketBuilder(pb)) }
        }
    }

    class ItemInfo {
        var g_noz2 = ""
        var g_namez20 = ""
        var g_orderz2 = "" // 주문순서
        var ins_ymdz8 = "" // 가입일자
        var ins_timez9 = "" // 가입시간
        fun setPacketBuilder(pb: PacketBuffer): ItemInfo {
            for(e_ in out1fields) e_.variable.set(this, pb.getTrim(e_.size))

            // Removes the two-character text backslash-zero from the name, not a NUL character.
            g_namez20 = g_namez20.replace("\\0", "")
            return this
        }
        fun toString(CH: String): String{
            return /*종목아이디*/g_noz2 + CH +
                   /*종목명*/ g_namez20 + CH +
                   /*주문순번*/g_orderz2 + CH +
                   /*가입일자*/ins_ymdz8+ CH +
                   /*가입시간*/ins_timez9;
        }
    }

    /**
     * Block name that switches setPacketBuilder to item parsing.
     */
    private val OB2 = "E9326OutBlock1"

    companion object {
        var infields: Array<PropertyInfo<INPUT>> = arrayOf(
            PropertyInfo(INPUT::reg_no_engbz1, 1)
            , PropertyInfo(INPUT::jumin_no, 560)
            , PropertyInfo(INPUT::ins_cdz1, 1)
            , PropertyInfo(INPUT::nation_gbz1, 1)
            , PropertyInfo(INPUT::tx_gbz1, 1)
        )

        var out0fields: Array<PropertyInfo<OUTPUT>> = arrayOf(
            PropertyInfo(OUTPUT::messagez5, 5)
            , PropertyInfo(OUTPUT::g_cntz4, 4)
        )

        var out1fields: Array<PropertyInfo<ItemInfo>> = arrayOf(
            PropertyInfo(ItemInfo::g_noz2, 2)
            , PropertyInfo(ItemInfo::g_namez20, 20)
            , PropertyInfo(ItemInfo::g_orderz2, 2)
            , PropertyInfo(ItemInfo::ins_ymdz8, 8)
            , PropertyInfo(ItemInfo::ins_timez9, 9)
        )
    }

    private val _map: Map<String, Int> = emptyMap()

    init {
        headerType = 3
        encrypt = true
        for(field: Field in (this.input as INPUT).javaClass.declaredFields){
            _map.plus(field.name to (field.getAnnotation(FieldSize::class.java)?.size ?: 0))
        }
    }
}
