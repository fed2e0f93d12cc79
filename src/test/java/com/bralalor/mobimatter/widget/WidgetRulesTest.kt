/*
 * Checks the drawing rules for one package by calling the worker's updateWidgetUI directly on a
 * freshly placed large widget, so no usage server or stored cache is involved. Each case draws a
 * new widget and reads the text, colour or visibility the worker set.
 */
package com.bralalor.mobimatter.widget

import androidx.work.testing.TestListenableWorkerBuilder
import com.bralalor.mobimatter.R
import com.bralalor.mobimatter.widget.types.AppWidgetCache
import com.bralalor.mobimatter.widget.types.UsageData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules that the drawn usage rests on, through the worker's own drawing. */
@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest : WidgetTestSupport() {
    /**
     * One worker instance serves every case; only its drawing and staleness helpers are used.
     */
    private val worker = TestListenableWorkerBuilder.from(context, UpdateWidgetWorker::class.java).build()
    private val red = context.getColor(R.color.red)
    private val plain = context.getColor(R.color.widget_text_color)

    private fun draw(usage: UsageData, widgetCache: AppWidgetCache = cache("A1")): Int {
        val id = place(PackageUsageWidget::class.java, R.layout.package_usage_widget)
        // The cache gets the large layout so the worker builds views that match the placed widget;
        // the drawing must report success.
        assertTrue(worker.updateWidgetUI(usage, widgetCache.copy(layoutId = R.layout.package_usage_widget), id))
        return id
    }

    @Test
    fun dataLeftUsesTheAllowancesDivisorAndTheInfinitySign() {
        // Worked values: 5120 MB with 1024 used leaves 4096, shown as 4.00 with a 1024 divisor;
        // 3000 with 1000 used leaves 2000, shown as 2.00 with a 1000 divisor; a single remaining
        // MB still shows 0.01.
        assertEquals("4.00", text(draw(usage(pkg("p", 5120, 1024))), R.id.data_usage_left))
        assertEquals("2.00", text(draw(usage(pkg("p", 3000, 1000))), R.id.data_usage_left))
        assertEquals("0.01", text(draw(usage(pkg("p", 3000, 2999))), R.id.data_usage_left))
        // An UNLIMITED family shows the infinity sign whatever the usage.
        assertEquals("\u221E", text(draw(usage(pkg("p", 3000, 1000)), cache("A1", family = "Global UNLIMITED")), R.id.data_usage_left))
    }

    @Test
    fun lowDataTurnsRedExceptForSocialPackages() {
        // 420 MB left of 5120 turns both the data and days text red, 620 MB left does not, and a
        // Social package stays plain even with 120 MB left.
        val low = draw(usage(pkg("p", 5120, 4700)))
        assertEquals(red, color(low, R.id.data_usage_left))
        assertEquals(red, color(low, R.id.remaining_days))
        val enough = draw(usage(pkg("p", 5120, 4500)))
        assertEquals(plain, color(enough, R.id.data_usage_left))
        assertEquals(plain, color(enough, R.id.remaining_days))
        assertEquals(plain, color(draw(usage(pkg("Social 5 GB", 5120, 5000))), R.id.data_usage_left))
    }

    @Test
    fun expiryShowsExpiredInRed() {
        // Expired covers both a past expiry and a fully used allowance; five hours left shows no
        // days text, and a missing expiry means the package was never used.
        val expired = draw(usage(pkg("p", 5120, 0, hoursLeft = -1)))
        assertEquals("Expired", text(expired, R.id.remaining_days))
        assertEquals(red, color(expired, R.id.remaining_days))
        assertEquals("Expired", text(draw(usage(pkg("p", 5120, 5120))), R.id.remaining_days))
        val lastHours = draw(usage(pkg("p", 5120, 0, hoursLeft = 5)))
        assertEquals("", text(lastHours, R.id.remaining_days))
        assertEquals(plain, color(lastHours, R.id.remaining_days))
        val unused = draw(usage(pkg("p", 5120, 0).copy(expirationDate = null)))
        assertEquals("Waiting for first use", text(unused, R.id.remaining_days))
    }

    @Test
    fun topUpShowsOnlyWhenRechargeableAndInstalled() {
        // The top-up button needs both an installed eSIM in the usage and a rechargeable widget
        // cache.
        assertTrue(shown(draw(usage(pkg("p", 5120, 0), installed = true)), R.id.top_up_button_view))
        assertFalse(shown(draw(usage(pkg("p", 5120, 0), installed = false)), R.id.top_up_button_view))
        assertFalse(shown(draw(usage(pkg("p", 5120, 0)), cache("A1", rechargeable = false)), R.id.top_up_button_view))
    }

    @Test
    fun cacheIsStaleOnlyAfterItsLifetime() {
        val now = System.currentTimeMillis()
        // With a 10-minute lifetime, an entry 11 minutes old is stale and one 10.5 minutes old is
        // not; a null lifetime still treats 11 minutes as stale, and a future timestamp is not
        // stale.
        assertTrue(worker.isDateAfterCurrentDateByMinutes(now - 11 * 60_000, 10))
        assertFalse(worker.isDateAfterCurrentDateByMinutes(now - 10 * 60_000 - 30_000, 10))
        assertTrue(worker.isDateAfterCurrentDateByMinutes(now - 11 * 60_000, null))
        assertFalse(worker.isDateAfterCurrentDateByMinutes(now + 60 * 60_000, 10))
    }
}
