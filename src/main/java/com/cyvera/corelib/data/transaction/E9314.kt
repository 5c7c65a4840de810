/*
 * Builds one encrypted request with header type 3 from six string fields, and reads a single
 * five-wide message field from the reply. getPacketBuilder walks infields in array order and
 * writes each INPUT property with its declared width. setPacketBuilder passes the reply buffer to
 * OUTPUT, which reads outfields in order. Both casts need input and output to already hold this
 * class's own INPUT and OUTPUT.
 */
package com.cyvera.corelib.data.transaction

import app.net.request.BaseRequest
import app.net.request.DataType
import app.net.request.PacketBuffer
import app.net.request.PacketBuilder

/**
 * 이슈관리 정보 전송
 */
class E9314 : BaseRequest() {

    init {
        this.headerType = 0x3.toByte()
        this.encrypt = true
    }

    /**
     * 입력 필드에 대한 변수 정의
     */
    inner class INPUT : Input() {
        var reg_no_engbz1: String = ""
        var jumin_noz560: String = ""
        var work_gbz1: String = ""
        var mrkt_cdz1: String = ""
        var issue_cdz15: String = ""
        var issue_memoz4000: String = ""
    }

    /**
     * 출력 필드에 대한 변수 정의
     */
    inner class OUTPUT : Output() {
        var messagez5: String = ""
        fun setPacketBuilder(pb: PacketBuffer): OUTPUT {
            // Each getTrim call takes the next s.size characters, so the order of outfields is the
            // reply layout.
            for (s in outfields) {
                s.variable.set(
                    this,
                    pb.getTrim(s.size)
                )
            }
            return this
        }

        fun toString(CH: String): String {
            return messagez5.toString()
        }
    }

    override fun getPacketBuilder(): PacketBuffer {
        val values = input as INPUT
        val pbuffer = PacketBuilder(hasAttr)
        // A null property goes out as an empty string. The widths here sum to 1+560+1+1+15+4000 =
        // 4578.
        infields.forEach { s ->
            val value = s.variable.get(values) ?: ""
            pbuffer.add(value, DataType.STRING, s.size)
        }
        return PacketBuffer(pbuffer)
    }

    override fun setPacketBuilder(pb: PacketBuffer, blockCount: Int, blockName: String) {
        // The attribute flag is set on the buffer before any field is read from it.
        pb.setAttr(hasAttr)
        val outObject = output as OUTPUT
        outObject.setPacketBuilder(pb)
    }

    companion object {
        var infields: Array<PropertyInfo<INPUT>> = arrayOf(
            PropertyInfo(INPUT::reg_no_engbz1, 1),
            PropertyInfo(INPUT::jumin_noz560, 560),
            PropertyInfo(INPUT::work_gbz1, 1),
            PropertyInfo(INPUT::mrkt_cdz1, 1),
            PropertyInfo(INPUT::issue_cdz15, 15),
            PropertyInfo(INPUT::issue_memoz4000, 4000),
        )

        var outfields: Array<PropertyInfo<OUTPUT>> = arrayOf(
            PropertyInfo(OUTPUT::messagez5, 5),
        )
    }
}
