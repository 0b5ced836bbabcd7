package asn1

/** A SEQUENCE of indefinite length. */
class IndefiniteSequence(@JvmField val vector: EncodableVector) : EncodableObject

object IndefiniteSequences {
    @JvmField
    val EMPTY = IndefiniteSequence(EncodableVector(0))
}
