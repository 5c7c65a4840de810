/*
 * Builds a request by writing each infields property of INPUT as a fixed-width string, and reads
 * the reply one block at a time. The block named E9451OutBlock1 is split into repeated
 * CategoryInfo records, and any other block fills OUTPUT's message through out1fields. The order
 * and widths in the companion arrays set the packet layout, so writing and reading must follow
 * them in sequence from the shared buffer.
 */
package com.cyvera.corelib.data.tr

import app.net.request.BaseRequest
import app.net.request.DataType
import app.net.request.PacketBuffer
import app.net.request.PacketBuilder

class E9451: BaseRequest()  {

    private val outBlockName = "E9451OutBlock1"
    init {
        headerType = 0x3
        encrypt = true
    }

    override fun getPacketBuilder(): PacketBuffer {
        val input = this.input as INPUT

        val pb = PacketBuilder(hasAttr)
        // Each value is padded or cut to item.size, so the request is 20 wide when the attribute
        // flag is off.
        for (item in infields) {
            pb.add(item.variable.get(input), DataType.STRING, item.size)
        }

        return PacketBuffer(pb)
    }

    override fun setPacketBuilder(pb: PacketBuffer, blockSize: Int, blockName: String) {
        pb.setAttr(hasAttr)
        val output = this.output as OUTPUT
        if (blockName != outBlockName) {
            output.setPacketBuilder(pb)
        } else if (blockName == outBlockName) {
            var AllDataSize: Int = blockSize  //현재 블럭의 전체 데이터 사이즈

            var PerOneBlockSize = 0 //한개 dataset 길이 계산해서 foreach로 데이터 추출한다
            for (item in out2fields) {
                PerOneBlockSize += item.size
            }

            // With attributes on, one extra unit per field is counted, so a record is 30 + 2 = 32.
            if (hasAttr) PerOneBlockSize += out2fields.size
            // This is the last record index, not a count: for blockSize 64 with attributes on, 64
            // / 32 - 1 = 1, so the loop runs twice; a block smaller than one record gives -1 and
            // adds nothing.
            val totBlock = (AllDataSize / PerOneBlockSize) - 1
            for (n in 0..totBlock) {
                // Each record takes the next 10 and 20 positions from the buffer, so records come
                // out in packet order.
                output.list.add(CategoryInfo().setPacketBuilder(pb))
            }
        }
    }

    inner class INPUT : Input() {
         var gubunz20: String = ""
    }

    inner class OUTPUT : Output(){
        var messagez5: String = ""

        fun setPacketBuilder(pb: PacketBuffer): OUTPUT {
            for (item in out1fields) {
                // Fields are read in array order, and the trimmed text is stored.
                item.variable.set(this, pb.getTrim(item.size) )
            }
            return this
        }

        val list: ArrayList<CategoryInfo> = arrayListOf()

        fun toString(CH:String): String = "$messagez5"
    }

    inner class CategoryInfo{
        var codez10: String = ""
        var namez20: String = ""

        fun setPacketBuilder(pb: PacketBuffer): CategoryInfo {
            for (item in out2fields) {
                item.variable.set(this, pb.getTrim(item.size) )
            }

            return this
        }

        fun toString(CH:String): String = "$codez10$CH$namez20"
    }


    companion object {
        var infields = arrayOf(
            PropertyInfo(INPUT::gubunz20,20)
        )
        var out1fields = arrayOf(
            PropertyInfo(OUTPUT::messagez5,5)
        )
        var out2fields = arrayOf(
            PropertyInfo(CategoryInfo::codez10,10),
            PropertyInfo(CategoryInfo::namez20,20)
        )
    }
}
