package com.garvevik.duck;

import android.content.Context;
import android.content.Intent;

/**
 * The system's wallpaper picker, for when no app takes the "Set as" chooser.
 */
public final class WallpaperFallback {
    /**
     * True when some activity takes Intent.ACTION_SET_WALLPAPER.
     */
    public static boolean isAvailable() {
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        return intent.resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * The picker is preferred whenever it is available.
     */
    public static boolean prefersChooser() {
        return isAvailable();
    }
}
