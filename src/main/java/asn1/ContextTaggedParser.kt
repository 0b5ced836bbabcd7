package asn1

import app.color.TaggedHolder

/** A context-specific tagged element read from [parser] when loaded. */
class ContextTaggedParser(
    @JvmField val constructed: Boolean,
    @JvmField val tagNumber: Int,
    @JvmField val parser: TaggedHolder,
) : EncodableObject, LazyLoadable {
    override fun loadedObject(): EncodableObject = parser.readTaggedObject(tagNumber, constructed)
}
