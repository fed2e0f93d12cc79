/*
 * Drives both widget sizes through the whole sign-in and configure round trip against a running
 * usage server and prints what each step shows, then calls the Expo modules by name and prints
 * their answers. Each loop pass places a widget and opens its configure screen signed out, then
 * signed in. A MainActivity then takes the app's place, the React module finishes it with result
 * 1, and that result is handed back so the widget is redrawn. Nothing is asserted, so the printed
 * lines are the whole output.
 */
package com.bralalor.mobimatter.example

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.bralalor.mobimatter.MainActivity
import com.bralalor.mobimatter.R
import com.bralalor.mobimatter.widget.MobimatterActivityModule
import com.bralalor.mobimatter.widget.MobimatterActivityPackage
import com.bralalor.mobimatter.widget.PackageUsageWidget
import com.bralalor.mobimatter.widget.PackageUsageWidgetConfigureActivity
import com.bralalor.mobimatter.widget.PackageUsageWidgetConfigureActivitySmall
import com.bralalor.mobimatter.widget.PackageUsageWidgetSmall
import com.bralalor.mobimatter.widget.WidgetTestSupport
import com.bralalor.mobimatter.widget.saveWidgetPref
import com.bralalor.mobimatter.widget.types.AppWidgetCache
import com.facebook.react.bridge.BridgeReactContext
import com.google.firebase.auth.FirebaseAuth
import expo.modules.androidactivitymodule.AndroidActivityModule
import expo.modules.fingerprintmodule.FingerprintModule
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.jni.JavaScriptFunction
import expo.modules.mobimatterwidgethelper.MobimatterWidgetHelperModule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's example: plays the launcher's part and the app's JavaScript part against the usage
 * server that -Desim.baseUrl names, for order -Dorder.id (default ORDER-1).
 */
@RunWith(RobolectricTestRunner::class)
class WidgetExample : WidgetTestSupport() {
    /**
     * Overrides the support class's local server: this getter reads the property directly, so the
     * test server is never started and startApp writes the same value back.
     */
    override val baseUrl: String get() = System.getProperty("esim.baseUrl", "http://127.0.0.1:8080")
    private val orderId = System.getProperty("order.id", "ORDER-1")

    @Test
    fun widgets() {
        // JavaScript host: the React context and the module, reached through its package.
        val reactContext = BridgeReactContext(context)
        // Builds the module the way the React host does, so the module exercised is the one the
        // package registers.
        val module = MobimatterActivityPackage().createNativeModules(reactContext)
            .single { it.name == "MobimatterActivityModule" } as MobimatterActivityModule
        // One configuration serves both sizes; each pass copies it with the layout of the widget
        // it saves.
        val config = AppWidgetCache(orderId, "Travel Mobile", "", 0, true, null, "Europe")

        // Launcher: place one large and one small widget, each opening its configure screen.
        for ((provider, screen, layout) in listOf(
            Triple(PackageUsageWidget::class.java, PackageUsageWidgetConfigureActivity::class.java, R.layout.package_usage_widget),
            Triple(PackageUsageWidgetSmall::class.java, PackageUsageWidgetConfigureActivitySmall::class.java, R.layout.package_usage_widget_small),
        )) {
            // Placing waits for the widget's first update work, so the unconfigured widget is
            // already drawn before its screen opens.
            val id = place(provider, layout)
            val launch = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
            // Signed out, the configure screen starts the sign-in link instead of the eSIM list,
            // and the printed link shows which one it chose.
            FirebaseAuth.getInstance().signOut()
            val signedOut = Robolectric.buildActivity(screen, launch).setup().get()
            println("${screen.simpleName} signed out opened ${shadowOf(signedOut).nextStartedActivityForResult.intent.dataString}")

            // JavaScript: sign in, then the widget screen saves the chosen eSIM and finishes with 1.
            FirebaseAuth.getInstance().signIn("example-user")
            // A second screen for the same widget id, now signed in; its next started activity is
            // the app link it waits on for a result.
            val configure = Robolectric.buildActivity(screen, launch).setup().get()
            val link = shadowOf(configure).nextStartedActivityForResult.intent
            println("${screen.simpleName} signed in opened ${link.dataString}")
            // The activity is only created, not set up, which is enough for it to become the
            // module's current activity and carry a result.
            val app = Robolectric.buildActivity(MainActivity::class.java, Intent(link)).get()
            // Makes the app screen the current activity, the one module.finish acts on.
            reactContext.onHostResume(app)
            // Saved before finishing so the redraw that the result starts finds this widget's
            // configuration.
            saveWidgetPref(context, id, config.copy(layoutId = layout))
            // Result code 1 is what the configure screen takes as a chosen eSIM; the app screen's
            // result now holds it.
            module.finish(1)
            // Android hands the app screen's result back to the configure screen.
            drawn(id) { shadowOf(configure).receiveResult(link, shadowOf(app).resultCode, shadowOf(app).resultIntent) }
            // Reads back the widget id the configure screen returns to the launcher, or 0 if the
            // extra is absent.
            val result = shadowOf(configure).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
            println("${screen.simpleName} returned ${shadowOf(configure).resultCode} (RESULT_OK is -1) for widget $result")
            print(provider.simpleName, id)
            // The background view is taken as the sign that the widget drew a message rather than
            // usage, and it picks the branch below.
            val message = view(id).findViewById<View>(R.id.background)
            if (message != null) {
                // A message: tapping it opens the app's link for the order.
                message.performClick()
                // Idling the main looper delivers the click's pending intent before the started
                // activity is read.
                shadowOf(Looper.getMainLooper()).idle()
                println("${provider.simpleName} message tap opened ${shadowOf(context).nextStartedActivity?.dataString}")
            } else if (provider == PackageUsageWidget::class.java) {
                // click waits for the update work that the next button starts, so the second print
                // shows the following package.
                click(id, R.id.next_button)
                print("${provider.simpleName} after next", id)
            }
        }
    }

    @Test
    fun expoModules() {
        // The Expo runtime loads each module; JavaScript then calls its functions by name.
        val runtime = AppContext(context)
        // load returns a handle whose call and callAsync dispatch to the module's functions by
        // their JavaScript names.
        val activity = runtime.load(AndroidActivityModule())
        // isIntentAvailable answers through this callback, whose first argument is the Boolean
        // result.
        val printAnswer = JavaScriptFunction { answer -> (answer[0] as Boolean).also { println("isIntentAvailable: $it") } }
        // Arguments are action, data link, package and class (both null here) and the callback;
        // the app's own link is expected to resolve, the made-up scheme not.
        activity.call("isIntentAvailable", Intent.ACTION_VIEW, "com.bralalor.mobimatter://check-usage?orderId=$orderId", null, null, printAnswer)
        activity.call("isIntentAvailable", Intent.ACTION_VIEW, "nothing-handles-this://link", null, null, printAnswer)
        val fingerprint = runtime.load(FingerprintModule())
        for (function in listOf("getFingerprint", "getDeviceId")) {
            // Each function settles the promise, and the callbacks print either the value or the
            // rejection message.
            fingerprint.callAsync(function, object : Promise {
                override fun resolve(value: Any?) = println("$function resolved: $value")
                override fun reject(code: String, message: String?, cause: Throwable?) = println("$function rejected: $message")
            })
        }
        // updateWidget returns nothing, so Kotlin's Unit is what gets printed.
        println("updateWidget returned: ${runtime.load(MobimatterWidgetHelperModule()).call("updateWidget")}")
    }

    /**
     * Prints the visible text of the widget's labelled fields on one line, in the order listed.
     */
    private fun print(title: String, id: Int) {
        val fields = listOf(
            "provider" to R.id.provider_name, "package" to R.id.package_name, "data left (GB)" to R.id.data_usage_left,
            "days left" to R.id.remaining_days, "package" to R.id.current_package_index, "of" to R.id.total_packages,
            "message" to R.id.message,
        )
        // mapNotNull drops fields whose view the current layout lacks or hides, so each layout
        // prints just what it shows.
        val shown = fields.mapNotNull { (name, viewId) ->
            view(id).findViewById<TextView>(viewId)?.takeIf { it.visibility == View.VISIBLE }?.let { "$name: ${it.text}" }
        }
        println("$title $id | " + shown.joinToString(" | "))
    }
}
