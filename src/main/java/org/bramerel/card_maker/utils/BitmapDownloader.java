package org.bramerel.card_maker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * This utility class loads remote bitmap image and returns Bitmap.
 */
public class BitmapDownloader
{
    private static BitmapDownloader instance = new BitmapDownloader();

    private BitmapDownloader() {}

    /**
     * This will download the bitmap in sync (i.e. on the same thread).
     * Hence, this method should not be called from UI (main) thread.
     */
    public static Bitmap downloadBitmap(String urlString)
    {
        // This runs on the calling thread and blocks until the response body is read.
        try 
        {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();

            InputStream input = connection.getInputStream();
            // decodeStream returns null when the data cannot be decoded. Callers get null for that
            // case and for any IOException, including a malformed URL.
            try
            {
                return BitmapFactory.decodeStream(input);
            }
            finally
            {
                // The stream and the connection are released whether the decode succeeds or not.
                input.close();
                connection.disconnect();
            }
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
            return null;
        }
    }
}
