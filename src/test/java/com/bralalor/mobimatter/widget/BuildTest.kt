package com.bralalor.mobimatter.widget

import com.bralalor.mobimatter.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuildTest : WidgetTestSupport() {
    @Test
    fun placedWidgetAsksToSignInWhenSignedOut() {
        val id = place(PackageUsageWidget::class.java, R.layout.package_usage_widget)
        assertEquals("Login to track your eSIM details", text(id, R.id.message))
    }
}
