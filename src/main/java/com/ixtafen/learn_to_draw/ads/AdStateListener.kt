package com.ixtafen.learn_to_draw.ads

/**
 * InterstitialAd always passes isBanner false, isInterstitial true and chapter "interstitial".
 */
interface AdStateListener {
    /**
     * 插人页广告加载成功的回调
     */
    fun onInterstitialLoaded(isBanner: Boolean, isInterstitial: Boolean, chapter: String)

    /**
     * 插人页广告加载失败的回调
     */
    fun onInterstitialLoadFailed(isBanner: Boolean, isInterstitial: Boolean, chapter: String)

    /**
     * 插人页广告展示的回调，表示广告展示成功
     */
    fun onInterstitialShown(isBanner: Boolean, isInterstitial: Boolean, chapter: String)
}
