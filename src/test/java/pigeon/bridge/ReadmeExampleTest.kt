package pigeon.bridge

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's example, as it stands there. */
@RunWith(RobolectricTestRunner::class)
class ReadmeExampleTest {
    @Test
    fun example() {
        val replies = ArrayList<Any?>()
        // README example begins
        val manager = InstanceManager()
        val handler = BridgeHandler(WebStorageHandler(ProxyApiRegistrar(manager)), 1)
        handler.onMessage(listOf(0L)) { reply -> replies.add(reply) }
        // replies is now [[null]], and manager.instances[0] is the WebStorage
        // README example ends
        assertEquals(listOf(listOf(null)), replies)
    }
}
