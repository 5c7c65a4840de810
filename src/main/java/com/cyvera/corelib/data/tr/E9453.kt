/*
 * Builds a request packet from two one-character input fields and decodes the reply into a
 * five-character message plus a list of fixed-width banner records. getPacketBuilder writes the
 * INPUT fields in infields order at their listed widths. setPacketBuilder is called once per
 * received block: blocks not named E9453OutBlock1 fill OUTPUT, and that named block is split into
 * BannerInfo records. The order and widths in the companion arrays define the wire layout.
 */
package com.cyvera.corelib.data.tr

import app.net.request.BaseRequest
import app.net.request.DataType
import app.net.request.PacketBuffer
import app.net.request.PacketBuilder

/** 배너 목록 조회 */
class E9453() : BaseRequest() {
    init {
        headerType = 0x03
        // Set at construction, so each instance carries this header type and encryption flag.
        encrypt = true
    }

    class INPUT : Input() {
        var expose_typez1: String = ""
        var media_typez1: String = ""
    }

    class OUTPUT : Output() {
        var messagez5: String = ""
        val list = ArrayList<BannerInfo>()

        /**
         * Fills each out1fields property in order by reading and trimming the next width-sized
         * slice of pb, advancing the shared buffer.
         */
        fun setPacketBuilder(pb: PacketBuffer): OUTPUT {
            out1fields.forEach {
                it.variable.set(this, pb.getTrim(it.size))
            }
            return this
        }

        /**
         * The separator is ignored; only the message is returned.
         */
        fun toString(CH: String): String {
            return "$messagez5"
        }
    }

    class BannerInfo() {
        var seqz10: String = ""
        var media_typez1: String = ""
        var banner_namez40: String = ""
        var image_urlz100: String = ""
        var expose_ynz1: String = ""
        var banner_typez1: String = ""
        var expose_sdatez8: String = ""
        var expose_edatez8: String = ""
        var addcard_codez8: String = ""
        var direct_linkz100: String = ""
        var direct_linkdataz100: String = ""
        var expose_cardlistz200: String = ""

        /**
         * Reads one record by consuming out2fields widths in order, so successive calls walk
         * consecutive records.
         */
        fun setPacketBuilder(pb: PacketBuffer): BannerInfo {
            out2fields.forEach {
                it.variable.set(this, pb.getTrim(it.size))
            }
            return this
        }

        /**
         * Joins the fields with CH, leaving out media_typez1.
         */
        fun toString(CH: String): String {
            val ap = CH
            return "$seqz10$ap$banner_namez40$ap$image_urlz100$ap$expose_ynz1$ap$banner_typez1" +
                    "$ap$expose_sdatez8$ap$expose_edatez8$ap$addcard_codez8$ap$direct_linkz100" +
                    "$ap$direct_linkdataz100$ap$expose_cardlistz200"
        }
    }

    companion object {
        var infields = arrayOf(
            PropertyInfo(INPUT::expose_typez1, 1),
            PropertyInfo(INPUT::media_typez1, 1)
        )

        var out1fields = arrayOf(
            PropertyInfo(OUTPUT::messagez5, 5)
        )

        /**
         * Record widths sum to 577, so their order must match the packet exactly.
         */
        var out2fields = arrayOf(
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

    override fun getPacketBuilder(): PacketBuffer {
            val i = input as INPUT
            val d = PacketBuilder(hasAttr)
            infields.forEach {
                d.add(it.variable.get(i), DataType.STRING, it.size)
            }
            return PacketBuffer(d)
        }

    private val outBlock2Name = "E9453OutBlock1"
    override fun setPacketBuilder(pb: PacketBuffer, dataSize: Int, blockName: String) {
        // Attribute mode is applied to the buffer before any field is read.
        pb.setAttr(hasAttr)
        val o = output as OUTPUT
        if (blockName != outBlock2Name) {
            o.setPacketBuilder(pb)
        } else if (blockName == outBlock2Name) {
            // record size: sum of field sizes, plus one per field when attributes are present
            val bSize = out2fields.fold(0) { sum, it -> sum + it.size } +
                    if (hasAttr == true) out2fields.size else 0
            // For example, dataSize 1154 with bSize 577 gives 2 records; integer division drops
            // any trailing partial record.
            val cu = dataSize / bSize
            for (index in 0 until cu) {
                o.list.add(BannerInfo().setPacketBuilder(pb))
            }
        }
    }
}
