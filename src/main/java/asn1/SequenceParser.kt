package asn1

import app.color.TaggedHolder

/** A SEQUENCE read from [source] when loaded: kind 0 of indefinite length, 1 of definite length. */
class SequenceParser(@JvmField val kind: Int) : EncodableObject, LazyLoadable {
    lateinit var source: TaggedHolder

    override fun loadedObject(): EncodableObject =
        when (kind) {
            0 -> IndefiniteSequence(source.readObjects())
            else -> DefiniteSequence(source.readObjects(), 1)
        }
}
