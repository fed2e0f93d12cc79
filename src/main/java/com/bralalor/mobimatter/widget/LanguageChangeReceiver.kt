/*
 * Listens for broadcasts and, on a system locale change, queues a fresh update for every placed
 * widget of both the large and small providers, each with its matching layout and an empty action.
 * The drawing happens later in the work started by updateAppWidget, so this receiver only looks up
 * widget ids and returns.
 */
package com.bralalor.mobimatter.widget

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.bralalor.mobimatter.R

class LanguageChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        // Only the system's locale change refreshes widgets; any other action is ignored.
        if (intent?.action == Intent.ACTION_LOCALE_CHANGED) {
            val appWidgetManager = AppWidgetManager.getInstance(context)

            val widgetComponent = ComponentName(context!!, PackageUsageWidget::class.java)
            val widgetIds = appWidgetManager.getAppWidgetIds(widgetComponent)
            widgetIds.forEach {
                updateAppWidget(context, it, R.layout.package_usage_widget, "")
            }

            // The small provider is looked up separately because getAppWidgetIds returns ids for
            // one provider class only; an empty array just skips the loop.
            val widgetSmallComponent = ComponentName(context, PackageUsageWidgetSmall::class.java)
            val widgetIdsSmall = appWidgetManager.getAppWidgetIds(widgetSmallComponent)
            widgetIdsSmall.forEach {
                updateAppWidget(context, it, R.layout.package_usage_widget_small, "")
            }
        }

    }
}
