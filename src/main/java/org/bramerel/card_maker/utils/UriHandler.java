/*
 * Turns an image uri from another app into a file path stored in MainCanvasActivity's static
 * imagePath, either straight from a file uri or by querying the content resolver.
 */
package org.bramerel.card_maker.utils;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.bramerel.card_maker.main.MainCanvasActivity;

/**
 * Takes an image handed to the editor by another app (SEND, VIEW, EDIT or PICK).
 */
public class UriHandler {

    /**
     * Makes the image the editor's current picture: its file path goes to
     * MainCanvasActivity.imagePath, read from the DATA column as the gallery pick does. A uri
     * that gives no path leaves imagePath as it was.
     */
    public static void handleUri(Uri uri, MainCanvasActivity activity) {
        // A file uri already holds the path, so no query is made.
        if ("file".equals(uri.getScheme())) {
            MainCanvasActivity.imagePath = uri.getPath();
            return;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            // Only the first row's DATA value is taken, and the cursor is closed whether or not it
            // had one.
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                MainCanvasActivity.imagePath = cursor.getString(0);
            }
            cursor.close();
        }
    }
}
