package handlers

/** Receives the other side's answer to a message this side sent. */
interface ReplyHandler {
    fun onChannelReply(message: Any?)
}
