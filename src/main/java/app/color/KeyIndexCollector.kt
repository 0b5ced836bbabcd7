package app.color

import androidx.collection.MutableObjectIntMap

/** Records the key of every index of an interval that lies inside first..last. */
class KeyIndexCollector(
    private val first: Int,
    private val last: Int,
    private val map: MutableObjectIntMap<Any>,
    private val holder: TaggedHolder,
) {
    fun invoke(interval: Interval) {
        @Suppress("UNCHECKED_CAST")
        val keys = holder.cachedEntry as Array<Any?>
        val from = Math.max(first, interval.startIndex)
        val to = Math.min(last, interval.startIndex + interval.size - 1)
        for (index in from..to) {
            val key = interval.value.key(index - interval.startIndex)
            map[key] = index
            // The key array starts at first, so its slots line up with the collected range.
            keys[index - first] = key
        }
    }
}
