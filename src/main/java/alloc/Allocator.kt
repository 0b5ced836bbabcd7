package alloc

/** The content of an interval: gives the key of each of its items by index within the interval. */
interface Allocator {
    fun key(localIndex: Int): Any
}
