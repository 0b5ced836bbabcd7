package asn1

/** A SEQUENCE of definite length. */
class DefiniteSequence(
    @JvmField val vector: EncodableVector,
    @JvmField val encoding: Int,
) : EncodableObject {
    /** The content length, -1 while it is not known. */
    @JvmField
    var cachedLength = -1
}

object DefiniteSequences {
    @JvmField
    val EMPTY = DefiniteSequence(EncodableVector(0), 1)
}
