/*
 * Wraps one interstitial ad, loads it on construction and reports events through two shared
 * notifiers. A failed load is retried after an exponentially growing delay posted on the main
 * handler, and a successful load resets the backoff. After each display failure or close, the next
 * ad is loaded at once. Display and close times go to a shared companion timestamp and to
 * AppState.lastInterstitialTime.
 */
package com.ixtafen.learn_to_draw.ads

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.colorjoy.learn.to.draw.glow.comics.R
import com.ixtafen.learn_to_draw.AppState
import com.ixtafen.notifier.Notifier
import com.ixtafen.util.MainHandler
import com.ixtafen.util.TagLogger
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 * 包含插页广告功能。
 */
class InterstitialAd(
    private val adLoadNotifier: Notifier<AdStateListener>,
    private val adCloseNotifier: Notifier<AdCloseListener>,
    activity: Activity
) : MaxAdListener, MaxAdRevenueListener {
    private var interstitialAd: MaxInterstitialAd =
        MaxInterstitialAd(activity.getString(R.string.max_interstitial_unit_id), activity)
    /**
     * Counts consecutive load failures since the last success, and is a Double because it feeds
     * pow.
     */
    private var retryCount = 0.0

    init {
        interstitialAd.setListener(this)
        interstitialAd.setRevenueListener(this)
        interstitialAd.loadAd()
    }

    val isReady: Boolean
        get() = interstitialAd.isReady

    /**
     * 重新加载插页广告。
     */
    fun reloadAd(activity: Activity) {
        // The ad of the old activity is let go, with its listener.
        interstitialAd.destroy()
        // retryCount is kept across this swap, so the backoff continues for the new instance.
        interstitialAd = MaxInterstitialAd(activity.getString(R.string.max_interstitial_unit_id), activity)
        // 设置监听器
        interstitialAd.setListener(this)
        interstitialAd.setRevenueListener(this);
        // 加载广告
        interstitialAd.loadAd()
    }

    /**
     * 显示插页广告。
     */
    fun showAd() {
        interstitialAd.showAd()
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        adLoadNotifier.dispatch { it.onAdLoaded(false, true, "interstitial") }
        retryCount = 0.0
        TagLogger.instance.logInfo("AdNotifierInterstitialTag", "onAdLoaded", maxAd.networkName)
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        TagLogger.instance.logInfo("AdNotifierInterstitialTag", "onAdLoadFailed", error?.code, error?.message)
        adLoadNotifier.dispatch { it.onAdLoadFailed(false, true, "interstitial") }
        // The first failure makes 1 and waits 2 s, then 4, 8, 16, 32 and 64 s; from the seventh
        // failure on, min caps the exponent at 6, so the wait stays 64 s.
        retryCount++
        val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryCount)).toLong())
        // retryLoad reads the interstitialAd field when it fires, so a retry queued before
        // reloadAd loads the replacement ad.
        MainHandler.postDelayed({ retryLoad(this@InterstitialAd) }, delayMillis)
    }

    override fun onAdDisplayed(maxAd: MaxAd) {
        // The time is stamped on display and again on hide, so the last value stored reflects the
        // close.
        updateLastShownTime(System.currentTimeMillis())
        adLoadNotifier.dispatch { it.onAdShown(false, true, "interstitial") }
    }

    override fun onAdDisplayFailed(maxAd: MaxAd?, error: MaxError?) {
        interstitialAd.loadAd()
    }

    override fun onAdClicked(maxAd: MaxAd) {
    }

    override fun onAdHidden(maxAd: MaxAd) {
        TagLogger.instance.logInfo("AdNotifierInterstitialTag", "onAdHidden", "onAdClose")
        updateLastShownTime(System.currentTimeMillis())
        // rewarded and isVideo are always false for interstitials.
        adCloseNotifier.dispatch { it.onAdClose(false, false, true, "interstitial") }
        interstitialAd.loadAd()
    }

    override fun onAdRevenuePaid(ad: MaxAd?) {
        if (ad == null) {
            return
        }
        val adRevenue = AdjustAdRevenue("applovin_max_sdk")
        adRevenue.setRevenue(ad.revenue, "USD") // 设置广告变现的货币类型和金额
        adRevenue.setAdRevenueNetwork(ad.networkName) // 设置广告平台
        adRevenue.setAdRevenueUnit(ad.adUnitId) // 设置广告单元的 ID
        adRevenue.setAdRevenuePlacement(ad.placement) // 设置广告的放置位置
// 将广告收入数据发送到 Adjust
        Adjust.trackAdRevenue(adRevenue)
    }

    private fun updateLastShownTime(time: Long) {
        // Equal times skip the write, so a display and a hide in the same millisecond update
        // AppState only once.
        if (time == lastShownTime) return
        lastShownTime = time
        AppState.lastInterstitialTime = time
    }

    companion object {
        /**
         * Shared by all instances, so the comparison in updateLastShownTime spans the old and new
         * wrappers.
         */
        private var lastShownTime: Long = 0

        private fun retryLoad(ad: InterstitialAd) {
            ad.interstitialAd.loadAd()
        }
    }
}
