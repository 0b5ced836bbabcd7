package errors

import java.io.IOException

/** Malformed encoded input. */
class ParsingException(message: String, cause: Throwable? = null) : IOException(message, cause)
