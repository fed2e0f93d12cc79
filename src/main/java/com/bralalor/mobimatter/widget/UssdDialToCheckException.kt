package com.bralalor.mobimatter.widget

/**
 * The USSD string becomes the exception message; the order id is kept for the message's click.
 */
class UssdDialToCheckException(ussd: String, val orderId: String) : Exception(ussd)
