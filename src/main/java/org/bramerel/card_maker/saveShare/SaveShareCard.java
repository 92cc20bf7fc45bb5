/*
 * Shows the card image held in AppController.backgroundBitmap and sends it to other apps, either
 * as a post or as a profile picture. onCreate sizes the preview from the "ORIENTATION" intent
 * extra, attaches listeners to every icon, and hides the profile-picture options for apps that are
 * not installed. Each share first writes the bitmap to the device media store through saveBitmap,
 * then passes the returned content Uri in an ACTION_SEND or ATTACH_DATA intent; a null bitmap or
 * null Uri ends in a toast. The profile buttons store a target in pendingProfileTarget and start a
 * shared bounce animation, and the share itself happens when that animation ends. Toolbar, back
 * and menu exits all close the screen with the same fade/zoom transition.
 */
package org.bramerel.card_maker.saveShare;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import ecards.greetings.wishes.maker.R;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bramerel.card_maker.launchScreen.LaunchScreenActivity;
import org.bramerel.card_maker.main.AppController;

/**
 * The image comes from the static AppController.backgroundBitmap, not from the intent, so that
 * field must be set before this activity starts; only the orientation string travels as an extra.
 */
public class SaveShareCard extends AppCompatActivity {


    /**
     * Both rows are hidden for portrait cards and when neither app is installed;
     * configureShareButtons also changes setPicLayout's weight sum.
     */
    LinearLayout setTextLayout,setPicLayout;
    ImageView twitterButton, whatsappButton, facebookButton, instagramButton, mailButton, moreButton,fullImage;
    private Toolbar toolbar;
    /**
     * Set by a profile button's click just before the shared bounce animation starts, and read in
     * onAnimationEnd; nothing resets it, so it keeps the last chosen target.
     */
    private int pendingProfileTarget; // 1 = Facebook, 2 = WhatsApp
    ImageView shareImage,whatsappProfileButton,facebookProfileButton;
    RelativeLayout imageLayout;
    /**
     * Used only to read the screen width in pixels for sizing the preview.
     */
    DisplayMetrics displayMetrics ;
    int screenWidth;
    /**
     * Replaced by a new Dialog on each tap of either preview image; the dismiss listeners read
     * this field, so they close the most recently built dialog.
     */
    private Dialog imageDialog;
    /**
     * Only "Portrait" and "Square" change the preview size; any other value keeps the sizes from
     * the layout XML.
     */
    private String orientation;
    /**
     * Pool created at the end of onCreate; its scheduled task shuts the pool down again.
     */
    ScheduledExecutorService executor;
    ScrollView scrollShare;
    LinearLayout whatsappLayout, facebookLayout;
    /**
     * One instance is shared by both profile buttons; its listener, set in onCreate, performs the
     * share when a bounce finishes.
     */
    Animation bounceAnimation;

    /**
     * Asks the PackageManager for the package's info and discards it; any exception, not only
     * NameNotFoundException, is reported as not installed.
     */
    private boolean isAppInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Hides the Facebook and WhatsApp options that have no installed app and rebalances
     * setPicLayout's weights. Trace with WhatsApp installed and Facebook missing: the block at 89
     * sets the weight sum to 2 and hides facebookLayout, then the block at 102 sets it to 1 and
     * hides facebookProfileButton, so the final sum is 1. With both installed nothing changes and
     * the XML values stay. It reads the profile buttons, so it must run after they are found.
     */
    private void configureShareButtons() {
        boolean hasWhatsapp = isAppInstalled("com.whatsapp");
        boolean hasFacebook = isAppInstalled("com.facebook.katana");

        // Hide both layouts when neither app is installed
        if (!hasWhatsapp && !hasFacebook) {
            // With neither app present, both rows go, including the portrait-only case where
            // onCreate already hid them.
            setTextLayout.setVisibility(View.GONE);
            setPicLayout.setVisibility(View.GONE);
        }
        if(!hasWhatsapp){
            setPicLayout.setWeightSum(2);
            whatsappLayout.setVisibility(View.GONE);
        }
        if(!hasFacebook){
            setPicLayout.setWeightSum(2);
            facebookLayout.setVisibility(View.GONE);
        }
        // Each remaining branch sets the weight sum to 1, replacing the 2 set above, so whenever
        // at least one app is missing the final sum is 1.
        if(!hasWhatsapp && !hasFacebook){
            setPicLayout.setWeightSum(1);
            whatsappProfileButton.setVisibility(View.GONE);
            facebookProfileButton.setVisibility(View.GONE);
        }
        if(!hasWhatsapp){
            setPicLayout.setWeightSum(1);
            whatsappProfileButton.setVisibility(View.GONE);
        }
        if(!hasFacebook){
            setPicLayout.setWeightSum(1);
            facebookProfileButton.setVisibility(View.GONE);
        }
    }

    // Method to save Image
    private Uri saveBitmap(Context context, Bitmap bitmap) {
        // Returns a content Uri for a new media-store image, or null if the bitmap is null,
        // insertImage returns null, or any exception is thrown; every caller checks for null. Each
        // successful call inserts a new image row, so every share tap stores another copy.
        Uri bmpUri = null;
        if (bitmap != null) {
            try {
                // Save the image
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, new ByteArrayOutputStream());
                // insertImage stores the bitmap under the title "Title" with no description and
                // returns the new row's Uri as a string, or null when the insert fails.
                String path = MediaStore.Images.Media.insertImage(
                        context.getContentResolver(),
                        bitmap,
                        "Title",
                        null);

                if (path != null) {
                    bmpUri = Uri.parse(path);
                }
            } catch (Exception e) {
                bmpUri = null;
            }
        } else {
            bmpUri = null;
        }
        return bmpUri;
    }

    /**
     * Makes the layout's toolbar the action bar with an up arrow; if the layout has no toolbar,
     * nothing is set.
     */
    private void setupToolbar() {
        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Share Pic");
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            setSupportActionBar(toolbar);
            // Any failure from the support action bar calls is swallowed, so the screen still
            // opens without the up arrow.
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Up navigation only closes this screen; overridePendingTransition is called right after
     * finish so the fade/zoom applies to this exit.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.zoomout);
        return false;
    }

    /**
     * The transition is set after the default back handling has started finishing the activity,
     * matching the other exits.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.zoomout);
    }

    /**
     * Order matters here: the views must be found before they are sized or given listeners, and
     * configureShareButtons runs only after the profile buttons exist.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_share_card);

        //setting action bar
        setupToolbar();
        //init Views
        imageLayout = findViewById(R.id.image_layout);
        // get screen size
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // widthPixels is the width in the current screen orientation and drives both preview sizes
        // below.
        screenWidth = displayMetrics.widthPixels;
        facebookLayout = findViewById(R.id.facebook_layout);
        whatsappLayout = findViewById(R.id.whatsapp_layout);
        facebookButton = findViewById(R.id.facebook);
        whatsappButton = findViewById(R.id.whatsapp);
        twitterButton = findViewById(R.id.twitter);
        instagramButton = findViewById(R.id.instagram);
        mailButton = findViewById(R.id.mail);
        moreButton = findViewById(R.id.more);
        fullImage = findViewById(R.id.full_image);
        scrollShare = findViewById(R.id.scroll_share);
        // Starts the scroll view at the top.
        scrollShare.smoothScrollTo(0,0);
        setTextLayout = findViewById(R.id.set_text_layout);
        setPicLayout = findViewById(R.id.set_pic_layout);

        //finds Imageview by id
        shareImage = findViewById(R.id.share_imageview);

        //getting orientation of image from intent
        orientation = getIntent().getExtras().getString("ORIENTATION");

        //for setting image size according to the orientation
        if (orientation.equals("Portrait")) {
            // Portrait cards hide the profile-picture rows. Example with screenWidth 1080: width
            // (int)(1080 / 1.5) = 720; height (int)(1620.0) * 3 / 4 = 4860 / 4 = 1215, so the
            // preview is 720 by 1215.
            setPicLayout.setVisibility(View.GONE);
            setTextLayout.setVisibility(View.GONE);
            imageLayout.getLayoutParams().width = (int) (screenWidth / 1.5);
            imageLayout.getLayoutParams().height = (int) (screenWidth * 1.5) * 3 / 4;
        }
        //if orientation is square image width and height is half of screen width
        if (orientation.equals("Square")) {
            // Example: screenWidth 1080 gives a 540 by 540 preview; the two orientation checks are
            // independent ifs.
            imageLayout.getLayoutParams().width = screenWidth / 2;
            imageLayout.getLayoutParams().height = screenWidth / 2;
        }

        //getting image from AppController
        shareImage.setImageBitmap(AppController.backgroundBitmap);

        //handle events for button
        facebookButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch events are used rather than clicks. DOWN tints the icon white, UP runs the
                // share, and UP or CANCEL clears the tint below. Returning true for every event
                // keeps the rest of the gesture coming to this view, so UP arrives after DOWN. The
                // same pattern repeats for each share icon.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        facebookButton.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // setting image here
                        Uri imageuri = saveBitmap(SaveShareCard.this, AppController.backgroundBitmap);

                        //checking if image is null
                        if (AppController.backgroundBitmap != null && imageuri != null) {
                            //checking if app is installed or not
                            if (isAppInstalled("com.facebook.katana")) {
                                // The app's launch screen is started first, then a chooser limited
                                // to that package with the image as EXTRA_STREAM, so two
                                // activities are started in a row.
                                startActivity(getPackageManager().getLaunchIntentForPackage("com.facebook.katana"));
                                Intent facebookshare = new Intent(android.content.Intent.ACTION_SEND);
                                facebookshare.putExtra(Intent.EXTRA_STREAM, imageuri);
                                facebookshare.setType("image/jpeg");
                                facebookshare.setPackage("com.facebook.katana");
                                startActivity(Intent.createChooser(facebookshare, "Share Image"));
                            } else {
                                Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "No Image to Share!!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                    // CANCEL does no share; the tint is cleared by the check after the switch.
                    case MotionEvent.ACTION_CANCEL: {
                        break;
                    }
                }
                // Clears the white tint set on DOWN once the gesture ends, whether it ended in a
                // share or not.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    facebookButton.getDrawable().clearColorFilter();
                return true;
            }
        });

        whatsappButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        whatsappButton.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // saveBitmap runs before the null check but returns null itself for a null
                        // bitmap, so a missing image still reaches the toast branch.
                        Uri imageuri = saveBitmap(SaveShareCard.this, AppController.backgroundBitmap);
                        if (AppController.backgroundBitmap != null && imageuri != null) {

                            if (isAppInstalled("com.whatsapp")) {
                                // Sent straight to the package without a chooser. The text joins
                                // three string resources with the store page address for this
                                // app's own package name.
                                Intent i = new Intent();
                                i.setAction(Intent.ACTION_SEND);
                                i.setPackage("com.whatsapp");
                                i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) +
                                        " " + getResources().getString(R.string.app_name) +
                                        ". " + getResources().getString(R.string.share_text1) + "https://play.google.com/store/apps/details?id="
                                        + getPackageName());
                                i.putExtra(Intent.EXTRA_STREAM, imageuri);
                                i.setType("image/jpeg");
                                // Lets the receiving app read the media-store Uri passed as
                                // EXTRA_STREAM.
                                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(i);
                            } else {
                                Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "No Image to Share!!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        break;
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    whatsappButton.getDrawable().clearColorFilter();
                return true;
            }
        });

        twitterButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        twitterButton.getDrawable().setColorFilter
                                (getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Uri imageuri = saveBitmap(SaveShareCard.this, AppController.backgroundBitmap);
                        if (AppController.backgroundBitmap != null && imageuri != null) {
                            // Same two-step launch as the Facebook icon: open the app, then a
                            // chooser limited to its package.
                            if (isAppInstalled("com.twitter.android")) {
                                startActivity(getPackageManager().getLaunchIntentForPackage("com.twitter.android"));
                                Intent twittershare = new Intent(android.content.Intent.ACTION_SEND);
                                twittershare.putExtra(Intent.EXTRA_STREAM, imageuri);
                                twittershare.setType("image/jpeg");
                                twittershare.setPackage("com.twitter.android");
                                startActivity(Intent.createChooser(twittershare, "Share Image"));
                            } else {
                                Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "No Image to Share!!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        break;
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    twitterButton.getDrawable().clearColorFilter();
                return true;
            }
        });

        moreButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        moreButton.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (AppController.backgroundBitmap != null) {
                            shareToApp("image/*", "Image");
                        } else {
                            Toast.makeText(getApplicationContext(), "No Image to Share!!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        break;
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    moreButton.getDrawable().clearColorFilter();
                return true;
            }
        });

        instagramButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        instagramButton.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Uri imageuri = saveBitmap(SaveShareCard.this, AppController.backgroundBitmap);
                        if (AppController.backgroundBitmap != null && imageuri != null) {
                            // Opens the app, then sends the image directly to its package without
                            // a chooser, with a fixed EXTRA_TITLE string.
                            if (isAppInstalled("com.instagram.android")) {
                                startActivity(getPackageManager().getLaunchIntentForPackage("com.instagram.android"));
                                Intent iteminstagram = new Intent(android.content.Intent.ACTION_SEND);
                                iteminstagram.setType("image/*");
                                iteminstagram.putExtra(android.content.Intent.EXTRA_STREAM, imageuri);
                                iteminstagram.putExtra(android.content.Intent.EXTRA_TITLE, "YOUR TEXT HERE");
                                iteminstagram.setPackage("com.instagram.android");
                                startActivity(iteminstagram);
                            } else {
                                Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "No Image to Share!!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        break;
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    instagramButton.getDrawable().clearColorFilter();
                return true;
            }
        });

        mailButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mailButton.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Uri imageuri = saveBitmap(SaveShareCard.this, AppController.backgroundBitmap);

                        if (AppController.backgroundBitmap != null && imageuri != null) {
                            try {
                                // The type is text/plain even though an image stream is attached,
                                // so the chooser lists apps that accept plain text.
                                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                                i.setType("text/plain");
                                if (imageuri != null) {
                                    i.putExtra(Intent.EXTRA_STREAM, imageuri);
                                }
                                i.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) +
                                        " " + getResources().getString(R.string.app_name) +
                                        ". " + getResources().getString(R.string.share_text1) + "https://play.google.com/store/apps/details?id="
                                        + getPackageName());
                                startActivity(Intent.createChooser(i, "Sending email..."));
                            } catch (Throwable t) {
                                Toast.makeText(getApplicationContext(), "Request failed try again: " + t.toString(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "No Image to Share!!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        break;
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    mailButton.getDrawable().clearColorFilter();
                return true;
            }
        });

        //Click listener on image
        shareImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a fresh title-less dialog on each tap; tapping the image, pressing back
                // or touching outside closes it.
                imageDialog = new Dialog(SaveShareCard.this);
                imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                imageDialog.setContentView(R.layout.image_dialog);
                // The width is written into the window attributes before show, so the dialog fills
                // the screen width.
                imageDialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
                imageDialog.getWindow().setGravity(Gravity.CENTER);
                imageDialog.setCancelable(true);
                imageDialog.setCanceledOnTouchOutside(true);
                ImageView image = (ImageView) imageDialog.findViewById(R.id.image_dialog);
                image.setImageBitmap(AppController.backgroundBitmap);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        imageDialog.dismiss();
                    }
                });
                imageDialog.show();
            }
        });

        fullImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same dialog as for shareImage, but this layout also has a cancel view
                        // that closes it.
                        imageDialog = new Dialog(SaveShareCard.this);
                        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        imageDialog.setContentView(R.layout.image_dialog);
                        imageDialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
                        imageDialog.getWindow().setGravity(Gravity.CENTER);
                        imageDialog.setCancelable(true);
                        imageDialog.setCanceledOnTouchOutside(true);
                        ImageView dialogImage = (ImageView) imageDialog.findViewById(R.id.image_dialog);
                        ImageView cancelButton = (ImageView)imageDialog.findViewById(R.id.cancel);
                        dialogImage.setImageBitmap(AppController.backgroundBitmap);
                        dialogImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imageDialog.dismiss();
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imageDialog.dismiss();
                            }
                        });
                        imageDialog.show();
                    }
                });
        // The profile buttons are found only here, after the other listeners, and before
        // configureShareButtons, which reads them.
        facebookProfileButton = findViewById(R.id.facebook1);
        facebookProfileButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target must be stored before the animation starts, because onAnimationEnd
                // reads it to pick the share.
                pendingProfileTarget = 1;
                facebookProfileButton.startAnimation(bounceAnimation);
            }
        });
        whatsappProfileButton = findViewById(R.id.whatsapp1);
        whatsappProfileButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingProfileTarget = 2;
                whatsappProfileButton.startAnimation(bounceAnimation);
            }
        });

        configureShareButtons();
        // Loaded after the click listeners are attached; no click can run before onCreate returns,
        // so the field is set by the time a button uses it.
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs after each bounce of the shared animation and branches on the stored
                // target; 1 opens the app and then a chooser limited to its package, with the
                // saved image.
                if (pendingProfileTarget == 1) {
                    if (isAppInstalled("com.facebook.katana")) {
                        Uri imageUri = saveBitmap(SaveShareCard.this, AppController.backgroundBitmap);
                        if (imageUri != null) {
                            startActivity(getPackageManager().getLaunchIntentForPackage("com.facebook.katana"));
                            android.content.Intent fbIntent = new Intent(android.content.Intent.ACTION_SEND);
                            fbIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            fbIntent.setType("image/jpeg");
                            fbIntent.setPackage("com.facebook.katana");
                            startActivity(Intent.createChooser(fbIntent, "Set Profile Picture"));
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                    }
                }
                if(pendingProfileTarget == 2) {
                    // A separate local animation is started on the WhatsApp button; it has no
                    // listener, so its end does not call this callback again.
                    Animation bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                    whatsappProfileButton.startAnimation(bounceAnimation);
                    if (isAppInstalled("com.whatsapp")) {
                        Uri imageUri = saveBitmap(SaveShareCard.this, AppController.backgroundBitmap);
                        if (imageUri != null) {
                            // ATTACH_DATA with the image Uri as data asks the package to use the
                            // image; the "mimeType" extra repeats the type given in
                            // setDataAndType.
                            android.content.Intent waIntent = new Intent("android.intent.action.ATTACH_DATA");
                            waIntent.setPackage("com.whatsapp");
                            waIntent.setDataAndType(Uri.parse(imageUri.toString()), "image/jpg");
                            waIntent.putExtra("mimeType", "image/jpg");
                            startActivity(Intent.createChooser(waIntent, "Profile Pic"));
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "WhatsApp is not installed!", Toast.LENGTH_LONG).show();
                    }
                }
                if (pendingProfileTarget != 3) {
                    return;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Permissions
        int readExternalStorage = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // checkSelfPermission only reads the current grant state and never prompts the user.
        if(readExternalStorage != PackageManager.PERMISSION_GRANTED ) {
            ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The task runs at once and then every 2 seconds. Its first run posts a shutdownNow to the
        // UI thread with a 500 ms delay, which normally lands before the second run at 2 seconds.
        executor = Executors.newScheduledThreadPool(5);
        executor.scheduleAtFixedRate( new Runnable() {
            @Override
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Created on the UI thread inside runOnUiThread, so this Handler posts
                            // to the main looper.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    executor.shutdownNow();
                                }
                            }, 500);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 2, TimeUnit.SECONDS);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the done menu's items to the toolbar.
        getMenuInflater().inflate(R.menu.done_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // home and action_done close the screen. action_home returns to LaunchScreenActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an existing instance of it in
        // the task, and then closes this one.
        switch (id){

            case R.id.home:
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.zoomout);
                break;

            case R.id.action_done:
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.zoomout);
                break;

            case R.id.action_home:
                Intent intent = new Intent(getApplicationContext(), LaunchScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.zoomout);
                break;
        }
        // The superclass result is returned for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares the saved image through a general "Share to" chooser. The type and EXTRA_TEXT come
     * from the caller; a null Uri from saveBitmap shows a toast asking the user to check the write
     * permission.
     */
    public void shareToApp(String type, String extraText) {

        Uri backgroundUri = saveBitmap(this, AppController.backgroundBitmap);
        if(backgroundUri != null){

            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType(type);
            shareIntent.putExtra(Intent.EXTRA_STREAM, backgroundUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, extraText);

            startActivity(Intent.createChooser(shareIntent, "Share to"));
        }
        else{
            Toast.makeText(this, "Please check write permission and try again", Toast.LENGTH_LONG).show();
        }
    }
}
