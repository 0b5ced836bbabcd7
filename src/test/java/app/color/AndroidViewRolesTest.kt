/*
 * Robolectric tests of TaggedHolder roles built on Android resources and views. A colour resource
 * inflates either to a stateful ColorStateList or to a gradient Shader, and malformed resources
 * are rejected with XmlPullParserException. A holder bound to a view id in an activity reads and
 * sets that view's content sensitivity through a SensitiveContentHandler. Resources are found by
 * name among the color resources of the test package.
 */
package app.color

import android.content.res.ColorStateList
import android.graphics.LinearGradient
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.view.View
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import org.xmlpull.v1.XmlPullParserException
import sensitivity.SensitiveContentHandler

@RunWith(RobolectricTestRunner::class)
class AndroidViewRolesTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Looks up the color resource by name in app.color.test; with a theme, theme attributes in its
     * values resolve.
     */
    private fun inflate(name: String, theme: android.content.res.Resources.Theme? = null) =
        TaggedHolder.inflate(app.resources, app.resources.getIdentifier(name, "color", "app.color.test"), theme)

    private fun shader(name: String, theme: android.content.res.Resources.Theme? = null): Shader {
        val holder = inflate(name, theme)
        // A gradient is not stateful, and its Shader is kept in target.
        assertFalse(holder.isStateful())
        return holder.target as Shader
    }

    @Test
    fun selectorGivesAStatefulColorList() {
        val holder = inflate("selector")
        assertTrue(holder.isStateful())
        assertEquals(0xffff0000.toInt(), holder.count)
        // A selector keeps its ColorStateList in cachedEntry.
        val colors = holder.cachedEntry as ColorStateList
        val enabled = android.R.attr.state_enabled
        // Pressed plus enabled, no state, and enabled alone each resolve to a different item's
        // colour.
        assertEquals(0xff0000ff.toInt(), colors.getColorForState(intArrayOf(android.R.attr.state_pressed, enabled), 0))
        assertEquals(0x8000ff00.toInt(), colors.getColorForState(intArrayOf(), 0))
        assertEquals(0xffff0000.toInt(), colors.getColorForState(intArrayOf(enabled), 0))
    }

    @Test
    fun gradientsGiveTheirShaders() {
        val linear = shader("linear") as LinearGradient
        // These Shader values sit in private fields, so they are read by reflection.
        assertEquals(Shader.TileMode.REPEAT, ReflectionHelpers.getField(linear, "mTileMode"))
        assertArrayEquals(floatArrayOf(0f, 0.5f, 1f), ReflectionHelpers.getField(linear, "mPositions"), 0f)
        assertEquals(10f, ReflectionHelpers.getField(linear, "mX1"), 0f)
        val items = shader("linear_items") as LinearGradient
        assertEquals(Shader.TileMode.MIRROR, ReflectionHelpers.getField(items, "mTileMode"))
        assertArrayEquals(floatArrayOf(0f, 0.3f, 1f), ReflectionHelpers.getField(items, "mPositions"), 0f)
        // Inflated with the app theme, so theme attributes in the radial resource resolve.
        val radial = shader("radial", app.theme) as RadialGradient
        assertEquals(5f, ReflectionHelpers.getField(radial, "mRadius"), 0f)
        assertEquals(2f, ReflectionHelpers.getField(radial, "mY"), 0f)
        assertTrue(shader("sweep") is SweepGradient)
        // A radial gradient without a radius, an item without an offset and an unknown root tag
        // each fail to inflate.
        for (name in listOf("radial_no_radius", "item_no_offset", "unknown_root")) {
            assertThrows(XmlPullParserException::class.java) { inflate(name) }
        }
    }

    @Test
    fun contentSensitivityOfTheActivitysView() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = View(activity).apply { id = 42 }
        activity.setContentView(view)
        val handler = SensitiveContentHandler()
        // Building the holder registers it as the handler's delegate, which the next line checks.
        val holder = TaggedHolder(42, activity, handler)
        assertSame(holder, handler.delegate)
        // A view that was never set reads back CONTENT_SENSITIVITY_AUTO.
        assertEquals(View.CONTENT_SENSITIVITY_AUTO, holder.readContentSensitivity())
        holder.applyContentSensitivity(View.CONTENT_SENSITIVITY_SENSITIVE)
        assertEquals(View.CONTENT_SENSITIVITY_SENSITIVE, view.contentSensitivity)
        // No view in the activity has id 7, so both reading and setting throw
        // IllegalArgumentException.
        val missing = TaggedHolder(7, activity, SensitiveContentHandler())
        assertThrows(IllegalArgumentException::class.java) { missing.readContentSensitivity() }
        assertThrows(IllegalArgumentException::class.java) { missing.applyContentSensitivity(1) }
    }
}
