/*
 * Hands React Native one native module built on the given context and no view managers; tests
 * build the module through this package to get it as the app does.
 */
package com.bralalor.mobimatter.widget

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/** Registers [MobimatterActivityModule] with the React Native host. */
class MobimatterActivityPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(MobimatterActivityModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
