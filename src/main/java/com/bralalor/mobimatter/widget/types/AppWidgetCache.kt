package com.bralalor.mobimatter.widget.types

/**
 * Represents the cached store for widget data
 */
data class AppWidgetCache(
    val orderId: String,
    val providerName: String,
    val providerLogo: String,
    val activePackageIndex: Int,
    val isRechargeable: Boolean,
    val layoutId: Int?,
    val familyName: String?
)
