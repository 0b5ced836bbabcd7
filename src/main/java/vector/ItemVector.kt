package vector

/** A growable array: [content] is read by position up to [size]. */
class ItemVector(@JvmField var content: Array<out Any?>) {
    @JvmField
    var size = 0

    fun add(element: Any?) {
        if (size == content.size) {
            // copyOf keeps the array's element type, so callers may keep casting its slots.
            content = content.copyOf(Math.max(size * 2, 1))
        }
        @Suppress("UNCHECKED_CAST")
        (content as Array<Any?>)[size++] = element
    }
}
