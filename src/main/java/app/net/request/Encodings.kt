package app.net.request

import java.nio.charset.Charset

/** Character sets of the packet fields. */
object Encodings {
    @JvmField
    val EUC_KR: Charset = Charset.forName("EUC-KR")
}
