package com.bralalor.mobimatter.example

import android.view.View
import android.widget.TextView
import com.bralalor.mobimatter.R
import com.bralalor.mobimatter.widget.PackageUsageWidget
import com.bralalor.mobimatter.widget.PackageUsageWidgetSmall
import com.bralalor.mobimatter.widget.WidgetTestSupport
import com.bralalor.mobimatter.widget.saveWidgetPref
import com.bralalor.mobimatter.widget.updateAppWidget
import com.bralalor.mobimatter.widget.types.AppWidgetCache
import com.google.firebase.auth.FirebaseAuth
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's example: plays the launcher's part and the app's JavaScript part against the usage
 * server that -Desim.baseUrl names, for order -Dorder.id (default ORDER-1).
 */
@RunWith(RobolectricTestRunner::class)
class WidgetExample : WidgetTestSupport() {
    override val baseUrl: String get() = System.getProperty("esim.baseUrl", "http://127.0.0.1:8080")
    private val orderId = System.getProperty("order.id", "ORDER-1")

    @Test
    fun run() {
        // JavaScript: sign in, then save each widget's configuration as the widget screen does.
        FirebaseAuth.getInstance().signIn("example-user")
        val config = AppWidgetCache(orderId, "Travel Mobile", "", 0, true, null, "Europe")
        // Launcher: place one large and one small widget; their providers start the work.
        val large = place(PackageUsageWidget::class.java, R.layout.package_usage_widget)
        val small = place(PackageUsageWidgetSmall::class.java, R.layout.package_usage_widget_small)
        for ((id, layout) in listOf(large to R.layout.package_usage_widget, small to R.layout.package_usage_widget_small)) {
            saveWidgetPref(context, id, config.copy(layoutId = layout))
            drawn({ id }) { updateAppWidget(context, id, layout, "") }
        }
        print("large widget", large)
        print("small widget", small)
        click(large, R.id.next_button)
        print("large widget after next", large)
    }

    private fun print(title: String, id: Int) {
        val fields = listOf(
            "provider" to R.id.provider_name, "package" to R.id.package_name, "data left (GB)" to R.id.data_usage_left,
            "days left" to R.id.remaining_days, "package" to R.id.current_package_index, "of" to R.id.total_packages,
            "message" to R.id.message,
        )
        val shown = fields.mapNotNull { (name, viewId) ->
            view(id).findViewById<TextView>(viewId)?.takeIf { it.visibility == View.VISIBLE }?.let { "$name: ${it.text}" }
        }
        println("$title $id | " + shown.joinToString(" | "))
    }
}
