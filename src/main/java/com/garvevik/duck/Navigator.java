/*
 * Hands the intent to the given context's startActivity, adding nothing.
 */
package com.garvevik.duck;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class Navigator {
    public static void start(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
