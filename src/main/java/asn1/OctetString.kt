/*
 * Content octets of an OCTET STRING, as OctetStringParser reads or joins them.
 */
package asn1

class OctetString(@JvmField val bytes: ByteArray) : EncodableObject
