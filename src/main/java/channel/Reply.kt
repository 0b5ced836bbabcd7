package channel

/** The engine's reply callback for one channel message; the caller hands it in. */
fun interface Reply {
    fun reply(reply: Any?)
}
