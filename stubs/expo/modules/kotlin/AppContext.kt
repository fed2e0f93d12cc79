/*
 * Stand-in for Expo's module runtime, the host that loads the app's Expo modules and that is not
 * served here: just what the modules use, and a way to call their functions by name as
 * JavaScript would.
 */
package expo.modules.kotlin

import android.content.Context
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionData

class AppContext(val reactContext: Context?) {
    /** Loads a module as the runtime does: hands it this context and reads its definition. */
    fun load(module: Module): ModuleDefinitionData {
        module.appContext = this
        return module.definition()
    }
}

/** The JavaScript promise that an AsyncFunction settles. */
interface Promise {
    fun resolve(value: Any?)

    fun reject(code: String, message: String?, cause: Throwable?)
}
