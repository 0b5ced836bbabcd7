package descriptors

/** Describes one level of a serialized structure. */
interface ElementDescriptor {
    fun kind(): KindValues

    fun elementName(index: Int): String
}
