package com.bralalor.mobimatter.widget

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app's own initialisation (its manifest providers) afresh for each test. */
abstract class WidgetTestSupport {
    val context: Application = RuntimeEnvironment.getApplication()
    val widgets: AppWidgetManager get() = AppWidgetManager.getInstance(context)

    @Before
    fun startApp() {
        for (field in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        FirebaseApp.clearInstancesForTest()
        FirebaseAuth.getInstance().signOut()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.bralalor.mobimatter.androidx-startup")
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.bralalor.mobimatter.firebaseinitprovider")
    }

    /** Places a widget as the launcher does; its provider's onUpdate starts the work. */
    fun place(provider: Class<out AppWidgetProvider>, layoutId: Int): Int =
        shadowOf(widgets).createWidget(provider, layoutId).also { awaitWork(it) }

    /** Waits until the widget's update work has finished, running the main looper meanwhile. */
    fun awaitWork(widgetId: Int) {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork("updateWidgetWork325-$widgetId").get()
            if (infos.isNotEmpty() && infos.all { it.state.isFinished }) {
                shadowOf(Looper.getMainLooper()).idle()
                return
            }
            Thread.sleep(20)
        }
        throw AssertionError("widget $widgetId was not updated")
    }

    fun view(widgetId: Int): View = shadowOf(widgets).getViewFor(widgetId)

    fun text(widgetId: Int, viewId: Int): String = view(widgetId).findViewById<TextView>(viewId)!!.text.toString()

    fun shown(widgetId: Int, viewId: Int): Boolean = view(widgetId).findViewById<View>(viewId)!!.visibility == View.VISIBLE
}
