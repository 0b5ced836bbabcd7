package asn1

/** A SEQUENCE of definite length. */
class DefiniteSequence(
    @JvmField val vector: EncodableVector,
    @JvmField val encoding: Int,
) : EncodableObject {
    /** The content length once worked out; -1 until then. */
    @JvmField
    var cachedLength = -1
}

object DefiniteSequences {
    @JvmField
    val EMPTY = DefiniteSequence(EncodableVector(0), 1)
}
