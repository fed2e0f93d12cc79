/*
 * Checks what the widgets draw from real update work: usage fetched from the local server, cached
 * usage, paging between packages, a refresh once the cache goes stale, the messages drawn for
 * errors, and cleanup when a widget is removed. Every test signs in after the support class has
 * reset the app. Each one waits for the redraw through configure or click before reading views.
 */
package com.bralalor.mobimatter.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.bralalor.mobimatter.R
import com.bralalor.mobimatter.widget.types.UsageData
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetUsageTest : WidgetTestSupport() {
    private val large = PackageUsageWidget::class.java
    private val small = PackageUsageWidgetSmall::class.java

    @Before
    fun signIn() {
        // Runs after the base class's startApp, which signs out, since JUnit runs superclass
        // @Before methods first.
        FirebaseAuth.getInstance().signIn("user-1")
    }

    @Test
    fun largeWidgetShowsTheOrdersUsage() {
        // Only the first package is shown: 5120 MB with 1024 used gives 4.00, and the counter
        // reads 1 of 2.
        serve("A1" to usage(pkg("Europe 5 GB", 5120, 1024), pkg("Top-up 3 GB", 3000, 1000)))
        val id = configure(large, R.layout.package_usage_widget, cache("A1"))
        assertEquals("Travel Mobile", text(id, R.id.provider_name))
        assertEquals("Europe 5 GB", text(id, R.id.package_name))
        assertEquals("4.00", text(id, R.id.data_usage_left))
        assertEquals("10 days left", text(id, R.id.remaining_days))
        assertEquals("1", text(id, R.id.current_package_index))
        assertEquals("2", text(id, R.id.total_packages))
        assertTrue(text(id, R.id.last_updated_at).startsWith("Last updated at "))
        assertTrue(shown(id, R.id.top_up_button_view))
        assertFalse(shown(id, R.id.loading_indicator))
        // The fetched usage is stored per order together with its fetch time.
        assertNotNull(loadOrderUsageCache(context, "A1")!!.lastUpdated)
        assertEquals(R.layout.package_usage_widget, loadWidgetPref(context, id)!!.layoutId)
    }

    @Test
    fun smallWidgetShowsTheOrdersUsage() {
        serve("A1" to usage(pkg("Asia 3 GB", 3000, 1000)))
        val id = configure(small, R.layout.package_usage_widget_small, cache("A1"))
        assertEquals("Travel Mobile", text(id, R.id.provider_name))
        assertEquals("Asia 3 GB", text(id, R.id.package_name))
        assertEquals("2.00", text(id, R.id.data_usage_left))
        assertEquals("10 days left", text(id, R.id.remaining_days))
        assertEquals(R.layout.package_usage_widget_small, loadWidgetPref(context, id)!!.layoutId)
    }

    @Test
    fun freshCachedUsageIsShownWithoutARequest() {
        // Nothing is served for A1, so the drawn package can only come from this cache, stamped
        // now and so within its 10-minute lifetime; 5120 MB unused shows 5.00.
        writeOrderUsageCache(context, "A1", usage(pkg("Cached 5 GB", 5120, 0)).copy(lastUpdated = System.currentTimeMillis()))
        val id = configure(large, R.layout.package_usage_widget, cache("A1"))
        assertEquals("Cached 5 GB", text(id, R.id.package_name))
        assertEquals("5.00", text(id, R.id.data_usage_left))
    }

    @Test
    fun nextAndPrevMoveBetweenPackages() {
        // Three packages, so prev is hidden on the first and next on the last.
        serve("A1" to usage(pkg("First", 5120, 0), pkg("Second", 5120, 1024), pkg("Third", 5120, 2048)))
        val id = configure(large, R.layout.package_usage_widget, cache("A1"))
        assertFalse(shown(id, R.id.prev_button))
        assertTrue(shown(id, R.id.next_button))

        click(id, R.id.next_button)
        assertEquals("Second", text(id, R.id.package_name))
        assertEquals("2", text(id, R.id.current_package_index))
        assertTrue(shown(id, R.id.prev_button) && shown(id, R.id.next_button))
        // The stored index is zero-based while the shown counter is one-based.
        assertEquals(1, loadWidgetPref(context, id)!!.activePackageIndex)

        click(id, R.id.next_button)
        assertEquals("Third", text(id, R.id.package_name))
        assertFalse(shown(id, R.id.next_button))

        // Going back also rewrites the stored index.
        click(id, R.id.prev_button)
        assertEquals("Second", text(id, R.id.package_name))
        assertEquals(1, loadWidgetPref(context, id)!!.activePackageIndex)

        serve("B1" to usage(pkg("Only", 5120, 0)))
        val single = configure(large, R.layout.package_usage_widget, cache("B1"))
        // With a single package the counter and both arrows are hidden.
        assertFalse(shown(single, R.id.current_package_index) || shown(single, R.id.slash) || shown(single, R.id.total_packages))
        assertFalse(shown(single, R.id.prev_button) || shown(single, R.id.next_button))
    }

    @Test
    fun refreshFetchesAgainOnceTheCacheIsStale() {
        serve("A1" to usage(pkg("Europe 5 GB", 5120, 1024)))
        val id = configure(large, R.layout.package_usage_widget, cache("A1"))
        val fetched = loadOrderUsageCache(context, "A1")!!
        // Backdates the cached fetch by 11 minutes, past the 10-minute lifetime, so the refresh
        // must fetch again.
        writeOrderUsageCache(context, "A1", fetched.copy(lastUpdated = fetched.lastUpdated!! - 11 * 60_000))
        serve("A1" to usage(pkg("Europe 5 GB", 5120, 2048)))

        click(id, R.id.refresh)
        // The new answer leaves 3072 MB of 5120, shown as 3.00.
        assertEquals("3.00", text(id, R.id.data_usage_left))
    }

    @Test
    fun errorsAreDrawnAsMessages() {
        serve(
            "USSD" to UsageData(success = true, ussd = "*100#", packages = emptyList()),
            "EMPTY" to UsageData(success = true, packages = emptyList()),
            "FALSE" to UsageData(success = false, packages = listOf(pkg("x", 1024, 0))),
        )
        // Placed without configuration, the widget asks to be set up.
        val notConfigured = place(large, R.layout.package_usage_widget)
        assertEquals("Tap and hold the widget to choose an eSIM", text(notConfigured, R.id.message))

        // Configures a fresh large widget for the order and reads its message.
        fun message(orderId: String) = text(configure(large, R.layout.package_usage_widget, cache(orderId)), R.id.message)
        assertEquals("Dial *100# to check your usage", message("USSD"))
        assertEquals("No active package", message("EMPTY"))
        assertEquals("Failed to check usage", message("FALSE"))
        // An order the server does not know fails just like an unsuccessful answer.
        assertEquals("Failed to check usage", message("UNKNOWN"))

        FirebaseAuth.getInstance().signOut()
        // Signed out, the sign-in prompt replaces the order's own message.
        assertEquals("Login to track your eSIM details", message("EMPTY"))

        FirebaseAuth.getInstance().signIn("user-1")
        // With no active network, the connection message replaces the order's own.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals("No internet connection", message("EMPTY"))
    }

    @Test
    fun removingAWidgetRemovesOnlyItsOwnCache() {
        serve("A1" to usage(pkg("Europe 5 GB", 5120, 1024)))
        val id = configure(large, R.layout.package_usage_widget, cache("A1"))
        // Delivers the deleted broadcast to the large provider, as the launcher does when the
        // widget is removed.
        context.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(ComponentName(context, large))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        )
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(loadWidgetPref(context, id))
        // Only the widget's preference is removed; the order's usage cache stays.
        assertNotNull(loadOrderUsageCache(context, "A1"))
    }
}
