package jsonpath

/** Marks a path entry that was removed; it adds nothing to the path. */
class Tombstone private constructor() {
    companion object {
        @JvmField
        val INSTANCE = Tombstone()
    }
}
