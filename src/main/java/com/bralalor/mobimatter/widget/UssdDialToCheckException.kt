package com.bralalor.mobimatter.widget

/**
 * The USSD string becomes the exception message.
 */
class UssdDialToCheckException(ussd: String) : Exception(ussd)
