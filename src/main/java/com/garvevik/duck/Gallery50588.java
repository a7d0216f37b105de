/*
 * Shows a grid of bundled gallery images and offers three actions on each: open a detail screen,
 * share it, or set it as the wallpaper. PhotoAdapter builds the thumbnails from a string-array
 * resource. Each ThumbnailHolder reports taps to openPhotoDetail and builds a context menu whose
 * item id is the adapter position, which onContextItemSelected reads back. Setting a wallpaper
 * first checks the write-storage permission and keeps the position in selectedPosition for
 * onRequestPermissionsResult. It then either copies the asset into the public Pictures directory
 * and offers it through an ACTION_ATTACH_DATA chooser, or streams it into WallpaperManager
 * directly. For direct sets, wallpaperPending links the call to the WALLPAPER_CHANGED receiver,
 * which shows the success toast.
 */
package com.garvevik.duck;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery50588 extends AndromoActivity implements PhotoClickListener {
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();
    private static boolean shareEnabled = true;
    /**
     * Read once when the class loads. When it is false, the wallpaper menu item is never added and
     * every wallpaper method returns at once.
     */
    private static boolean wallpaperEnabled = !MarketLauncher.isWallpaperDisabled();
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * -1 marks the value as unset; onCreate fills it from ColumnCalculator only while it still
     * holds this sentinel.
     */
    int defaultIndex = -1;
    private int columnCount = 0;
    private int columnWidth = 0;
    /**
     * 0 selects a linear list and 1 a grid with spacing; any other value falls back to a list.
     */
    private int layoutType = 1;
    /**
     * Request code used by the rationale dialog. It is set to 2 so that onRequestPermissionsResult
     * sends the answer on to applyWallpaper.
     */
    int permissionRequestCode;
    private int selectedIndex = -1;
    /**
     * Position chosen in the context menu, kept here because the permission answer arrives later
     * in onRequestPermissionsResult.
     */
    private int selectedPosition;
    /**
     * True from a direct WallpaperManager.setStream call until the next WALLPAPER_CHANGED
     * broadcast, so the receiver shows the success toast only for wallpapers set by this activity.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Runs once storage permission is granted. On Gingerbread and later, or when
     * WallpaperFallback.prefersChooser() is true, it hands off to setAsWallpaper. Otherwise it
     * streams the asset straight into WallpaperManager.
     */
    private void applyWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.prefersChooser()) {
            setAsWallpaper(position);
            return;
        }
        String assetPath = getAssetPath(position);
        if (assetPath.isEmpty()) {
            return;
        }
        try {
            // Set before the call because the change broadcast follows the applied stream. It is
            // reset on failure so that a later, unrelated change shows no toast.
            wallpaperPending = true;
            InputStream inputStream = getResources().getAssets().open(assetPath);
            try {
                WallpaperManager.getInstance(this).setStream(inputStream);
            } finally {
                // Closed in finally so the asset stream is released even when setStream throws.
                inputStream.close();
            }
            getActivityTitleForAnalytics();
        } catch (IOException e) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }

    private Uri saveToPictures(int index, boolean isWallpaper) {
        String assetPath = getAssetPath(index);
        if (assetPath.isEmpty()) {
            return null;
        }

        Uri assetUri = Uri.parse(assetPath);
        if (assetUri == null) {
            return null;
        }

        String fileName = assetUri.getLastPathSegment();
        String fileExtension = fileName.substring(fileName.lastIndexOf("."));

        // Wallpaper copies keep the asset's extension but are renamed, so duck.png becomes
        // wallpaper.png. Other copies keep the asset's own name.
        if (isWallpaper) {
            if (fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                fileExtension = ".jpg";
            } else {
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        } else if (fileName == null || "".equals(fileName)) {
            fileName = "image";
            fileExtension = ".jpg";
        }

        File appStorageDir;
        // Uses the public Pictures directory API where it exists and builds the same Pictures/Duck
        // Wallpapers path by hand on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            appStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Duck Wallpapers");
        } else {
            appStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Duck Wallpapers");
        }
        if (!appStorageDir.exists()) {
            appStorageDir.mkdirs();
        }

        String appStoragePath = appStorageDir.getAbsolutePath();
        if (appStoragePath != null) {
            appStoragePath = uniqueFileName(appStoragePath, fileName, fileExtension);
        }

        Uri appStorageUri = null;
        if (appStoragePath != null) {
            appStorageUri = Uri.parse(appStoragePath);
        }
        File appStorageFile = null;
        if (appStorageUri != null) {
            appStorageFile = new File(appStorageUri.getPath());
        }
        if (appStorageFile != null) {
            try {
                copyAssetToFile(getResources().getAssets().openFd(assetPath), appStorageFile);
                // Tells the media scanner about the new file, so the MediaStore lookup in
                // setAsWallpaper can find a row for it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, appStorageUri));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return appStorageUri;
    }

    /**
     * Saves a copy of the asset, resolves the copy to a MediaStore content URI and offers it to
     * other apps through an ACTION_ATTACH_DATA chooser. If the chooser cannot start, it either
     * sets the wallpaper directly or calls WallpaperFallback.launch.
     */
    private void setAsWallpaper(int index) {
        if (!wallpaperEnabled) {
            return;
        }
        String assetPath = getAssetPath(index);
        if (assetPath.isEmpty()) {
            return;
        }

        // wallpaperEnabled is always true at this point, so the copy is named as a wallpaper.
        Uri wallpaperUri = saveToPictures(index, wallpaperEnabled);
        if (wallpaperUri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
        File wallpaperFile = new File(wallpaperUri.getPath());
        Uri contentUri = getMediaStoreUri(this, wallpaperFile);

        // Without a content URI nothing is offered and no message is shown.
        if (contentUri != null) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(contentUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // Let the receiving app read and write the shared image.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                // The direct set runs only when WallpaperFallback reports it is not available.
                // That path mirrors applyWallpaper, including the wallpaperPending handshake with
                // the receiver.
                if (!WallpaperFallback.isAvailable()) {
                    try {
                        if (assetPath.isEmpty()) {
                            return;
                        }
                        try {
                            wallpaperPending = true;
                            InputStream inputStream = getResources().getAssets().open(assetPath);
                            try {
                                WallpaperManager.getInstance(this).setStream(inputStream);
                            } finally {
                                inputStream.close();
                            }
                            getActivityTitleForAnalytics();
                        } catch (IOException e2) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    } catch (NullPointerException e3) {
                    }
                } else {
                    WallpaperFallback.launch(this);
                }
            }
        }

    }

    /**
     * Opens the detail activity, loaded by class name, for the tapped position and passes the
     * index in the index_position extra. CLEAR_TOP clears any activities above an existing
     * instance of it in the task. If the class cannot be loaded, the tap does nothing.
     */
    @Override
    public final void openPhotoDetail(int index) {
        try {
            Class cls = Class.forName("com.garvevik.duck.Gallery50588_Content");
            Intent intent = new Intent(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            Navigator.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery50588_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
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
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position set in onCreateContextMenu, and the group id
     * carries the action: 1 is wallpaper and 3 is share. An id of -1, as from a holder with no
     * adapter position, is passed to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int position = menuItem.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
                if (!wallpaperEnabled) {
                    return true;
                }
                permissionRequestCode = 2;
                selectedPosition = position;
                // If permission is already granted, the wallpaper is applied now. Otherwise a
                // rationale dialog is shown when the system advises one, or permission is
                // requested directly. Every request uses code 2, so the answer ends up in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(selectedPosition);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int button) {
                            if (button == DialogInterface.BUTTON_POSITIVE) {
                                ActivityCompat.requestPermissions(Gallery50588.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        }
                    };
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.file_save_permission_request)
                            .setPositiveButton(android.R.string.ok, dialogListener)
                            .setNegativeButton(android.R.string.cancel, dialogListener)
                            .create().show();
                } else {
                    // The literal 2 equals the permissionRequestCode set above.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                }
                break;
            case 2:
                break;
            case 3:
                if (!shareEnabled) {
                    return true;
                }
                // Shares a content URI rather than a file. The URI path is the asset path after a
                // slash, the form FileAssetProvider turns back into an asset path. Nothing is
                // shared when the entry is empty.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String assetPath = getAssetPath(position);
                if (!assetPath.isEmpty()) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.garvevik.duck.provider.FileAssetProvider/" + assetPath));
                    startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (defaultIndex == -1) {
            defaultIndex = ColumnCalculator.calculate(this);
        }
        setToolbarTitle(R.string.Gallery50588_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Size the thumbnails so that a whole number of columns fills the screen width.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Worked example on a 1080x1920 screen: the width is min(360, 640) = 360, and 1080/360
            // gives exactly 3 columns, so the width stays 360. On 1920x1080 the width is 360, and
            // 1920/360 = 5 leaves a remainder, so there are 6 columns of 1920/6 = 320.
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < ((double) display.getWidth() / columnWidth)) {
                columnCount++;
            }
            columnWidth = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutType == 1) {
                // The spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stays registered for the
        // activity's whole life, not only while it is visible.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Handles only code 2. A denial does nothing, and any other code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(selectedPosition);
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Shows the success toast once per direct wallpaper set and then clears the flag. Changes that
     * arrive while the flag is false are ignored.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    /**
     * Thumbnail list backed by the Gallery50588_photo_index_files array. The item count is that
     * array's length, and each file name becomes an asset path under Gallery50588/gallery_0/.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private PhotoClickListener clickListener;
        private ImageLoaderProvider imageLoader = null;
        private final LayoutInflater inflater;
        String[] photoFiles;
        int photoFilesResId = R.array.Gallery50588_photo_index_files;
        Resources resources;
        /**
         * Edge length in pixels of each square thumbnail, taken from the activity's computed
         * column width.
         */
        private int thumbnailSize;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener callback) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoaderProvider.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbnailSize = thumbnailSize;
            clickListener = callback;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                String assetPath = "Gallery50588/gallery_0/" + photoFiles[position];
                ThumbnailTarget target = new ThumbnailTarget(holder.thumbnail, assetPath);
                // The tag holds the requested path while a load may still be running. If the
                // loader returns a drawable at once, it is shown and the tag is cleared; otherwise
                // the target, which was given this view and path, is left to fill it.
                holder.thumbnail.setTag(assetPath);

                BitmapDrawable drawable = imageLoader.load(assetPath, target);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(itemView, thumbnailSize, clickListener);
        }

        /**
         * One grid cell. It sizes the thumbnail square, forwards taps to the listener and, when
         * wallpaper or share is enabled, builds the context menu for its item.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView, int size, PhotoClickListener callback) {
                super(itemView);
                clickListener = callback;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1), for instance
                    // while the item is being removed; the value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group ids 1 and 3, with the position as the item id, are exactly what
                    // onContextItemSelected decodes.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Finds the MediaStore image row whose _data column equals the file's absolute path and
     * returns that row's content URI. When no row matches, as before the scan requested in
     * saveToPictures has run, it inserts a row for an existing file and returns the new URI. It
     * returns null when the file is missing as well.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String path = file.getAbsolutePath();
        String[] projection = new String[]{MediaStore.Images.Media._ID};
        String selection = "_data=? ";
        String[] selectionArgs = new String[]{path};
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            return null;
        }
    }

    /**
     * Builds a file URI for a name in the directory that no existing file uses,
     * appending a counter to the name when needed.
     * @param baseDirPath directory the file resides in
     * @param fileName file name
     * @param fileExtension file extension
     * @return the file URI as a string
     */
    private static String uniqueFileName(String baseDirPath, String fileName,
                                         String fileExtension) {
        String fileFullName = fileName + fileExtension;
        File newFile = new File(baseDirPath, fileFullName);
        // For example, with wallpaper.png and wallpaper1.png present, the loop tries
        // wallpaper1.png, then wallpaper2.png, and stops at that free name.
        int num = 0;
        while (newFile.exists()) {
            num++;
            fileFullName = fileName + num + fileExtension;
            newFile = new File(baseDirPath, fileFullName);
        }
        return "file://" + baseDirPath + File.separator + fileFullName;
    }

    /**
     * Copies the asset through an 8 KiB buffer. Each stream is closed inside the try and then set
     * to null, so the finally block closes only streams that an error left open. Any IOException
     * is printed and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8 * 1024];
            int read;
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;
            out.close();
            out = null;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Looks up the file name in the Gallery50588_photo_files array and prefixes it with
     * Gallery50588/gallery_0/, so duck.jpg gives Gallery50588/gallery_0/duck.jpg. An empty entry
     * yields an empty string, which every caller treats as having no asset, and an index outside
     * the array throws.
     */
    private String getAssetPath(int filesIndex) {
        String assetPath = "";
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery50588_photo_files);
        if (!"".equals(photoFiles[filesIndex])) {
            assetPath = "Gallery50588/gallery_0/"
                    + photoFiles[filesIndex];
        }
        return assetPath;
    }
}
