package com.bralalor.mobimatter.widget

/**
 * Carries only a message; no cause is attached.
 */
class PackageNotFoundException(message: String) : Exception(message)
