/*
 * Holds one eSIM package's data and minute allowances, with optional usage counts and date
 * strings.
 */
package com.bralalor.mobimatter.widget.types

data class ESIMPackage(
    val name: String? = null,
    val totalAllowanceMb: Int,
    val usedMb: Int? = null,
    val totalAllowanceMin: Int,
    val usedMin: Int? = null,
    val expirationDate: String? = null,
    val activationDate: String? = null,
)
