/*
 * Registers an Expo native module named MobimatterWidgetHelper whose single function,
 * updateWidget, does nothing on Android.
 */
package expo.modules.mobimatterwidgethelper

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class MobimatterWidgetHelperModule : Module() {
  override fun definition() = ModuleDefinition {
    // JavaScript code finds this module by this exact name string.
    Name("MobimatterWidgetHelper")

    Function("updateWidget") {
      // No-op on Android
    }
  }
}
