package pigeon.bridge

/** A failed channel call, with the code, message and details that are sent back for it. */
class ChannelError(
    val code: String,
    val errorMessage: String?,
    val details: Any?,
) : Throwable(errorMessage)
