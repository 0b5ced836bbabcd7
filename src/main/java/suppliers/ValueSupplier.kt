/*
 * Gives a value, possibly null, each time get is called.
 */
package suppliers

interface ValueSupplier {
    fun get(): Any?
}
