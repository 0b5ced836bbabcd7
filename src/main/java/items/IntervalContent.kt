package items

import app.color.TaggedHolder

/** The items of a list, as a kind-0 interval list. */
class IntervalContent {
    @JvmField
    val intervals = TaggedHolder()
}
