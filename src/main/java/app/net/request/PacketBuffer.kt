/*
 * Encodes and decodes fixed-layout packet fields over one little-endian ByteBuffer: plain numbers,
 * typed values led by a type byte, space-padded EUC-KR strings, length-prefixed strings and
 * compressed text. An outgoing packet is built in one pass from a PacketBuilder's item list, with
 * the buffer sized to the sum of the item sizes. An incoming packet wraps a received byte array
 * and is read field by field. Every getter and setter moves the same buffer position, so calls
 * must follow the field layout in order. When attr is on, each string read through getString also
 * consumes one trailing byte into attribute.
 */
package app.net.request

import app.net.request.PacketBuilder.Bytes
import app.net.request.PacketBuilder.DoubleValue
import app.net.request.PacketBuilder.FloatValue
import app.net.request.PacketBuilder.IntValue
import java.io.ByteArrayOutputStream
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.util.zip.DataFormatException
import java.util.zip.Inflater

class PacketBuffer {
    /**
     * Shared cursor for all get and set calls; allocateBuffer, wrapBuffer and append replace it as
     * a whole.
     */
    private var buffer: ByteBuffer? = null

    private var attr = false
    /**
     * Holds the byte that followed the most recently read string field, when attr is on.
     */
    var attribute : Byte = 0x00

    companion object {
        val BYTE_ORDER: ByteOrder = ByteOrder.LITTLE_ENDIAN
        val EUC_KR: Charset = Charset.forName("EUC-KR")
    }

    /**
     * Runs before every secondary constructor body, so attr starts as true; only the builder
     * constructor and the (ByteArray, Boolean) constructor change it.
     */
    init {
        this.attr = true
    }

    constructor(capacity: Int) {
        allocateBuffer(capacity)
    }

    /**
     * The length argument only ever enlarges the buffer: items sized 4 and 10 with length 20 give
     * capacity 20 and padSize 6. A length below the item total is ignored.
     */
    constructor(generator: PacketBuilder, length: Int = 0) {
        setAttr(generator.hasAttr())

        val items = generator.items
        var capacity = 0
        for (item in items) {
            capacity += item.size
        }

        // A fixed length larger than the items is filled up with spaces
        val padSize: Int
        if (length != 0 && capacity < length) {
            padSize = length - capacity
            capacity = length
        } else {
            padSize = 0
        }

        allocateBuffer(capacity)

        // Items are written in list order, each at the current position, so the byte layout
        // follows the builder's item order.
        for (item in items) {
            when (item.type) {
                DataType.BYTE -> setByte(item.value as Byte)
                DataType.SHORT -> setShort(item.value as Short)
                DataType.INT -> setInt(item.value as Int)
                DataType.LONG -> setLong(item.value as Long)
                DataType.FLOAT -> setFloat(item.value as Float)
                DataType.DOUBLE -> setDouble(item.value as Double)
                DataType.TINT -> setTInt(item.value as IntValue)
                DataType.TFLOAT -> setTFloat(item.value as FloatValue)
                DataType.TDOUBLE -> setTDouble(item.value as DoubleValue)
                DataType.STRING -> setString(item.value as String, item.size.toInt())
                DataType.FLEX_STRING -> setFlexString(item.value as String)
                DataType.BYTE_ARRAY -> setBytes((item.value as PacketBuilder.Bytes).toBytes(), item.size.toInt())
                else -> {}
            }
        }

        val padding = StringBuilder()
        (0 until padSize).forEach { padding.append(" ") }
        // When padSize is 0 this writes an empty array and leaves the position unchanged.
        setString(padding.toString(), padSize)
    }

    constructor(buffer: ByteArray) {
        wrapBuffer(buffer)!!.rewind()
    }

    constructor(buffer: ByteArray, attr: Boolean) {
        this.attr = attr
        wrapBuffer(buffer)!!.rewind()
    }

    private fun allocateBuffer(capacity: Int): ByteBuffer? {
        buffer = ByteBuffer.allocate(capacity)
        buffer?.order(PacketBuffer.BYTE_ORDER)

        return buffer
    }

    /**
     * Decompresses zlib data in 8 KB chunks until the stream ends. It stops early and keeps what
     * it has produced so far when input runs out, a preset dictionary is required or the data is
     * malformed. end() in finally frees the Inflater on every path.
     */
    private fun inflate(data: ByteArray): ByteArray? {
        val inflater = Inflater()
        inflater.setInput(data)

        var result: ByteArray? = null

        try {
            ByteArrayOutputStream(data.size).use { outputStream ->
                val buffer = ByteArray(8192)

                while (!inflater.finished())
                {
                    try {
                        val decompressSize = inflater.inflate(buffer)
                        outputStream.write(buffer, 0, decompressSize)
                        if (decompressSize == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                            break
                    } catch (e: DataFormatException) {
                        e.printStackTrace()
                        break
                    }

                }

                result = outputStream.toByteArray()
            }
        } finally {
            inflater.end()
        }

        return result
    }

    // Reads a fixed-width numeric field and inserts the implied decimal point
    private fun formatDecimal(bytes: Int, nDec: Int, trim: Boolean): String {
        var result = "0"

        var value: String
        var len :Int

        value = getTrim(bytes)
        if (nDec > 0)
        {
            len = value.length
            result = if (nDec == len) {
                "0.$value"
            } else if (nDec < len) {
                String.format("%s.%s", value.substring(0, len - nDec), value.substring(len - nDec))
            } else {
                val zero = StringBuilder()
                (0 until nDec - len).forEach { zero.append("0") }
                "0.$zero$value"
            }
        } else if (value.isNotEmpty()) {
            result = value
        }

        return result

    }
    private fun wrapBuffer(array: ByteArray): ByteBuffer? {
        buffer = ByteBuffer.wrap(array)
        buffer?.order(PacketBuffer.BYTE_ORDER)

        return buffer
    }

    /**
     * Copies both backing arrays in full, whatever their positions, then rewinds so reading
     * restarts at the first byte of the combined data.
     */
    fun append(pb: PacketBuffer): PacketBuffer {
        val orgData = buffer!!.array()
        val appData = pb.buffer!!.array()
        val newData = ByteArray(orgData.size + appData.size)

        System.arraycopy(orgData, 0, newData, 0, orgData.size)
        System.arraycopy(appData, 0, newData, orgData.size, appData.size)

        buffer = ByteBuffer.wrap(newData)
        buffer!!.order(PacketBuffer.BYTE_ORDER)

        buffer!!.rewind()

        return this
    }

    fun fromBytes(bytes: ByteArray): PacketBuffer {
        wrapBuffer(bytes)!!.rewind()

        return this
    }

    fun getByte(): Byte {
        return buffer!!.get()
    }

    fun getByteOrder(): ByteOrder {
        return buffer!!.order()
    }

    fun getBytes(length: Int): ByteArray {
        val result = ByteArray(length)

        buffer!!.get(result)

        return result
    }

    fun getCapacity(): Int {
        var result = 0

        buffer?.let {
            result = it.capacity()
        }

        return result
    }

    /**
     * The header is two ints, a compression type and a payload length. Type 0 is raw EUC-KR text,
     * and types 2 and 3 are inflated. Any other type returns "" after consuming only the 8 header
     * bytes. A header of (2, 100) reads 100 payload bytes and inflates them.
     */
    fun getDecompressString(): String {
        val compType = buffer!!.getInt()
        val decompSize = buffer!!.getInt()

        if (compType != 0 && compType != 2 && compType != 3)
            return ""

        // Rejects a negative or oversized length before any payload byte is consumed.
        if (decompSize < 0 || decompSize > buffer!!.remaining())
            throw BufferUnderflowException()

        val temp = ByteArray(decompSize)

        buffer!!.get(temp)

        if (compType == 0)
            return String(temp, EUC_KR)

        var decompressed: ByteArray? = null
        try {
            decompressed = inflate(temp)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return String(decompressed!!, EUC_KR)
    }

    fun getDouble(): Double {
        return buffer!!.double
    }

    /**
     * Parses a text-encoded number: a field reading "1234" with nDec 2 yields 12.34.
     */
    fun getDouble(bytes: Int, nDec: Int): Double {
        return formatDecimal(bytes, nDec, true).toDouble()
    }

    /**
     * Reads a 2-byte little-endian length, then that many bytes; unlike getFlexString, no
     * attribute byte is consumed.
     */
    fun getFlexByteArray(): ByteArray {
        val value = ByteArray(buffer!!.getShort().toInt())
        buffer!!.get(value)

        return value
    }

    fun getFlexString(): String {
        val length = buffer!!.getShort().toInt()
        return getString(length)
    }

    fun getFloat(): Float {
        return buffer!!.float
    }

    fun getFloat(bytes: Int, nDec: Int): Float {
        return formatDecimal(bytes, nDec, true).toFloat()
    }

    fun getInt(): Int {
        return buffer!!.int
    }

    // Returns the last byte of the backing array; the read position is restored afterwards
    fun getLastByte(): Byte {
        val pos = buffer!!.position()
        val last = buffer!!.array()[buffer!!.capacity() - 1]

        buffer!!.rewind()

        val temp = ByteArray(pos)
        buffer!!.get(temp)

        return last
    }

    fun getLong(): Long {
        return buffer!!.getLong()
    }

    fun getShort(): Short {
        return buffer!!.getShort()
    }

    fun getSize(): Int {
        // Counts only the bytes left after the current position, not the capacity.
        return buffer?.remaining() ?: 0
    }

    /**
     * The layout is the field bytes first, then the attribute byte. Trailing NUL bytes are dropped
     * before decoding and whitespace is trimmed afterwards, so "AB\0\0" with length 4 gives "AB".
     */
    fun getString(length: Int): String {
        val buff = ByteArray(length)

        buffer!!.get(buff)

        var len = length
        // Each string field is followed by one attribute byte
        if (attr) {
            val temp = ByteArray(1)
            buffer!!.get(temp)
            attribute = temp[0]
        }

        for (i in length - 1 downTo 0) {
            if (buff[i].toInt() == 0)
                len--
            else
                break
        }
        return String(buff, 0, len, EUC_KR).trim()
    }

    fun getTrim(length: Int): String {
        val str = getString(length)

        return str.trim()
    }

    fun getString(): String {
        // Leaves the final byte unread as field data, because getString consumes it as the
        // attribute.
        val len = buffer!!.remaining() - if (attr) 1 else 0
        return getString(len)
    }

    /**
     * A typed value is one type byte and then the number: 9 bytes for a double, 5 for a float or
     * int.
     */
    fun getTDouble(): DoubleValue {
        val type = buffer!!.get()
        val value = buffer!!.getDouble()

        return DoubleValue(type, value)
    }

    fun getTFloat(): FloatValue {
        val type = buffer!!.get()
        val value = buffer!!.float

        return FloatValue(type, value)
    }

    fun getTInt(): IntValue {
        val type = buffer!!.get()
        val value = buffer!!.int

        return IntValue(type, value)
    }

    fun hasAttr(): Boolean {
        return attr
    }

    /**
     * Discards the old contents; the new buffer is zero-filled with its position at 0.
     */
    fun renew(length: Int): PacketBuffer {
        allocateBuffer(length)

        return this
    }

    /**
     * Moves to an absolute offset by rewinding and reading length bytes; an offset past the limit
     * throws BufferUnderflowException.
     */
    fun seek(length: Int): PacketBuffer {
        val temp = ByteArray(length)
        buffer!!.rewind()
        buffer!!.get(temp)

        return this
    }

    fun setAttr(attr: Boolean): PacketBuffer {
        this.attr = attr
        return this
    }

    fun setByte(value: Byte): PacketBuffer {
        buffer!!.put(value)

        return this
    }

    /**
     * Always writes exactly length bytes: shorter input is padded with spaces (0x20) and longer
     * input is cut off.
     */
    fun setBytes(value: ByteArray, length: Int) : PacketBuffer {
        val temp = ByteArray(length)
        temp.fill(32.toByte(), 0, length)

        System.arraycopy(value, 0, temp, 0, if (length > value.size) value.size else length)

        buffer!!.put(temp)

        return this
    }

    fun setDouble(value: Double) : PacketBuffer {
        buffer!!.putDouble(value)

        return this
    }

    /**
     * The 2-byte prefix is the larger of the character count and the EUC-KR byte count. For
     * example, "AB" writes prefix 2 followed by the bytes 'A' and 'B'.
     */
    fun setFlexString(value: String): PacketBuffer {
        var len = value.length
        val bytes = value.toByteArray(EUC_KR)

        len = if (len > bytes.size) len else bytes.size
        buffer!!.putShort(len.toShort())

        val temp = ByteArray(len)
        temp.fill(32.toByte(), 0, len)

        System.arraycopy(bytes, 0, temp, 0, len)
        buffer!!.put(temp)

        return this
    }

    fun setFloat(value: Float) : PacketBuffer {
        buffer!!.putFloat(value)

        return this
    }

    fun setInt(value: Int) : PacketBuffer {
        buffer!!.putInt(value)

        return this
    }

    fun setLong(value: Long) : PacketBuffer {
        buffer!!.putLong(value)

        return this
    }

    fun setShort(value: Short) : PacketBuffer {
        buffer!!.putShort(value)

        return this
    }

    /**
     * Always writes exactly length bytes of EUC-KR: "AB" with length 5 becomes "AB" followed by
     * three spaces, and longer text is cut at length bytes.
     */
    fun setString(value: String, length: Int) : PacketBuffer {
        val temp = ByteArray(length)

        temp.fill(32.toByte(), 0, length)
        val bytes = value.toByteArray(EUC_KR)

        System.arraycopy(bytes, 0, temp, 0, if (length > bytes.size) bytes.size else length)
        buffer!!.put(temp)

        return this
    }

    fun setTDouble(value: DoubleValue): PacketBuffer {
        buffer!!.put(value.type)
        buffer!!.putDouble((value.value as Number).toDouble())

        return this
    }

    fun setTFloat(value: FloatValue): PacketBuffer {
        buffer!!.put(value.type)
        buffer!!.putFloat((value.value as Number).toFloat())

        return this
    }

    fun setTInt(value: IntValue): PacketBuffer {
        buffer!!.put(value.type)
        buffer!!.putInt((value.value as Number).toInt())

        return this
    }

    /**
     * Returns the whole backing array, not a copy, at full capacity whatever was written. The
     * rewind means later reads start from the first byte.
     */
    fun toBytes(): ByteArray {
        buffer!!.rewind()
        return buffer!!.array()
    }
}
