/*
 * Loads each Expo module into a fresh AppContext and calls its functions by name, capturing the
 * answer that arrives through a callback or a promise. The helpers return null if no answer
 * arrived during the call.
 */
package expo.modules

import android.content.Context
import android.content.ContextWrapper
import com.bralalor.mobimatter.ReactNativeFlipper
import com.fingerprintjs.android.fingerprint.Fingerprinter
import com.fingerprintjs.android.fingerprint.FingerprinterFactory
import expo.modules.androidactivitymodule.AndroidActivityModule
import expo.modules.fingerprintmodule.FingerprintModule
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.jni.JavaScriptFunction
import expo.modules.mobimatterwidgethelper.MobimatterWidgetHelperModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Expo modules, loaded and called by name as the app's JavaScript does. */
@RunWith(RobolectricTestRunner::class)
class ExpoModulesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val link = "com.bralalor.mobimatter://check-usage?orderId=A1"

    /**
     * Arguments are action, data link, package and class; the callback records the Boolean so the
     * helper can return it, and reactContext lets a case change the context the module sees.
     */
    private fun isIntentAvailable(vararg args: String?, reactContext: Context? = context): Any? {
        var answer: Any? = null
        AppContext(reactContext).load(AndroidActivityModule())
            .call("isIntentAvailable", *args, JavaScriptFunction { (it[0] as Boolean).also { available -> answer = available } })
        return answer
    }

    private fun resolved(function: String): Any? {
        var settled: Any? = null
        AppContext(context).load(FingerprintModule()).callAsync(function, object : Promise {
            override fun resolve(value: Any?) { settled = value }
            // A rejection becomes a string so that a failing assertion shows its message.
            override fun reject(code: String, message: String?, cause: Throwable?) { settled = "rejected: $message" }
        })
        return settled
    }

    @Test
    fun isIntentAvailableAsksThePackageManager() {
        assertEquals(true, isIntentAvailable("android.intent.action.VIEW", link, null, null))
        assertEquals(false, isIntentAvailable("android.intent.action.VIEW", "nothing-handles-this://x", null, null))
        // A class without a package is ignored and the link still resolves, while a package with a
        // missing class finds nothing.
        assertEquals(true, isIntentAvailable("android.intent.action.VIEW", link, null, "no.such.Activity"))
        assertEquals(false, isIntentAvailable("android.intent.action.VIEW", link, context.packageName, "no.such.Activity"))
        // A lookup that throws, here through a context without a base, reports false.
        assertEquals(false, isIntentAvailable("android.intent.action.VIEW", link, null, null, reactContext = ContextWrapper(null)))
        // With no context at all the answer is false as well.
        assertEquals(false, isIntentAvailable("android.intent.action.VIEW", link, null, null, reactContext = null))
    }

    @Test
    fun fingerprintAndDeviceIdResolveTheirPromises() {
        // The expected values come from the library called directly with version 5, so the module
        // must use that same version.
        val fingerprinter = FingerprinterFactory.create(context)
        var fingerprint = ""
        var deviceId = ""
        fingerprinter.getFingerprint(Fingerprinter.Version.V_5) { fingerprint = it }
        fingerprinter.getDeviceId(Fingerprinter.Version.V_5) { deviceId = it.deviceId }
        assertEquals(fingerprint, resolved("getFingerprint"))
        assertEquals(deviceId, resolved("getDeviceId"))
    }

    @Test
    fun updateWidgetIsANoOp() {
        assertEquals(Unit, AppContext(context).load(MobimatterWidgetHelperModule()).call("updateWidget"))
    }

    @Test
    fun flipperInitialisationIsANoOp() {
        // Passes only if the call with a null manager returns without throwing.
        ReactNativeFlipper.initializeFlipper(context, null)
    }
}
