/*
 * Stand-in for Expo's module runtime (see expo.modules.kotlin.AppContext): a module, its
 * definition builder, and calls by name with the arguments that JavaScript passes.
 */
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise

abstract class Module {
    lateinit var appContext: AppContext
        internal set

    abstract fun definition(): ModuleDefinitionData
}

class ModuleDefinitionData(
    val name: String,
    private val functions: Map<String, (Array<out Any?>) -> Any?>,
    private val asyncFunctions: Map<String, (Array<out Any?>, Promise) -> Unit>
) {
    /** A function's arguments are cast to its parameter types; a wrong one throws, as in JavaScript. */
    fun call(function: String, vararg args: Any?): Any? =
        (functions[function] ?: throw NoSuchMethodException("$name.$function"))(args)

    /** An AsyncFunction gets the promise last; what it throws rejects the promise. */
    fun callAsync(function: String, promise: Promise, vararg args: Any?) {
        val body = asyncFunctions[function] ?: throw NoSuchMethodException("$name.$function")
        try {
            body(args, promise)
        } catch (e: Exception) {
            promise.reject("ERR_FUNCTION_CALL", e.message, e)
        }
    }
}

class ModuleDefinitionBuilder {
    private var name = ""
    val functions = HashMap<String, (Array<out Any?>) -> Any?>()
    val asyncFunctions = HashMap<String, (Array<out Any?>, Promise) -> Unit>()

    fun Name(name: String) {
        this.name = name
    }

    fun <R> Function(name: String, body: () -> R) {
        functions[name] = { args -> arity(args, 0); body() }
    }

    inline fun <reified P0, reified P1, reified P2, reified P3, reified P4, R> Function(
        name: String,
        crossinline body: (P0, P1, P2, P3, P4) -> R
    ) {
        // Arguments are only cast, so a Double given for an Int parameter throws here, whereas
        // Expo converts JavaScript values to the declared types.
        functions[name] = { args ->
            arity(args, 5)
            body(args[0] as P0, args[1] as P1, args[2] as P2, args[3] as P3, args[4] as P4)
        }
    }

    fun <R> AsyncFunction(name: String, body: (Promise) -> R) {
        asyncFunctions[name] = { args, promise -> arity(args, 0); body(promise) }
    }

    fun arity(args: Array<out Any?>, expected: Int) {
        require(args.size == expected) { "$name expects $expected arguments, got ${args.size}" }
    }

    fun build() = ModuleDefinitionData(name, functions, asyncFunctions)
}

fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
    ModuleDefinitionBuilder().apply(block).build()
