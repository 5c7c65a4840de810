/*
 * Builds a fixed-width, encrypted request from the INPUT fields and parses the reply into a header
 * (OUTPUT) plus a list of ItemInfo records. getPacketBuilder writes each input property in the
 * order and width given by infields. setPacketBuilder is called once per response block. The block
 * named by outBlockName is cut into ItemInfo records using out1fields. Any other block fills the
 * OUTPUT header using out0fields. Before these calls, input must hold an INPUT and output must
 * hold an OUTPUT, or the casts fail.
 */
package com.cyvera.corelib.data.transaction

import app.net.request.BaseRequest
import app.net.request.DataType
import app.net.request.PacketBuffer
import app.net.request.PacketBuilder

class E9327 : BaseRequest() {
    /**
     * Only the block with this name is read as the repeating item list; every other block name
     * goes to the header parser.
     */
    private val outBlockName = "E9327OutBlock1"

    // 입력 클래스
    inner class INPUT : Input() {
        var reg_no_engbz1 = ""
        var jumin_no = ""
        var ins_cdz1 = ""
        var nation_gbz1 = ""
        var tx_gbz1 = ""
        var g_noz2 = ""
    }

    init {
        headerType = 3.toByte()
        encrypt = true
    }

    // 패킷 생성
    override fun getPacketBuilder(): PacketBuffer {
            val din = input as INPUT
            val pb = PacketBuilder(hasAttr)
            for (info in infields) {
                // The order of infields fixes the byte layout of the request, so reordering that
                // array changes what is sent.
                pb.add(info.variable.get(din), DataType.STRING, info.size)
            }
            return PacketBuffer(pb)
        }

    // 패킷 담기
    override fun setPacketBuilder(pb: PacketBuffer, recordSize: Int, blockName: String) {
        pb.setAttr(hasAttr)

        val output = output as OUTPUT
        if (blockName == outBlockName) {
            var infoSize = 0
            for (info in out1fields) {
                infoSize += info.size
            }
            // With attributes on, each field takes one extra byte. The item widths sum to 240, so
            // one record becomes 247 bytes.
            infoSize = infoSize + if (hasAttr) out1fields.size else 0

            // This is the last loop index, not a count. For example, recordSize 480 without
            // attributes gives 480/240-1 = 1, so records 0 and 1 are read. Integer division drops
            // a partial trailing record.
            val arraySize = if (infoSize == 0) 0 else recordSize / infoSize - 1
            for (i in 0..arraySize) {
                val r = ItemInfo().setPacketBuilder(pb)
                // Reading stops at the first record whose fields are all blank. Records after it
                // are left unread.
                if (r.isEmpty) break else output.itemList.add(r)
            }

            // 끝의공백데이터제거
            for (i in output.itemList.size - 1 downTo 0) {
                if (output.itemList[i].blank_gbz1 != "1" && output.itemList[i].issue_cdz15.isEmpty()
                ) {
                    output.itemList.remove(output.itemList[i])
                } else {
                    break
                }
            }
            // This overwrites the count parsed from the header with the number of items kept after
            // trimming.
            output.g_cntz4 = output.itemList.size.toString()
        } else {
            output.setPacketBuilder(pb)
        }
    }

    inner class OUTPUT : Output() {
        var messagez5 = ""              // 응답메세지코드
        var ins_ymdz8 = ""              // 정상적으로수신된인스턴스조회일자
        var ins_timez9 = ""             // 정상적으로수신된인스턴스조회시각나노단위
        var g_cntz4 = ""                // 정상적으로수신된인스턴스수
        var g_noz2 = ""                 // 이전데이터조회키

        val itemList = ArrayList<ItemInfo>()

        fun setPacketBuilder(pb: PacketBuffer): OUTPUT {
            for (info in out0fields) {
                info.variable.set(this, pb.getTrim(info.size))
            }
            return this
        }

        // 메세지코드, 건수, 항목 목록을 CH로 이어서 출력
        fun toString(CH: String): String {
            val sb = StringBuilder()
            for (v in itemList) {
                sb.append(CH + v.toString("^"))
            }
            val str = sb.toString()

            // Each item adds CH in front, and substring(1) drops the first character. With CH "|",
            // the result is message|count|item|item, with the fields inside each item joined by
            // "^".
            return messagez5 + CH + g_cntz4 + CH + if (str.isNotEmpty()) str.substring(1) else ""
        }
    }

    class ItemInfo {
        var g_s_noz3 = ""                 // 조회시작번호
        var blank_gbz1 = ""              // BLANK구분
        var item_gbz1 = ""               // 종목구분
        var issue_cdz15 = ""             // 종목코드
        var blank_memoz200 = ""          // (MEMO&NAME)
        var avg_pricez12 = ""            // 평균단가
        var balance_amtz8 = ""           // 잔고수량

        fun setPacketBuilder(pb: PacketBuffer): ItemInfo {
            for (info in out1fields) {
                info.variable.set(this, pb.getTrim(info.size))
            }
            return this
        }

        fun toString(CH: String): String {
            // g_s_noz3 is not part of this text.
            return blank_gbz1 + CH + item_gbz1 + CH + issue_cdz15 + CH + blank_memoz200 + CH + avg_pricez12 + CH + balance_amtz8
        }

        /**
         * g_s_noz3 is ignored here, so a record holding only a start number still counts as empty.
         */
        val isEmpty: Boolean
            get() = blank_gbz1.isEmpty() && item_gbz1.isEmpty() && issue_cdz15.isEmpty()
                    && blank_memoz200.isEmpty() && avg_pricez12.isEmpty() && balance_amtz8.isEmpty()
    }

    /**
     * Each entry pairs a property with its byte width, and the array order is the wire order used
     * by the readers and writer above.
     */
    companion object {
        // INBOUND
        var infields = arrayOf<PropertyInfo<INPUT>>(
            PropertyInfo<INPUT>(INPUT::reg_no_engbz1, 1),
            PropertyInfo<INPUT>(INPUT::jumin_no, 560),
            PropertyInfo<INPUT>(INPUT::ins_cdz1, 1),
            PropertyInfo<INPUT>(INPUT::nation_gbz1, 1),
            PropertyInfo<INPUT>(INPUT::tx_gbz1, 1),
            PropertyInfo<INPUT>(INPUT::g_noz2, 2),
        )


        // OUTBOUND1
        var out0fields = arrayOf<PropertyInfo<OUTPUT>>(
            PropertyInfo<OUTPUT>(OUTPUT::messagez5, 5),
            PropertyInfo<OUTPUT>(OUTPUT::ins_ymdz8, 8),
            PropertyInfo<OUTPUT>(OUTPUT::ins_timez9, 9),
            PropertyInfo<OUTPUT>(OUTPUT::g_cntz4, 4),
            PropertyInfo<OUTPUT>(OUTPUT::g_noz2, 2),
        )

        // OUTBOUND2
        var out1fields = arrayOf<PropertyInfo<ItemInfo>>(
            PropertyInfo<ItemInfo>(ItemInfo::g_s_noz3, 3),
            PropertyInfo<ItemInfo>(ItemInfo::blank_gbz1, 1),
            PropertyInfo<ItemInfo>(ItemInfo::item_gbz1, 1),
            PropertyInfo<ItemInfo>(ItemInfo::issue_cdz15, 15),
            PropertyInfo<ItemInfo>(ItemInfo::blank_memoz200, 200),
            PropertyInfo<ItemInfo>(ItemInfo::avg_pricez12, 12),
            PropertyInfo<ItemInfo>(ItemInfo::balance_amtz8, 8),
        )
    }
}
