/*
 * Turns a picked picture's uri into a file path. A file: uri gives its own path. A media document
 * uri is looked up in the external images table by its id. Any other uri is queried directly, and
 * the DATA column of its first row is returned, or null.
 */
package com.jh.zds.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class MultiMedia {

    /** The file path of a picked picture: a file: uri's path, or the MediaStore DATA column (also for media documents). */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // The document id has the form "type:id", so "image:42" gives "42", which is matched
            // against the images table's _ID.
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            return data(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?",
                    new String[]{id});
        }
        // Other content uris, such as a gallery's MediaStore uri, carry the DATA column
        // themselves.
        return data(context, uri, null, null);
    }

    private static String data(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    selection, args, null);
            // Only the first row's single projected column is read; an empty result gives null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Runs on every path, including the early return, so the cursor is never left open.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
