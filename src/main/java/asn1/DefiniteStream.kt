/*
 * Hands out exactly the given number of content octets from the input and no more. A truncated
 * input throws EOFException. When the count reaches zero, the enclosing indefinite stream, if any,
 * may again look for its own end-of-contents octets.
 */
package asn1

import java.io.EOFException
import java.io.InputStream

/** The [length] content octets of a definite-length encoding. */
class DefiniteStream(input: InputStream, length: Int, limit: Int) : LimitedStream(input, limit) {
    /** Content octets not read yet. */
    @JvmField
    var remaining = length

    init {
        // Zero-length content is over before any read, so the parent is told at once.
        if (length == 0) endOfContentsInParent()
    }

    override fun read(): Int {
        if (remaining == 0) return -1
        val b = input.read()
        if (b < 0) throw EOFException("DEF length $remaining object truncated")
        // The parent is told on the last octet itself, not on the next read.
        if (--remaining == 0) endOfContentsInParent()
        return b
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (remaining == 0) return -1
        // Reads are capped at what remains: with 3 left, a request for 10 reads at most 3.
        val n = input.read(buffer, offset, Math.min(length, remaining))
        if (n < 0) throw EOFException("DEF length $remaining object truncated")
        remaining -= n
        if (remaining == 0) endOfContentsInParent()
        return n
    }

    /** Fills [buffer] from the content; its size must not pass what remains. */
    fun readFully(buffer: ByteArray) {
        var done = 0
        while (done < buffer.size) {
            val n = read(buffer, done, buffer.size - done)
            if (n < 0) throw EOFException()
            done += n
        }
    }

    /**
     * Sized to what remains, so the whole rest of the content is read.
     */
    fun toByteArray(): ByteArray = ByteArray(remaining).also { readFully(it) }
}
