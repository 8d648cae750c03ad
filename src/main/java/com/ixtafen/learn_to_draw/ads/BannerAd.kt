/*
 * Places one banner view at the bottom of a given root layout, starts loading it, and leaves it
 * hidden until show is called. show and hide switch visibility together with auto-refresh, and
 * destroy hides the view before releasing it. The object listens to its own view: load and display
 * failures are only logged, and paid revenue is forwarded to Adjust in USD. Constructing a banner
 * records its height in a companion field shared by all instances.
 */
package com.ixtafen.learn_to_draw.ads

import android.app.Activity
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.colorjoy.learn.to.draw.glow.comics.R
import com.ixtafen.util.TagLogger

class BannerAd(activity: Activity, rootView: ViewGroup) : MaxAdViewAdListener, MaxAdRevenueListener {
    private val adView: MaxAdView = MaxAdView(activity.getString(R.string.max_banner_unit_id), activity)
    private var visible: Boolean = false

    fun destroy() {
        hide()
        adView.destroy()
    }

    fun hide() {
        adView.visibility = View.GONE
        adView.stopAutoRefresh()
        visible = false
    }

    fun show() {
        adView.visibility = View.VISIBLE
        adView.startAutoRefresh()
        visible = true
        TagLogger.instance.logInfo("AdNotifierBannerTag", "showBanner")
    }

    override fun onAdExpanded(maxAd: MaxAd) {

    }

    override fun onAdCollapsed(maxAd: MaxAd) {

    }

    override fun onAdLoaded(maxAd: MaxAd) {
        TagLogger.instance.logInfo("AdNotifierBannerTag", "onAdLoaded", maxAd.networkName)
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        TagLogger.instance.logInfo("AdNotifierBannerTag", "onAdLoadFailed", error?.code, error?.message)
    }

    override fun onAdDisplayFailed(
        ad: MaxAd?,
        error: MaxError?
    ) {
        TagLogger.instance.logInfo(
            "AdNotifierBannerTag",
            "onAdDisplayFailed",
            ad?.networkName,
            error?.code,
            error?.message
        )
    }

    override fun onAdHidden(maxAd: MaxAd) {

    }

    override fun onAdClicked(maxAd: MaxAd) {

    }

    override fun onAdDisplayed(maxAd: MaxAd) {

    }

    override fun onAdRevenuePaid(ad: MaxAd?) {
        // Null ads are dropped, so no revenue event is sent without network, unit and placement
        // data.
        if (ad == null) {
            return
        }
        // The source string names the mediation SDK to Adjust, and the amount is passed through
        // unchanged as USD.
        val adRevenue = AdjustAdRevenue("applovin_max_sdk")
        adRevenue.setRevenue(ad.revenue, "USD") // 设置广告变现的货币类型和金额
        adRevenue.setAdRevenueNetwork(ad.networkName) // 设置广告平台
        adRevenue.setAdRevenueUnit(ad.adUnitId) // 设置广告单元的 ID
        adRevenue.setAdRevenuePlacement(ad.placement) // 设置广告的放置位置
// 将广告收入数据发送到 Adjust
        Adjust.trackAdRevenue(adRevenue)
    }

    /**
     * Runs after the property initializers, so adView already exists; the listeners are attached
     * before loadAd so the first load result is received.
     */
    init {
        adView.setListener(this);
        adView.setRevenueListener(this);

// 将 adView 居中
        bannerHeight = activity.resources.getDimensionPixelSize(R.dimen.applovin_banner_height)
        val height = bannerHeight
        var adViewLayoutParams: ViewGroup.LayoutParams
        // Constraint and frame roots get a full-width bar pinned to the bottom, while any other
        // ViewGroup gets wrap-content params and no positioning.
        if (rootView is ConstraintLayout) {
            adViewLayoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                height
            )
            adViewLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            adViewLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            adViewLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        } else if (rootView is FrameLayout) {
            adViewLayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height
            )
            adViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        } else {
            adViewLayoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        adView.layoutParams = adViewLayoutParams

        // Elevation exists only from API 21, and 100 keeps the banner drawn above sibling views
        // with lower elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adView.elevation = 100f
        }
// 将 MaxAdView 添加到视图层次结构中（视图的根元素）
        rootView.addView(adView)

// 加载广告
        adView.loadAd()

        // Leaves the banner invisible with auto-refresh stopped until show is called, while the
        // first load proceeds in the background.
        hide()
    }

    /**
     * Kept static so layouts can read the banner height without an instance, and only BannerAd's
     * constructor can set it.
     */
    companion object {
        var bannerHeight: Int = 150
            private set
    }
}
