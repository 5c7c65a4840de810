/*
 * Base class for one network transaction. On construction it creates the subclass's nested INPUT
 * and OUTPUT objects by reflection. Each request call first clears the previous result and stores
 * the observer. It then builds a TrRequest or TranRequest from the subclass's packet bytes and
 * sends it through NetSession or a given SessionManager. Replies come back through the
 * MessageListener callbacks, which fill code, msg and isError, and the observer receives isError
 * on release, timeout or system error.
 */
package app.net.request

import app.control.MessageListener
import app.request.MessageData
import app.request.RequestTranData
import app.request.TrRequest
import app.request.TranRequest
import app.net.util.DecompressedLength
import app.net.util.Lzo1xCodec
import com.cyvera.corelib.net.session.NetSession
import com.cyvera.corelib.net.session.lite.SessionManager
import kotlin.reflect.KMutableProperty1

open class BaseRequest : MessageListener {

    var timeOut = 30
    /**
     * Null means the outgoing TrRequest keeps its own packetFlag; it is copied only after
     * setPacketFlag has been called.
     */
    private var packetFlag: Byte? = null
    var headerType: Byte = 0

    protected var certify = false
    protected var encrypt = false
    var apZip = false

    /**
     * Passed to PacketBuffer when a reply is parsed, and makes getFieldSize add one extra unit per
     * field.
     */
    protected var hasAttr: Boolean = true

    /**
     * Replaced by every request call, so only the most recent caller is notified.
     */
    private var observer: ((Boolean) -> Unit)? = null

    var code: String = ""
        private set
    var msg: String = ""
        private set
    var isError: Boolean = false
        private set

    var input: Input? = null
    var output: Output? = null

    abstract class Input
    abstract class Output
    /**
     * Pairs a string property with a size that getFieldSize adds up.
     */
    data class PropertyInfo<T>(var variable: KMutableProperty1<T, String>, val size: Int)

    open fun getPacketBuilder(): PacketBuffer? = null

    companion object {
        val TIMEOUT = "[%s] Response timed out!"
        val NORMAL = "00000"

        val ELECTRO_NONE: Byte = 0
        val ELECTRO_SIGN: Byte = 1
        val ELECTRO_SIGN_FULL: Byte = 2
    }

    init {
        // the concrete request's nested $INPUT / $OUTPUT classes are created by reflection
        with(javaClass.name) {
            try {
                // The subclass needs nested inner classes named INPUT and OUTPUT whose
                // constructors take the request instance. If INPUT is missing, OUTPUT is not
                // attempted, and both stay null after the stack trace is printed.
                input = Class.forName("${this}\$INPUT").asSubclass(Input::class.java).getConstructor(this@BaseRequest.javaClass).newInstance(this@BaseRequest)
                output = Class.forName("${this}\$OUTPUT").asSubclass(Output::class.java).getConstructor(this@BaseRequest.javaClass).newInstance(this@BaseRequest)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initFlag() {
        isError = false
        code = ""
        msg = ""
    }

    private fun makeRequest(tranDataLink: BaseRequest): TrRequest {
        with(javaClass.simpleName) {
            // A subclass must override getPacketBuilder with a non-null builder, or this throws
            // and the calling request returns -1.
            var normal = getPacketBuilder()!!.toBytes()
            if (apZip) {
                with(normal) {
                    // The buffer leaves room for incompressible input, for example 640 bytes gives
                    // 640 + 10 + 16 + 3 = 669.
                    val temp = ByteArray(size + (size / 64) + 16 + 3)
                    val out_decompressed_length = DecompressedLength()
                    Lzo1xCodec.lzo1x_1_compress(normal, this.size, temp, out_decompressed_length, IntArray(50000))
                    // Only as many bytes of temp as the length reported in out_decompressed_length
                    // are kept as the payload.
                    normal = ByteArray(out_decompressed_length.intValue()).apply {
                        System.arraycopy(temp, 0, this, 0, this.size)
                    }
                }
            }

            return TrRequest().apply {
                this.tranDataLink = tranDataLink
                // The transaction code is the concrete subclass's simple name.
                this.trCode = this@with
                this.dataHeaderType = headerType
                this.reqData = normal
                this@BaseRequest.packetFlag?.run { this@apply.packetFlag = this }
                this.setEncrypt(this@BaseRequest.encrypt)
                this.setCertify(this@BaseRequest.certify)
                this.timeOut = this@BaseRequest.timeOut
            }
        }
    }

    private fun makeRequestCommand(tranDataLink: BaseRequest) = { command: Byte, b: ByteArray ->
        TranRequest().apply {
            this.tranDataLink = tranDataLink
            this.command = command
            this.reqData = b
        }
    }

    fun request(observer: ((Boolean) -> Unit)?): Int {
        initFlag()
        try {
            this@BaseRequest.observer = observer
            // Returns the id from NetSession, or -1 if building or sending the request throws.
            return NetSession.requestData(makeRequest(this@BaseRequest))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    fun requestCommand(command: Byte, b: ByteArray, observer: ((Boolean) -> Unit)?): Int {
        initFlag()
        try {
            this@BaseRequest.observer = observer
            return NetSession.requestCommand(makeRequestCommand(this@BaseRequest)(command, b))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    fun isCertify() = certify

    fun isEncrypt() = encrypt

    fun setCertify(certify: Boolean) = apply { this.certify = certify }

    fun setEncrypt(encrypt: Boolean) = apply { this.encrypt = encrypt }

    fun setPacketFlag(packetFlag: Byte) {
        this.packetFlag = packetFlag
    }

    /**
     * Adapts a ReceiveCallback to the lambda form; a null callback still sends the request.
     */
    fun request(callback: ReceiveCallback? = null): Int = request { callback?.onReceive(it) }

    /**
     * Unlike the overload that takes a byte array, this one builds its payload with
     * getPacketBuilder.
     */
    fun requestCommand(command: Byte, observer: ((Boolean) -> Unit)?): Int {
        initFlag()
        try {
            val builder = getPacketBuilder()
            this@BaseRequest.observer = observer
            val b = builder!!.toBytes()
            return NetSession.requestCommand(makeRequestCommand(this@BaseRequest)(command, b))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    fun request(session: SessionManager, observer: ((Boolean) -> Unit)?): Int {
        initFlag()
        try {
            this@BaseRequest.observer = observer
            return session.requestData(makeRequest(this@BaseRequest))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    /**
     * For field sizes 4 and 10, this gives 14 + 2 = 16 when hasAttr is set and 14 when it is not.
     */
    fun <T> getFieldSize(fields: Array<PropertyInfo<T>>) = fields.sumBy { it.size } + (if (this.hasAttr) fields.size else 0)

    override fun onReleaseData(rqId: Int) {
        // After release, input and output are null, so read results in the observer and not
        // afterwards.
        observer?.invoke(isError)
        input = null
        output = null
    }

    override fun onRequestData(infoData: RequestTranData?) {
        try {
            // A null infoData throws here, is caught, and setPacketBuilder is then not called.
            PacketBuffer(infoData!!.data, hasAttr).apply {
                setPacketBuilder(this, infoData.dataLength, infoData.blockName ?: "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onMessageData(messageData: MessageData?) {
        code = messageData?.messageCode ?: ""
        msg = messageData?.message ?: ""
    }

    override fun onRequestTimeout(rqId: Int) {
        isError = true
        // The message carries the concrete class's simple name.
        msg = String.format(TIMEOUT, javaClass.simpleName)

        observer?.invoke(isError)
    }

    override fun onRecvPacket(dataLength: Int, ackTrNum: Int) {}

    override fun onSystemError(infoData: MessageData?) {
        isError = true
        // A null infoData throws here, before the observer is invoked.
        msg = infoData!!.message

        observer?.invoke(isError)
    }

    /**
     * Subclasses override this to read reply fields from the parsed buffer.
     */
    open fun setPacketBuilder(pb: PacketBuffer, dataLength: Int, blockName: String = "") {}

    interface ReceiveCallback {
        fun onReceive(received: Boolean)
    }
}
