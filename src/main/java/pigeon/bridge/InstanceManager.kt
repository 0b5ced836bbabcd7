package pigeon.bridge

/** Keeps the instances that the other side of the channel refers to by identifier. */
open class InstanceManager {
    @JvmField
    val instances = HashMap<Long, Any>()

    open fun addInstance(identifier: Long, instance: Any) {
        // An identifier names one instance for as long as it lives, so reuse is a caller's error.
        require(identifier !in instances) { "Identifier has already been added: $identifier" }
        instances[identifier] = instance
    }
}
