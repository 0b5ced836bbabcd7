package asn1

/** A SET, of definite or indefinite length. */
class EncodableSet(
    @JvmField val vector: EncodableVector,
    @JvmField val definite: Boolean,
) : EncodableObject
