/*
 * Sends five INPUT fields as fixed-width strings, with header type 3 and the encrypt flag set. It
 * reads every reply block into OUTPUT's five-character message. Block name and size are ignored,
 * so the reply is read as one flat message.
 */
package com.cyvera.corelib.data.transaction

import app.net.request.BaseRequest
import app.net.request.DataType
import app.net.request.PacketBuffer
import app.net.request.PacketBuilder

class E9329: BaseRequest()  {

    init {
        headerType = 0x3
        encrypt = true
    }

    override fun getPacketBuilder(): PacketBuffer {
        val input = this.input as INPUT

        val pb = PacketBuilder(hasAttr)
        // Writes the fields in infields order, each padded or cut to its width. With the attribute
        // flag off, the widths total 564.
        for (item in infields) {
            pb.add(item.variable.get(input), DataType.STRING, item.size)
        }

        return PacketBuffer(pb)
    }

    override fun setPacketBuilder(pb: PacketBuffer, blockSize: Int, blockName: String) {
        pb.setAttr(hasAttr)
        val output = this.output as OUTPUT
        // Only the first five positions of each block are read, so any longer data stays unread in
        // the buffer.
        output.setPacketBuilder(pb)
    }

    inner class INPUT : Input() {
        var reg_no_engbz1: String = ""
        var jumin_no: String = ""
        var nation_gbz1: String = ""
        var tx_gbz1: String = ""
        var work_gbz1: String = ""
    }

    inner class OUTPUT : Output(){
        var messagez5: String = ""

        fun setPacketBuilder(pb: PacketBuffer): OUTPUT {
            for (item in outfields) {
                item.variable.set(this, pb.getTrim(item.size) )
            }
            return this
        }

        fun toString(CH:String): String = "$messagez5"
    }


    companion object {
        /**
         * Changing an entry's order or width changes the request layout. jumin_no alone takes 560
         * of the 564 positions.
         */
        var infields = arrayOf(
            PropertyInfo(INPUT::reg_no_engbz1,1),
            PropertyInfo(INPUT::jumin_no,560),
            PropertyInfo(INPUT::nation_gbz1,1),
            PropertyInfo(INPUT::tx_gbz1,1),
            PropertyInfo(INPUT::work_gbz1,1)
        )

        var outfields = arrayOf(
            PropertyInfo(OUTPUT::messagez5, 5)
        )
    }
}
