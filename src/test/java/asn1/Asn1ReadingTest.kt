/*
 * Checks that reading a byte array through a DefiniteStream and TaggedHolder yields the expected
 * ASN.1 object tree for definite-length DER, indefinite-length BER, and application, private and
 * high-number tags, and that malformed input throws. Every case goes through the read helper,
 * which wraps the octets and returns the top-level EncodableVector. The tests then take that
 * vector apart with elements and casts to the concrete object types. Each failure case names the
 * exception class and, for two of them, the exact message the reader must give.
 */
package asn1

import app.color.TaggedHolder
import errors.ParsingException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.EOFException
import java.io.IOException

class Asn1ReadingTest {
    /**
     * The octets are written as Ints so that literals such as 0xff fit, and toByte wraps them, so
     * 0xff becomes -1.
     */
    private fun bytes(vararg octets: Int) = ByteArray(octets.size) { octets[it].toByte() }

    /**
     * The stream is given the whole input size as its length, and limit defaults to 64 unless a
     * case lowers it.
     */
    private fun read(vararg octets: Int, limit: Int = 64): EncodableVector {
        val input = bytes(*octets)
        return TaggedHolder(DefiniteStream(ByteArrayInputStream(input), input.size, limit)).readObjects()
    }

    private fun assertPrimitive(tagNumber: Int, contents: ByteArray, element: EncodableObject) {
        assertEquals(tagNumber, (element as UniversalPrimitive).tagNumber)
        assertArrayEquals(contents, element.contents)
    }

    /**
     * The vector becomes a List so that the tests can destructure it.
     */
    private fun elements(vector: EncodableVector) = (0 until vector.count).map { vector.elementAt(it) }

    @Test
    fun derSequenceOfValues() {
        // 0x30 0x16 is a SEQUENCE with 22 content octets, which add up as 3+3+4+2+5+5 for INTEGER,
        // BOOLEAN, OCTET STRING, NULL, [0] and SET.
        val read = read(
            0x30, 0x16, 0x02, 0x01, 0x05, 0x01, 0x01, 0xff, 0x04, 0x02, 0x01, 0x02, 0x05, 0x00,
            0xa0, 0x03, 0x02, 0x01, 0x07, 0x31, 0x03, 0x02, 0x01, 0x01,
        )
        assertEquals(1, read.count)
        val sequence = elements((read.elementAt(0) as DefiniteSequence).vector)
        val (integer, boolean, octets, nothing, tagged) = sequence
        // Kotlin's List destructuring stops at component5, so the sixth element is taken by index.
        val set = sequence[5]
        assertPrimitive(2, bytes(5), integer)
        assertPrimitive(1, bytes(0xff), boolean)
        assertArrayEquals(bytes(1, 2), (octets as OctetString).bytes)
        assertPrimitive(5, bytes(), nothing)
        tagged as DefiniteTaggedObject
        assertTrue(tagged.explicit)
        assertEquals(0, tagged.tagNumber)
        assertPrimitive(2, bytes(7), tagged.obj)
        assertTrue((set as EncodableSet).definite)
        assertPrimitive(2, bytes(1), set.vector.elementAt(0))
    }

    @Test
    fun nestedIndefiniteLengthBer() {
        // 0x80 marks an indefinite length and each 0x00 0x00 closes one; 0x24 is a constructed
        // OCTET STRING whose two chunks must join into 01 02.
        val read = read(
            0x30, 0x80,
            0x02, 0x01, 0x00,
            0x24, 0x80, 0x04, 0x01, 0x01, 0x04, 0x01, 0x02, 0x00, 0x00,
            0xa0, 0x80, 0x02, 0x01, 0x07, 0x00, 0x00,
            0xa1, 0x80, 0x05, 0x00, 0x05, 0x00, 0x00, 0x00,
            0x31, 0x80, 0x30, 0x03, 0x02, 0x01, 0x09, 0x00, 0x00,
            0x30, 0x80, 0x00, 0x00,
            0x00, 0x00,
        )
        val sequence = elements((read.elementAt(0) as IndefiniteSequence).vector)
        val (integer, octets, explicit, implicit, set) = sequence
        val empty = sequence[5]
        assertPrimitive(2, bytes(0), integer)
        assertArrayEquals(bytes(1, 2), (octets as OctetString).bytes)
        explicit as IndefiniteTaggedObject
        assertTrue(explicit.explicit)
        assertPrimitive(2, bytes(7), explicit.obj)
        implicit as IndefiniteTaggedObject
        assertFalse(implicit.explicit)
        // The implicit [1] holds two NULLs, and the test expects them to come back as an
        // IndefiniteSequence of two.
        assertEquals(2, (implicit.obj as IndefiniteSequence).vector.count)
        assertFalse((set as EncodableSet).definite)
        assertPrimitive(2, bytes(9), (set.vector.elementAt(0) as DefiniteSequence).vector.elementAt(0))
        assertEquals(0, (empty as IndefiniteSequence).vector.count)
    }

    @Test
    fun applicationPrivateAndHighTagNumbers() {
        // 0x61 is application class, constructed, tag 1; 0xc2 is private, primitive, tag 2; 0x9f
        // takes the high-tag form, and 0x81 0x48 gives 1*128 + 0x48 = 200.
        val (application, private, high) = elements(read(0x61, 0x03, 0x02, 0x01, 0x05, 0xc2, 0x02, 0xab, 0xcd, 0x9f, 0x81, 0x48, 0x01, 0x2a))
        application as ApplicationTaggedObject
        assertEquals(1, application.tagNumber)
        assertTrue(application.constructed)
        assertArrayEquals(bytes(0x02, 0x01, 0x05), application.contents)
        private as PrivateTaggedObject
        assertEquals(2, private.tagNumber)
        assertArrayEquals(bytes(0xab, 0xcd), private.contents)
        high as DefiniteTaggedObject
        assertEquals(200, high.tagNumber)
        assertArrayEquals(bytes(0x2a), (high.obj as OctetString).bytes)
        // Reading no octets at all gives an empty vector, not an exception.
        assertEquals(0, read().count)
    }

    @Test
    fun malformedInputIsRefused() {
        // The SEQUENCE declares 5 octets but only 3 follow, so the stream runs out.
        assertThrows(EOFException::class.java) { read(0x30, 0x05, 0x02, 0x01) }
        assertEquals(
            "indefinite-length primitive encoding encountered",
            assertThrows(IOException::class.java) { read(0x02, 0x80) }.message,
        )
        // A BOOLEAN with two content octets must be refused with exactly this message.
        assertEquals("corrupted stream detected", assertThrows(ParsingException::class.java) { read(0x01, 0x02, 0xff, 0xff) }.message)
        // 0x29 is constructed tag 9 with an indefinite length.
        assertThrows(ParsingException::class.java) { read(0x29, 0x80, 0x00, 0x00) }
        // A declared length of 5 against a limit of 4 must throw.
        assertThrows(IOException::class.java) { read(0x02, 0x05, 1, 2, 3, 4, 5, limit = 4) }
    }
}
