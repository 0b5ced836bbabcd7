package app.color

import alloc.Allocator

/** One block of [size] items from [startIndex] on, whose keys come from [value]. */
class Interval(
    @JvmField val startIndex: Int,
    @JvmField val size: Int,
    @JvmField val value: Allocator,
)
