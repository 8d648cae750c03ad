/*
 * Singleton holding at most one rewarded ad and one interstitial ad, both sharing the same two
 * notifiers. init must run before the show methods or ready checks do anything, and until then
 * they no-op or return null. Later init calls rebuild each ad's underlying object against the new
 * activity instead of creating new wrappers.
 */
package com.ixtafen.learn_to_draw.ads

import android.app.Activity
import com.ixtafen.notifier.Notifier

object AdManager {
    private var rewardedAd: RewardedVideoAd? = null
    private var interstitialAd: InterstitialAd? = null

    val isInterstitialReady: Boolean?
        get() = interstitialAd?.isReady
    val isRewardedReady: Boolean?
        get() = rewardedAd?.isReady()
    private val adLoadNotifier = Notifier<AdStateListener>()
    val adCloseNotifier: Notifier<AdCloseListener> = Notifier<AdCloseListener>()


    fun init(activity: Activity) {
        if (rewardedAd == null) {
            rewardedAd = RewardedVideoAd(adLoadNotifier, adCloseNotifier, activity)
        } else {
            rewardedAd?.reloadAd(activity)
        }

        if (interstitialAd == null) {
            interstitialAd = InterstitialAd(adLoadNotifier, adCloseNotifier, activity)
        } else {
            interstitialAd?.reloadAd(activity)
        }
    }

    /**
     * 显示插人页广告
     */
    fun showInterstitial() {
        interstitialAd?.showAd()
    }


    fun showRewarded() {
        rewardedAd?.showAd()
    }


}
