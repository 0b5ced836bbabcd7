package asn1

/** A private-class element of definite length, kept as its content octets. */
class PrivateTaggedObject(
    @JvmField val tagNumber: Int,
    @JvmField val encoding: Int,
    @JvmField val constructed: Boolean,
    @JvmField val contents: ByteArray,
) : EncodableObject
