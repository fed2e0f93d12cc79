/*
 * Checks whether any activity on the device can handle an intent built from an action and an
 * optional data URI, package and class. The answer goes back through the JavaScript callback
 * rather than a return value. Any exception thrown while building or querying the intent reports
 * false.
 */
package expo.modules.androidactivitymodule

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import expo.modules.kotlin.jni.JavaScriptFunction
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class AndroidActivityModule : Module() {
  override fun definition() = ModuleDefinition {
      Name("AndroidActivityModule")

      Function("isIntentAvailable") { action: String, data: String?, packageName: String?, className: String?, callback: JavaScriptFunction<Boolean> ->
          try {
              val intent = Intent(action)
              // if data isn't null, set it
              if (data != null) {
                  intent.data = Uri.parse(data)
              }
              // if packageName isn't null, set it
              if (packageName != null) {
                  intent.setPackage(packageName)
              }
              // if className isn't null, set it
              if (className != null) {
                  // The class name is applied only when a package name is also given, so a
                  // className passed with a null packageName is ignored.
                  if (packageName != null) {
                      intent.setClassName(packageName, className)
                  }
              }
              val packageManager = appContext.reactContext?.packageManager
              // A missing React context or package manager yields false; MATCH_DEFAULT_ONLY counts
              // only activities that accept the default category.
              val available = packageManager?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)?.isNotEmpty() ?: false
              callback(available)
          } catch (ignored: Exception) {
              callback(false)
          }
      }
  }
}
