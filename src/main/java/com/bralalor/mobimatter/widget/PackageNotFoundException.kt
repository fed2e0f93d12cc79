package com.bralalor.mobimatter.widget

/**
 * The order id becomes the exception message.
 */
class PackageNotFoundException(orderId: String) : Exception(orderId)
