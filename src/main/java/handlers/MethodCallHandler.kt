package handlers

import channel.Reply

/** Receives a channel message and answers it through [reply]. */
interface MethodCallHandler {
    fun onMessage(message: Any?, reply: Reply)
}
