package com.garvevik.duck;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate sets the subclass's content view, so that the subclass's
 * onCreate finds its views, and shows the action bar's Up arrow only when a parent screen is
 * reachable; Up finishes the activity.
 */
public abstract class AndromoActivity extends Activity {
    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getActionBar();
        if (actionBar != null && isToolbarEnabled()) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    /**
     * The ad hook. No ad network is built in, so the base loads nothing.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    public static class ActivityHelper {
        /**
         * True when the activity's parent class names name another activity class of this app
         * that loads.
         */
        public boolean isParentReachable(AndromoActivity activity, String navigationStyle) {
            for (String className : activity.getParentClassNamesArray()) {
                if (className.equals(activity.getClass().getName())) {
                    continue;
                }
                try {
                    if (Activity.class.isAssignableFrom(Class.forName(className))) {
                        return true;
                    }
                } catch (ClassNotFoundException e) {
                }
            }
            return false;
        }
    }
}
