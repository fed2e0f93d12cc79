/*
 * Checks where widget taps and configure screens send the user as link intents, and that outside
 * triggers redraw widgets of both sizes. Taps go through the widget's drawn views, and the started
 * activity is read back from the shadow application. Configure screens are driven with activity
 * results fed by hand. Each test relies on the support class for a fresh app, a usage server and
 * waiting on update work.
 */
package com.bralalor.mobimatter.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import com.bralalor.mobimatter.MainActivity
import com.bralalor.mobimatter.R
import com.bralalor.mobimatter.widget.types.UsageData
import com.facebook.react.bridge.BridgeReactContext
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.google.firebase.auth.FirebaseAuth
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppLinksTest : WidgetTestSupport() {
    /**
     * Pops the next activity the app started and gives its link, or null when nothing was started,
     * so each read consumes one launch.
     */
    private val opened get() = shadowOf(context).nextStartedActivity?.dataString

    /**
     * Unlike click, this does not wait for update work; idling the main looper is enough to
     * deliver the pending intent and start the activity.
     */
    private fun tap(widgetId: Int, viewId: Int) {
        view(widgetId).findViewById<View>(viewId)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A large and a small widget, placed before their configuration was saved. */
    private fun widgetsToRefresh(): List<Int> {
        FirebaseAuth.getInstance().signIn("user-1")
        serve("A1" to usage(pkg("Europe 5 GB", 5120, 1024)))
        // Placed before their configuration is saved, so their first draw is unconfigured and only
        // a later update can show 4.00.
        val ids = listOf(place(PackageUsageWidget::class.java, R.layout.package_usage_widget),
            place(PackageUsageWidgetSmall::class.java, R.layout.package_usage_widget_small))
        ids.forEach { saveWidgetPref(context, it, cache("A1")) }
        return ids
    }

    @Test
    fun widgetClicksOpenTheirLinks() {
        FirebaseAuth.getInstance().signIn("user-1")
        serve("A1" to usage(pkg("Europe 5 GB", 5120, 1024)))
        val id = configure(PackageUsageWidget::class.java, R.layout.package_usage_widget, cache("A1"))
        // A thread-safe list, because the analytics listener may be called off the test thread
        // while the loop below reads it.
        val events = CopyOnWriteArrayList<String>()
        AppMeasurementSdk.getInstance(context).registerOnMeasurementEventListener { _, name, params, _ ->
            events.add("$name ${params.getString("platform")}")
        }

        tap(id, R.id.top_up_button)
        assertEquals("com.bralalor.mobimatter://check-usage?orderId=A1&myEsim=false", opened)
        // Polls for up to ten seconds, idling the main looper, because the view event is logged
        // asynchronously after the tap.
        val deadline = System.currentTimeMillis() + 10_000
        while ("widget_view android" !in events && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(events.toString(), "widget_view android" in events)

        // The eSIM detail view opens the same order link with myEsim=true, unlike the top-up
        // button.
        tap(id, R.id.esim_detail_2)
        assertEquals("com.bralalor.mobimatter://check-usage?orderId=A1&myEsim=true", opened)

        // A USSD-only order is drawn as a message, and tapping its background opens the order's
        // eSIM link.
        serve("U1" to UsageData(success = true, ussd = "*100#", packages = emptyList()))
        tap(configure(PackageUsageWidget::class.java, R.layout.package_usage_widget, cache("U1")), R.id.background)
        assertEquals("com.bralalor.mobimatter://check-usage?orderId=U1&myEsim=true", opened)

        // A detail click broadcast that carries no widget id opens nothing.
        context.sendBroadcast(Intent(ON_ESIM_DETAIL_CLICK).setComponent(ComponentName(context, PackageUsageWidget::class.java)))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(opened)

        // Signed out, a fresh small widget's background leads to the sign-in screen.
        FirebaseAuth.getInstance().signOut()
        val signedOut = place(PackageUsageWidgetSmall::class.java, R.layout.package_usage_widget_small)
        tap(signedOut, R.id.background)
        assertEquals("com.bralalor.mobimatter://AuthScreen?page=AuthScreen", opened)
    }

    @Test
    fun configureScreensOpenTheAppAndReturnTheWidget() {
        serve("A1" to usage(pkg("Europe 5 GB", 5120, 1024)))
        for ((screen, provider, layout) in listOf(
            Triple(PackageUsageWidgetConfigureActivity::class.java, PackageUsageWidget::class.java, R.layout.package_usage_widget),
            Triple(PackageUsageWidgetConfigureActivitySmall::class.java, PackageUsageWidgetSmall::class.java, R.layout.package_usage_widget_small),
        )) {
            // The cast is needed because the list's inferred element type loses the provider bound
            // that place requires.
            val id = place(provider as Class<out AppWidgetProvider>, layout)
            val launch = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
            // Signed out, the screen asks for the sign-in page and passes its widget id along.
            FirebaseAuth.getInstance().signOut()
            val signedOut = Robolectric.buildActivity(screen, launch).setup().get()
            assertEquals("com.bralalor.mobimatter://AuthScreen?page=AuthScreen&appWidgetId=$id",
                shadowOf(signedOut).nextStartedActivityForResult.intent.dataString)

            FirebaseAuth.getInstance().signIn("user-1")
            val activity = Robolectric.buildActivity(screen, launch).setup().get()
            val link = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals("com.bralalor.mobimatter://appWidgetLink?appWidgetId=$id&page=WidgetEsims", link.dataString)
            // The manifest must route the widget link to MainActivity.
            assertEquals(MainActivity::class.java.name, link.resolveActivity(context.packageManager).className)

            // A cancelled result leaves the screen open.
            shadowOf(activity).receiveResult(link, Activity.RESULT_CANCELED, null)
            assertFalse(activity.isFinishing)

            saveWidgetPref(context, id, cache("A1"))
            // Result 1 with the preference saved makes the screen redraw the widget and finish
            // with RESULT_OK and the widget id; 4.00 is (5120 − 1024) MB / 1024.
            drawn(id) { shadowOf(activity).receiveResult(link, 1, null) }
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            assertEquals(id, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
            assertEquals("4.00", text(id, R.id.data_usage_left))
            // The screen records the placed layout in the widget's preference.
            assertEquals(layout, loadWidgetPref(context, id)!!.layoutId)
        }
    }

    @Test
    fun localeChangeRefreshesWidgetsOfBothSizes() {
        val ids = widgetsToRefresh()
        // A locale change redraws every placed widget, both sizes at once.
        drawn(*ids.toIntArray()) { context.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED)) }
        ids.forEach { assertEquals("4.00", text(it, R.id.data_usage_left)) }
    }

    @Test
    fun reactModuleFinishesTheCurrentActivityAndRefreshesWidgets() {
        val reactContext = BridgeReactContext(context)
        val module = MobimatterActivityPackage().createNativeModules(reactContext)
            .single { it.name == "MobimatterActivityModule" } as MobimatterActivityModule
        // Only created, never set up, yet it becomes the current activity once the host resumes
        // with it.
        val screen = Robolectric.buildActivity(MainActivity::class.java).get()
        reactContext.onHostResume(screen)
        // finish sets the given code as the current activity's result and finishes it.
        module.finish(1)
        assertEquals(1, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)

        val ids = widgetsToRefresh()
        // refreshAllWidgets starts new update work for each widget, which drawn waits on.
        drawn(*ids.toIntArray()) { module.refreshAllWidgets() }
        ids.forEach { assertEquals("4.00", text(it, R.id.data_usage_left)) }
    }
}
