/*
 * Exposes two calls to the React Native side: closing the foreground activity with a chosen result
 * code, and reloading every large and small widget. JavaScript reaches the module by the name
 * getName returns.
 */
package com.bralalor.mobimatter.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.util.Log

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.bralalor.mobimatter.R

class MobimatterActivityModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "MobimatterActivityModule"
    }

    /**
     * Sets the result for whatever launched the foreground activity, then closes it, so an
     * activity must be in front when this runs. The configure activities act only when this code
     * is 1.
     */
    @ReactMethod
    fun finish(result: Int) {
        val activity = reactApplicationContext.currentActivity
        activity!!.setResult(result)
        activity.finish()
    }

    @ReactMethod
    fun refreshAllWidgets() {
        Log.d("testss", "refreshing all widgets")
        // The application context is enough because updateAppWidget only enqueues background work.
        val context: Context = reactApplicationContext

        val appWidgetManager = AppWidgetManager.getInstance(context)
        val widgetComponent = ComponentName(context, PackageUsageWidget::class.java)
        val widgetIds = appWidgetManager.getAppWidgetIds(widgetComponent)
        widgetIds.forEach {
            updateAppWidget(context, it, R.layout.package_usage_widget, "")
        }

        val widgetComponentSmall = ComponentName(context, PackageUsageWidgetSmall::class.java)
        val widgetIdsSmall = appWidgetManager.getAppWidgetIds(widgetComponentSmall)
        widgetIdsSmall.forEach {
            updateAppWidget(context, it, R.layout.package_usage_widget_small, "")
        }
    }
}
