/*
 * Reads the grid position from the starting intent and builds the asset path from the photo
 * file-name array. It then asks the shared loader for that path. A cached drawable is shown at
 * once. Otherwise the ImageView's tag marks the path it waits for, so the later delivery through
 * ThumbnailTarget is accepted.
 */
package com.garvevik.duck;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The detail screen: the photo at the grid position given as "index_position", whole, in one
 * ImageView. Its parent is the gallery, which Up and Back return to.
 */
public class Gallery50588_Content extends AndromoActivity {
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate installs photo_detail and sets the Up arrow, so it must run before
        // findViewById.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery50588_activity_title);
        // A missing extra gives 0, the first photo; an index past the end of the array throws.
        int index = getIntent().getIntExtra("index_position", 0);
        // Same asset path as Gallery50588.getAssetPath.
        String assetPath = "Gallery50588/gallery_0/"
                + getResources().getStringArray(R.array.Gallery50588_photo_files)[index];
        ImageView photo = findViewById(R.id.photo);
        // The tag must hold this path when the posted delivery runs, or ThumbnailTarget ignores
        // the image.
        photo.setTag(assetPath);
        BitmapDrawable drawable = ImageLoaderProvider.getInstance(this).load(assetPath, new ThumbnailTarget(photo, assetPath));
        // A cache hit arrives synchronously and no delivery follows, so the tag is cleared here as
        // deliver would clear it.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery50588_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Up shows only when activity_000_classes names a loadable Activity class other than this
        // one.
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_detail);
    }
}
