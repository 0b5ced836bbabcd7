/*
 * Keeps one of several unrelated roles in four shared fields, and kind records which role a
 * constructor set up and so how target, count and cachedEntry are read. Methods assume the
 * matching role and cast the fields without checking, so calling one on a holder built for another
 * role fails on a cast or reads meaningless values. Among the roles are an interval list that
 * movePointers grows and scalarAt searches with a one-entry cache, and a log tag paired with its
 * lowest loggable level. Others are a BER reader that wraps each sub-stream in a new holder, a
 * worker on a handler thread, a packed rectangle table, and a color state list or gradient shader
 * built by inflate.
 */
package app.color

import alloc.Allocator
import asn1.ApplicationTaggedObject
import asn1.BerTaggedParser
import asn1.ConstructedParser
import asn1.ContextTaggedParser
import asn1.DefiniteSequence
import asn1.DefiniteSequences
import asn1.DefiniteStream
import asn1.DefiniteTaggedObject
import asn1.EncodableObject
import asn1.EncodableVector
import asn1.IndefiniteSequence
import asn1.IndefiniteSequences
import asn1.IndefiniteStream
import asn1.IndefiniteTaggedObject
import asn1.LazyLoadable
import asn1.LimitedStream
import asn1.OctetString
import asn1.OctetStringParser
import asn1.PrivateTaggedObject
import asn1.SequenceParser
import asn1.StreamUtils
import asn1.TaggedObject
import chain.ChainElement
import compat.ColorStateLists
import compat.TypedArrays
import descriptors.ElementDescriptor
import descriptors.KindValues
import devices.DeviceIds
import errors.ParsingException
import graphics.ColorStops
import graphics.Element
import items.IntervalContent
import jsonpath.Tombstone
import sensitivity.SensitiveContentHandler
import settings.DeviceMatch
import styleable.Styleables
import tasks.TaskRunnable
import timing.Throttles
import vector.ItemVector
import worker.WorkerPool
import worker.WorkerTask

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.graphics.LinearGradient
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import android.util.Log
import android.util.Xml
import android.view.View

import androidx.collection.MutableObjectIntMap
import androidx.collection.emptyObjectIntMap
import androidx.fragment.app.FragmentActivity

import com.google.android.gms.internal.ads.L9

import java.io.IOException
import java.io.InputStream
import java.util.Locale

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class TaggedHolder :
    KeyIndexMap,
    WorkerPool {
    /** Role of this instance; decides how the other fields are read. */
    @JvmField
    var kind: Int = 0

    /**
     * Main payload of the role, for example an interval vector, a key-to-index map, a log tag, a
     * BER stream, a handler thread, a LongArray of packed entries, an activity or a shader.
     */
    @JvmField
    var target: Any? = null

    /**
     * Integer partner of target, for example the running item total, the first index of a key
     * range, the lowest loggable level, the stream limit, a view id, a thread priority, the used
     * length of the packed array or a path depth.
     */
    @JvmField
    var count: Int = 0

    /**
     * Secondary object, for example the last interval found, the handler of the thread, the log
     * prefix, the byte-array table for primitive decoding, the application context, per-depth path
     * indices or a color state list.
     */
    @JvmField
    var cachedEntry: Any? = null

    constructor(kind: Int, marker: Byte) {
        this.kind = kind
    }

    /**
     * Stops the thread made by start and clears both fields, so a second call does nothing and
     * start can set up a fresh thread.
     */
    override fun quit() {
        val thread = target as HandlerThread?
        if (thread != null) {
            thread.quit()
            target = null
            cachedEntry = null
        }
    }

    /**
     * Reads the index that the range constructor stored for key, with -1 for a key that has none.
     */
    override fun min(key: Any): Int {
        @Suppress("UNCHECKED_CAST")
        val map = target as MutableObjectIntMap<Any>
        return map.getOrElse(key) { -1 }
    }

    /**
     * Runs the task on the handler thread; without a prior start the handler is null and the cast
     * fails.
     */
    override fun post(task: WorkerTask) {
        (cachedEntry as Handler).post(task.runnable)
    }

    /**
     * Appends an interval of howMuch items that begins at the current total. With count 5 and
     * howMuch 3, the new interval covers indices 5 to 7 and count becomes 8. A negative size
     * throws.
     */
    fun movePointers(
        howMuch: Int,
        allocator: Allocator,
    ) {
        require(howMuch >= 0) { "size should be >=0, but was $howMuch" }
        // Zero adds no interval and leaves count as it was.
        if (howMuch == 0) return
        val interval = Interval(count, howMuch, allocator)
        count += howMuch
        (target as ItemVector).add(interval)
    }

    /**
     * Matches when every device matches or when this device's id, found through the stored
     * context, is in the id list.
     */
    fun match(): DeviceMatch {
        val matched = DeviceIds.matchesAll() ||
            (target as ArrayList<*>).contains(DeviceIds.of(cachedEntry as Context))
        return DeviceMatch(matched, this)
    }

    /**
     * Valid indices run from 0 to count - 1, and movePointers grows count.
     */
    fun checkIndex(i: Int) {
        if (i < 0 || i >= count) {
            throw IndexOutOfBoundsException("Index $i, size $count")
        }
    }

    /** Logs a debug message if the tag's level allows it. */
    fun contentHash(
        format: String,
        vararg args: Any?,
    ) {
        // count is the lowest loggable level found by the tag constructor, so only VERBOSE or DEBUG
        // tags log here.
        if (count <= Log.DEBUG) {
            Log.d(target as String, formatMessage(format, *args))
        }
    }

    fun formatMessage(
        format: String,
        vararg args: Any?,
    ): String {
        // Formats in the US locale only when arguments are given, so a message with a bare % and
        // no arguments passes through unchanged; the prefix built by the tag constructor goes in
        // front.
        val message = if (args.size > 0) String.format(Locale.US, format, *args) else format
        return (cachedEntry as String) + message
    }

    /** Returns the interval that holds index [i]. */
    fun scalarAt(i: Int): Interval {
        checkIndex(i)
        // The last interval returned is tried first, so nearby lookups skip the search. A cached
        // interval with start 10 and size 4 answers any i from 10 to 13.
        val cached = cachedEntry as Interval?
        if (cached != null) {
            val start = cached.startIndex
            val end = start + cached.size
            if (i in start until end) return cached
        }

        val vector = target as ItemVector
        // Otherwise a binary search finds the interval that contains i, and that interval becomes
        // the cache for the next call.
        val index = IntervalSearch.binarySearch(i, vector)
        val interval = vector.content[index] as Interval
        cachedEntry = interval
        return interval
    }

    fun readContentSensitivity(): Int {
        // Below API 35 this returns not sensitive without touching the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // The sensitivity constructor stored the activity in target and the view id in count;
            // a missing view throws.
            val activity = target as FragmentActivity
            val viewId = count
            val view: View = activity.findViewById<View>(viewId)
                ?: throw IllegalArgumentException("FlutterView with ID ${viewId}not found")
            return view.contentSensitivity
        }
        return View.CONTENT_SENSITIVITY_NOT_SENSITIVE
    }

    /**
     * Builds a path such as $.name[2]['key'] from the first count + 1 entries. A list descriptor
     * adds its index in brackets, any other descriptor adds the name of its element at that index,
     * a plain key is quoted, and a tombstone adds nothing.
     */
    fun pathString(): String {
        val builder = StringBuilder("\$")
        val depth = count + 1
        for (i in 0 until depth) {
            @Suppress("UNCHECKED_CAST")
            val element = (target as Array<Any?>)[i]
            if (element is ElementDescriptor) {
                if (element.kind() == KindValues.LIST) {
                    // An index of -1 writes nothing for that list.
                    if ((cachedEntry as IntArray)[i] != -1) {
                        builder.append("[")
                        builder.append((cachedEntry as IntArray)[i])
                        builder.append("]")
                    }
                } else {
                    val index = (cachedEntry as IntArray)[i]
                    // A negative index writes nothing for that element.
                    if (index >= 0) {
                        builder.append(".")
                        builder.append(element.elementName(index))
                    }
                }
            } else if (element !== Tombstone.INSTANCE) {
                builder.append("['")
                builder.append(element)
                builder.append("']")
            }
        }
        return builder.toString()
    }

    /**
     * Appends an entry of three longs: the packed left/top pair, the packed right/bottom pair
     * and a word holding both flags, a set bit, the parent id and the item id.
     */
    fun insert(
        itemId: Int,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        parentId: Int,
        secondaryFlag: Boolean,
        primaryFlag: Boolean,
    ) {
        val items = target as LongArray
        val start = count
        val end = start + 3
        count = end
        val length = items.size
        // Grows both arrays to the same size, at least double, so cachedEntry stays parallel to
        // target. With size 6 and count moving from 6 to 9, both grow to 12.
        if (length <= end) {
            val newSize = Math.max(length * 2, end)
            target = items.copyOf(newSize)
            cachedEntry = (cachedEntry as LongArray).copyOf(newSize)
        }
        val data = target as LongArray
        // Each pair keeps the first value in the high 32 bits and the second in the low 32. The
        // second is masked so that a negative value cannot spill into the first.
        data[start] = (left.toLong() shl 32) or (top.toLong() and 0xffffffffL)
        data[start + 1] = (right.toLong() shl 32) or (bottom.toLong() and 0xffffffffL)
        // Ids keep 26 bits, so larger ids wrap, and a parentId of -1 is stored as all ones in that
        // field.
        val parent = parentId and 0x3ffffff
        // Bit layout is 63 primary flag, 62 secondary flag, 61 always set, 52 to 60 the offset to
        // a child (zero here), 26 to 51 the parent id and 0 to 25 the item id.
        data[start + 2] = ((if (primaryFlag) 1L else 0L) shl 63) or
            ((if (secondaryFlag) 1L else 0L) shl 62) or
            (1L shl 61) or
            (0L shl 52) or
            (parent.toLong() shl 26) or
            (itemId and 0x3ffffff).toLong()
        if (parentId >= 0) {
            // Store in the parent's entry how far back it lies from this one.
            var i = start - 3
            // Walks back through earlier entries three longs at a time and updates only the
            // nearest entry whose item id equals the parent. A parent at 3 and a new entry at 12
            // store 9 in bits 52 to 60. Offsets keep 9 bits, so distances over 511 are cut, and
            // when no entry matches nothing is written.
            while (i >= 0) {
                val metaIndex = i + 2
                val meta = data[metaIndex]
                if ((meta.toInt() and 0x3ffffff) == parent) {
                    data[metaIndex] = (meta and 0x1ff0000000000000L.inv()) or
                        (((start - i) and 0x1ff).toLong() shl 52)
                    return
                }
                i -= 3
            }
        }
    }

    /**
     * Only a holder without a shader, the selector case from inflate, can be stateful, and then
     * only when its color state list is.
     */
    fun isStateful(): Boolean {
        if (target == null) {
            val colors = cachedEntry as ColorStateList?
            if (colors != null && colors.isStateful) {
                return true
            }
        }
        return false
    }

    @Throws(IOException::class)
    fun readObject(): EncodableObject? {
        val input: InputStream = target as LimitedStream
        val read = input.read()
        if (read == -1) {
            return null
        }
        if (input is IndefiniteStream) {
            input.stopAtEndOfContents = false
            input.checkEndOfContents()
        }
        // The tag number may take further bytes after the first, and bit 0x20 of the first byte
        // marks the constructed form.
        val tagNumber = StreamUtils.readTagNumber(input, read)
        val constructed = (read and 0x20) != 0
        // OCTET STRING (4), EXTERNAL (8), SEQUENCE (16) and SET (17) are flagged to the length
        // reader.
        val isParsable = tagNumber == 4 || tagNumber == 16 || tagNumber == 17 || tagNumber == 8
        // count is the stream limit, and it is passed down to every nested stream and holder.
        val limit = count
        val length = StreamUtils.readLength(input, limit, isParsable)
        // A negative length means the indefinite form, which only a constructed encoding may use.
        if (length < 0) {
            if (!constructed) {
                throw IOException("indefinite-length primitive encoding encountered")
            }
            val stream = IndefiniteStream(input, limit)
            val parser = TaggedHolder(stream, limit)
            // Class bits: 0xc0 both set is private, 0x40 alone is application, 0x80 alone is
            // context-specific, and neither is universal. A first byte of 0xA0 is context tag 0,
            // constructed.
            if ((read and 0xc0) == 0xc0) {
                return BerTaggedParser(tagNumber, parser, 1)
            }
            if ((read and 0x40) != 0) {
                return BerTaggedParser(tagNumber, parser, 0)
            }
            if ((read and 0x80) != 0) {
                return ContextTaggedParser(true, tagNumber, parser)
            }
            // Of the universal tags, only 4, 8, 16 and 17 may be indefinite; any other tag throws.
            if (tagNumber != 4) {
                if (tagNumber != 8) {
                    if (tagNumber != 16) {
                        if (tagNumber != 17) {
                            throw ParsingException("unknown BER object encountered: 0x" + Integer.toHexString(tagNumber))
                        }
                        val setParser = ConstructedParser(0)
                        setParser.source = parser
                        return setParser
                    }
                    val sequenceParser = SequenceParser(0)
                    sequenceParser.source = parser
                    return sequenceParser
                }
                return ConstructedParser(parser)
            }
            return OctetStringParser(parser)
        }
        // Definite length bounds the contents to length bytes of the input.
        val stream = DefiniteStream(input, length, limit)
        if ((read and 0xc0) == 0xc0) {
            return PrivateTaggedObject(tagNumber, 1, constructed, stream.toByteArray())
        }
        if ((read and 0x40) != 0) {
            return ApplicationTaggedObject(tagNumber, 1, constructed, stream.toByteArray())
        }
        if ((read and 0x80) != 0) {
            return ContextTaggedParser(constructed, tagNumber, TaggedHolder(stream))
        }
        if (constructed) {
            if (tagNumber != 4) {
                if (tagNumber != 8) {
                    if (tagNumber != 16) {
                        if (tagNumber != 17) {
                            throw IOException("unknown tag $tagNumber encountered")
                        }
                        val setParser = ConstructedParser(2)
                        setParser.source = TaggedHolder(stream)
                        return setParser
                    }
                    val sequenceParser = SequenceParser(1)
                    sequenceParser.source = TaggedHolder(stream)
                    return sequenceParser
                }
                return ConstructedParser(TaggedHolder(stream))
            }
            return OctetStringParser(TaggedHolder(stream))
        }
        // A universal primitive other than an octet string is decoded at once, using the 11-slot
        // byte-array table in cachedEntry, and a bad encoding surfaces as ParsingException.
        if (tagNumber != 4) {
            try {
                @Suppress("UNCHECKED_CAST")
                return StreamUtils.createPrimitive(tagNumber, stream, cachedEntry as Array<ByteArray?>)
            } catch (e: IllegalArgumentException) {
                throw ParsingException("corrupted stream detected", e)
            }
        }
        // A primitive octet string is wrapped over the stream and not read here.
        val octetParser = OctetStringParser()
        octetParser.source = stream
        return octetParser
    }

    @Throws(IOException::class)
    fun readTaggedObject(
        tagNumber: Int,
        constructed: Boolean,
    ): TaggedObject {
        // Builds the tagged content from this holder's stream. A primitive body is the raw bytes
        // of a definite stream. A constructed body is every object read to the end: one object is
        // kept as it is with the first flag true, while none or several go into a sequence with
        // that flag false.
        val input = target as LimitedStream
        if (!constructed) {
            val octets = OctetString((input as DefiniteStream).toByteArray())
            return DefiniteTaggedObject(false, tagNumber, octets, 1)
        }
        val vector = readObjects()
        if (input is IndefiniteStream) {
            val size = vector.count
            if (size == 1) {
                return IndefiniteTaggedObject(true, tagNumber, vector.elementAt(0))
            }
            val sequence = if (size < 1) IndefiniteSequences.EMPTY else IndefiniteSequence(vector)
            return IndefiniteTaggedObject(false, tagNumber, sequence)
        }
        val size = vector.count
        if (size == 1) {
            return DefiniteTaggedObject(true, tagNumber, vector.elementAt(0), 1)
        }
        val sequence: DefiniteSequence
        if (size < 1) {
            sequence = DefiniteSequences.EMPTY
        } else {
            sequence = DefiniteSequence(vector, 1)
            sequence.cachedLength = -1
        }
        return DefiniteTaggedObject(false, tagNumber, sequence, 1)
    }

    @Throws(IOException::class)
    fun readObjects(): EncodableVector {
        // Reads until the stream runs out and turns each parser into its loaded object or its
        // primitive, so the vector holds finished values; an empty stream gives an empty vector.
        var current = readObject() ?: return EncodableVector(0)
        val result = EncodableVector()
        while (true) {
            val element = if (current is LazyLoadable) current.loadedObject() else current.toPrimitive()
            result.add(element)
            current = readObject() ?: break
        }
        return result
    }

    fun applyContentSensitivity(sensitivity: Int) {
        // Unlike readContentSensitivity, this throws below API 35 and has no fallback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            throw IllegalStateException("isSupported() should be called before attempting to set content sensitivity as it is not supported on this device.")
        }
        val activity = target as FragmentActivity
        val viewId = count
        val view: View = activity.findViewById<View>(viewId)
            ?: throw IllegalArgumentException("FlutterView with ID ${viewId}not found")
        // An unchanged value returns early, so the view is invalidated only when the value
        // changes.
        if (view.contentSensitivity == sensitivity) {
            return
        }
        view.contentSensitivity = sensitivity
        view.invalidate()
    }

    override fun start() {
        // count serves as the thread priority; post relies on the handler made here, and quit
        // undoes both.
        val thread = HandlerThread("Sqflite", count)
        target = thread
        thread.start()
        // getLooper waits until the started thread has prepared its looper, so thread.start must
        // come first.
        cachedEntry = Handler(thread.looper)
    }

    fun warn(
        format: String,
        vararg args: Any?,
    ) {
        // A tag whose lowest loggable level is above WARN logs nothing here.
        if (count <= Log.WARN) {
            Log.w(target as String, formatMessage(format, *args))
        }
    }

    override fun toString(): String =
        when (kind) {
            7 -> pathString()
            else -> super.toString()
        }

    /** Passes the bounds of the entry with the given id to [block]. */
    fun withRect(
        itemId: Int,
        block: (Int, Int, Int, Int) -> Unit,
    ) {
        val id = itemId and 0x3ffffff
        val items = target as LongArray
        var i = 0
        // Scans entries three longs apart, up to count, and stops at the first entry whose low 26
        // bits match. The halves are unpacked as insert packed them, so 0x0000000500000007 gives 5
        // and 7. An unknown id never calls block.
        while (i < items.size - 2 && i < count) {
            if ((items[i + 2].toInt() and 0x3ffffff) == id) {
                val first = items[i]
                val second = items[i + 1]
                block((first shr 32).toInt(), first.toInt(), (second shr 32).toInt(), second.toInt())
                return
            }
            i += 3
        }
    }

    /**
     * The stream's own limit becomes the limit for nested reads.
     */
    constructor(stream: DefiniteStream) : this(stream, stream.limit)

    constructor(stream: LimitedStream, limit: Int) {
        kind = 9
        target = stream
        count = limit
        // Slots start empty and are passed to primitive decoding in readObject.
        cachedEntry = arrayOfNulls<ByteArray>(11)
    }

    constructor(context: Context) {
        kind = 3
        target = ArrayList<Any?>()
        count = 0
        // Keeps the application context rather than the context it was given.
        cachedEntry = context.applicationContext
    }

    constructor(tag: String, prefixes: Array<String>) {
        kind = 2
        val length = prefixes.size
        val prefix: String
        // Prefixes join into one string such as "[a,b] " that goes before each message, and with
        // no prefixes nothing is added. Empty parts get no comma while the builder still holds
        // only the bracket.
        if (length == 0) {
            prefix = ""
        } else {
            val builder = StringBuilder()
            builder.append('[')
            for (i in 0 until length) {
                val part = prefixes[i]
                if (builder.length > 1) {
                    builder.append(",")
                }
                builder.append(part)
            }
            prefix = builder.append("] ").toString()
        }
        cachedEntry = prefix
        target = tag
        // A tag longer than 23 characters throws before any level is probed.
        if (tag.length > 23) {
            throw IllegalArgumentException(String.format("tag \"%s\" is longer than the %d character maximum", tag, 23))
        }
        // Lowest priority that is loggable for this tag.
        var level = Log.VERBOSE
        // If no level from VERBOSE to ASSERT is loggable, count ends one above ASSERT, so no debug
        // or warning output passes the level test.
        while (level <= Log.ASSERT && !Log.isLoggable(tag, level)) {
            level++
        }
        count = level
    }

    constructor(viewId: Int, activity: FragmentActivity, handler: SensitiveContentHandler) {
        kind = 6
        target = activity
        count = viewId
        cachedEntry = handler
        // Sets itself as the handler's delegate; the view is looked up by viewId on every read or
        // write.
        handler.delegate = this
    }

    /**
     * Covers the keys in nearestRange, clipped to the last item. A range of 3..10 over 6 items
     * covers 3 to 5, giving a size of 3. count keeps the first index, and cachedEntry gets an
     * array with one slot per index; the collector receives the bounds, the map and this holder.
     */
    constructor(nearestRange: IntRange, content: IntervalContent) {
        this.kind = 1
        val intervals = content.intervals
        val first = nearestRange.first
        if (first < 0) {
            throw IllegalStateException("negative nearestRange.first")
        }
        val lastIndex = intervals.count - 1
        val last = Math.min(nearestRange.last, lastIndex)
        if (last < first) {
            this.target = emptyObjectIntMap<Any>()
            cachedEntry = arrayOfNulls<Any>(0)
            count = 0
        } else {
            val size = last - first + 1
            cachedEntry = arrayOfNulls<Any>(size)
            count = first
            val map = MutableObjectIntMap<Any>(size)
            val collector = KeyIndexCollector(first, last, map, this)
            intervals.checkIndex(first)
            intervals.checkIndex(last)
            if (last < first) {
                throw IllegalArgumentException("toIndex ($last) should be not smaller than fromIndex ($first)")
            }
            val vector = intervals.target as ItemVector
            // Starts at the interval that holds first and walks the intervals in order until one
            // starts past last, so the intervals at either end are passed whole to the collector.
            var index = IntervalSearch.binarySearch(first, vector)
            var start = (vector.content[index] as Interval).startIndex
            while (start <= last) {
                val interval = vector.content[index] as Interval
                collector.invoke(interval)
                start += interval.size
                index++
            }
            this.target = map
        }
    }

    /**
     * Color role that holds either a shader or a color state list, with count as the default
     * color, which is 0 for a gradient.
     */
    constructor(shader: Shader?, colors: ColorStateList?, defaultColor: Int) {
        kind = 13
        target = shader
        cachedEntry = colors
        count = defaultColor
    }

    /**
     * Worker role that stores only the priority; start creates the thread later.
     */
    constructor(threadPriority: Int) {
        kind = 14
        count = threadPriority
    }

    /**
     * Links an element at position to the next holder, so cachedEntry chains holders together.
     */
    constructor(position: Int, element: ChainElement, next: TaggedHolder?) {
        kind = 11
        count = position
        target = element
        cachedEntry = next
    }

    /**
     * Interval-list role with room for 16 intervals and a total of 0.
     */
    constructor() {
        kind = 0
        target = ItemVector(arrayOfNulls<Interval>(16))
    }

    constructor(element: Element) {
        kind = 4
        target = element
    }

    constructor(ad: L9) {
        kind = 12
        // cachedEntry is a throttle created with 150 and a task on this holder.
        cachedEntry = Throttles.create(150, TaskRunnable(this, 9))
        target = ad
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun inflate(
            resources: Resources,
            id: Int,
            theme: Resources.Theme?,
        ): TaggedHolder {
            val xml: XmlResourceParser = resources.getXml(id)
            try {
                val set: AttributeSet = Xml.asAttributeSet(xml)
                var next: Int
                // Skips to the first start tag, and a document without one throws.
                do {
                    next = xml.next()
                } while (next != XmlPullParser.START_TAG && next != XmlPullParser.END_DOCUMENT)
                if (next != XmlPullParser.START_TAG) {
                    throw XmlPullParserException("No start tag found")
                }
                val name = xml.name
                if (name != "gradient") {
                    if (name != "selector") {
                        throw XmlPullParserException(xml.positionDescription + ": unsupported complex color tag " + name)
                    }
                    val list = ColorStateLists.inflate(resources, xml, set, theme)
                    return TaggedHolder(null, list, list.defaultColor)
                }
                if (name != "gradient") {
                    throw XmlPullParserException(xml.positionDescription + ": invalid gradient color tag " + name)
                }
                val array: TypedArray = TypedArrays.obtainAttributes(resources, theme, set, Styleables.GRADIENT_COLOR)
                // Each attribute is read from the typed array only when the XML names it; a
                // missing one stays 0 even if the theme would supply a value.
                val startX = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "startX") != null) {
                    array.getFloat(8, 0.0f)
                } else {
                    0.0f
                }
                val startY = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "startY") != null) {
                    array.getFloat(9, 0.0f)
                } else {
                    0.0f
                }
                val endX = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "endX") != null) {
                    array.getFloat(10, 0.0f)
                } else {
                    0.0f
                }
                val endY = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "endY") != null) {
                    array.getFloat(11, 0.0f)
                } else {
                    0.0f
                }
                val centerX = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "centerX") != null) {
                    array.getFloat(3, 0.0f)
                } else {
                    0.0f
                }
                val centerY = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "centerY") != null) {
                    array.getFloat(4, 0.0f)
                } else {
                    0.0f
                }
                val type = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "type") != null) {
                    array.getInt(2, 0)
                } else {
                    0
                }
                val startColor = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "startColor") != null) {
                    array.getColor(0, 0)
                } else {
                    0
                }
                // Kept separately so that a center color of 0 still counts as given.
                val hasCenterColor = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null
                val centerColor = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null) {
                    array.getColor(7, 0)
                } else {
                    0
                }
                val endColor = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "endColor") != null) {
                    array.getColor(1, 0)
                } else {
                    0
                }
                val tileMode = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "tileMode") != null) {
                    array.getInt(6, 0)
                } else {
                    0
                }
                val radius = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "gradientRadius") != null) {
                    array.getFloat(5, 0.0f)
                } else {
                    0.0f
                }
                array.recycle()
                // Only item elements directly inside the gradient count, and the loop ends at the
                // gradient's closing tag.
                val innerDepth = xml.depth + 1
                val offsets = ArrayList<Float>(20)
                val colors = ArrayList<Int>(20)
                while (true) {
                    val event = xml.next()
                    if (event == XmlPullParser.END_DOCUMENT) {
                        break
                    }
                    val depth = xml.depth
                    if (depth < innerDepth && event == XmlPullParser.END_TAG) {
                        break
                    }
                    if (event == XmlPullParser.START_TAG && depth <= innerDepth && xml.name == "item") {
                        val itemArray: TypedArray = TypedArrays.obtainAttributes(resources, theme, set, Styleables.GRADIENT_COLOR_ITEM)
                        val hasColor = itemArray.hasValue(0)
                        val hasOffset = itemArray.hasValue(1)
                        if (!hasColor || !hasOffset) {
                            throw XmlPullParserException(
                                xml.positionDescription +
                                    ": <item> tag requires a 'color' attribute and a 'offset' attribute!",
                            )
                        }
                        val itemColor = itemArray.getColor(0, 0)
                        val offset = itemArray.getFloat(1, 0.0f)
                        itemArray.recycle()
                        colors.add(itemColor)
                        offsets.add(offset)
                    }
                }
                // Item stops take precedence; without any, the start color, the optional center
                // color and the end color form the stops.
                var stops: ColorStops? = if (colors.size > 0) ColorStops(colors, offsets) else null
                if (stops == null) {
                    stops = if (hasCenterColor) {
                        ColorStops(startColor, centerColor, endColor)
                    } else {
                        ColorStops(startColor, endColor)
                    }
                }
                val shader: Shader
                // A radial type needs a positive radius, and a sweep type ignores tileMode. Anything
                // else is linear. tileMode 1 is REPEAT, 2 is MIRROR and any other value is CLAMP.
                if (type != GradientDrawable.RADIAL_GRADIENT) {
                    if (type != GradientDrawable.SWEEP_GRADIENT) {
                        val mode = if (tileMode != 1) {
                            if (tileMode != 2) Shader.TileMode.CLAMP else Shader.TileMode.MIRROR
                        } else {
                            Shader.TileMode.REPEAT
                        }
                        shader = LinearGradient(startX, startY, endX, endY, stops.colors, stops.offsets, mode)
                    } else {
                        shader = SweepGradient(centerX, centerY, stops.colors, stops.offsets)
                    }
                } else {
                    if (radius <= 0.0f) {
                        throw XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type")
                    }
                    val mode = if (tileMode != 1) {
                        if (tileMode != 2) Shader.TileMode.CLAMP else Shader.TileMode.MIRROR
                    } else {
                        Shader.TileMode.REPEAT
                    }
                    shader = RadialGradient(centerX, centerY, radius, stops.colors, stops.offsets, mode)
                }
                // A gradient holder has no color state list and a default color of 0, so
                // isStateful returns false for it.
                return TaggedHolder(shader, null, 0)
            } finally {
                xml.close()
            }
        }
    }
}
