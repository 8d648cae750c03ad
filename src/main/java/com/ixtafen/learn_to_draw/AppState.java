package com.ixtafen.learn_to_draw;

/**
 * 应用全局运行时状态
 */
public class AppState {
    // Ad state
    public static boolean bannerAdOff = true;
    public static boolean rated = false;
    public static int launchCount = 0;
    public static boolean noAdPurchased = false;
    public static boolean vipPurchased = false;

    // Interstitial frequency control
    public static long lastInterstitialTime = 0;       // Timestamp of last interstitial shown
    /**
     * Value is in seconds; callers multiply it by 1000 before comparing it with millisecond
     * timestamps.
     */
    public static long interstitialIntervalSeconds = 30; // Default 30s

    // Interstitial blocking flag
    public static boolean interstitialBlocked = false;  // Set true to block interstitial ads

    // Rewarded video switch
    public static boolean videoAdOn = true;
    public static boolean appOpened = false;

    public static boolean listAdOff;
    /**
     * Null until MyApplication's start-up assigns it.
     */
    public static String packageName;
    public static int firstVersion;
    public static int currentVersion;
    public static String channel;
}
