package asn1

import java.io.EOFException
import java.io.IOException
import java.io.InputStream

object StreamUtils {
    /** The tag number of the identifier whose first octet is [firstOctet]; 31 in its low bits means more octets follow. */
    @JvmStatic
    fun readTagNumber(input: InputStream, firstOctet: Int): Int {
        var tagNumber = firstOctet and 0x1f
        if (tagNumber == 0x1f) {
            var b = input.read()
            // A leading 0x80 would pad the number, which X.690 forbids.
            if ((b and 0x7f) == 0) throw IOException("corrupted stream - invalid high tag number found")
            tagNumber = 0
            while (b >= 0 && (b and 0x80) != 0) {
                tagNumber = (tagNumber or (b and 0x7f)) shl 7
                b = input.read()
            }
            if (b < 0) throw EOFException("EOF found inside tag value.")
            tagNumber = tagNumber or (b and 0x7f)
        }
        return tagNumber
    }

    /** The content length that follows a tag, or -1 for the indefinite form. */
    @JvmStatic
    fun readLength(input: InputStream, limit: Int, isParsable: Boolean): Int {
        var length = input.read()
        if (length < 0) throw EOFException("EOF found when length expected")
        if (length == 0x80) return -1
        if (length > 127) {
            val size = length and 0x7f
            if (size > 4) throw IOException("DER length more than 4 bytes: $size")
            length = 0
            for (i in 0 until size) {
                val next = input.read()
                if (next < 0) throw EOFException("EOF found reading length")
                length = (length shl 8) + next
            }
            if (length < 0) throw IOException("corrupted stream - negative length found")
        }
        // OCTET STRING, EXTERNAL, SEQUENCE and SET may be read piece by piece, so only their pieces are bounded.
        if (length >= limit && !isParsable) {
            throw IOException("corrupted stream - out of bounds length found: $length >= $limit")
        }
        return length
    }

    /**
     * The universal primitive for [tagNumber] from the whole of [stream]. Short content is read into
     * buffers[length], made once per length and reused; the object keeps its own copy.
     */
    @JvmStatic
    fun createPrimitive(tagNumber: Int, stream: DefiniteStream, buffers: Array<ByteArray?>): EncodableObject {
        val length = stream.remaining
        val shared = length < buffers.size
        val contents = if (shared) {
            val buffer = buffers[length] ?: ByteArray(length).also { buffers[length] = it }
            stream.readFully(buffer)
            buffer
        } else {
            stream.toByteArray()
        }
        when (tagNumber) {
            1 -> require(contents.size == 1) { "BOOLEAN value should have 1 byte in it" }
            2, 10 -> require(contents.isNotEmpty()) { "malformed integer" }
            5 -> require(contents.isEmpty()) { "malformed NULL encoding encountered" }
            // Bit and character strings, object identifiers and times keep their octets as they are.
            3, 6, 12, 13, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 30 -> {}
            else -> throw IOException("unknown tag $tagNumber encountered")
        }
        // A shared buffer is reused by the next read, so only its octets are copied.
        return UniversalPrimitive(tagNumber, if (shared) contents.copyOf() else contents)
    }
}
