@file:JvmName("PackageUsageWidgetConfigureActivityKt")

package com.bralalor.mobimatter.widget

import android.content.Context

import com.bralalor.mobimatter.widget.types.AppWidgetCache
import com.bralalor.mobimatter.widget.types.UsageData
import com.google.gson.Gson

// Write the widget cache as JSON to the SharedPreferences object for this widget
fun saveWidgetPref(context: Context, appWidgetId: Int, widgetPref: AppWidgetCache) {
    // Widget caches and order caches share this one file.
    val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
    val gson = Gson()
    // The key comes from the widget id; widget 42 is stored under "appwidget_42".
    prefs.putString(PREF_PREFIX_KEY + appWidgetId, gson.toJson(widgetPref))
    // apply writes in the background, so a failure to persist is not reported here.
    prefs.apply()
}

// Read the widget cache from the SharedPreferences object for this widget.
// Returns null if nothing is saved
fun loadWidgetPref(context: Context, appWidgetId: Int): AppWidgetCache? {
    val gson = Gson()
    val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    // Stored text that is not valid JSON makes Gson throw instead of returning null.
    return prefs.getString(PREF_PREFIX_KEY + appWidgetId, null)?.let { gson.fromJson(it, AppWidgetCache::class.java) }
}

// Read the cached usage data for this order from the SharedPreferences object.
// Returns null if nothing is saved
fun loadOrderUsageCache(context: Context, orderId: String): UsageData? {    
    val gson = Gson()
    val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    // The key comes from the order id; order A1 is read from "usage_A1".
    return prefs.getString(ORDER_USAGE_CACHE_KEY + orderId, null)?.let { gson.fromJson(it, UsageData::class.java) }
}

// Write the usage data for this order as JSON to the SharedPreferences object
fun writeOrderUsageCache(context: Context, orderId: String, usageData: UsageData) {
    val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
    val gson = Gson()
    prefs.putString(ORDER_USAGE_CACHE_KEY + orderId, gson.toJson(usageData))
    prefs.apply()
}

/**
 * Only the widget entry is removed. Order usage entries are left in place.
 */
fun deleteWidgetPref(context: Context, appWidgetId: Int) {
    val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
    prefs.remove(PREF_PREFIX_KEY + appWidgetId)
    prefs.apply()
}

private const val PREFS_NAME = "com.bralalor.mobimatter.widget.PackageUsageWidget"
private const val PREF_PREFIX_KEY = "appwidget_"
private const val ORDER_USAGE_CACHE_KEY = "usage_"
