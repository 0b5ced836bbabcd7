package asn1

import app.color.TaggedHolder
import java.io.ByteArrayOutputStream

/**
 * An OCTET STRING read when loaded: primitive when [source] is the DefiniteStream of its content,
 * constructed when it is the TaggedHolder of its segments, whose octets are joined.
 */
class OctetStringParser() : EncodableObject, LazyLoadable {
    @JvmField
    var source: Any? = null

    constructor(parser: TaggedHolder) : this() {
        source = parser
    }

    override fun loadedObject(): EncodableObject {
        val input = source
        if (input is DefiniteStream) return OctetString(input.toByteArray())
        val segments = (input as TaggedHolder).readObjects()
        val joined = ByteArrayOutputStream()
        for (i in 0 until segments.count) {
            joined.write((segments.elementAt(i) as OctetString).bytes)
        }
        return OctetString(joined.toByteArray())
    }
}
