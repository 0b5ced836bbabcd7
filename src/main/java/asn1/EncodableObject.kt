package asn1

/** An element read from an encoding. */
interface EncodableObject {
    /** The element itself, as read. */
    fun toPrimitive(): EncodableObject = this
}
