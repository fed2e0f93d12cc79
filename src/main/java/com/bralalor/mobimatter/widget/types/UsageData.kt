/*
 * Bundles usage details in which every field is nullable and defaults to null, including an
 * optional list of package entries.
 */
package com.bralalor.mobimatter.widget.types

data class UsageData(
    val kycStatus: String? = null,
    val walletBalance: Int? = null,
    val installed: Boolean? = null,
    val success: Boolean? = null,
    val ussd: String? = null,
    val packages: List<ESIMPackage>? = null,
    val clientCacheMin: Int? = null,
    val lastUpdated: Long? = null,
)
