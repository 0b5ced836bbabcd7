package compat

import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet

object TypedArrays {
    /** With a theme, theme attributes in the values resolve too. */
    @JvmStatic
    fun obtainAttributes(
        resources: Resources,
        theme: Resources.Theme?,
        set: AttributeSet,
        attrs: IntArray,
    ): TypedArray =
        if (theme == null) resources.obtainAttributes(set, attrs) else theme.obtainStyledAttributes(set, attrs, 0, 0)
}
