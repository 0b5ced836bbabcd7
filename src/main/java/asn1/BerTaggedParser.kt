package asn1

import app.color.TaggedHolder

/** An application (tag class 0) or private (1) element of indefinite length, read from [parser] when loaded. */
class BerTaggedParser(
    @JvmField val tagNumber: Int,
    @JvmField val parser: TaggedHolder,
    @JvmField val tagClass: Int,
) : EncodableObject, LazyLoadable {
    override fun loadedObject(): EncodableObject = parser.readTaggedObject(tagNumber, true)
}
