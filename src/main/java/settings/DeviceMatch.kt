package settings

import app.color.TaggedHolder

/** Whether the device is a listed test device, and the holder that was asked. */
class DeviceMatch(
    @JvmField val matched: Boolean,
    @JvmField val settings: TaggedHolder,
)
