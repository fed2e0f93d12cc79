/*
 * Provider for the large widget: the standard update broadcast queues a refresh for each id,
 * deleting a widget drops its saved cache, and custom click actions are routed in onReceive.
 * Paging and refresh clicks become background updates that carry the action, while top-up, eSIM
 * detail and sign-in clicks open app deep links. All drawing happens in the worker started by
 * updateAppWidget, not here.
 */
package com.bralalor.mobimatter.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.bralalor.mobimatter.R
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics

/**
 * Implementation of App Widget functionality.
 */
class PackageUsageWidget : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        Log.d("testss", "on update called")
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetId, R.layout.package_usage_widget, "")
        }
    }

    override fun onEnabled(context: Context) {
        Log.d("testss", "on Enabled called")
    }

    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        Log.d("testss", "on Delete called")

        for (appWidgetId in appWidgetIds) {
            // Drops the per-widget cache entry so nothing stays stored under an id that no longer
            // exists.
            deleteWidgetPref(context, appWidgetId)
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // super dispatches the standard widget broadcasts to onUpdate and onDeleted; custom
        // actions pass through it unhandled and are matched below.
        super.onReceive(context, intent)

        if (intent?.action == ON_PREV_CLICK || intent?.action == ON_NEXT_CLICK || intent?.action == ON_REFRESH_CLICK) {
            // -1 marks an intent without a widget id, which is then ignored. These clicks always
            // redraw with the large layout.
            val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)

            if (appWidgetId != -1) {
                updateAppWidget(context, appWidgetId, R.layout.package_usage_widget, intent.action)
            }
        } else if (intent?.action == ON_TOP_UP_CLICK) {
            // Logs a widget_view event tagged platform=android, then opens the order's usage
            // screen with myEsim=false; without an orderId extra only the event is logged.
            val firebaseAnalytics = Firebase.analytics
            val bundle = Bundle()
            bundle.putString("platform", "android")
            firebaseAnalytics.logEvent("widget_view", bundle)
            val orderId = intent?.getStringExtra("orderId")
            if (orderId != null) openDeepLink(context, "com.bralalor.mobimatter://check-usage?orderId=$orderId&myEsim=false")
        } else if (intent?.action == ON_ESIM_DETAIL_CLICK) {
            val orderId = intent?.getStringExtra("orderId")
            if (orderId != null) openDeepLink(context, "com.bralalor.mobimatter://check-usage?orderId=$orderId&myEsim=true")
        } else if (intent?.action == ON_NO_AUTH_CLICK) {
            openDeepLink(context, "com.bralalor.mobimatter://AuthScreen?page=AuthScreen")
        } 
    }
}
