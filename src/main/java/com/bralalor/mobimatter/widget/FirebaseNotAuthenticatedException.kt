/*
 * Plain exception type holding just the message passed to it.
 */
package com.bralalor.mobimatter.widget

class FirebaseNotAuthenticatedException(message: String) : Exception(message)
