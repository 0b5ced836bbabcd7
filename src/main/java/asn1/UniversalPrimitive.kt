package asn1

/** A universal primitive (BOOLEAN, INTEGER, NULL, strings, ...) with its content octets. */
class UniversalPrimitive(
    @JvmField val tagNumber: Int,
    @JvmField val contents: ByteArray,
) : EncodableObject
