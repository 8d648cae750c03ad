/*
 * Wraps one AppLovin MAX rewarded ad: it loads the ad on creation, shows it on request and
 * forwards load, show and close events to loadNotifier and closeNotifier through dispatch. The MAX
 * SDK calls back into this object, which is registered as both its ad listener and its revenue
 * listener. The rewarded flag is cleared when an ad is displayed, set when the SDK reports a
 * reward and read when the ad is hidden, so close callbacks learn whether that showing earned a
 * reward. A new ad is loaded at once after a close or a display failure, and after a load failure
 * a retry is scheduled with a growing delay. Paid revenue is reported to Adjust.
 */
package com.ixtafen.learn_to_draw.ads

import android.app.Activity
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.colorjoy.learn.to.draw.glow.comics.R
import com.ixtafen.notifier.Notifier
import com.ixtafen.util.MainHandler
import com.ixtafen.util.TagLogger
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class RewardedVideoAd(private val loadNotifier: Notifier<AdStateListener>,
                      private val closeNotifier: Notifier<AdCloseListener>,
                      activity: Activity) : MaxRewardedAdListener, MaxAdRevenueListener {
    /**
     * Counts consecutive load failures and is held as a Double because it feeds the power
     * computation for the retry delay; onAdLoaded resets it to zero.
     */
    private var retryCount = 0.0
    private var rewardedAd: MaxRewardedAd = MaxRewardedAd.getInstance( activity.getString(R.string.max_video_unit_id), activity )
    private var rewarded = false


    init {
        rewardedAd.setListener(this)
        rewardedAd.setRevenueListener(this)
        rewardedAd.loadAd()
    }

    private fun retryLoad(){
        rewardedAd.loadAd()
    }

    fun isReady(): Boolean {
        return rewardedAd.isReady
    }

    /**
     * Fetches the ad for the given activity and registers this object on it again before loading,
     * the same steps init performs.
     */
    fun reloadAd(activity: Activity){
        rewardedAd = MaxRewardedAd.getInstance( activity.getString(R.string.max_video_unit_id), activity )
        rewardedAd.setListener(this)
        rewardedAd.setRevenueListener(this)
        rewardedAd.loadAd()
    }

    fun showAd() {
        rewardedAd.showAd()
    }

    override fun onAdDisplayFailed(ad: MaxAd?, e: MaxError?) {
        rewardedAd.loadAd()
        TagLogger.instance.logInfo("AdNotifierVideoTag", "onAdDisplayFailed", ad?.networkName, e?.code, e?.message)
    }

    override fun onAdDisplayed(ad: MaxAd) {
        TagLogger.instance.logInfo("AdNotifierVideoTag", "onAdDisplayed", ad.networkName)
        rewarded = false
        loadNotifier.dispatch { callback ->
            callback.onAdShown(true,false,"video")
        }
    }

    override fun onAdHidden(ad: MaxAd) {
        // Copied to a local before the flag is cleared, because dispatch may run the callback
        // later on the main thread, after the reset below.
        val reward = rewarded
        closeNotifier.dispatch { callback->
            callback.onAdClose(reward,true,false,"video")
        }
        TagLogger.instance.logInfo("AdNotifierVideoTag", "onAdHidden", 2)
        rewarded = false
        rewardedAd.loadAd()
    }

    override fun onAdClicked(ad: MaxAd) {

    }

    override fun onAdLoadFailed(adUnitId: String?, e: MaxError?) {
        TagLogger.instance.logInfo("AdNotifierVideoTag", "onAdLoadFailed", e?.code, e?.message)
        loadNotifier.dispatch { callback->
            callback.onAdLoadFailed(true,false,"video")
        }

        // Retry with exponential backoff, capped at 2^6 seconds
        retryCount++
        val delayMillis: Long = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryCount)).toLong())
        // retryCount rises before the delay is computed, so successive failures wait 2, 4, 8, 16
        // and 32 seconds, then 64 seconds from the sixth failure on, until a load succeeds.
        MainHandler.postDelayed({
            retryLoad()
        }, delayMillis)
    }

    override fun onAdLoaded(ad: MaxAd) {
        loadNotifier.dispatch { callback->
            callback.onAdLoaded(true,false,"video")
        }
        retryCount = 0.0

        TagLogger.instance.logInfo("AdNotifierVideoTag", "onAdLoaded", ad.networkName)
    }


    override fun onAdRevenuePaid(ad: MaxAd?) {
        // Nothing is reported for a null ad; otherwise Adjust receives the amount in USD with the
        // network, unit and placement taken from the MAX ad.
        if (ad == null) return
        val event = AdjustAdRevenue("applovin_max_sdk")?.apply {
            setRevenue(ad.revenue, "USD")
            setAdRevenueNetwork(ad.networkName)
            setAdRevenueUnit(ad.adUnitId)
            setAdRevenuePlacement(ad.placement)
        }
        Adjust.trackAdRevenue(event)
    }

    override fun onRewardedVideoCompleted(ad: MaxAd) {

    }

    override fun onRewardedVideoStarted(ad: MaxAd) {

    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        TagLogger.instance.logInfo("AdNotifierVideoTag", "onUserRewarded", 1)
        rewarded = true
    }
}
