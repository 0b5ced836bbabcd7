package asn1

/** The elements of a constructed encoding, in order. */
class EncodableVector(capacity: Int = 10) {
    private val elements = ArrayList<EncodableObject>(capacity)

    val count: Int
        get() = elements.size

    fun add(element: EncodableObject) {
        elements.add(element)
    }

    fun elementAt(index: Int): EncodableObject = elements[index]
}
