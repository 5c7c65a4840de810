/*
 * Builds the request packet for this transaction from two one-character inputs, and parses the
 * reply into a five-character message plus a list of card records. Both layouts come from the
 * companion tables, where each PropertyInfo pairs a property with its fixed width and the table
 * order is the wire order. The reply handler runs once per block: the block named by outBlock2Name
 * is split into CardInfo records, and any other block fills OUTPUT's message.
 */
package com.cyvera.corelib.data.transaction

import app.net.request.BaseRequest
import app.net.request.DataType
import app.net.request.PacketBuffer
import app.net.request.PacketBuilder

class E9452 : BaseRequest() {
    /**
     * Name of the block that carries repeated card records, checked against blockName in
     * setPacketBuilder.
     */
    private val outBlock2Name = "E9452OutBlock1"

    inner class INPUT : BaseRequest.Input() {

        var use_typez1 = ""                   // 01.사용구분
        var media_typez1 = ""                 // 02.매체구분
    }

    inner class OUTPUT : BaseRequest.Output() {

        var messagez5 = ""                    // 01.메세지
        /**
         * Only the card-record block appends to this list, and nothing here clears it.
         */
        val list = arrayListOf<CardInfo>()

        /**
         * Reads each out1fields entry in order, takes exactly its width from the buffer and stores
         * the trimmed text through the property reference.
         */
        fun setPacketBuilder(pb: PacketBuffer): OUTPUT {
            out1fields.forEach {
                it.variable.set(this, pb.getTrim(it.size))
            }
            return this
        }

        fun toString(CH: String): String {
            // CH is not used, so only the message is returned.
            return "$messagez5"
        }
    }

    inner class CardInfo {

        var media_typez1 = ""                 // 01.매체구분
        var card_codez8 = ""                  // 02.카드코드
        var card_namez40 = ""                 // 03.카드명
        var category_codez10 = ""             // 04.카드분류
        var card_gubunz1 = ""                 // 05.카드구분
        var sub_keyz16 = ""                   // 06.서브키값
        var use_ynz1 = ""                     // 07.사용가능여부
        var screen_filenamez20 = ""           // 08.화면파일명
        var hot_ynz1 = ""                     // 09.HOT여부
        var image_namez40 = ""                // 10.이미지명
        var recommand_ynz1 = ""               // 11.추천여부
        var default_ynz1 = ""                 // 12.기본여부
        var regist_datez8 = ""                // 13.등록일자
        var modify_datez8 = ""                // 14.수정일자

        /**
         * Consumes one record in out2fields order, so the buffer must sit at the start of a
         * record.
         */
        fun setPacketBuilder(pb: PacketBuffer): CardInfo {
            out2fields.forEach {
                it.variable.set(this, pb.getTrim(it.size))
            }
            return this
        }

        fun toString(CH: String): String {
            // Joins card code through modify date with CH between them and leaves out
            // media_typez1.
            return "$card_codez8$CH" +
                    "$card_namez40$CH" +
                    "$category_codez10$CH" +
                    "$card_gubunz1$CH" +
                    "$sub_keyz16$CH" +
                    "$use_ynz1$CH" +
                    "$screen_filenamez20$CH" +
                    "$hot_ynz1$CH" +
                    "$image_namez40$CH" +
                    "$recommand_ynz1$CH" +
                    "$default_ynz1$CH" +
                    "$regist_datez8$CH" +
                    "$modify_datez8"
        }
    }

    init {
        headerType = 3
        encrypt = true
    }

    override fun getPacketBuilder(): PacketBuffer {
        val input = input as INPUT
        val pb = PacketBuilder(hasAttr)
        infields.forEach {
            // Each value goes out as a fixed-width string of its table size: use_typez1 first,
            // then media_typez1.
            pb.add(it.variable.get(input), DataType.STRING, it.size!!)
        }
        return PacketBuffer(pb)
    }

    override fun setPacketBuilder(pb: PacketBuffer, totalSize: Int, blockName: String) {
        // Sets the buffer's attribute mode before reading, to match the hasAttr term in recSize.
        pb.setAttr(hasAttr)
        val output = output as OUTPUT
        if (blockName != outBlock2Name) {
            output.setPacketBuilder(pb)
        } else {
            if (blockName == outBlock2Name) {
                // The field widths sum to 156, plus one per field (14) when hasAttr is set, for
                // 170. A totalSize of 340 then yields two records, and a remainder shorter than a
                // record is skipped.
                val recSize = out2fields.fold(0) { acc, propertyInfo -> acc + propertyInfo.size!! } + if (hasAttr) out2fields.size else 0
                (0..totalSize / recSize - 1).forEach { _ ->
                    output.list.add(CardInfo().setPacketBuilder(pb))
                }
            }
        }
    }

    companion object {
        /**
         * This order is the send order in getPacketBuilder, and every size must be non-null
         * because it is read with !!.
         */
        var infields = arrayOf(
                PropertyInfo(INPUT::use_typez1, 1),  // 01.사용구분
                PropertyInfo(INPUT::media_typez1, 1),  // 02.매체구분
        )

        var out1fields = arrayOf<PropertyInfo<OUTPUT>>(
                PropertyInfo(OUTPUT::messagez5, 5),  // 01.메세지
        )

        /**
         * Changing any width here changes recSize and so every record boundary.
         */
        var out2fields = arrayOf<PropertyInfo<CardInfo>>(
                PropertyInfo(CardInfo::media_typez1, 1),  // 01.매체구분
                PropertyInfo(CardInfo::card_codez8, 8),  // 02.카드코드
                PropertyInfo(CardInfo::card_namez40, 40),  // 03.카드명
                PropertyInfo(CardInfo::category_codez10, 10),  // 04.카드분류
                PropertyInfo(CardInfo::card_gubunz1, 1),  // 05.카드구분
                PropertyInfo(CardInfo::sub_keyz16, 16),  // 06.서브키값
                PropertyInfo(CardInfo::use_ynz1, 1),  // 07.사용가능여부
                PropertyInfo(CardInfo::screen_filenamez20, 20),  // 08.화면파일명
                PropertyInfo(CardInfo::hot_ynz1, 1),  // 09.HOT여부
                PropertyInfo(CardInfo::image_namez40, 40),  // 10.이미지명
                PropertyInfo(CardInfo::recommand_ynz1, 1),  // 11.추천여부
                PropertyInfo(CardInfo::default_ynz1, 1),  // 12.기본여부
                PropertyInfo(CardInfo::regist_datez8, 8),  // 13.등록일자
                PropertyInfo(CardInfo::modify_datez8, 8),  // 14.수정일자
        )
    }
}
