package sensitivity

import app.color.TaggedHolder

/** Its work is done by [delegate], the kind-6 holder that registers itself here. */
class SensitiveContentHandler {
    @JvmField
    var delegate: TaggedHolder? = null
}
