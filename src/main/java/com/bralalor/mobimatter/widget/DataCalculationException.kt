/*
 * Exception type that carries only the message it is given.
 */
package com.bralalor.mobimatter.widget

class DataCalculationException(message: String) : Exception(message)
