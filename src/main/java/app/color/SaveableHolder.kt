package app.color

/** Holds saved states by key. */
class SaveableHolder(private val states: Map<String, Any?>) {
    fun save(): Map<String, Any?> = states
}
