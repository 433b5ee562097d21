/*
 * Gathers unrelated static helpers for toasts, package checks, MediaStore path lookup, saving to
 * the gallery and deleting files; none of them holds state.
 */
package com.rennotec.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

public class Utils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            // Flag 0 asks for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The file path behind a MediaStore uri (its DATA column), or null when the uri has none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor even on the early return; a null cursor, or one
        // with no rows, falls through to null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the result lacks the
                // DATA column, and nothing here catches it.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return null;
    }

    /**
     * Puts the bitmap into the gallery; false when the gallery refused it.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        // insertImage returns the new item's uri as text, or null when the insert fails.
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null,
                null) != null;
    }

    public static void deleteFile(String path) {
        // delete's boolean result is not returned, so a missing file or a failed delete is not
        // reported.
        new File(path).delete();
    }
}
