/*
 * Refreshes one home-screen widget that shows how much data an eSIM package has left, running as a
 * WorkManager coroutine job. doWork first checks the input and stored widget settings, then
 * applies any prev/next navigation to the stored package index. getPackageUsageAndUpdateWidget
 * then either uses the per-order usage cache or fetches fresh usage from EsimUsageService and
 * writes it back to that cache. updateWidgetUI and updateWidgetCommonViewData build the
 * RemoteViews: remaining data, days, package counter, colours, click intents and the provider
 * logo. Every failure goes through handleWidgetException, which swaps in a message layout and
 * reports to Sentry.
 */
package com.bralalor.mobimatter.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.AppWidgetTarget
import com.bralalor.mobimatter.R
import com.bralalor.mobimatter.widget.services.EsimUsageService
import com.bralalor.mobimatter.widget.types.AppWidgetCache
import com.bralalor.mobimatter.widget.types.ESIMPackage
import com.bralalor.mobimatter.widget.types.UsageData
import com.google.firebase.auth.FirebaseAuth
import io.sentry.Sentry
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * Each run serves the single widget id given in the input data, so concurrent runs for different
 * widgets touch separate prefs, except where two widgets share an order's usage cache.
 */
class UpdateWidgetWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    /**
     * The checks run in a fixed order: widget id, then layout, then sign-in, then stored prefs.
     * Only a missing widget id returns failure. Every other problem ends in success after a
     * message layout is shown, so WorkManager does not retry.
     */
    override suspend fun doWork(): Result {
        val appWidgetId = inputData.getInt("WIDGET_ID", 0)
        val layoutId = inputData.getInt("LAYOUT_ID", -1)
        val action = inputData.getString("action")

        // Zero is AppWidgetManager.INVALID_APPWIDGET_ID, so there is no widget to draw an error on
        // and the job simply fails.
        if (appWidgetId == 0) {
            return Result.failure()
        }
        if (layoutId == -1) {
            handleWidgetException(NoConfigurationException("no config"), appWidgetId)
            return Result.success()
        }

        if (FirebaseAuth.getInstance().currentUser == null) {
            handleWidgetException(FirebaseNotAuthenticatedException("not authenticated "), appWidgetId)
            return Result.success()
        }

        // Prefs are read only after the sign-in check, so a signed-out user sees the login prompt
        // even when the widget was never configured.
        val storedCache = loadWidgetPref(applicationContext, appWidgetId)
        if (storedCache == null) {
            handleWidgetException(NoConfigurationException("no config"), appWidgetId)
            return Result.success()
        }

        try {
            // execute the action; navigation keeps the input layout
            var appWidgetCache = storedCache.copy(layoutId = layoutId)
            when (action) {
                // The index is not bounded here; getActivePackage clamps it only when choosing the
                // package to show. Going next from the last package saves an index one past the
                // end.
                ON_NEXT_CLICK -> {
                    appWidgetCache = appWidgetCache.copy(
                        activePackageIndex = storedCache.activePackageIndex + 1
                    )
                }
                ON_PREV_CLICK -> {
                    appWidgetCache =
                        appWidgetCache.copy(activePackageIndex = storedCache.activePackageIndex - 1)
                }
            }
            // make the internet call to check package usage
            getPackageUsageAndUpdateWidget(appWidgetCache, appWidgetId)
            // update the active package index
            saveWidgetPref(
                applicationContext,
                appWidgetId,
                appWidgetCache
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so WorkManager can stop the coroutine, instead of being
            // shown to the user as a generic error.
            throw e
        } catch (e: Exception) {
            handleWidgetException(e, appWidgetId)
        }
        return Result.success()
    }

    // main function for updating the widget UI
    private suspend fun getPackageUsageAndUpdateWidget(
        appWidgetCache: AppWidgetCache,
        appWidgetId: Int
    ): Boolean {
        // check for report cache
        val cachedOrder = loadOrderUsageCache(applicationContext, appWidgetCache.orderId)
        // Written from inside the service callbacks; its final value depends on when
        // getPackageUsage invokes them.
        var successfullyUpdated = false

        // fetch fresh usage when there is no cache or it is stale
        if (cachedOrder?.lastUpdated == null || cachedOrder.clientCacheMin == null ||
            isDateAfterCurrentDateByMinutes(
                cachedOrder.lastUpdated,
                cachedOrder.clientCacheMin
            )
        ) {
            // Connectivity is checked before the loading indicator is shown. This way an offline
            // widget goes straight to the no-internet message instead of flashing the spinner.
            if (!isInternetAvailable(applicationContext)) {
                throw NoInternetException(appWidgetCache.orderId)
            }
            // update widget UI before making the call to check usage
            enableLoadingIndicator(appWidgetCache, appWidgetId)
            // make internet call to check latest data usage
            EsimUsageService.getPackageUsage(appWidgetCache.orderId, { result ->
                val date = Date()
                // The UI is drawn from the service result before the timestamp is added, and the
                // cache stores the result stamped with the time the callback ran.
                successfullyUpdated = updateWidgetUI(result, appWidgetCache, appWidgetId)
                val updatedResultCache = result.copy(lastUpdated = date.time)
                writeOrderUsageCache(
                    applicationContext,
                    appWidgetCache.orderId,
                    updatedResultCache
                )

            }, { exception ->
                handleWidgetException(exception, appWidgetId)
                // The failure callback has already drawn the error layout, so this path also
                // reports the widget as updated.
                successfullyUpdated = true
                Log.d("testss", "exception caught in gettign check usage result ")
            })
        } else {
            // Always true here, because a null cache would have taken the fetch branch; the check
            // only satisfies the compiler.
            if (cachedOrder != null) {
                // update widget UI before showing the cached usage
                enableLoadingIndicator(appWidgetCache, appWidgetId)
                // Holds the loading state on screen for one second before the cached data replaces
                // it.
                delay(1000)
                successfullyUpdated = updateWidgetUI(cachedOrder, appWidgetCache, appWidgetId)
            }
        }
        return successfullyUpdated
    }

    /**
     * A missing layout or the -1 sentinel falls back to the small layout, so a RemoteViews can
     * always be built.
     */
    private fun getView(appWidgetCache: AppWidgetCache): RemoteViews {
        // Each call inflates a fresh RemoteViews from the layout resource, so a view only carries
        // what the caller sets on it afterwards.
        return if (appWidgetCache.layoutId == null || appWidgetCache.layoutId == -1) {
            RemoteViews(
                applicationContext.packageName,
                R.layout.package_usage_widget_small
            )
        } else {
            RemoteViews(
                applicationContext.packageName,
                appWidgetCache.layoutId!!
            )
        }
    }

    // calculate data usage and update the widget view
    internal fun updateWidgetUI(
        usageData: UsageData,
        appWidgetCache: AppWidgetCache,
        appWidgetId: Int
    ): Boolean {
        val appWidgetManager = AppWidgetManager.getInstance(applicationContext)

        // Any exception while filling the view, such as the package exceptions or a bad date,
        // becomes the matching message layout, and the method returns false.
        try {
            val view = getView(appWidgetCache)
            updateWidgetCommonViewData(
                view,
                usageData,
                appWidgetCache,
                appWidgetId
            )
            // Pushes the full view, replacing whatever the loading indicator or an earlier message
            // layout had put on the widget.
            appWidgetManager.updateAppWidget(appWidgetId, view)
            return true
        } catch (e: Exception) {
            handleWidgetException(e, appWidgetId)
        }
        return false
    }

    // show loading indicator while refreshing the widget
    private fun enableLoadingIndicator(appWidgetCache: AppWidgetCache, appWidgetId: Int) {
        // The update uses a bare view with only the indicator turned on. Every other field shows
        // its layout default until updateWidgetUI pushes the filled view.
        val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
        val view = getView(appWidgetCache)
        view.setViewVisibility(R.id.loading_indicator, View.VISIBLE)
        appWidgetManager.updateAppWidget(appWidgetId, view)
    }

    @Throws(
        NoActivePackagesException::class,
        PackageNotFoundException::class,
        UssdDialToCheckException::class
    )
    /**
     * Fills the view in place from one package chosen by the cache's index. It throws one of the
     * declared exceptions when there is nothing to show, and the caller turns that into a message
     * layout.
     */
    private fun updateWidgetCommonViewData(
        view: RemoteViews,
        usageData: UsageData,
        appWidgetCache: AppWidgetCache,
        appWidgetId: Int
    ): Boolean {
        // The USSD case is checked first: an empty list with a non-blank USSD code asks the user
        // to dial, while an empty list without one reports no active packages.
        if (usageData.packages?.isEmpty() == true && usageData.ussd != null && usageData.ussd != "") {
            throw UssdDialToCheckException(usageData.ussd, appWidgetCache.orderId)
        }
        if (usageData.packages?.isEmpty() == true)
            throw NoActivePackagesException(orderId = appWidgetCache.orderId)

        val activePackage: ESIMPackage =
            getActivePackage(appWidgetCache.activePackageIndex, usageData)
                ?: throw PackageNotFoundException(orderId = appWidgetCache.orderId)

        // Every derived value is computed before any view field is set, so a parse error or a null
        // usedMb aborts before a half-filled view could be pushed.
        val usageLeft: Double = getUsageLeft(activePackage)
        val remainingDays: String = getRemainingDays(activePackage)
        val isDataLow: Boolean = isDataLow(activePackage)
        val isPackageExpired: Boolean = isPackageExpired(activePackage)
        // Both the normal and the _rtl name views get the text, and only visibility picks which
        // pair is shown for the current locale.
        val isRTL: Boolean = isRtl()

        view.setTextViewText(R.id.provider_name, appWidgetCache.providerName)
        view.setTextViewText(R.id.provider_name_rtl, appWidgetCache.providerName)
        view.setTextViewText(R.id.package_name, activePackage.name)
        view.setTextViewText(R.id.package_name_rtl, activePackage.name)

        if (isRTL) {
            view.setViewVisibility(R.id.provider_name, View.GONE)
            view.setViewVisibility(R.id.package_name, View.GONE)
            view.setViewVisibility(R.id.package_name_rtl, View.VISIBLE)
            view.setViewVisibility(R.id.provider_name_rtl, View.VISIBLE)
        } else {
            view.setViewVisibility(R.id.provider_name, View.VISIBLE)
            view.setViewVisibility(R.id.package_name, View.VISIBLE)
            view.setViewVisibility(R.id.package_name_rtl, View.GONE)
            view.setViewVisibility(R.id.provider_name_rtl, View.GONE)
        }

        view.setTextViewText(R.id.data_usage_left, getUsageLeftForDisplay(usageLeft, appWidgetCache))
        // The time shown is the moment of rendering, even when the numbers come from a cache entry
        // written earlier.
        view.setTextViewText(
            R.id.last_updated_at,
            "${getStringValue(R.string.last_updated_at)} ${getLastUpdatedAt(Date())}"
        )
        view.setViewVisibility(R.id.loading_indicator, View.GONE)

        // Shows the cache's index plus one, so the first package reads as 1.
        view.setTextViewText(
            R.id.current_package_index,
            (appWidgetCache.activePackageIndex + 1).toString()
        )
        view.setTextViewText(R.id.total_packages, usageData.packages?.size.toString())



        // A null installed flag counts as installed; only an explicit false hides top-up.
        if (appWidgetCache.isRechargeable && usageData.installed != false) {
            view.setViewVisibility(R.id.top_up_button_view, View.VISIBLE)
        } else {
            view.setViewVisibility(R.id.top_up_button_view, View.GONE)
        }

        // Every click intent goes to the same broadcast receiver with the action naming the
        // button. The receiver is expected to map these actions back to the action input that
        // doWork reads.
        view.setOnClickPendingIntent(
            R.id.prev_button,
            getPendingIntent(ON_PREV_CLICK, appWidgetId, appWidgetCache)
        )
        view.setOnClickPendingIntent(
            R.id.next_button,
            getPendingIntent(ON_NEXT_CLICK, appWidgetId, appWidgetCache)
        )
        view.setOnClickPendingIntent(
            R.id.refresh,
            getPendingIntent(ON_REFRESH_CLICK, appWidgetId, appWidgetCache)
        )
        view.setOnClickPendingIntent(
            R.id.top_up_button,
            getPendingIntent(ON_TOP_UP_CLICK, appWidgetId, appWidgetCache)
        )
        view.setOnClickPendingIntent(
            R.id.esim_detail_1,
            getPendingIntent(ON_ESIM_DETAIL_CLICK, appWidgetId, appWidgetCache)
        )
        view.setOnClickPendingIntent(
            R.id.esim_detail_2,
            getPendingIntent(ON_ESIM_DETAIL_CLICK, appWidgetId, appWidgetCache)
        )

        // On the first package the prev arrow is hidden, and in left-to-right layouts the index
        // gets left padding in its place.
        if (appWidgetCache.activePackageIndex == 0) {
            view.setViewVisibility(R.id.prev_button, View.GONE)
            if(isRtl()){
                view.setViewPadding(R.id.current_package_index, 0, 0, 0, 0)
            }else{
                view.setViewPadding(R.id.current_package_index, 60, 0, 0, 0)
            }
        } else {
            view.setViewVisibility(R.id.prev_button, View.VISIBLE)
            view.setViewPadding(R.id.current_package_index, 0, 0, 0, 0)
        }

        // On the last package the next arrow is hidden, and in right-to-left layouts the total
        // gets right padding instead.
        if (usageData.packages != null &&
            appWidgetCache.activePackageIndex == usageData.packages!!.size - 1
        ) {
            view.setViewVisibility(R.id.next_button, View.GONE)
            if(isRtl()){
                view.setViewPadding(R.id.total_packages, 0, 0, 60, 0)
            }else{
                view.setViewPadding(R.id.total_packages, 0, 0, 0, 0)
            }
        } else {
            view.setViewVisibility(R.id.next_button, View.VISIBLE)
            view.setViewPadding(R.id.total_packages, 0, 0, 0, 0)
        }

        // With a single package the whole n/total counter is hidden, together with the arrows
        // hidden above.
        if (usageData.packages != null && usageData.packages!!.size == 1) {
            view.setViewVisibility(R.id.current_package_index, View.GONE)
            view.setViewVisibility(R.id.total_packages, View.GONE)
            view.setViewVisibility(R.id.slash, View.GONE)
        } else {
            view.setViewVisibility(R.id.current_package_index, View.VISIBLE)
            view.setViewVisibility(R.id.total_packages, View.VISIBLE)
            view.setViewVisibility(R.id.slash, View.VISIBLE)
        }

        // Low data turns the amount, its unit and the left label red. The remaining_days colour
        // set in the else branch is decided again below.
        if (isDataLow) {
            view.setTextColor(R.id.left, applicationContext.getColor(R.color.red))
            view.setTextColor(R.id.data_usage_left, applicationContext.getColor(R.color.red))
            view.setTextColor(R.id.data_unit, applicationContext.getColor(R.color.red))
        } else {
            view.setTextColor(R.id.left, applicationContext.getColor(R.color.widget_text_color))
            view.setTextColor(R.id.remaining_days, applicationContext.getColor(R.color.widget_text_color))
            view.setTextColor(R.id.data_usage_left, applicationContext.getColor(R.color.widget_text_color))
            view.setTextColor(R.id.data_unit, applicationContext.getColor(R.color.widget_text_color))
        }

        // The expired text also appears when data runs out, because isPackageExpired is true when
        // less than 0.01 GB is left.
        if (isPackageExpired) {
            val expiredText: String = getStringValue(R.string.expired)
            view.setTextViewText(R.id.remaining_days, expiredText)
        } else {
            view.setTextViewText(R.id.remaining_days, remainingDays)
        }
        // The days line turns red when either data is low or the package has expired.
        if (isDataLow || isPackageExpired) {
            view.setTextColor(R.id.remaining_days, applicationContext.getColor(R.color.red))
        } else {
            view.setTextColor(
                R.id.remaining_days,
                applicationContext.getColor(R.color.widget_text_color)
            )
        }
        // When the bitmap is ready, Glide's AppWidgetTarget sets it into provider_logo and pushes
        // this same view to the widget again. The logo therefore arrives after the update that
        // updateWidgetUI pushes.
        val appWidgetTarget: AppWidgetTarget = object : AppWidgetTarget(
            applicationContext,
            90,
            90,
            R.id.provider_logo,
            view,
            appWidgetId
        ) {}
        // The logo is requested at 90 by 90, matching the target size, and centerInside keeps its
        // aspect ratio.
        Glide.with(applicationContext)
            .asBitmap()
            .load(appWidgetCache.providerLogo)
            .override(90, 90)
            .centerInside()
            .into(appWidgetTarget)
        return true
    }

    private fun getActivePackage(activePackageIndex: Int, usageData: UsageData): ESIMPackage? {
        // A null package list passes this check and fails on the next line. The exception is
        // caught by updateWidgetUI and shown as the generic failure message.
        if (usageData.packages != null && usageData.packages!!.isEmpty()) {
            return null
        }
        val packageCount: Int = usageData.packages!!.size
        // The index is clamped into range. For example, index 5 with 3 packages shows package 2,
        // and index -1 shows package 0.
        val index = if (activePackageIndex < packageCount) activePackageIndex else packageCount - 1
        return usageData.packages!![if (index >= 0) index else 0]
    }

    private fun getStringValue(id: Int): String {
        return applicationContext.getString(id)
    }

    // returns the difference between the current date and package validity date
    private fun getRemainingDays(esimPackage: ESIMPackage): String {
        val defaultString = applicationContext.getString(R.string.waiting_for_first_use)
        if (esimPackage.expirationDate == null) {
            return defaultString
        }

        // The expiration date must be exactly this pattern, with no zone or fraction. Any other
        // form throws DateTimeParseException, which updateWidgetUI turns into the error
        // layout.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
        val expirationDate =
            LocalDateTime.parse(esimPackage.expirationDate, formatter).atZone(ZoneId.of("UTC"))
        val currentDateTime = LocalDateTime.now(ZoneId.of("UTC"))

        // Both ends are taken in UTC, and the zoned expiry is converted to a local date-time
        // before counting.
        val daysBetween = ChronoUnit.DAYS.between(currentDateTime, expirationDate)
        if (daysBetween > 0) return daysBetween.toString() + " " + applicationContext.getString(
            R.string.days_remaining
        )
        else if (daysBetween < 0) return applicationContext.getString(
            R.string.expired
        )
        else return ""
    }

    // returns the remaining data in GB
    // 1 GB = 1024 MB or 1000 MB
    // if the data limit is not a multiple of 1024 then 1 GB = 1000MB
    // else 1GB = 1024 MB
    private fun getUsageLeft(esimPackage: ESIMPackage): Double {
        // For example, 3072 MB divides by 1024 and uses 1024, giving 3 GB. 5000 MB does not
        // divide, so it uses 1000.
        val gb = if (esimPackage.totalAllowanceMb % 1024 != 0) 1000 else 1024

        // A null usedMb throws here. Inside updateWidgetCommonViewData that becomes the generic
        // failure message, while isDataLow swallows it and returns false.
        val remainingGB =
            (esimPackage.totalAllowanceMb.toFloat() - esimPackage.usedMb!!.toFloat()) / gb
        val symbols = DecimalFormatSymbols(Locale.US)
        val df = DecimalFormat("0.00", symbols)
        // CEILING rounds toward positive infinity. For example, 5000 MB with 1234 used gives 3766
        // / 1000 = 3.766, which becomes 3.77, and an overuse of -0.123 becomes -0.12.
        df.roundingMode = RoundingMode.CEILING

        return df.format(remainingGB).toDouble()
    }

    // show infinity symbol if the package is unlimited
    private fun getUsageLeftForDisplay(usageLeft: Double, appWidgetCache: AppWidgetCache?): String {
        // The match ignores case and looks anywhere in the family name, so any family name
        // containing that word shows infinity, whatever its numbers.
        if (appWidgetCache?.familyName?.lowercase()?.contains("unlimited") == true) {
            return "\u221E"
        }
        val symbols = DecimalFormatSymbols(Locale.US)
        val df = DecimalFormat("0.00", symbols)
        df.roundingMode = RoundingMode.CEILING
        // Pads to two decimals for display. For example, 2.0 is shown as "2.00".
        return df.format(usageLeft)
    }

    // handle all exceptions that occur while checking data usage
    private fun handleWidgetException(e: Exception, appWidgetId: Int) {
        val message: String
        val view =
            RemoteViews(applicationContext.packageName, R.layout.package_usage_widget_message)
        val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(applicationContext)

        if (e is FirebaseNotAuthenticatedException) {
            // With no signed-in user there is no cache, so the intent goes to the large-widget
            // receiver with a null orderId extra.
            message = getStringValue(R.string.Login_to_track_your_eSIM_Details)
            view.setOnClickPendingIntent(
                R.id.background,
                getPendingIntent(ON_NO_AUTH_CLICK, appWidgetId, null)
            )
        } else if (e is FailedToCheckUsageException) {
            message = getStringValue(R.string.messages_failedToCheckUsage)
            // The exception message is passed as the orderId extra. If the message is null, the
            // pending intent is null and the background gets no tap action.
            val pendingIntent =
                e.message?.let {
                    getPendingIntentForException(ON_ESIM_DETAIL_CLICK, appWidgetId, it)
                }
            view.setOnClickPendingIntent(R.id.background, pendingIntent)
        } else if (e is NoActivePackagesException) {
            message = getStringValue(R.string.no_active_package_exist)
            val pendingIntent =
                e.message?.let {
                    getPendingIntentForException(ON_ESIM_DETAIL_CLICK, appWidgetId, it)
                }
            view.setOnClickPendingIntent(R.id.background, pendingIntent)
        } else if (e is PackageNotFoundException) {
            message = getStringValue(R.string.no_active_package_exist)
            val pendingIntent =
                e.message?.let {
                    getPendingIntentForException(ON_ESIM_DETAIL_CLICK, appWidgetId, it)
                }
            view.setOnClickPendingIntent(R.id.background, pendingIntent)
        } else if (e is DataCalculationException) {
            message = getStringValue(R.string.messages_failedToCheckUsage)
            val pendingIntent =
                e.message?.let {
                    getPendingIntentForException(ON_ESIM_DETAIL_CLICK, appWidgetId, it)
                }
            view.setOnClickPendingIntent(R.id.background, pendingIntent)
        } else if (e is NoConfigurationException) {
            message = getStringValue(R.string.messages_choose)
        } else if (e is NoInternetException) {
            message = getStringValue(R.string.messages_noInternetConnection)
            val pendingIntent =
                e.message?.let {
                    getPendingIntentForException(ON_ESIM_DETAIL_CLICK, appWidgetId, it)
                }
            view.setOnClickPendingIntent(R.id.background, pendingIntent)
        } else if (e is UssdDialToCheckException) {
            val formatTemplate = getStringValue(R.string.messages_ussd)
            // The USSD code fills the placeholder in the localized template, while the details tap
            // uses the exception's own orderId field.
            message = String.format(formatTemplate, e.message)
            val pendingIntent =
                getPendingIntentForException(ON_ESIM_DETAIL_CLICK, appWidgetId, e.orderId)
            view.setOnClickPendingIntent(R.id.background, pendingIntent)
        } else {
            message = getStringValue(R.string.messages_failedToCheckUsage)
        }
        // Every handled error is reported, including expected states such as being signed out or
        // offline.
        logToSentry(e, appWidgetId, message)

        // The message layout shows only the time, without the last-updated label used in the
        // normal view.
        view.setTextViewText(R.id.last_updated_at, getLastUpdatedAt(Date()))
        // Refresh always targets the large-widget receiver with an empty orderId, whatever layout
        // the widget uses.
        view.setOnClickPendingIntent(
            R.id.refresh,
            getPendingIntentForException(ON_REFRESH_CLICK, appWidgetId, "")
        )
        view.setTextViewText(R.id.message, message)
        appWidgetManager.updateAppWidget(appWidgetId, view)
    }

    /**
     * The tags are set on Sentry's current scope, so they stay attached to later events from this
     * process until overwritten.
     */
    private fun logToSentry(e: Exception, appWidgetId: Int, message: String) {
        // Set common tags for all exceptions
        Sentry.setTag("exceptionType", e.javaClass.simpleName)
        Sentry.setTag("exceptionMessage", e.message ?: "No message provided")
        Sentry.setTag("appWidgetId", appWidgetId.toString())
        e.cause?.let { Sentry.setTag("exceptionCause", it.toString()) }

        // Capture the exception for error monitoring
        Sentry.captureException(e)
    }

    private fun getLastUpdatedAt(currentDate: Date?): String {
        // The 12-hour pattern has no AM/PM marker, so 14:05 is shown as 02:05. Both patterns use
        // the device's default time zone.
        val timeFormat: SimpleDateFormat = if (DateFormat.is24HourFormat(applicationContext)) {
            SimpleDateFormat("HH:mm")
        } else {
            SimpleDateFormat("hh:mm")
        }
        if (currentDate == null) {
            return timeFormat.format(Date())
        } else {
            return timeFormat.format(currentDate)
        }
    }

    /**
     * Elapsed time is truncated to whole minutes and must be strictly greater than the limit. With
     * a 10-minute limit, 10m59s is still fresh and 11 minutes is stale. A timestamp in the future
     * gives a negative difference and counts as fresh.
     */
    fun isDateAfterCurrentDateByMinutes(inputDate: Long, minutes: Int?): Boolean {
        // Ten minutes applies only when a caller passes null. The call in
        // getPackageUsageAndUpdateWidget has already ruled null out.
        val cacheMinutes = minutes ?: 10
        val elapsedMillis = Date()
            .time
            .minus(inputDate)

        val diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(elapsedMillis)
        return diffInMinutes > cacheMinutes

    }

    private fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false

        val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

        // Only the transport type is checked. A network on another transport, such as a VPN-only
        // or Bluetooth link, counts as offline.
        return when {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            else -> false
        }
    }

    /**
     * Always targets the large-widget receiver and takes the orderId directly, since error paths
     * may not have a cache.
     */
    private fun getPendingIntentForException(
        actionName: String,
        appWidgetId: Int,
        orderId: String
    ): PendingIntent {
        val intent =
            Intent(applicationContext, PackageUsageWidget::class.java).setAction(actionName)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                .putExtra("orderId", orderId)
        // The request code is the widget id. PendingIntents that differ only by action stay
        // distinct, while FLAG_UPDATE_CURRENT refreshes the extras of a matching one.
        return PendingIntent.getBroadcast(
            applicationContext,
            appWidgetId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun getPendingIntent(
        actionName: String,
        appWidgetId: Int,
        appWidgetCache: AppWidgetCache?
    ): PendingIntent {
        val intent: Intent

        // Only the small layout routes to the small receiver; any other or missing layout uses the
        // large one.
        if (appWidgetCache?.layoutId != null && appWidgetCache.layoutId == R.layout.package_usage_widget_small) {
            intent =
                Intent(
                    applicationContext,
                    PackageUsageWidgetSmall::class.java
                ).setAction(actionName)
        } else {
            intent =
                Intent(applicationContext, PackageUsageWidget::class.java).setAction(actionName)
        }
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            .putExtra("orderId", appWidgetCache?.orderId)

        return PendingIntent.getBroadcast(
            applicationContext,
            appWidgetId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Expired means the expiry time has been reached to the minute, or that less than 0.01 GB is
     * left after ceiling rounding.
     */
    private fun isPackageExpired(esimPackage: ESIMPackage): Boolean {
        if (esimPackage.expirationDate == null) {
            return false
        }

        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
        val expirationDate =
            LocalDateTime.parse(esimPackage.expirationDate, formatter).atZone(ZoneId.of("UTC"))
        val currentDateTime = ZonedDateTime.now(ZoneId.of("UTC"))

        val minutesBetween = ChronoUnit.MINUTES.between(currentDateTime, expirationDate)
        // Any overuse still counts as expired because CEILING never rounds a negative value above
        // zero.
        return minutesBetween <= 0 || getUsageLeft(esimPackage) < 0.01
    }

    private fun isDataLow(esimPackage: ESIMPackage): Boolean {
        try {
            // Packages whose name contains "social", in any case, are never flagged as low.
            if (esimPackage.name?.lowercase()?.contains("social") == true) {
                return false
            } else {
                val usageLeft = getUsageLeft(esimPackage)
                val gb = if (esimPackage.totalAllowanceMb % 1024 != 0) 1000 else 1024

                // The threshold is 10% of the allowance in the same GB unit. For example, 5000 MB
                // gives a 0.5 GB limit, so 0.49 GB left is low and 0.5 is not.
                return usageLeft < (esimPackage.totalAllowanceMb * 0.1) / gb
            }
        } catch (e: Exception) {
            return false
        }

    }

    private fun isRtl(): Boolean {
        // The direction follows the default locale, not the widget host's layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                View.LAYOUT_DIRECTION_RTL
    }
}
