/*
 * Level kinds that an ElementDescriptor reports: a class or a list.
 */
package descriptors

enum class KindValues { CLASS, LIST }
