/*
 * Plain exception type that holds only the given message.
 */
package com.bralalor.mobimatter.widget

class NoConfigurationException(message: String) : Exception(message)
