/*
 * Exception whose message is the given text prefixed with "Check usage error: ", with an optional
 * cause.
 */
package com.bralalor.mobimatter.widget

class FailedToCheckUsageException(message: String, cause: Throwable? = null) : Exception("Check usage error: $message", cause)
