package app.net.request

import app.net.request.DataType.*
import java.nio.charset.Charset

/**
 * Collects packet items in insertion order. When attributed, the three-argument add appends a
 * space to string values and counts one extra byte for it.
 */
class PacketBuilder(private val attributed: Boolean) {
    /**
     * Added only by add(value, type, size), where it pays for the trailing space written on
     * attributed values.
     */
    private var baseSize: Short = if (attributed) 0x01 else 0x00
    val items: ArrayList<Item> = ArrayList()

    fun hasAttr(): Boolean = attributed

    class IntValue(type: Byte, value: Int) : Typed<Int>(type, value)

    class FloatValue(type: Byte, value: Float) : Typed<Float>(type, value)

    class DoubleValue(type: Byte, value: Double) : Typed<Double>(type, value)

    open class Typed<T>(var _type: Byte, var _value: T) {
        val type: Byte
            get() = _type

        val value: T
            get() = _value

        override fun toString() =
            "type: $_type, value: $_value"
    }

    /**
     * A type stays null only for a value of a kind add(value: Any) does not know. The size is the
     * byte count recorded for the item.
     */
    class Item {
        var value: Any? = null
        var type: DataType? = null
        var size: Short = 0
    }

    /**
     * Helps to add data to the packet without having to care if it is a string or a float or any other type.
     * For strings the size that gets added is the encoded byte count plus 2 for the length.
     * @deprecated
     */
    @Deprecated(
        "Here are some possible issues with this:\n" +
                " it does not support custom types more than just a single field.\n"
    )
    /**
     * A value of any other runtime type is still added, with a null type and size 0.
     */
    fun add(value: Any): PacketBuilder {
        val item = Item()
        item.value = value

        when (value) {
            is Byte -> {
                item.type = DataType.BYTE
                item.size = 1
            }
            is Short -> {
                item.type = DataType.SHORT
                item.size = 2
            }
            is Int -> {
                item.type = DataType.INT
                item.size = 4
            }
            is Long -> {
                item.type = DataType.LONG
                item.size = 8
            }
            is Float -> {
                item.type = DataType.FLOAT
                item.size = 4
            }
            is Double -> {
                item.type = DataType.DOUBLE
                item.size = 8
            }
            is IntValue -> {
                item.type = DataType.TINT
                item.size = 5
            }
            is FloatValue -> {
                item.type = DataType.TFLOAT
                item.size = 5
            }
            is DoubleValue -> {
                item.type = DataType.TDOUBLE
                item.size = 9
            }
            is String -> {
                val tuple = encodeFlex(value, Encodings.EUC_KR)
                item.value = tuple.x as String
                item.type = DataType.FLEX_STRING
                // encodeFlex reports the encoded byte count plus 2.
                item.size = tuple.y as Short
            }
            is ByteArray -> {
                val bytes = value
                item.value = Bytes(bytes)
                item.type = DataType.BYTE_ARRAY
                item.size = bytes.size.toShort()
            }
        }

        items.add(item)
        return this
    }

    /**
     * Here are some possible issues with this:
     * it does not support custom types more than just a single field.
     * @deprecated if there are issues try using the add(value, datatype, size) method
     */
    @Deprecated("")
    fun add(value: Any, type: DataType): PacketBuilder {
        val item = Item()
        item.type = type
        item.value = value

        // The default of 5 stays for TINT and TFLOAT: one type byte plus four value bytes.
        var size = 5

        when (type) {
            // Normal types

            DataType.BYTE -> size = 1

            DataType.SHORT -> size = 2

            DataType.INT, FLOAT -> size = 4

            DataType.LONG, DOUBLE -> size = 8

            // Typed Types

            TINT, TFLOAT -> { }

            // One type byte plus eight value bytes.
            TDOUBLE -> size = 9

            // Strings Values

            STRING -> {
                val length = (value as String).toByteArray(Encodings.EUC_KR).size
                size = length
            }
            FLEX_STRING -> {
                val x = encodeFlex(value, Encodings.EUC_KR)
                item.value = x.x as String
                // encodeFlex reports the EUC-KR byte count plus 2.
                size = (x.y as Short).toInt()
            }

            BYTE_ARRAY -> {
                val bytes = value as ByteArray
                item.value = Bytes(bytes)
                size = bytes.size
            }

            else -> size = 0
        }


        item.size = size.toShort()

        items.add(item)
        return this
    }

    /**
     * Allows for a custom size for custom types.
     * If the size is zero the size is calculated from the value, which has to be a string or a byte array.
     * If the size is not zero the size is taken from the size variable. This is for the types
     * that contain more than one field in the custom type.
     * The base size of an attributed builder is added in both cases.
     */
    fun add(value: Any, type: DataType, size: Int): PacketBuilder {
        val item = Item()
        var value1 = value

        // An attributed builder needs a String value here, or the cast throws.
        if (attributed) value1 = "${value1 as String} " // add a space as it is an attr

        val data = if (type == BYTE_ARRAY) Bytes(value1 as ByteArray) else value1

        item.value = data
        item.type = type

        var size1: Short = baseSize
        // The size is measured on the value without the added space, so baseSize covers it. For
        // example, "ab" attributed is stored as "ab " with size 1 + 2 = 3. Totals over
        // Short.MAX_VALUE wrap negative in toShort.
        size1 = (size1 + if (size == 0) {
            if (value is String) value.toByteArray(Encodings.EUC_KR).size.toShort()
            else (value as ByteArray).size.toShort()
        } else size.toShort()).toShort()

        item.size = size1

        items.add(item)

        return this
    }

    fun add(value: Byte): PacketBuilder {
        val item = Item()
        item.value = value
        item.type = BYTE
        item.size = 1

        items.add(item)
        return this
    }

    fun add(value: Short): PacketBuilder {
        val item = Item()
        item.value = value
        item.type = SHORT
        item.size = 2

        items.add(item)
        return this
    }

    fun add(value: Int): PacketBuilder {
        val item = Item()
        item.value = value
        item.type = INT
        item.size = 4

        items.add(item)
        return this
    }

    fun add(value: Long): PacketBuilder {
        val item = Item()
        item.value = value
        item.type = LONG
        item.size = 8

        items.add(item)
        return this
    }

    fun add(value: Float): PacketBuilder {
        val item = Item()
        item.value = value
        item.type = FLOAT
        item.size = 4

        items.add(item)
        return this
    }

    fun add(value: Double): PacketBuilder {
        val item = Item()
        item.value = value
        item.type = DOUBLE
        item.size = 8

        items.add(item)
        return this
    }

    /**
     * A type byte is stored with the int, so the size is 1 + 4 = 5.
     */
    fun add(type: Byte, value: Int): PacketBuilder {
        val item = Item()
        item.value = IntValue(type, value)
        item.type = TINT
        item.size = 5

        items.add(item)
        return this
    }

    fun add(type: Byte, value: Float): PacketBuilder {
        val item = Item()
        item.value = FloatValue(type, value)
        item.type = TFLOAT
        item.size = 5

        items.add(item)
        return this
    }

    fun add(type: Byte, value: Double): PacketBuilder {
        val item = Item()
        item.value = DoubleValue(type, value)
        item.type = TDOUBLE
        item.size = 9

        items.add(item)
        return this
    }

    fun add(value: String): PacketBuilder {
        val item = Item()
        item.type = FLEX_STRING
        // For "ab", the buffer is a, b, 0, 32 (4 bytes), and the size is reported as 4 + 2 = 6.
        val tuple = encodeTerminated(value, Encodings.EUC_KR)
        item.value = tuple.x as String
        item.size = tuple.y as Short

        items.add(item)
        return this
    }

    fun add(value: ByteArray): PacketBuilder {
        val item = Item()
        item.value = Bytes(value)
        item.type = BYTE_ARRAY
        item.size = value.size.toShort()

        items.add(item)
        return this
    }

    /**
     * Encodes with the given charset and leaves `adding` zero bytes at the end for the caller to fill.
     */
    private fun encodeBytes(value: Any, adding: Int, charset: Charset): ByteArray {
        val bytes = (value as String).toByteArray(charset)
        val buffer = ByteArray(bytes.size + adding)
        System.arraycopy(bytes, 0, buffer, 0, bytes.size)
        return buffer
    }

    private fun encodeTerminated(value: Any, charset: Charset): Tuple {
        // This is the encoded byte count, so the terminator lands right after the encoded text.
        val len = (value as String).toByteArray(charset).size
        // terminate with a null followed by a space

        val buffer = encodeBytes(value, 2, charset)
        buffer[len] = 0
        buffer[len + 1] = 32
        val x = decodeString(buffer, charset)
        return Tuple(x, (buffer.size + 2).toShort())
    }

    /**
     * For "abc", the size is 3 + 2 = 5. No terminator is written.
     */
    private fun encodeFlex(value: Any, charset: Charset): Tuple {
        val buffer = encodeBytes(value, 0, charset)
        val x = decodeString(buffer, charset)
        return Tuple(x, (buffer.size + 2).toShort())
    }

    /**
     * A decoding failure prints the trace and yields an empty string.
     */
    private fun decodeString(buffer: ByteArray, charset: Charset): String {
        return try {
            buffer.toString(charset)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Holds the given array without copying it, and toBytes returns that same array.
     */
    open class Bytes(var _value: ByteArray) {
        fun length(): Int {
            return _value.size
        }

        fun toBytes(): ByteArray {
            return _value
        }
    }
}
