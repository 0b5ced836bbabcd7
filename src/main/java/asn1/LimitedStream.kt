package asn1

import java.io.InputStream

/** The content of one encoding, read from [input]; [limit] is the most that a length inside may claim. */
abstract class LimitedStream(
    @JvmField protected val input: InputStream,
    @JvmField val limit: Int,
) : InputStream() {
    /**
     * This content has ended: an indefinite encoding around it may now meet its own end-of-contents
     * octets, which readObject stopped it from looking for.
     */
    protected fun endOfContentsInParent() {
        if (input is IndefiniteStream) {
            input.stopAtEndOfContents = true
            input.checkEndOfContents()
        }
    }
}
