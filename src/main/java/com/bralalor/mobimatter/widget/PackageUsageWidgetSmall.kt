/*
 * Drives a small home-screen usage widget. On each update it redraws every widget id with the
 * small layout. On deletion it removes each widget's stored preference. onReceive first hands the
 * intent to the base class, then handles the widget's own click actions. Next, previous and
 * refresh redraw the one widget named in the intent. Top-up, eSIM-detail and no-auth clicks open
 * app deep links instead.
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

class PackageUsageWidgetSmall : AppWidgetProvider() {
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        Log.d("testss", "on update called")
        // Update each of the widgets
        for (appWidgetId in appWidgetIds) {
            // An empty action string is passed here, while onReceive passes the click action that
            // caused the redraw.
            updateAppWidget(context, appWidgetId, R.layout.package_usage_widget_small, "")
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        Log.d("testss", "on Delete called")
        // When the user deletes the widget, delete the preference associated with it.
        for (appWidgetId in appWidgetIds) {
            deleteWidgetPref(context, appWidgetId)
        }
    }

    override fun onEnabled(context: Context) {
        Log.d("testss", "on Enabled called")
    }

    override fun onDisabled(context: Context) {
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // The base class routes the standard widget broadcasts to onUpdate and onDeleted, so only
        // the custom actions need handling below.
        super.onReceive(context, intent)

        if (intent?.action == ON_NEXT_CLICK || intent?.action == ON_PREV_CLICK || intent?.action == ON_REFRESH_CLICK) {
            // The default of -1 marks a missing extra, and such intents are ignored rather than
            // redrawing an arbitrary widget.
            val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
            if (appWidgetId != -1) {
                updateAppWidget(context, appWidgetId, R.layout.package_usage_widget_small, intent.action)
            }
        } else if (intent?.action == ON_TOP_UP_CLICK) {
            // The event is logged before the order id is checked, so it is recorded even when no
            // link opens.
            val firebaseAnalytics = Firebase.analytics

            val bundle = Bundle().apply {
                putString("platform", "android")
            }

            firebaseAnalytics.logEvent("widget_view", bundle)
            // A missing order id means nothing is opened.
            val orderId: String? = intent?.getStringExtra("orderId")

            if (orderId != null) {
                // This link and the eSIM-detail one differ only in the myEsim flag: false here,
                // true there.
                val deepLink = "com.bralalor.mobimatter://check-usage?orderId=$orderId&myEsim=false"
                openDeepLink(context, deepLink)
            }
        } else if (intent?.action == ON_ESIM_DETAIL_CLICK) {
            val orderId: String? = intent?.getStringExtra("orderId")

            if (orderId != null) {
                val deepLink = "com.bralalor.mobimatter://check-usage?orderId=$orderId&myEsim=true"
                openDeepLink(context, deepLink)
            }
        } else if (intent?.action == ON_NO_AUTH_CLICK) {
            openDeepLink(context, "com.bralalor.mobimatter://AuthScreen?page=AuthScreen")
        }
    }
}
