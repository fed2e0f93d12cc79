/*
 * Names the JavaScript component, main, that this React Native screen hosts.
 */
package com.bralalor.mobimatter

import com.facebook.react.ReactActivity

/** The app's React Native screen; the com.bralalor.mobimatter:// links open it. */
class MainActivity : ReactActivity() {
    override fun getMainComponentName(): String = "main"
}
