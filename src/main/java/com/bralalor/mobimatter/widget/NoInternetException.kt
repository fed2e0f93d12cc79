/*
 * Plain exception type carrying only the message passed in.
 */
package com.bralalor.mobimatter.widget

class NoInternetException(message: String) : Exception(message)
