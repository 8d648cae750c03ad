package com.ixtafen.learn_to_draw.ads

/**
 * Load and display events of both ads. InterstitialAd always passes isVideo false, isInterstitial
 * true and adType "interstitial"; RewardedVideoAd passes true, false and "video".
 */
interface AdStateListener {
    /**
     * 广告加载成功的回调
     */
    fun onAdLoaded(isVideo: Boolean, isInterstitial: Boolean, adType: String)

    /**
     * 广告加载失败的回调
     */
    fun onAdLoadFailed(isVideo: Boolean, isInterstitial: Boolean, adType: String)

    /**
     * 广告展示的回调，表示广告展示成功
     */
    fun onAdShown(isVideo: Boolean, isInterstitial: Boolean, adType: String)
}
