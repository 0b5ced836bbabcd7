/*
 * Builds a ColorStateList from the direct <item> children of a <selector>. Each item's colour has
 * its alpha channel scaled by android:alpha. Each of its other attributes becomes a state: the id
 * when true, the negated id when false. Colours and state specs are collected in item order.
 */
package compat

import android.content.res.ColorStateList
import android.content.res.Resources
import android.util.AttributeSet
import org.xmlpull.v1.XmlPullParser

object ColorStateLists {
    // android:color before android:alpha, ascending as obtainAttributes needs.
    private val ITEM = intArrayOf(android.R.attr.color, android.R.attr.alpha)

    /** The ColorStateList of the <selector> that [parser] stands on. */
    @JvmStatic
    fun inflate(
        resources: Resources,
        parser: XmlPullParser,
        attrs: AttributeSet,
        theme: Resources.Theme?,
    ): ColorStateList {
        // Only tags one level under the selector count; deeper tags are skipped, and the loop ends
        // at the selector's end tag.
        val innerDepth = parser.depth + 1
        val states = ArrayList<IntArray>()
        val colors = ArrayList<Int>()
        while (true) {
            val event = parser.next()
            if (event == XmlPullParser.END_DOCUMENT || (event == XmlPullParser.END_TAG && parser.depth < innerDepth)) {
                break
            }
            if (event != XmlPullParser.START_TAG || parser.depth > innerDepth || parser.name != "item") {
                continue
            }
            val array = TypedArrays.obtainAttributes(resources, theme, attrs, ITEM)
            // An item without android:color gets a fixed fallback colour.
            val color = array.getColor(0, 0xffff00ff.toInt())
            val alpha = array.getFloat(1, 1.0f)
            array.recycle()
            val spec = ArrayList<Int>()
            for (i in 0 until attrs.attributeCount) {
                val attr = attrs.getAttributeNameResource(i)
                if (attr != android.R.attr.color && attr != android.R.attr.alpha) {
                    // A state set to false is matched by its negated id.
                    spec.add(if (attrs.getAttributeBooleanValue(i, false)) attr else -attr)
                }
            }
            // For example, source alpha 128 with android:alpha 0.5 gives round(64.0) = 64, which
            // is clamped to 0..255 and put back into the top byte.
            val scaled = Math.round((color ushr 24) * alpha).coerceIn(0, 255)
            colors.add((color and 0xffffff) or (scaled shl 24))
            states.add(spec.toIntArray())
        }
        return ColorStateList(states.toTypedArray(), colors.toIntArray())
    }
}
