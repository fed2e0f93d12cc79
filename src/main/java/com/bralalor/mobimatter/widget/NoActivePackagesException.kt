/*
 * Exception whose message is the order id it is built with.
 */
package com.bralalor.mobimatter.widget

class NoActivePackagesException(orderId: String) : Exception(orderId)
