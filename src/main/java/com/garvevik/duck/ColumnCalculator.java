package com.garvevik.duck;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

/**
 * The gallery grid's column count for the screen, by the rule in Gallery50588.onCreate: columns
 * a third of the shorter side wide, their count rounded up to fill the width.
 */
public final class ColumnCalculator {
    public static int calculate(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
        int columnCount = display.getWidth() / columnWidth;
        if (columnCount < ((double) display.getWidth() / columnWidth)) {
            columnCount++;
        }
        return columnCount;
    }
}
