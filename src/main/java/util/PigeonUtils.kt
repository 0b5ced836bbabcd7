package util

import android.util.Log
import pigeon.bridge.ChannelError

object PigeonUtils {
    @JvmStatic
    fun concat(vararg parts: Any?): String = parts.joinToString("")

    /** The other side of a channel could not be reached. */
    @JvmStatic
    fun reportConnectionError(
        code: String,
        message: String,
        details: String,
        className: String,
        callback: (Result<Unit>) -> Unit,
    ) {
        reportError(ChannelError(code, message, details), className, callback)
    }

    /** Hands [callback] the failure; [className] names the API it is about and tags the log line. */
    @JvmStatic
    fun reportError(
        error: ChannelError,
        className: String,
        callback: (Result<Unit>) -> Unit,
    ) {
        Log.w(className, concat(error.code, ": ", error.errorMessage))
        callback(Result.failure(error))
    }
}
