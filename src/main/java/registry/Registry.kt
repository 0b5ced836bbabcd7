package registry

object Registry {
    /** Held while records is read and replaced, so that concurrent adds keep each other's entries. */
    @JvmField
    val lock = Any()

    /** Replaced whole on each add, never changed in place. */
    @JvmField
    var records: List<*> = emptyList<Any?>()
}
