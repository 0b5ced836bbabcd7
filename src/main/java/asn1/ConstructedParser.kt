package asn1

import app.color.TaggedHolder

/** A SET (kind 0 of indefinite length, 2 of definite length) or an EXTERNAL (kind 1), read from [source] when loaded. */
class ConstructedParser(@JvmField val kind: Int) : EncodableObject, LazyLoadable {
    lateinit var source: TaggedHolder

    /** An EXTERNAL, whose elements stand in a sequence. */
    constructor(parser: TaggedHolder) : this(1) {
        source = parser
    }

    override fun loadedObject(): EncodableObject {
        val vector = source.readObjects()
        return when (kind) {
            0 -> EncodableSet(vector, false)
            2 -> EncodableSet(vector, true)
            else -> if (source.target is IndefiniteStream) IndefiniteSequence(vector) else DefiniteSequence(vector, 1)
        }
    }
}
