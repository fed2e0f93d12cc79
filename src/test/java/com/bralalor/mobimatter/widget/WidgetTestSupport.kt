/*
 * Base for the widget tests: before each test it clears the static WorkManager, startup and
 * Firebase instances and reruns their manifest providers, so every test starts with a fresh app.
 * It plays the launcher by placing widgets through the shadow AppWidgetManager and reading their
 * drawn views. It plays the backend with a local usage server whose answers serve writes to a JSON
 * file. Every step that changes a widget goes through drawn, which waits until the widget's unique
 * update work has new entries that have all finished.
 */
package com.bralalor.mobimatter.widget

import android.Manifest
import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.bralalor.mobimatter.widget.types.AppWidgetCache
import com.bralalor.mobimatter.widget.types.ESIMPackage
import com.bralalor.mobimatter.widget.types.UsageData
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.provider.FirebaseInitProvider
import com.google.gson.Gson
import java.io.File
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import usageserver.UsageServer

/** Starts the app's own initialisation (its manifest providers) afresh for each test, and plays the launcher. */
abstract class WidgetTestSupport {
    val context: Application = RuntimeEnvironment.getApplication()
    val widgets: AppWidgetManager get() = AppWidgetManager.getInstance(context)
    /**
     * Starts as an empty JSON object, so a server queried before serve knows no orders.
     */
    private val data: File = File.createTempFile("usage", ".json").apply { writeText("{}") }
    /**
     * Lazy, so the server starts only when baseUrl is first read, and tests that override baseUrl
     * never start it.
     */
    private val server = lazy { UsageServer(data).start() }

    /** Where the widgets fetch usage: by default a usage server on this machine that [serve] fills. */
    open val baseUrl: String get() = "http://127.0.0.1:${server.value.port}"

    @Before
    fun startApp() {
        // Nulling these static fields lets the startup provider below initialise WorkManager again
        // for this test's application.
        for (field in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        // Cleared so the startup provider runs its initialisers again instead of reusing the
        // previous test's instance.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // Analytics drops events unless the app may use the network; it uploads nothing here.
        shadowOf(context).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        // Clears the Firebase apps so the init provider below can create the default app afresh.
        FirebaseApp.clearInstancesForTest()
        FirebaseAuth.getInstance().signOut()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.bralalor.mobimatter.androidx-startup")
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.bralalor.mobimatter.firebaseinitprovider")
        // Published for the widgets' usage requests; reading baseUrl here also starts the local
        // server when it is not overridden.
        System.setProperty("esim.baseUrl", baseUrl)
    }

    @After
    fun stopServer() {
        // Stops the server only if some step read baseUrl and so started it.
        if (server.isInitialized()) server.value.stop()
    }

    /** What the usage server answers, order id to usage. */
    fun serve(vararg orders: Pair<String, UsageData>) = data.writeText(Gson().toJson(orders.toMap()))

    /**
     * Every usage carries a 10-minute client cache lifetime, which the refresh test backdates
     * past.
     */
    fun usage(vararg packages: ESIMPackage, installed: Boolean = true) =
        UsageData(success = true, installed = installed, clientCacheMin = 10, packages = packages.toList())

    /**
     * The default of 241 hours is ten days plus an hour, so the widget still shows 10 days left
     * after the seconds the test takes; the date is written in UTC without an offset.
     */
    fun pkg(name: String, totalMb: Int, usedMb: Int, hoursLeft: Long = 24 * 10 + 1) = ESIMPackage(
        name = name, totalAllowanceMb = totalMb, usedMb = usedMb, totalAllowanceMin = 0,
        expirationDate = LocalDateTime.now(ZoneOffset.UTC).plusHours(hoursLeft)
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
    )

    fun cache(orderId: String, rechargeable: Boolean = true, family: String? = "Europe") =
        AppWidgetCache(orderId, "Travel Mobile", "", 0, rechargeable, null, family)

    /** Places a widget as the launcher does; its provider's onUpdate starts the work. */
    fun place(provider: Class<out AppWidgetProvider>, layoutId: Int): Int =
        shadowOf(widgets).createWidget(provider, layoutId).also { awaitNewWork(mapOf(it to emptySet())) }

    /** Places a widget and configures it as the JavaScript side and the configure screen do. */
    fun configure(provider: Class<out AppWidgetProvider>, layoutId: Int, widgetCache: AppWidgetCache): Int {
        val id = place(provider, layoutId)
        saveWidgetPref(context, id, widgetCache)
        // Draws the widget with the saved configuration and waits for its update work to finish.
        drawn(id) { updateAppWidget(context, id, layoutId, "") }
        return id
    }

    /** Clicks a view of the widget: its pending intent reaches the provider as a broadcast. */
    fun click(widgetId: Int, viewId: Int) = drawn(widgetId) { view(widgetId).findViewById<View>(viewId)!!.performClick() }

    /** Runs the action, then waits until new update work for each widget has finished. */
    fun drawn(vararg widgetIds: Int, action: () -> Unit) {
        // Snapshots the ids of work already recorded for each widget, so finished work from
        // earlier steps cannot count as the new update.
        val before = widgetIds.associateWith { id -> infos(id).map { it.id }.toSet() }
        action()
        awaitNewWork(before)
    }

    private fun awaitNewWork(before: Map<Int, Set<UUID>>) {
        // Polls for up to 20 seconds, idling the main looper each round so enqueued work and its
        // callbacks can run.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // Done only when every widget has at least one work entry missing from its snapshot
            // and all its entries have finished; an empty snapshot, as place passes, counts any
            // entry.
            if (before.all { (id, old) -> infos(id).let { now -> now.any { it.id !in old } && now.all { it.state.isFinished } } }) {
                // One more idle delivers the views the finished work applied before the caller
                // reads them.
                shadowOf(Looper.getMainLooper()).idle()
                return
            }
            Thread.sleep(20)
        }
        throw AssertionError("widgets ${before.keys} were not updated")
    }

    private fun infos(widgetId: Int) =
        WorkManager.getInstance(context).getWorkInfosForUniqueWork("updateWidgetWork325-$widgetId").get()

    /**
     * The shadow manager's view for the widget, holding whatever the last update applied.
     */
    fun view(widgetId: Int): View = shadowOf(widgets).getViewFor(widgetId)

    fun text(widgetId: Int, viewId: Int): String = view(widgetId).findViewById<TextView>(viewId)!!.text.toString()

    fun color(widgetId: Int, viewId: Int): Int = view(widgetId).findViewById<TextView>(viewId)!!.currentTextColor

    fun shown(widgetId: Int, viewId: Int): Boolean = view(widgetId).findViewById<View>(viewId)!!.visibility == View.VISIBLE
}
