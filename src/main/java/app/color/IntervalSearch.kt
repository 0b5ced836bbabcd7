package app.color

import vector.ItemVector

object IntervalSearch {
    /** Position in vector.content of the interval that holds [index]; the intervals are contiguous and in order. */
    @JvmStatic
    fun binarySearch(index: Int, vector: ItemVector): Int {
        var low = 0
        var high = vector.size - 1
        while (low < high) {
            val middle = (low + high + 1) ushr 1
            if ((vector.content[middle] as Interval).startIndex <= index) low = middle else high = middle - 1
        }
        return low
    }
}
