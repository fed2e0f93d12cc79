/*
 * Exposes two asynchronous JavaScript functions that each create a fingerprinter from the React
 * context and resolve the promise from the library's callback. One resolves with the version 5
 * fingerprint, the other with the version 5 device ID.
 */
package expo.modules.fingerprintmodule

import com.fingerprintjs.android.fingerprint.Fingerprinter
import com.fingerprintjs.android.fingerprint.FingerprinterFactory

import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class FingerprintModule : Module() {
    override fun definition() = ModuleDefinition {
        Name("FingerprintModule")

        // The non-null assertion throws if no React context is attached, so the call fails instead
        // of resolving.
        AsyncFunction("getFingerprint") { promise: Promise ->
            val fingerprinter = FingerprinterFactory.create(appContext.reactContext!!)
            fingerprinter.getFingerprint(Fingerprinter.Version.V_5) { fingerprint ->
                promise.resolve(fingerprint)
            }
        }

        AsyncFunction("getDeviceId") { promise: Promise ->
            val fingerprinter = FingerprinterFactory.create(appContext.reactContext!!)
            fingerprinter.getDeviceId(Fingerprinter.Version.V_5) { result ->
                promise.resolve(result.deviceId)
            }
        }
    }
}
