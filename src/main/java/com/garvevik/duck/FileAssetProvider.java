/*
 * Serves the app's bundled assets through content URIs so that another app can read an image by
 * URI. openAssetFile, openTypedAssetFile and query all take the URI path without its leading '/'
 * as the asset path. The two open methods return the AssetManager descriptor for that path. query
 * returns a one-row cursor holding the display name, an optional size, a fixed image/jpeg type and
 * _data. insert, update and delete change nothing and report no rows or URI. onCreate must run
 * before any other call, since it caches the AssetManager they all use.
 */
package com.garvevik.duck;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Builds the localized error text that both open methods throw, with the URI filled into the
     * string resource.
     */
    private static String unableToOpenMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    private AssetManager assetManager;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {

        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String assetPath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (assetPath == null) throw new FileNotFoundException(unableToOpenMessage(uri));
        try {
            return assetManager.openFd(assetPath);
        } catch (IOException e) {
            // Any read error is reported as FileNotFoundException, the only checked exception this
            // method declares.
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; the MIME filter and the options are never consulted.
        String assetPath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (assetPath == null) throw new FileNotFoundException(unableToOpenMessage(uri));
        try {
            return assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String assetPath = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        // Stays 0 when the URI has no path or openFd throws, which also happens for assets stored
        // compressed. The descriptor is opened only to read its length and is closed straight
        // away.
        long size = 0;
        if (assetPath != null) {
            AssetFileDescriptor fd;
            try {
                fd = assetManager.openFd(assetPath);
                if (fd != null) {
                    size = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
            } catch (IOException e) {
                // Ignore
            }
        }

        String[] columns;
        Object[] values;
        // A size of 0 drops the SIZE column, so a missing asset and an empty one both report only
        // name, type and _data. A 52000-byte asset instead adds SIZE 52000 as the second column.
        if (size == 0) {
            columns = new String[]{OpenableColumns.DISPLAY_NAME, "mime_type", "_data"};
            values = new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
        } else {
            columns = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type", "_data"};
            values = new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()};
        }

        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
