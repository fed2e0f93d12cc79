/* Stand-in for Expo's module runtime (see expo.modules.kotlin.AppContext): a JavaScript callback. */
package expo.modules.kotlin.jni

class JavaScriptFunction<ReturnType>(private val function: (Array<out Any?>) -> ReturnType) {
    operator fun invoke(vararg args: Any?): ReturnType = function(args)
}
