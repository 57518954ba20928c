/*
 * Helpers for user files: an intent for the system file picker, a way to turn a picked uri into a
 * readable local path, and a test for web addresses. getPath returns file: paths unchanged, copies
 * content: uris into the app cache, and returns null for any other scheme or on any failure.
 */
package com.evnetia.android.Helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // CATEGORY_OPENABLE limits results to uris that openInputStream can read, which getPath
        // relies on.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /**
     * The local path of a file: uri; a content: uri is copied into the cache under its display name.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String name = uri.getLastPathSegment();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        try {
            // getName strips directory parts so the copy stays in the cache directory, and a later
            // copy with the same name replaces the earlier one. A null name makes the File
            // constructor throw, which ends in a null result.
            File file = new File(context.getCacheDir(), new File(name).getName());
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isLocal(String path) {
        // Prefix-only and case-sensitive, so relative paths and anything else count as local.
        return !path.startsWith("http://") && !path.startsWith("https://");
    }
}
