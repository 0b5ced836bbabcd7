/*
 * Robolectric tests of TaggedHolder in its other roles, each chosen by its constructor: an
 * interval list and a key-to-index map over it, a JSON path printer, a packed rectangle list, a
 * prefixed logger, a test-device matcher, a worker thread and a throttled ad task. MapOrNull is
 * tested alongside. Several tests set target, cachedEntry and count directly to build the state
 * that a role reads.
 */
package app.color

import alloc.Allocator
import android.os.Process
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import com.google.android.gms.internal.ads.L9
import descriptors.ElementDescriptor
import descriptors.KindValues
import items.IntervalContent
import jsonpath.Tombstone
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import saving.SaveScope
import worker.WorkerTask
import java.util.Locale
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TaggedHolderTest {
    private class Keys(vararg val keys: String) : Allocator {
        override fun key(localIndex: Int) = keys[localIndex]
    }

    private fun descriptor(kind: KindValues, vararg names: String) =
        object : ElementDescriptor {
            override fun kind() = kind

            override fun elementName(index: Int) = names[index]
        }

    @Test
    fun intervalListFindsTheIntervalOfEachIndex() {
        val list = TaggedHolder()
        val (a, b, c) = listOf(Keys("a", "b"), Keys("c"), Keys("d", "e", "f"))
        // movePointers appends an interval of the given size; a zero size adds no items, so the
        // intervals start at 0, 2 and 3 and count ends at 6.
        list.movePointers(2, a)
        list.movePointers(0, b)
        list.movePointers(1, b)
        list.movePointers(3, c)
        assertEquals(6, list.count)
        assertSame(c, list.scalarAt(5).value)
        assertSame(c, list.scalarAt(3).value)
        assertSame(a, list.scalarAt(1).value)
        assertEquals(2, list.scalarAt(2).startIndex)
        // Indices outside 0 until count throw IndexOutOfBoundsException; a negative size throws
        // IllegalArgumentException.
        assertThrows(IndexOutOfBoundsException::class.java) { list.scalarAt(6) }
        assertThrows(IndexOutOfBoundsException::class.java) { list.scalarAt(-1) }
        assertThrows(IllegalArgumentException::class.java) { list.movePointers(-1, a) }
        // More intervals than the vector's first 16 slots.
        repeat(20) { list.movePointers(1, b) }
        // The twenty size-1 intervals start at 6 through 25, so index 25 falls in the last one,
        // which starts at 25.
        assertEquals(25, list.scalarAt(25).startIndex)
    }

    @Test
    fun keyIndexMapCoversTheClampedRange() {
        val content = IntervalContent()
        content.intervals.movePointers(2, Keys("a", "b"))
        content.intervals.movePointers(3, Keys("c", "d", "e"))
        // Range 1..3 takes only indices 1 to 3, so a at 0 and e at 4 give -1, and the key array
        // holds b, c, d from slot 0.
        val map = TaggedHolder(1..3, content)
        assertEquals(listOf(-1, 1, 2, 3, -1), listOf("a", "b", "c", "d", "e").map { map.min(it) })
        assertArrayEquals(arrayOf<Any?>("b", "c", "d"), map.cachedEntry as Array<*>)
        // An end past count is clamped: 4..20 still finds e at 4, while 5..9 holds no items.
        assertEquals(4, TaggedHolder(4..20, content).min("e"))
        assertEquals(-1, TaggedHolder(5..9, content).min("a"))
        assertThrows(IllegalStateException::class.java) { TaggedHolder(-1..2, content) }
    }

    @Test
    fun saverGivesNullForAnEmptyMap() {
        val scope = object : SaveScope {}
        // MapOrNull passes a non-empty saved map through and gives null for an empty one.
        assertEquals(mapOf("k" to 1), MapOrNull(scope, SaveableHolder(mapOf("k" to 1))))
        assertNull(MapOrNull(scope, SaveableHolder(emptyMap())))
    }

    @Test
    fun jsonPathText() {
        val root = descriptor(KindValues.CLASS, "id", "users")
        val user = descriptor(KindValues.CLASS, "name")
        val list = descriptor(KindValues.LIST)
        val path = TaggedHolder(7, 0)
        // Levels 0 to count print: root's element 1 is users, the list's index 2 prints as [2],
        // and user's element 0 is name.
        path.target = arrayOf(root, list, user, user)
        path.cachedEntry = intArrayOf(1, 2, 0, 0)
        path.count = 2
        assertEquals("\$.users[2].name", path.toString())
        path.target = arrayOf(Tombstone.INSTANCE, "key", list, user)
        // A Tombstone adds nothing, a string key prints as ['key'], and levels at -1 print
        // nothing.
        path.cachedEntry = intArrayOf(0, 0, -1, -1)
        path.count = 3
        assertEquals("\$['key']", path.toString())
    }

    @Test
    fun rectangleListGivesBackEachEntry() {
        val rects = TaggedHolder(5, 0)
        rects.target = LongArray(3)
        rects.cachedEntry = LongArray(3)
        // insert takes an id, the left, top, right and bottom edges, the parent's id (-1 for none)
        // and two flags; negative edges come back unchanged.
        rects.insert(1, 0, -5, 10, 20, -1, false, true)
        rects.insert(2, 1, 2, 3, 4, 1, true, false)
        rects.insert(3, 5, 6, 7, -8, 1, false, false)
        fun bounds(id: Int): List<Int>? {
            var found: List<Int>? = null
            rects.withRect(id) { l, t, r, b -> found = listOf(l, t, r, b) }
            return found
        }
        assertEquals(listOf(0, -5, 10, 20), bounds(1))
        assertEquals(listOf(1, 2, 3, 4), bounds(2))
        assertEquals(listOf(5, 6, 7, -8), bounds(3))
        // For an id never inserted, the callback is not called.
        assertNull(bounds(9))
        // Entry 1 stands at slot 0 and its latest child at slot 6.
        assertEquals(6L, ((rects.target as LongArray)[2] ushr 52) and 0x1ff)
    }

    @Test
    fun loggerPrefixesAndFormats() {
        val locale = Locale.getDefault()
        // A German locale would print 1,5, so the expected 1.5 shows that formatting ignores the
        // default locale.
        Locale.setDefault(Locale.GERMANY)
        try {
            ShadowLog.setLoggable("Tag", Log.DEBUG)
            val log = TaggedHolder("Tag", arrayOf("a", "b"))
            log.warn("%.1f%%", 1.5)
            // contentHash logs its text at DEBUG as it is, so 100% is not read as a format.
            log.contentHash("100%")
            // Quiet was never made loggable, and nothing is logged under it.
            TaggedHolder("Quiet", arrayOf()).contentHash("hidden")
            assertEquals(listOf(Log.WARN to "[a,b] 1.5%", Log.DEBUG to "[a,b] 100%"), ShadowLog.getLogsForTag("Tag").map { it.type to it.msg })
            assertTrue(ShadowLog.getLogsForTag("Quiet").isEmpty())
        } finally {
            Locale.setDefault(locale)
        }
        // A 24-character tag is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { TaggedHolder("x".repeat(24), arrayOf()) }
    }

    @Test
    fun deviceMatchesListedIdsAndEmulators() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123")
        val holder = TaggedHolder(app)
        // The list of ids sits in target as an ArrayList and starts without this device's id.
        assertFalse(holder.match().matched)
        (holder.target as ArrayList<Any?>).add("EB62F6B9306DB575C2D596B1279627A4")
        assertTrue(holder.match().matched)
        // A generic fingerprint matches with no ids listed.
        ShadowBuild.setFingerprint("generic/sdk/x86")
        assertTrue(TaggedHolder(app).match().matched)
    }

    @Test
    fun workerRunsPostedTasksUntilQuit() {
        val worker = TaggedHolder(Process.THREAD_PRIORITY_BACKGROUND)
        // quit before start does not throw; after the last quit, post throws NullPointerException.
        worker.quit()
        worker.start()
        val ran = ArrayBlockingQueue<String>(1)
        worker.post(WorkerTask { ran.add(Thread.currentThread().name) })
        // Posted tasks run on the worker's own thread, named Sqflite.
        assertEquals("Sqflite", ran.poll(5, TimeUnit.SECONDS))
        worker.quit()
        assertThrows(NullPointerException::class.java) { worker.post(WorkerTask {}) }
    }

    @Test
    fun adTaskIsThrottled() {
        val ad = L9()
        val holder = TaggedHolder(ad)
        // The ad is kept in target and the throttled Runnable in cachedEntry.
        assertSame(ad, holder.target)
        val throttle = holder.cachedEntry as Runnable
        // The second run and the one 149 ms later are dropped, and the one at 150 ms runs, so the
        // period is 150 ms.
        throttle.run()
        throttle.run()
        SystemClock.sleep(149)
        throttle.run()
        assertEquals(1, ad.runs)
        SystemClock.sleep(1)
        throttle.run()
        assertEquals(2, ad.runs)
    }
}
