/*
 * Drives the app under Robolectric with native graphics, so the asset JPEGs really decode and
 * bitmaps compare pixel by pixel. Each test starts the gallery from the launch intent, then
 * clicks, long-presses or picks dialog items. It then checks the intents, files, broadcasts,
 * toasts and providers that result. External storage points into a fresh temporary folder per
 * test, and WallpaperManager calls go to the nested shadow. Background decodes are awaited by
 * polling, and work posted to the main looper runs only when a test idles it.
 */
package com.garvevik.duck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * What a user does with the app, started as Android starts it: the launcher activity from the
 * package manager's launch intent, the detail screen from the intent that a tap asks for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DuckWallpapersTest.WallpaperManagerShadow.class)
public class DuckWallpapersTest {
    /**
     * The permission that saving a wallpaper copy needs; tests grant it or withhold it to choose
     * the path taken.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The content URI the share action must carry for the photo at position 1; the provider test
     * reads the same URI back.
     */
    private static final String SHARED_BLUE =
            "content://com.garvevik.duck.provider.FileAssetProvider/Gallery50588/gallery_0/photo_blue.jpg";

    /**
     * A new folder per test, so wallpaper copies from one test never meet another's file numbering
     * or mkdirs check.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private Application app;
    private File wallpapers;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both the storage root and the public directory resolve to the temporary folder, so
        // copies land in the wallpapers folder below it.
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.getRoot().toPath());
        wallpapers = new File(storage.getRoot(), "Pictures/Duck Wallpapers");
        // The shadow's fields are static and outlive a test, so both are cleared before each one.
        WallpaperManagerShadow.written = null;
        WallpaperManagerShadow.failing = false;
    }

    @Test
    @Config(qualifiers = "w1000dp-h1800dp-mdpi")
    public void startShowsTheGridWhoseThumbnailsArriveAndStayCached() throws Exception {
        Gallery50588 gallery = startGallery();
        assertEquals("Duck Wallpapers", gallery.getTitle().toString());
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        assertEquals(3, grid.getAdapter().getItemCount());
        // By the rule in Gallery50588.onCreate, 1000x1800 gives 4 columns of 250.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ImageView thumbnail = cell(gallery, 0).findViewById(R.id.thumbnail);
        // A third of the shorter side is 333, 1000 / 333 gives 3, rounded up to 4, and 1000 / 4 =
        // 250 pixels at mdpi, where one dp is one pixel.
        assertEquals(250, thumbnail.getLayoutParams().width);
        // The first bind only starts a background decode, so the test polls until the delivery
        // lands.
        awaitDrawable(thumbnail);

        // Emptying the view and rebinding position 0 checks the cache: a hit is set during the
        // bind itself with no wait, and the tag that a delivery would need is cleared.
        thumbnail.setImageDrawable(null);
        grid.getAdapter().bindViewHolder(grid.findViewHolderForAdapterPosition(0), 0);
        assertNotNull(thumbnail.getDrawable());
        assertNull(thumbnail.getTag());
    }

    @Test
    public void tapOpensThePhotoOnTheDetailScreenWhoseUpReturns() throws Exception {
        Gallery50588 gallery = startGallery();
        // Position 1 must be the blue photo, the one compared pixel by pixel below.
        cell(gallery, 1).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery50588_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index_position", -1));

        // The detail screen is built from the very intent the tap produced, as the system would
        // start it.
        Gallery50588_Content detail = Robolectric.buildActivity(Gallery50588_Content.class, intent).setup().get();
        ImageView photo = detail.findViewById(R.id.photo);
        awaitDrawable(photo);
        // sameAs compares size, config and pixels, so the detail screen must show the whole
        // decoded asset.
        assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().sameAs(
                BitmapFactory.decodeStream(app.getAssets().open("Gallery50588/gallery_0/photo_blue.jpg"))));
        // The launcher screen has no reachable parent and so no Up arrow; the detail screen has
        // one.
        assertEquals(0, gallery.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertNotEquals(0, detail.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // Tapping the home item must finish the detail screen.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void longPressOffersSetAsWallpaperAndShare() throws Exception {
        // In the menu for position 0, item 0 sets the wallpaper and item 1 shares; later tests
        // pass these indices to choose.
        AlertDialog menu = longPress(startGallery(), 0);
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals(2, items.getCount());
        assertEquals("Set as wallpaper", ((MenuItem) items.getItem(0)).getTitle().toString());
        assertEquals("Share", ((MenuItem) items.getItem(1)).getTitle().toString());
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersItsMediaStoreUri() throws Exception {
        // With the grant already in place, the copy is made straight away, with no request.
        shadowOf(app).grantPermissions(STORAGE);
        Gallery50588 gallery = startGallery();
        choose(gallery, 0, 0);
        // Position 0 is the yellow photo, and its bytes must be copied unchanged.
        File copy = new File(wallpapers, "wallpaper.jpg");
        assertArrayEquals(asset("photo_yellow.jpg"), Files.readAllBytes(copy.toPath()));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The media scan broadcast must be the last one sent, and the MediaStore insert must name
        // the copy's absolute path.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals(copy.getAbsolutePath(), inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));

        // The chooser wraps ATTACH_DATA with the inserted image's MediaStore URI, so receiving
        // apps get a content URI rather than a file path.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Set as", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // A second save must not overwrite the first copy; the next name gets a number appended.
        choose(gallery, 0, 0);
        assertTrue(new File(wallpapers, "wallpaper1.jpg").exists());
    }

    @Test
    public void withoutStoragePermissionItIsAskedForAndOnlyAGrantMakesTheCopy() throws Exception {
        // Without the grant, Set as wallpaper asks for the permission with request code 2.
        Gallery50588 gallery = startGallery();
        choose(gallery, 0, 0);
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // A denial must leave storage untouched, without even creating the folder.
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(wallpapers.exists());

        // Once a rationale should be shown, a dialog precedes the request; the last request is
        // kept so that a new one can be told apart from it.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Object directRequest = shadowOf(gallery).getLastRequestedPermission();
        choose(gallery, 0, 0);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage().toString());
        // Confirming the rationale must issue a fresh permission request; idling runs any work the
        // click posted.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(directRequest, shadowOf(gallery).getLastRequestedPermission());

        // The copy is made only when a granted result arrives for the choice still pending.
        shadowOf(app).grantPermissions(STORAGE);
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(wallpapers, "wallpaper.jpg").exists());
    }

    @Test
    public void withNoAppForTheChooserThePhotoIsWrittenDirectlyAndToastedOnce() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // checkActivities makes startActivity throw when no activity resolves the intent, so the
        // Set as chooser cannot start and the photo goes to WallpaperManager instead.
        shadowOf(app).checkActivities(true);
        choose(startGallery(), 0, 0);
        assertArrayEquals(asset("photo_yellow.jpg"), WallpaperManagerShadow.written);
        // The system announces the change; a second announcement is not the app's.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Broadcasts are delivered only when the main looper idles, so the toast count is read
        // after both are delivered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoAppForTheChooserThePickerIsPreferredAndAFailedWriteIsToasted() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).checkActivities(true);
        Gallery50588 gallery = startGallery();
        // failing is set after startup so that only the wallpaper write throws.
        WallpaperManagerShadow.failing = true;
        choose(gallery, 0, 0);
        assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());

        // A resolvable ACTION_SET_WALLPAPER activity makes WallpaperFallback.isAvailable true, so
        // the next choice must start the picker.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        choose(gallery, 0, 0);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void shareOffersTheProvidersUriOfThePhoto() throws Exception {
        Gallery50588 gallery = startGallery();
        // Position 1, item 1 shares the blue photo; no storage permission is granted in this test.
        choose(gallery, 1, 1);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(SHARED_BLUE), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void fileAssetProviderServesTheSharedPhotoAndNamesAMissingOne() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        Uri shared = Uri.parse(SHARED_BLUE);
        // The shared URI must yield a row with display name, size and type, and the size must
        // equal the asset's real length.
        try (Cursor row = resolver.query(shared, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo_blue.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset("photo_blue.jpg").length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        }
        // getType and the stream contents must agree with the query row.
        assertEquals("image/jpeg", resolver.getType(shared));
        try (InputStream in = resolver.openInputStream(shared)) {
            assertArrayEquals(asset("photo_blue.jpg"), in.readAllBytes());
        }

        // For an absent asset the row has no size column, and opening fails with a
        // FileNotFoundException whose message carries the URI.
        Uri missing = Uri.parse(SHARED_BLUE.replace("photo_blue", "photo_none"));
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void fileProviderWrapperServesSavedWallpaperCopies() throws Exception {
        File copy = new File(wallpapers, "wallpaper.jpg");
        // mkdirs returns true only when it creates the folder, which holds in the fresh temporary
        // folder.
        assertTrue(wallpapers.mkdirs());
        Files.write(copy.toPath(), asset("photo_red.jpg"));
        // getUriForFile throws unless the authority and the file's path match a declared
        // FileProvider; reading back checks that the copy is served intact.
        Uri uri = FileProvider.getUriForFile(app, "com.garvevik.duck.provider.FileProviderWrapper", copy);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(asset("photo_red.jpg"), in.readAllBytes());
        }
    }

    private Gallery50588 startGallery() {
        // The manifest's launcher activity must be the gallery; setup() then runs create through
        // resume and makes the activity visible.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Gallery50588.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Gallery50588.class, launch).setup().get();
    }

    private static View cell(Gallery50588 gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // The position must already be laid out, or findViewHolderForAdapterPosition returns null
        // and itemView throws.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static AlertDialog longPress(Gallery50588 gallery, int position) {
        // performLongClick returns true only when a listener consumed the press; the menu is then
        // the latest dialog shown.
        assertTrue(cell(gallery, position).performLongClick());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Long-presses a cell and taps an item of the menu that shows. */
    private static void choose(Gallery50588 gallery, int position, int item) {
        // A null view and id 0 suffice because the item click is dispatched by position; idling
        // then runs what the choice posted to the main thread.
        longPress(gallery, position).getListView().performItemClick(null, item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the loader's background decode finish and its delivery run on the main thread. */
    private static void awaitDrawable(ImageView view) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds: sleeping gives the pool thread time to
        // decode, and idling runs the posted delivery.
        for (int wait = 0; wait < 500 && view.getDrawable() == null; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
    }

    private byte[] asset(String photoFile) throws IOException {
        // Reads from the same folder as the app's asset paths, for byte-for-byte comparisons.
        try (InputStream in = app.getAssets().open("Gallery50588/gallery_0/" + photoFile)) {
            return in.readAllBytes();
        }
    }

    /** Stands in for Robolectric's shadow of WallpaperManager, which cannot load on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class WallpaperManagerShadow {
        /**
         * Static so tests can set and read them without the WallpaperManager instance the app
         * uses.
         */
        static byte[] written;
        static boolean failing;

        @Implementation
        protected void setStream(InputStream stream) throws IOException {
            // Throws before reading, so written stays null on a failing run.
            if (failing) {
                throw new IOException("refused");
            }
            written = stream.readAllBytes();
        }
    }
}
