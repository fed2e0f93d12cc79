/*
 * Gives the app a React Native host that registers only the widget activity package and runs with
 * developer support turned off.
 */
package com.bralalor.mobimatter

import android.app.Application

import com.bralalor.mobimatter.widget.MobimatterActivityPackage
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

class MainApplication : Application(), ReactApplication {

    override val reactNativeHost: ReactNativeHost = object : ReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> = listOf(MobimatterActivityPackage())

        override fun getUseDeveloperSupport(): Boolean = false
    }
}
