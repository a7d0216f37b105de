package com.garvevik.duck;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives a loaded drawable for one ImageView. The view's tag names the asset it waits for: a
 * view bound to another photo meanwhile is left as it is.
 */
public class ThumbnailTarget {
    private final ImageView imageView;
    private final String assetPath;

    public ThumbnailTarget(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    public void deliver(BitmapDrawable drawable) {
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
