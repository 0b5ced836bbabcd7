package graphics

/** The colours of a gradient and where each stands, from 0 to 1. */
class ColorStops(
    @JvmField val colors: IntArray,
    @JvmField val offsets: FloatArray,
) {
    constructor(colors: List<Int>, offsets: List<Float>) : this(colors.toIntArray(), offsets.toFloatArray())

    constructor(start: Int, center: Int, end: Int) : this(intArrayOf(start, center, end), floatArrayOf(0f, 0.5f, 1f))

    constructor(start: Int, end: Int) : this(intArrayOf(start, end), floatArrayOf(0f, 1f))
}
