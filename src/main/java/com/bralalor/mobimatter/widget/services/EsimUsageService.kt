/*
 * Fetches usage for one order through the authenticated GET helper and parses the JSON into
 * UsageData. It reports through one of the two callbacks. Only a body whose success flag is true
 * reaches onSuccess, with its packages narrowed to those having a positive allowance. Parse
 * errors, a false or null flag, and network failures all become FailedToCheckUsageException.
 */
package com.bralalor.mobimatter.widget.services

import android.util.Log

import com.bralalor.mobimatter.widget.FailedToCheckUsageException
import com.bralalor.mobimatter.widget.types.ESIMPackage
import com.bralalor.mobimatter.widget.types.UsageData
import com.google.gson.Gson

import java.util.ArrayList

object EsimUsageService {
    private val gson = Gson()

    private fun getB2CBaseUrl(): String {
        // The system property esim.baseUrl points the widgets at another server, such as a local one.
        return System.getProperty("esim.baseUrl", "https://esim-shop.example")
    }
    suspend fun getPackageUsage(orderId: String, onSuccess: (UsageData) -> Unit, onFailure: (Exception) -> Unit) {
        Log.d("testss", "in get usage")
        val url = "${getB2CBaseUrl()}/usage?orderId=$orderId"

        NetworkService.performGetRequestWithFirebaseAuth(
            url,
            onSuccess = { responseBody ->
                try {
                    val usage: UsageData = gson.fromJson(responseBody, UsageData::class.java)
                    // success is nullable, so both null and false fall to the failure branch.
                    if (usage.success == true) {
                        onSuccess(usage.copy(packages = filterDataPackages(usage)))
                    } else {
                        onFailure(FailedToCheckUsageException(orderId))
                    }
                } catch (e: Exception) {
                    // The try also wraps the caller's onSuccess, so an exception thrown there is
                    // reported through onFailure as well.
                    onFailure(FailedToCheckUsageException(orderId, e))
                }
            },
            onFailure = { error ->
                onFailure(FailedToCheckUsageException(orderId + ":" + error))
            }
        )
    }



    private fun filterDataPackages(usage: UsageData): List<ESIMPackage> {

        val dataPackages = ArrayList<ESIMPackage>()

        // A null packages list throws here, and the catch in getPackageUsage reports it as a
        // failure.
        for (pkg in usage.packages!!) {

            // anything with a positive allowance is a data package that we care about
            if (pkg.totalAllowanceMb > 0) {
                // Order is kept: allowances of 1024, 0 and 500 MB yield the first and third
                // packages.
                dataPackages.add(pkg)
            }
        }
        return dataPackages
    }
}
