package asn1

/** An application-class element of definite length, kept as its content octets. */
class ApplicationTaggedObject(
    @JvmField val tagNumber: Int,
    @JvmField val encoding: Int,
    @JvmField val constructed: Boolean,
    @JvmField val contents: ByteArray,
) : EncodableObject
