/*
 * Shared pieces for the widgets: the click action names the providers match on, a function that
 * turns any update request into a unique background job, and a helper that opens a deep link from
 * any context.
 */
@file:JvmName("PackageUsageWidgetKt")

package com.bralalor.mobimatter.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import java.util.concurrent.TimeUnit

const val ON_NEXT_CLICK = "ON_NEXT_CLICK"
const val ON_PREV_CLICK = "ON_PREV_CLICK"
const val ON_REFRESH_CLICK = "ON_REFRESH_CLICK"
const val ON_TOP_UP_CLICK = "ON_TOP_UP_CLICK"
const val ON_ESIM_DETAIL_CLICK = "ON_ESIM_DETAIL_CLICK"
/**
 * Intents must carry the value ON_NOT_AUTH_CLICK, which differs from the constant's name.
 */
const val ON_NO_AUTH_CLICK = "ON_NOT_AUTH_CLICK"

fun updateAppWidget(
    context: Context,
    appWidgetId: Int,
    layoutId: Int,
    action: String?
) {
    try {
        val workManager: WorkManager = WorkManager.getInstance(context)
        val alwaysPendingWork = OneTimeWorkRequestBuilder<UpdateWidgetWorker>()
            .setInitialDelay(5000, TimeUnit.DAYS)
            .build()

        // With KEEP, only the first always_pending_work job, delayed 5000 days, stays queued;
        // later calls leave it untouched.
        workManager.enqueueUniqueWork("always_pending_work", ExistingWorkPolicy.KEEP, alwaysPendingWork)

        val workName = "updateWidgetWork325-$appWidgetId"

        val inputData = Data.Builder()
            .putInt("WIDGET_ID", appWidgetId)
            .putInt("LAYOUT_ID", layoutId)
            .putString("action", action)
            .build()

        val workRequest: OneTimeWorkRequest = OneTimeWorkRequestBuilder<UpdateWidgetWorker>()
            .setInputData(inputData)
            .build()

        // KEEP drops this request while earlier work under the same per-widget name is still
        // queued or running, so such a click is lost; any exception here is only logged.
        workManager.enqueueUniqueWork(workName, ExistingWorkPolicy.KEEP, workRequest)
    } catch (e: Exception) {
        Log.d("exception", e.toString())
    }
}

fun openDeepLink(
    context: Context,
    url: String
) {
    val openURL = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // NEW_TASK lets callers such as the widget provider start an activity from a non-activity
    // context.
    openURL.flags = Intent.FLAG_ACTIVITY_NEW_TASK

    if (openURL.resolveActivity(context.packageManager) != null) {
        context.startActivity(openURL)
    }
}
