package asn1

import java.io.EOFException
import java.io.InputStream

/** The content of an indefinite-length encoding, which ends at its end-of-contents octets (00 00). */
class IndefiniteStream(input: InputStream, limit: Int) : LimitedStream(input, limit) {
    // The next two octets are read ahead, so the end-of-contents pair is seen before it is handed out.
    private var first = input.read()
    private var second = input.read()
    private var ended = false

    /** Off while a tag and length are read, where zero octets are no end of contents. */
    @JvmField
    var stopAtEndOfContents = true

    init {
        if (second < 0) throw EOFException()
        checkEndOfContents()
    }

    fun checkEndOfContents(): Boolean {
        if (!ended && stopAtEndOfContents && first == 0 && second == 0) {
            ended = true
            endOfContentsInParent()
        }
        return ended
    }

    override fun read(): Int {
        if (checkEndOfContents()) return -1
        val b = input.read()
        if (b < 0) throw EOFException()
        val next = first
        first = second
        second = b
        return next
    }
}
