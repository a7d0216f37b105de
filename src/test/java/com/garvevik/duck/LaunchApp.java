/*
 * Polls the grid until each attached cell shows a drawable or about five seconds pass, then draws
 * the decor view whatever the outcome. Nothing is asserted, so a slow decode only yields a picture
 * with empty cells.
 */
package com.garvevik.duck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start, no test: `mvn -B test -Dtest=LaunchApp`. It does the Android launcher's part
 * under Robolectric, lets the thumbnails arrive, writes a picture of the window to
 * target/screen.png and prints the screen's title and how many photos the grid holds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent, so the screen started is whichever one the
        // manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launchIntent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launchIntent).setup().get();

        RecyclerView grid = activity.findViewById(R.id.recycler);
        // The loop stops at its limit even when some thumbnails never arrive, and the picture is
        // taken anyway.
        for (int wait = 0; wait < 500 && !thumbnailsShown(grid); wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View window = activity.getWindow().getDecorView();
        // Sized to the decor view that setup() laid out; a zero width or height would make
        // createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory, and FileOutputStream throws if no target
        // folder exists there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Photos in the grid: " + grid.getAdapter().getItemCount());
    }

    private static boolean thumbnailsShown(RecyclerView grid) {
        // Only attached children are checked, and any without a drawable means the grid is still
        // waiting.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        // An empty grid counts as not shown, so the loop keeps waiting instead of ending at once.
        return grid.getChildCount() > 0;
    }
}
