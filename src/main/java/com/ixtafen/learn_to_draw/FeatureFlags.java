/*
 * Global switches for video and banner features; both start off.
 */
package com.ixtafen.learn_to_draw;

public class FeatureFlags {
    public static boolean videoEnabled;
    public static boolean bannerEnabled = false;
}
