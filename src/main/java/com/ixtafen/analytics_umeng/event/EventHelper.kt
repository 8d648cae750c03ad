/*
 * Nests five enum classes inside an otherwise empty class, and each constant carries the fixed
 * string it stands for in its value property.
 */
package com.ixtafen.analytics_umeng.event

class EventHelper {

    enum class LaunchPurchase(val value: String) {
        LAUNCH_PURCHASE("launch_purchase"),
        PURCHASE_SUCCESS("purchase_success"),
    }

    enum class PurchaseDisplay(val value: String) {
        PURCHASE_BTN("purchase_btn"),
        PURCHASE_BTN_CLICK("purchase_btn_click"),
    }

    enum class AdDisplay(val value: String) {
        //广告按钮
        BTN_ENABLE("btn_enable"), //按钮显示
        BTN_DISABLE("btn_disable"),
        BTN_CLICK("btn_click"), //按钮点击
        //插页广告
        INTERSTITIAL_ENABLE("interstitial_enable"),
        INTERSTITIAL_DISABLE("interstitial_disable"),

        //视频广告
        VIDEO_DISPLAY("video_display"),
        INTERSTITIAL_DISPLAY("interstitial_display"),
    }

    /**
     * Unlike the other enums, these values are camel-case callback names rather than snake_case
     * words.
     */
    enum class AdState(val value: String) {
        AD_LOADED("onAdLoadSucceeded"),
        AD_SHOWED("onAdShow"),
        AD_CLOSED("onAdClosed"),
        AD_CLICKED("onAdClicked"),
        AD_REWARDED("onRewarded");
    }

    enum class AdType(val value: String) {
        AD_VIDEO("video"),
        AD_INTERSTITIAL("interstitial"),
        AD_BANNER("banner"),
        AD_SPLASH("splash"),
        AD_NATIVE("native");
    }

}
