package pigeon.bridge

/** Holds the callback that learns how a pigeon_newInstance call ended. */
class ChannelHolder(val reply: (Result<Unit>) -> Unit)
