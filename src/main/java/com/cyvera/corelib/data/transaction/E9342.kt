/*
 * Builds the request for transaction E9342 from four fixed-width input values and parses its reply
 * blocks into a message plus lists of category, card and banner rows. The companion arrays pair
 * each property with its width and fix the wire order. getPacketBuilder walks infields over the
 * INPUT object. setPacketBuilder picks a parser by block name, and each row class reads its fields
 * from the shared PacketBuffer in array order, so pb must sit at the block's start and rows
 * accumulate in OUTPUT's lists.
 */
package com.cyvera.corelib.data.transaction

import app.net.request.BaseRequest
import app.net.request.DataType
import app.net.request.PacketBuffer
import app.net.request.PacketBuilder

class E9342 : BaseRequest(){

    /**
     * These arrays are var and belong to the companion, so every E9342 instance shares them and
     * reassigning one changes parsing for all.
     */
    companion object
    {
        // Array order is the order values are written; the widths sum to 23 (20+1+1+1).
        var infields = arrayOf(
            PropertyInfo(INPUT::gubunz20, 20),
            PropertyInfo(INPUT::media_typez1, 1),
            PropertyInfo(INPUT::use_typez1, 1),
            PropertyInfo(INPUT::expose_typez1, 1)
        )
        var out0fields = arrayOf(
            PropertyInfo(OUTPUT::messagez5, 5)
        )
        // A category row is 30 wide (10+20). The row-count math in setPacketBuilder sums these
        // sizes, so changing a width changes how many rows a block yields.
        var out1fields = arrayOf(
            PropertyInfo(CategoryInfo::codez10, 10),
            PropertyInfo(CategoryInfo::namez20, 20)
        )
        // A card row's widths sum to 156, or 170 when each of the 14 fields adds an attribute
        // byte. Each entry takes the next value from the buffer, so this order must match the
        // reply.
        var out3fields = arrayOf(
            PropertyInfo(CardInfo::media_typez1, 1),
            PropertyInfo(CardInfo::card_codez8, 8),
            PropertyInfo(CardInfo::card_namez40, 40),
            PropertyInfo(CardInfo::category_codez10, 10),
            PropertyInfo(CardInfo::card_gubunz1, 1),
            PropertyInfo(CardInfo::sub_keyz16, 16),
            PropertyInfo(CardInfo::use_ynz1, 1),
            PropertyInfo(CardInfo::screen_filenamez20, 20),
            PropertyInfo(CardInfo::hot_ynz1, 1),
            PropertyInfo(CardInfo::image_namez40, 40),
            PropertyInfo(CardInfo::recommand_ynz1, 1),
            PropertyInfo(CardInfo::default_ynz1, 1),
            PropertyInfo(CardInfo::regist_datez8, 8),
            PropertyInfo(CardInfo::modify_datez8, 8)
        )
        // A banner row's widths sum to 577, or 589 with attributes on (12 fields).
        var out5fields = arrayOf(
            PropertyInfo(BannerInfo::seqz10, 10),
            PropertyInfo(BannerInfo::media_typez1, 1),
            PropertyInfo(BannerInfo::banner_namez40, 40),
            PropertyInfo(BannerInfo::image_urlz100, 100),
            PropertyInfo(BannerInfo::expose_ynz1, 1),
            PropertyInfo(BannerInfo::banner_typez1, 1),
            PropertyInfo(BannerInfo::expose_sdatez8, 8),
            PropertyInfo(BannerInfo::expose_edatez8, 8),
            PropertyInfo(BannerInfo::addcard_codez8, 8),
            PropertyInfo(BannerInfo::direct_linkz100, 100),
            PropertyInfo(BannerInfo::direct_linkdataz100, 100),
            PropertyInfo(BannerInfo::expose_cardlistz200, 200)
        )
    }
    /**
     * Holds the values getPacketBuilder reads through infields; any left unset go out as empty
     * strings.
     */
    inner class INPUT : Input()
    {
        var gubunz20 : String = ""
        var  media_typez1 : String = ""
        var  use_typez1 : String = ""
        var  expose_typez1 : String = ""


    }
    inner class OUTPUT : Output()
    {
        var messagez5: String = ""
        /**
         * Only the outer setPacketBuilder fills these lists and nothing here clears them, so a
         * second reply parsed into the same OUTPUT appends to the earlier rows.
         */
        val categorylist  : ArrayList<CategoryInfo> = ArrayList()
        val cardlist  : ArrayList<CardInfo> = ArrayList()
        val bannerlist  : ArrayList<BannerInfo> = ArrayList()

        /**
         * Fills only messagez5, taking one 5-wide value from pb.
         */
        fun setPacketBuilder(pb: PacketBuffer): OUTPUT {

            for (field in out0fields)//루프문
            {
                field.variable.set(this, pb.getTrim(field.size))
            }
            return this
        }
        /**
         * Returns messagez5 alone, whatever separator is passed.
         */
        fun toString(CH: String): String {
            return messagez5
        }
    }
    /**
     * One row of block 1. Because it is inner, a row can only be created through an E9342
     * instance.
     */
    inner class CategoryInfo
    {
        var codez10 : String = ""
        var namez20 : String = ""
        fun setPacketBuilder(pb: PacketBuffer): CategoryInfo {
            for (field in out1fields)//루프문
            {
                field.variable.set(this, pb.getTrim(field.size))
            }
            return this
        }
        // With "|" as CH, code "A1" and name "X" give "A1|X".
        fun toString(CH: String): String {
            return codez10 + CH + namez20
        }
    }
    inner class CardInfo
    {
        var crd_lst_cntz2 : String = ""
        var media_typez1 : String = ""
        var card_codez8 : String = ""
        var card_namez40 : String = ""
        var category_codez10 : String = ""
        var card_gubunz1 : String = ""
        var sub_keyz16 : String = ""
        var use_ynz1 : String = ""
        var screen_filenamez20 : String = ""
        var hot_ynz1 : String = ""
        var image_namez40 : String = ""
        var recommand_ynz1 : String = ""
        var default_ynz1 : String = ""
        var regist_datez8 : String = ""
        var modify_datez8 : String = ""
        // Each property in out3fields is set from pb.getTrim, given that field's width, in array
        // order.
        fun setPacketBuilder(pb: PacketBuffer): CardInfo {
            for (field in out3fields)//루프문
            {
                field.variable.set(this, pb.getTrim(field.size))
            }
            return this
        }
        // Joins thirteen fields with CH between each, starting at card_codez8.
        fun toString(CH: String): String {
            return card_codez8 + CH +card_namez40+ CH +category_codez10+ CH +card_gubunz1+ CH +sub_keyz16+ CH +use_ynz1+ CH +screen_filenamez20+ CH +
                    hot_ynz1+ CH +image_namez40+ CH +recommand_ynz1+ CH +default_ynz1+ CH +regist_datez8+ CH +modify_datez8
        }
    }
    inner class BannerInfo
    {
        var seqz10 : String = ""
        var media_typez1 : String = ""
        var banner_namez40 : String = ""
        var image_urlz100 : String = ""
        var expose_ynz1 : String = ""
        var banner_typez1 : String = ""
        var expose_sdatez8 : String = ""
        var expose_edatez8 : String = ""
        var addcard_codez8 : String = ""
        var direct_linkz100 : String = ""
        var direct_linkdataz100 : String = ""
        var expose_cardlistz200 : String = ""
        fun setPacketBuilder(pb: PacketBuffer): BannerInfo {
            for (field in out5fields)//루프문
            {
                field.variable.set(this, pb.getTrim(field.size))
            }
            return this
        }
        // Joins eleven fields with CH between each, starting at seqz10.
        fun toString(CH: String): String {
            return seqz10 + CH +banner_namez40+ CH +image_urlz100+ CH +expose_ynz1+ CH +banner_typez1+ CH +expose_sdatez8+ CH +expose_edatez8+ CH +
                    addcard_codez8+ CH +direct_linkz100+ CH +direct_linkdataz100+CH+expose_cardlistz200
        }

    }

    /**
     * blockName is compared against these; a name that matches none of the four leaves the output
     * unchanged.
     */
    private val outBlock0Name: String = "E9342OutBlock0"
    private val outBlock1Name: String = "E9342OutBlock1"
    private val outBlock3Name: String = "E9342OutBlock3"
    private val outBlock5Name: String = "E9342OutBlock5"

    /**
     * These request settings are applied at construction, before any packet is built.
     */
    init {
        headerType = 3
        encrypt = true
        timeOut = 5
    }

    /**
     * Throws ClassCastException if input is not this class's INPUT. Each value is added as a
     * STRING with its field's width.
     */
    override fun getPacketBuilder(): PacketBuffer {
        val tmpInput = input as INPUT
        val aPacketBuilder: PacketBuilder = PacketBuilder(hasAttr)
        for (field in infields)//루프문
        {
            aPacketBuilder.add(field.variable.get(tmpInput), DataType.STRING, field.size)
        }
        return PacketBuffer(aPacketBuilder);
    }

    override fun setPacketBuilder(pb: PacketBuffer, datalen: Int, blockName: String ) {
        // Applies hasAttr to pb before any field is read.
        pb.setAttr(hasAttr)
        val tmpOutput = output as OUTPUT

        // a row is the sum of its field sizes, plus one attribute byte per field when attributes are on
        if (blockName == outBlock0Name) {
            // Block 0 ignores datalen and reads its single message field.
            tmpOutput.setPacketBuilder(pb)
        }else if (blockName == outBlock1Name) {
            var rowsize = 0
            for (field in out1fields)//루프문
            {
                rowsize += field.size
            }
            rowsize += if (hasAttr) out1fields.size else 0
            // With attributes on, rowsize is 32, so datalen 96 gives rowcnt 2 and the loop 0..2
            // reads 3 rows. Datalen 100 also reads 3 because the remainder is dropped. Any datalen
            // under 32 gives -1, an empty range, so no rows are read.
            val rowcnt = (datalen / rowsize) - 1
            for (idx in 0..rowcnt)
                tmpOutput.categorylist.add(CategoryInfo().setPacketBuilder(pb))
        } else if (blockName == outBlock3Name) {
            var rowsize = 0
            for (field in out3fields)//루프문
            {
                rowsize += field.size
            }
            rowsize += if (hasAttr) out3fields.size else 0
            // With attributes on, a card row is 170, so datalen 340 gives rowcnt 1 and reads rows
            // 0 and 1.
            val rowcnt = (datalen / rowsize) - 1
            for (idx in 0..rowcnt)
                tmpOutput.cardlist.add(CardInfo().setPacketBuilder(pb))
        } else if (blockName == outBlock5Name) {
            var rowsize = 0
            for (field in out5fields)//루프문
            {
                rowsize += field.size
            }
            rowsize += if (hasAttr) out5fields.size else 0
            // Without attributes, datalen 577 gives rowcnt 0, so exactly one banner row is read.
            val rowcnt = (datalen / rowsize) - 1
            for (idx in 0..rowcnt)
                tmpOutput.bannerlist.add(BannerInfo().setPacketBuilder(pb))
        }
    }
}
