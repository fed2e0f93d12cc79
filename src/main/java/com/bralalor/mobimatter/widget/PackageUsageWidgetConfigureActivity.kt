/*
 * Configuration screen shown when a large widget is placed: it reads the widget id, opens an
 * in-app deep link and waits for that screen's result. A signed-out Firebase user is sent to the
 * auth screen, a signed-in one to the WidgetEsims page, both with the widget id in the link. Only
 * result code 1 completes setup.
 */
package com.bralalor.mobimatter.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import com.bralalor.mobimatter.R
import com.google.firebase.auth.FirebaseAuth

/**
 * The configuration screen for the [PackageUsageWidget] AppWidget.
 */
class PackageUsageWidgetConfigureActivity : AppCompatActivity() {

    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent has no extras or no id, and that value
     * then goes into the link unchanged.
     */
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    /**
     * Registered in a property initializer because registerForActivityResult must be called before
     * the activity starts. On code 1 it queues the first update, returns RESULT_OK with the same
     * id so the host keeps the widget, and closes; any other code leaves the screen open.
     */
    private val openLinkLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == 1) {
            val resultValue = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // It is the responsibility of the configuration activity to update the app widget
            updateAppWidget(this, appWidgetId, R.layout.package_usage_widget, "")
            // Make sure we pass back the original appWidgetId
            setResult(Activity.RESULT_OK, resultValue)
            finish()
        }
    }

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)

        // Find the widget id from the intent.
        intent.extras?.let {
            appWidgetId = it.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }

        val url = if (FirebaseAuth.getInstance().currentUser == null) {
            Uri.parse("com.bralalor.mobimatter://AuthScreen?page=AuthScreen&appWidgetId=$appWidgetId")
        } else {
            Uri.parse("com.bralalor.mobimatter://appWidgetLink?appWidgetId=$appWidgetId&page=WidgetEsims")            
        }

        val openURL = Intent(Intent.ACTION_VIEW, url)
        // If no activity can handle the link, nothing is launched and the screen stays open
        // without a result.
        if (openURL.resolveActivity(packageManager) != null) {
            openLinkLauncher.launch(openURL)
        }
    }
}
