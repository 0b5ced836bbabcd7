package asn1

/** A context-tagged element: [obj] under [tagNumber], explicit when the tag wraps one whole element. */
abstract class TaggedObject(
    @JvmField val explicit: Boolean,
    @JvmField val tagNumber: Int,
    @JvmField val obj: EncodableObject,
) : EncodableObject

class DefiniteTaggedObject(
    explicit: Boolean,
    tagNumber: Int,
    obj: EncodableObject,
    @JvmField val encoding: Int,
) : TaggedObject(explicit, tagNumber, obj)

class IndefiniteTaggedObject(explicit: Boolean, tagNumber: Int, obj: EncodableObject) :
    TaggedObject(explicit, tagNumber, obj)
