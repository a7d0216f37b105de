/*
 * Extends the support-library FileProvider unchanged, under a class of its own.
 */
package com.garvevik.duck;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
