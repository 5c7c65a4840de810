/*
 * Sends an encrypted request with header type 3 made of four string fields, and parses a reply of
 * a five-wide message followed by a 4000-wide memo. As in E9314, fields go out and come back in
 * companion-array order, each with its declared width. After parsing, "<br />" markers in the memo
 * become newlines.
 */
package com.cyvera.corelib.data.transaction

import app.net.request.BaseRequest
import app.net.request.DataType
import app.net.request.PacketBuffer
import app.net.request.PacketBuilder

/**
 *  이슈관리 메세지 조회
 */
class E9316 : BaseRequest() {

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
        var issue_cdz15: String = ""
        var mrkt_cdz1: String = ""
    }

    /**
     * 출력 필드에 대한 변수 정의
     */
    inner class OUTPUT : Output() {
        var messagez5: String = ""
        var issue_memoz4000: String = ""

        fun setPacketBuilder(pb: PacketBuffer): OUTPUT {
            for (s in outfields) {
                s.variable.set(
                    this,
                    pb.getTrim(s.size)
                )
            }
            return this
        }

        fun toString(CH: String): String {
            // Joins the message and memo with CH between them, e.g. "OK", CH " : " and memo "a"
            // give "OK : a".
            return if (messagez5 != null) messagez5 + CH + issue_memoz4000 else ""
        }
    }

    override fun getPacketBuilder(): PacketBuffer {
        val values = input as INPUT
        val pbuffer = PacketBuilder(hasAttr)
        // Request widths sum to 1+560+15+1 = 577, and null values go out as empty strings.
        infields.forEach { s ->
            val value = s.variable.get(values) ?: ""
            pbuffer.add(value, DataType.STRING, s.size)
        }
        return PacketBuffer(pbuffer)
    }

    override fun setPacketBuilder(pb: PacketBuffer, blockCount: Int, blockName: String) {
        pb.setAttr(hasAttr)
        val outObject = output as OUTPUT
        // The replace runs only after every field is read, so the 4000-character width covers the
        // raw text with its markers still in it.
        outObject.setPacketBuilder(pb)
        // '<br />'로 수신된 경우 '\n'으로 변경
        outObject.issue_memoz4000 = outObject.issue_memoz4000.replace("<br />", "\n")
    }

    companion object {
        var infields: Array<PropertyInfo<INPUT>> = arrayOf(
            PropertyInfo(INPUT::reg_no_engbz1, 1),
            PropertyInfo(INPUT::jumin_noz560, 560),
            PropertyInfo(INPUT::issue_cdz15, 15),
            PropertyInfo(INPUT::mrkt_cdz1, 1),
        )

        /**
         * The reader takes 5 characters for the message first, then 4000 for the memo.
         */
        var outfields: Array<PropertyInfo<OUTPUT>> = arrayOf(
            PropertyInfo(OUTPUT::messagez5, 5),
            PropertyInfo(OUTPUT::issue_memoz4000, 4000),
        )
    }
}
