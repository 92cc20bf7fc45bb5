/*
 * Shows one saved creation, chosen by the "position" extra indexing MyCreationsActivity.paths,
 * scaled to fit the screen. The share button copies the image through drawTextOverlay. It then
 * inserts the copy into the MediaStore and offers the resulting URI to a send chooser. The delete
 * menu item opens a confirmation dialog. Confirming deletes the file, asks the media scanner to
 * rescan it and relaunches the list screen. The toolbar's up arrow and the back key both close
 * this screen.
 */
package org.bramerel.card_maker.creations;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import ecards.greetings.wishes.maker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ShareDeleteImageActivity extends AppCompatActivity {


    /**
     * Static, so the last shared bitmap stays referenced after this activity is gone.
     */
    static Bitmap shareBitmap;
    ImageView shareImageView;
    Button shareButton;
    private Toolbar toolbar;

    int position;

    Bitmap image;
    DisplayMetrics displayMetrics;
    int screenWidth, screenHeight;
    android.graphics.Point textPosition;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Same two-pass decode as the list thumbnails, but it stops near 300 px.
     */
    private Bitmap loadScaledBitmap(File image) {

        android.graphics.Bitmap scaledImage = null;
        try {

            // Calculate inSampleSize as a power of 2

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(image);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            int inSampleSize = 1;

            // Example: 2000x1500 goes to 2 (1000x750), then 4 (500x375); 2000/8 = 250 is under
            // 300, so it decodes at 500x375.
            while (options.outWidth / inSampleSize / 2 >= 300
                    && options.outHeight / inSampleSize / 2 >= 300)
                inSampleSize *= 2;

            final BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = inSampleSize;

            in = new FileInputStream(image);
            scaledImage = BitmapFactory
                    .decodeStream(in, null, opts);
            in.close();

        } catch (IOException e) {

        }
        // Null when the file can't be read; the share click checks for this.
        return scaledImage;
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Share Creation");
            toolbar.setTitleTextColor(this.getResources().getColor(R.color.white));
            setSupportActionBar(toolbar);
            // Any exception while configuring the up button is swallowed, leaving the toolbar
            // without a home arrow.
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity by default, so finish() is a second
        // request to close it.
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_delete_image);

        prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        setupToolbar();

        shareButton = (Button) findViewById(R.id.share_button);

        displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        textPosition = new Point();
        // The text anchor comes from the screen size, not the image size. Example: 1080x1920 gives
        // (900, 1600).
        textPosition.set((int) (screenWidth / 1.2), (int) (screenHeight / 1.2));

        Bundle extras = getIntent().getExtras();

        // getExtras() must not be null and the index must be valid for paths; otherwise onCreate
        // throws.
        position = extras.getInt("position");



        image = loadScaledBitmap(new File(MyCreationsActivity.paths.get(position)));


        shareImageView = (ImageView) findViewById(R.id.share_image_iv);
        shareImageView.setImageBitmap(image);


        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A file that could not be read leaves no image to share.
                if (image == null) {
                    Toast.makeText(getApplicationContext(), "No Image to Share!!", Toast.LENGTH_LONG).show();
                    return;
                }
                String value = "";
                int color = Color.BLACK;

                // Works on a new bitmap, so the displayed image is left untouched.
                shareBitmap = drawTextOverlay(image, value, textPosition, color, 90, 15, true);

                // Returns null when the insert fails, which the code treats as a missing storage
                // permission.
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), shareBitmap, "", null);
                if (path == null) {
                    Toast.makeText(getApplicationContext(), "Please check write permission and try again", Toast.LENGTH_LONG).show();
                    return;
                }
                Uri bmpUri = Uri.parse(path);

                Intent intent = new Intent(Intent.ACTION_SEND);
                // Needed because the chooser is started with the application's flags set on the
                // send intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_SUBJECT, "");

                intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                startActivity(Intent.createChooser(intent, "Send Image via"));
            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_delete_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.delete:
                final Dialog dialog = new Dialog(this);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                // A borderless, full-screen, title-less dialog; the transparent window background
                // lets the layout's own shape show.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

                dialog.setContentView(R.layout.alert_dialog_delete);
                // Not cancelable, so it closes only through its two buttons.
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // Deletes by path but broadcasts using files[position], so both static
                        // arrays must list the same file at this index.
                        new File(MyCreationsActivity.paths.get(position)).delete();
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(MyCreationsActivity.files[position])));


                        // The list screen is relaunched so it rebuilds from disk without the
                        // deleted file; CLEAR_TOP closes the old list and this screen with it.
                        startActivity(new Intent(getApplicationContext(), MyCreationsActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                        finish();


                    }
                });

                dialog.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();


                break;

        }

        // Always reaches the default handling, including after the dialog is shown.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onSupportNavigateUp() {

        finish();

        // Returns false after finishing; the screen closes either way.
        return false;
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    /**
     * Returns a new bitmap of the source's size and config with the source copied in and the text
     * drawn at point. textDegrees is not read.
     */
    public Bitmap drawTextOverlay(Bitmap bitmap, String overlayedString, Point point, int textColorNumber,
                                  int textDegrees, int textSize, boolean hasUnderline) {
        // Get height of the source bitmap.
        int height = bitmap.getHeight();

        // Get width of the source bitmap.
        int width = bitmap.getWidth();

        // Get bitmap configuration.
        Bitmap.Config config = bitmap.getConfig();

        // Create an empty bitmap with the source bitmap's size and configuration.
        Bitmap textOverlayedBitmap = Bitmap.createBitmap(width, height, config);


        // black bold font with white stroke
        Canvas canvas = new Canvas(textOverlayedBitmap);

        Paint strokePaint = new Paint();
        strokePaint.setARGB(255, 255, 255, 255);
        strokePaint.setTextSize(textSize);
        strokePaint.setTypeface(Typeface.DEFAULT_BOLD);


        strokePaint.setStyle(Paint.Style.STROKE);
        // A 2 px white outline, drawn first so the black fill drawn at the same baseline sits
        // inside it.
        strokePaint.setStrokeWidth(2);

        Paint textPaint = new Paint();
        textPaint.setARGB(255, 0, 0, 0);
        textPaint.setTextSize(textSize);
        textPaint.setUnderlineText(hasUnderline);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // The source must be drawn before the text, or it would cover the text.
        canvas.drawBitmap(bitmap, 0, 0, null);

        canvas.drawText(overlayedString, point.x, point.y, strokePaint);

        canvas.drawText(overlayedString, point.x, point.y, textPaint);

        return textOverlayedBitmap;

    }


}
