package app.color

/** Maps the key of an item to its index. */
interface KeyIndexMap {
    fun min(key: Any): Int
}
