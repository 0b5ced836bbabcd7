package asn1

/** A parser that reads its element only when asked. */
interface LazyLoadable {
    fun loadedObject(): EncodableObject
}
