/*
 * Small replacement for the fingerprint library, which is not served here: the fingerprint and
 * the device id are SHA-256 hashes of this device's own build, screen and settings properties.
 */
package com.fingerprintjs.android.fingerprint

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.security.MessageDigest

class Fingerprinter internal constructor(private val context: Context) {
    enum class Version { V_5 }

    /**
     * DeviceIdResult holds only deviceId here, while the library's result also carries the gsfId,
     * androidId and mediaDrmId it draws on.
     */
    class DeviceIdResult(val deviceId: String)

    fun getFingerprint(version: Version, listener: (String) -> Unit) {
        val metrics = context.resources.displayMetrics
        listener(hash(version, Build.MANUFACTURER, Build.MODEL, Build.BRAND, Build.DEVICE, Build.BOARD,
            Build.HARDWARE, Build.FINGERPRINT, "${metrics.widthPixels}x${metrics.heightPixels}@${metrics.densityDpi}"))
    }

    @SuppressLint("HardwareIds")
    fun getDeviceId(version: Version, listener: (DeviceIdResult) -> Unit) {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        listener(DeviceIdResult(hash(version, androidId ?: Build.FINGERPRINT)))
    }

    private fun hash(version: Version, vararg parts: String?): String =
        MessageDigest.getInstance("SHA-256").digest((listOf(version.name) + parts).joinToString("|").toByteArray())
            .joinToString("") { "%02x".format(it) }
}

object FingerprinterFactory {
    @JvmStatic
    fun create(context: Context): Fingerprinter = Fingerprinter(context.applicationContext)
}
