package api

/** Why an API request failed: the server's error code (or a local one) and the message to show. */
class ApiError(val code: Int = -1, val errMsg: String? = null) : Exception(errMsg)
