package com.garvevik.duck;

/**
 * The app's store settings.
 */
public final class MarketLauncher {
    /**
     * Wallpaper is on in this build.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
