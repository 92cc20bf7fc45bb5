/*
 * Lets the user edit one picture, named by the launching intent's data URI, with crop, rotate and
 * flip, filter effects and a colored border, then hands back a saved copy. onCreate wires the
 * views and starts LoadImageTask. That task reads the intent extras, decodes the file into
 * originalBitmap (downsampled and turned by its EXIF angle), and then builds the tool strip.
 * Tapping a tool swaps the strip for that tool's gallery and shows a working preview; the apply
 * button copies the preview into originalBitmap, while Back drops it and shows originalBitmap
 * again. Which gallery is visible serves as the current mode that the seek bar, Back and apply
 * handlers read, and the done button writes originalBitmap to external storage and returns its
 * file URI as the activity result.
 */
package org.bramerel.card_maker.imageEditor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.image.effects.BitmapBlur;

import ecards.greetings.wishes.maker.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import org.bramerel.card_maker.utils.AppUtils;
import org.bramerel.card_maker.utils.BitmapUtils;
import org.bramerel.card_maker.utils.FlipXAnimation;
import org.bramerel.card_maker.utils.FlipYAnimation;
import org.bramerel.filters.FilterEffects;
import org.bramerel.filters.FilterOptions;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The activity is its own listener for the done and apply buttons and for the tool buttons, whose
 * view ids 1, 2, 3, 4 and 8 are assigned in addToolButtons and dispatched on in onClick; its seek
 * bar callbacks serve both the border width and the effect intensity.
 */
public class ImageRemake extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, Animation.AnimationListener, SeekBar.OnSeekBarChangeListener {

    Button doneButton;
    LinearLayout applyLayout;

    RelativeLayout mainLayout;

    ImageView imageView;

    LinearLayout toolGallery;
    LinearLayout orientationGallery;
    LinearLayout effectGallery;
    LinearLayout borderGallery;
    LinearLayout cropGallery;

    LinearLayout seekBarLayout;

    /**
     * Thumbnails matched to effects by position in the key order of filterManager.effectIds;
     * addEffectThumbnails reads them by that index, and onDestroy recycles them.
     */
    public ArrayList<Bitmap> effectThumbnails;

    SeekBar seekBar;
    TextView editorTitle;

    CropImageView cropImageView;
    /**
     * Renders effects and previews; set to null once the image has been saved.
     */
    FilterEffects filterManager = null;
    /**
     * Id of the last tapped effect, or -1 before any; onStopTrackingTouch renders a preview only
     * when it is not -1.
     */
    Integer selectedEffect = -1;
    /**
     * The committed image: the crop, orientation and border tools and the effect task all start
     * from it, apply replaces it, Back shows it again, and done saves it.
     */
    Bitmap originalBitmap = null;
    /**
     * File path resolved from imageUri during the background load; the reset dialog reloads from
     * it.
     */
    String imagePath;
    Uri imageUri = null;
    /**
     * Target preview height, or width for images more than twice as wide as tall (see
     * computePreviewSize); the screen width unless the "picresolution" extra gives another value.
     */
    int resolution;
    /**
     * EXIF angle reused by the reset dialog; LoadImageTask keeps its own field of the same name.
     */
    Float rotation;
    /**
     * Tool names from the "tool_title" extra, in the order their buttons appear.
     */
    String[] toolTitles;
    /**
     * Path of the last file saveBitmapToFile aimed at; it is set even when writing fails.
     */
    String savedPath;

    /**
     * True while the tool strip is showing, so Back asks to leave instead of closing a gallery.
     */
    Boolean showingMain = true;
    /**
     * Set when an effect thumbnail is tapped and cleared by the other tools; apply in the effect
     * gallery commits the displayed bitmap only while it is true.
     */
    Boolean effectApplied = false;

    int screenWidth;
    int screenHeight;
    /**
     * Preview size from computePreviewSize; loadScaledBitmap reads previewWidth to pick its sample
     * size.
     */
    int previewWidth;
    int previewHeight;

    // for border stuff
    Bitmap borderBitmap = null;
    /**
     * Border band width in pixels, kept as seek bar progress plus 2, so 2 to 52 with the bar's
     * maximum of 50.
     */
    int borderWidth = 8;
    /**
     * Border fill color, starting as white; the color picker opens on it.
     */
    int borderColor = Color.parseColor("#ffffff");

    // for orientation
    Bitmap rotatedBitmap = null;

    // for animation
    Animation hideAnimation;
    /**
     * Slide-in for the gallery that swapViews brings up.
     */
    Animation rightLeftAnimation;
    /**
     * Shared by animateToolSwitch for both the outgoing view and the title, so one listener ends
     * both; each call replaces the previous listener.
     */
    Animation showUpAnimation;
    Animation showUpAnimationAlt;
    Animation showDownAnimation;
    /**
     * Played on the tool strip as it comes back after apply or Back.
     */
    Animation hideUpAnimation;

    /**
     * Hidden until LoadImageTask has finished.
     */
    RelativeLayout galleryLayout;
    int sdkVersion;
    /**
     * Static, so it is shared across instances; opening the effect tool resets it to -1.
     */
    public static int currentEffectId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_remake_main);

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ConfigurationInfo info = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means OpenGL ES
        // 2.0.
        boolean supportsEs2 = info.reqGlEsVersion >= 0x20000;

        if (!supportsEs2) {
            Toast.makeText(getApplicationContext(), "Editor is not supported in this device.", Toast.LENGTH_SHORT).show();
            // finish() only schedules closing; the setup below still runs.
            finish();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // Default until readIntentExtras replaces it from the "picresolution" extra.
        resolution = screenWidth;

        toolGallery = (LinearLayout) findViewById(R.id.btn_gallery);
        toolGallery.setVisibility(View.VISIBLE);

        doneButton = (Button) findViewById(R.id.pic_done_layout);
        doneButton.setPaintFlags(doneButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        applyLayout = (LinearLayout) findViewById(R.id.pic_apply_layout);

        galleryLayout = (RelativeLayout) findViewById(R.id.gallery_layout);
        galleryLayout.setVisibility(View.GONE);

        doneButton.setVisibility(View.VISIBLE);
        applyLayout.setVisibility(View.GONE);

        effectGallery = (LinearLayout) findViewById(R.id.effect_gallery);
        mainLayout = (RelativeLayout) findViewById(R.id.mainlayout);
        cropGallery = (LinearLayout) findViewById(R.id.crop_gallery);
        borderGallery = (LinearLayout) findViewById(R.id.border_gallery);

        cropImageView = (CropImageView) findViewById(R.id.pic_CropImageView);

        orientationGallery = (LinearLayout) findViewById(R.id.orientation_gallery);
        orientationGallery.setVisibility(View.GONE);

        cropImageView.setGuidelines(1);
        cropImageView.setImageResource(0);
        cropImageView.setVisibility(View.GONE);

        effectGallery.setVisibility(View.GONE);
        borderGallery.setVisibility(View.GONE);
        cropGallery.setVisibility(View.GONE);

        seekBar = (SeekBar) findViewById(R.id.pic_seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        editorTitle = (TextView) findViewById(R.id.pic_txt_editor);

        seekBarLayout = (LinearLayout) findViewById(R.id.seekbar_linear_layout);
        seekBarLayout.setVisibility(View.GONE);

        imageView = (ImageView) findViewById(R.id.iv_image_maker);

        doneButton.setOnClickListener(this);
        applyLayout.setOnClickListener(this);
        sdkVersion = Build.VERSION.SDK_INT;

        // Loading starts before filterManager and the animations exist. This works because the
        // background step uses neither, and onPostExecute, which does, is posted to this main
        // thread and so runs only after onCreate returns.
        new LoadImageTask().execute(new Void[0]);

        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_button_anims);
        rightLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.rightleft_gallery_anims);
        showUpAnimation = AnimationUtils.loadAnimation(this, R.anim.show_button_anims_up);
        showUpAnimationAlt = AnimationUtils.loadAnimation(this, R.anim.show_button_anims_up);
        showDownAnimation = AnimationUtils.loadAnimation(this, R.anim.show_button_anims_down);
        this.hideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_button_anims_up);

        // Any failure here, including a null path, is caught and leaves the layout background
        // unchanged. imageUri is set: execute() ran onPreExecute above, while imagePath is only
        // set later in the background.
        try {
            File f = new File(getPathFromUri(imageUri));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            FileInputStream in = new FileInputStream(f);
            Bitmap b = BitmapFactory.decodeStream(in, null, options);
            in.close();

            // The blurred copy becomes the backdrop behind the editor.
            b = BitmapBlur.blur(b, 35);

            BitmapDrawable drawable = new BitmapDrawable(getResources(), b);

            mainLayout.setBackground(drawable);

        } catch (Exception e) {
            e.printStackTrace();
        }

        filterManager = new FilterEffects(getApplicationContext());
        // Sized to the effect count; addToolButtons replaces this list when an EFFECTS tool is
        // requested.
        if (filterManager.effectIds != null)
            effectThumbnails = new ArrayList<>(filterManager.effectIds.size());

    }

    /**
     * Runs from LoadImageTask.onPreExecute on the main thread, after onCreate has measured
     * screenWidth, which is the fallback for a missing "picresolution" extra.
     */
    private void readIntentExtras() {
        Intent i = getIntent();
        imageUri = i.getData();
        toolTitles = i.getStringArrayExtra("tool_title");
        resolution = i.getIntExtra("picresolution", screenWidth);
    }

    /**
     * Reads only the image bounds and fits the preview height to resolution, or the width when the
     * image is more than twice as wide as tall. For example, a 4000 by 3000 image (ratio 1.33) at
     * resolution 1080 gives 1440 by 1080, while a 6000 by 2000 panorama (ratio 3) gives 1080 by
     * 360. The result lands in previewWidth and previewHeight for loadScaledBitmap.
     */
    private void computePreviewSize(String imgPath, float resolution) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        float aspectRatio = (float) options.outWidth / (float) options.outHeight;
        float viewWidth, viewHeight;

        if (aspectRatio > 2) {
            viewWidth = resolution;
            viewHeight = viewWidth / aspectRatio;
        } else {
            viewHeight = resolution;
            viewWidth = viewHeight * aspectRatio;
        }
        previewWidth = (int) viewWidth;
        previewHeight = (int) viewHeight;
    }

    /**
     * Decodes imagePath downsampled by a power of two chosen from the width alone, measured
     * against previewWidth, and turns it by orientation degrees. computePreviewSize must have run
     * first. Returns null when the first open of the file fails or the file does not decode.
     */
    @SuppressWarnings("deprecation")
    public Bitmap loadScaledBitmap(String imagePath, float orientation) {
        System.gc();
        BitmapFactory.Options o;
        int imageWidth, imageHeight, imageScale;
        int reqWidth;
        try {
            o = new BitmapFactory.Options();
            imageScale = 1;
            o.inJustDecodeBounds = true;
            // This first pass reads the bounds only, so no pixels are allocated.
            FileInputStream in = new FileInputStream(imagePath);
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            imageWidth = o.outWidth;
            imageHeight = o.outHeight;

            reqWidth = previewWidth;
        } catch (IOException e) {
            return null;
        }

        // halve the sample size until the width fits the preview width
        while (true) {
            // The width is halved before the test, so the decode happens once the next halving
            // would fit. A 4000-wide image against previewWidth 1440 tests 2000 (too wide, scale
            // becomes 2), then 1000 (fits), and decodes at sample size 2, giving 2000 pixels. An
            // image 2880 or fewer pixels wide decodes at full size, so the decoded width stays at
            // most twice previewWidth.
            imageWidth /= 2;
            if (imageWidth <= reqWidth) {
                o.inJustDecodeBounds = false;
                o.inDither = false;
                o.inSampleSize = imageScale;
                // With inScaled off, density scaling does not resize the result beyond what the
                // sample size gives.
                o.inScaled = false;
                o.inPreferredConfig = Bitmap.Config.ARGB_8888;

                try {
                    FileInputStream in = new FileInputStream(imagePath);
                    Bitmap bitmap = BitmapFactory.decodeStream(in, null, o);
                    in.close();
                    if (bitmap == null)
                        return null;
                    Matrix matrix = new Matrix();
                    // Turning by the EXIF angle makes the bitmap upright; at 90 or 270 degrees its
                    // width and height swap.
                    matrix.postRotate(orientation);
                    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            imageHeight /= 2;
            imageScale *= 2;
        }
    }

    /**
     * When the resolver returns no cursor, as for a file URI, the URI's path part is used as the
     * file path. Otherwise the DATA column of the first row is read; with no row or no such column
     * the path is null.
     */
    private String getPathFromUri(Uri uri) {

        String path = null;

        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {

            return uri.getPath();
        } else {
            // getColumnIndex gives -1 when the provider has no DATA column.
            int colIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.moveToFirst() && colIndex != -1)
                path = cursor.getString(colIndex);
            cursor.close();

        }

        return path;
    }

    /**
     * Maps the EXIF orientation tag to the degrees loadScaledBitmap rotates by: 90, 180 or 270 for
     * the three plain rotations. It returns 0 for normal, mirrored or missing tags and for files
     * ExifInterface cannot open.
     */
    private float readExifRotation(String imagePath) {

        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                return 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                return 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                return 270;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    /**
     * Adds one button with a label for each title in toolTitles order, matched without regard to
     * case, and builds that tool's gallery alongside. The image button and its label get the same
     * id, so a tap on either reaches the same onClick branch. A title that matches none is still
     * added with its layout's own ids, and a repeated title builds its gallery twice.
     */
    private void addToolButtons() {
        for (String title : toolTitles) {
            View item = getLayoutInflater().inflate(R.layout.pic_btn_layout, null);
            ImageButton imageButton = (ImageButton) item.findViewById(R.id.btn_image);
            TextView textView = (TextView) item.findViewById(R.id.btn_txt);
            imageButton.setOnClickListener(this);
            textView.setOnClickListener(this);

            if ("CROP".equalsIgnoreCase(title)) {
                textView.setText(getString(R.string.edt_crop));
                imageButton.setImageResource(R.drawable.ic_crop);
                imageButton.setId(2);
                textView.setId(2);

                addCropRatios();
            }

            if ("ORIENTATION".equalsIgnoreCase(title)) {
                textView.setText(getString(R.string.edt_orientation));
                imageButton.setImageResource(R.drawable.ic_orientation);
                imageButton.setId(8);
                textView.setId(8);
                addOrientationButtons();
            }

            if ("EFFECTS".equalsIgnoreCase(title)) {
                // A 75 by 75 copy keeps thumbnail rendering small; the resulting list must follow
                // effectIds' key order, since addEffectThumbnails pairs them by index.
                Bitmap thumbBitmap = BitmapUtils.scaleBitmap(originalBitmap, 75, 75);
                effectThumbnails = filterManager.createThumbnails(getApplicationContext(), thumbBitmap);
                textView.setText(getString(R.string.edt_effect));
                imageButton.setImageResource(R.drawable.ic_effects);
                imageButton.setId(1);
                textView.setId(1);

                addEffectThumbnails();
            }

            if ("BORDER".equalsIgnoreCase(title)) {
                textView.setText(getString(R.string.edt_border));
                imageButton.setImageResource(R.drawable.ic_add_border);
                imageButton.setId(3);
                textView.setId(3);

                addBorderButtons();
            }
            if ("RESET".equalsIgnoreCase(title)) {
                textView.setText(getString(R.string.edt_reset));
                imageButton.setImageResource(R.drawable.ic_reset);
                imageButton.setId(4);
                textView.setId(4);
            }
            toolGallery.addView(item);
        }

    }

    /**
     * Each button's id is its index in buttonText, and the switch maps the same index to a ratio,
     * so "4:6" at index 7 calls setAspectRatio(4, 6); adding or moving a label needs a matching
     * case. "custom" at index 0 frees the crop frame. These buttons carry their own listeners, so
     * their ids 0 to 12 never reach the activity's onClick.
     */
    private void addCropRatios() {
        String[] buttonText = { "custom", "1:1", "2:1", "1:2", "3:2", "2:3",
                "4:3", "4:6", "4:5", "5:6", "5:7", "9:16", "16:9" };
        LinearLayout.LayoutParams l;
        for (int i = 0; i < buttonText.length; i++) {
            View v = getLayoutInflater().inflate(R.layout.pic_crop_layout, null);
            final Button cropButton = (Button) v.findViewById(R.id.crop_btn);
            cropButton.setId(i);
            l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cropButton.setLayoutParams(l);
            cropButton.setText(buttonText[i]);
            cropGallery.addView(v);
            cropButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Choosing a crop ratio clears any pending effect flag.
                    effectApplied = false;
                    int id = cropButton.getId();
                    switch (id) {
                        case 0:
                            cropImageView.setFixedAspectRatio(false);
                            break;

                        case 1:

                            cropImageView.setFixedAspectRatio(true);
                            cropImageView.setAspectRatio(1, 1);
                            break;

                        case 2:
                            cropImageView.setFixedAspectRatio(true);
                            cropImageView.setAspectRatio(2, 1);
                            break;

                        case 3:
                            cropImageView.setFixedAspectRatio(true);
                            cropImageView.setAspectRatio(1, 2);
                            break;

                        case 4:
                            cropImageView.setFixedAspectRatio(true);
                            cropImageView.setAspectRatio(3, 2);
                            break;

                        case 5:
                            cropImageView.setFixedAspectRatio(true);
                            cropImageView.setAspectRatio(2, 3);
                            break;

                        case 6:
                            cropImageView.setFixedAspectRatio(true);
                            cropImageView.setAspectRatio(4, 3);
                            break;

                        case 7:
                            cropImageView.setFixedAspectRatio(true);
                            cropImageView.setAspectRatio(4, 6);
                            break;

                        case 8:
                            cropImageView.setFixedAspectRatio(true);
                            cropImageView.setAspectRatio(4, 5);
                            break;

                        case 9:
                            cropImageView.setFixedAspectRatio(true);
                            cropImageView.setAspectRatio(5, 6);
                            break;

                        case 10:
                            cropImageView.setFixedAspectRatio(true);
                            cropImageView.setAspectRatio(5, 7);
                            break;

                        case 11:
                            cropImageView.setFixedAspectRatio(true);
                            cropImageView.setAspectRatio(9, 16);
                            break;

                        case 12:
                            cropImageView.setFixedAspectRatio(true);
                            cropImageView.setAspectRatio(16, 9);
                            break;
                    }

                }
            });
        }
    }

    /**
     * The four buttons work on rotatedBitmap, which the orientation tool sets to a mutable copy of
     * originalBitmap before this gallery appears, so turns and flips add up until apply copies the
     * result back. Each rotation replaces rotatedBitmap with a new bitmap and shows it at once;
     * turning a 2000 by 1500 copy by -90 gives 1500 by 2000.
     */
    private void addOrientationButtons() {
        View v = getLayoutInflater().inflate(R.layout.pic_orientation_layout, null);
        ImageButton flipHorizontal = (ImageButton) v.findViewById(R.id.flip_x);
        ImageButton flipVertical = (ImageButton) v.findViewById(R.id.flip_y);
        ImageButton rotateAntiClockwise = (ImageButton) v.findViewById(R.id.rotate_left);
        ImageButton rotateClockwise = (ImageButton) v.findViewById(R.id.rotate_right);

        orientationGallery.addView(v);
        rotateAntiClockwise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                effectApplied = false;
                rotatedBitmap = rotateBitmap(rotatedBitmap, -90.0f);
                imageView.setImageBitmap(rotatedBitmap);
            }
        });
        rotateClockwise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rotatedBitmap = rotateBitmap(rotatedBitmap, 90.0f);
                imageView.setImageBitmap(rotatedBitmap);

            }
        });
        flipHorizontal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flipHorizontal();
            }
        });
        flipVertical.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flipVertical();
            }
        });
    }

    /**
     * Walks effectIds in key order, labelling each thumbnail with its key and using the effect id
     * as the image's view id, which its click listener reads back. A tap renders that effect on
     * originalBitmap in EffectTask and shows the seek bar only for effects that FilterOptions
     * marks as having a slider.
     */
    private void addEffectThumbnails() {

        LinearLayout.LayoutParams l;
        Iterator<String> effectNames = filterManager.effectIds.keySet().iterator();
        int position = 0;
        while (effectNames.hasNext()) {
            String txt = effectNames.next();
            final Integer id = filterManager.effectIds.get(txt);
            View v = getLayoutInflater().inflate(R.layout.pic_effect_layout, null);
            final ImageView image = (ImageView) v.findViewById(R.id.image);
            TextView textView = (TextView) v.findViewById(R.id.txt_view);

            image.setId(id);
            l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            image.setLayoutParams(l);
            // position counts the keys walked so far, so the thumbnail at the same index is used.
            Bitmap b = effectThumbnails.get(position);
            textView.setText(txt);
            image.setImageBitmap(b);
            effectGallery.addView(v);
            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    effectApplied = true;
                    // effectApplied is set first, so apply will commit whatever bitmap the image
                    // view then shows.
                    new EffectTask().execute(new Integer[]{image.getId()});
                    selectedEffect = image.getId();
                    if (FilterOptions.hasSlider(selectedEffect)) {
                        seekBar.setVisibility(View.VISIBLE);
                        seekBarLayout.setVisibility(View.VISIBLE);
                    } else {
                        seekBarLayout.setVisibility(View.GONE);
                    }
                }
            });

            position++;
        }
    }

    /**
     * Index 0 is the color picker and index 1 the width slider; the index becomes the button's id,
     * which selectBorderOption switches on.
     */
    private void addBorderButtons() {
        final int images[] = { R.drawable.ic_color_picker, R.drawable.ic_slider };
        for (int i = 0; i < images.length; i++) {
            View v = getLayoutInflater().inflate(R.layout.pic_border_layout, null);

            final ImageButton imageButton = (ImageButton) v.findViewById(R.id.border_img);
            imageButton.setId(i);
            try {
                imageButton.setImageResource(images[i]);
                borderGallery.addView(v);
            } catch (Exception e) {
                e.printStackTrace();
            }

            imageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    effectApplied = false;
                    selectBorderOption(imageButton.getId());
                }
            });
        }
    }

    private void selectBorderOption(int id) {
        if (id == 0)
            openColorPicker();
        else if (id == 1 && seekBarLayout.getVisibility() != View.VISIBLE) {
            // The slider opens only when hidden; tapping it again while it shows changes nothing.
            seekBarLayout.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            // The progress goes first: setMax reports the bar's progress, which becomes the width.
            seekBar.setProgress(borderWidth - 2);
            seekBar.setMax(50);
        }
    }

    /**
     * Opens on the current border color. OK stores the new color and rebuilds the border preview
     * from originalBitmap at the current width, showing a toast if that throws. Cancel keeps both
     * the color and the preview.
     */
    public void openColorPicker() {

        AmbilWarnaDialog colorPicker = new AmbilWarnaDialog
                (this, borderColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                borderColor = color;
                try {
                    borderBitmap = addBorder(originalBitmap, borderWidth, borderColor);
                    imageView.setImageBitmap(borderBitmap);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Image not Supported", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // cancelled
            }
        });
        colorPicker.show();

    }

    /**
     * Builds a same-size bitmap filled with the color, then copies only the original's inner
     * rectangle to the same place. The outer band of borderWidth pixels thus becomes the color and
     * the image is not resized. For a 1000 by 800 bitmap and width 8, the copied area runs from
     * (8, 8) to (992, 792). The passed bitmap is not changed.
     */
    protected Bitmap addBorder(Bitmap originalBitmap, int borderWidth,
                               int borderColor) {
        Bitmap newBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
                originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(borderWidth, borderWidth, originalBitmap.getWidth()
                - borderWidth, originalBitmap.getHeight() - borderWidth);
        paint.setAntiAlias(true);
        canvas.drawColor(borderColor);
        canvas.drawBitmap(originalBitmap, rect, rect, paint);

        return newBitmap;
    }

    /**
     * Returns a new, filtered bitmap and leaves the source as it is; a quarter turn swaps width
     * and height.
     */
    public Bitmap rotateBitmap(Bitmap original, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(original, 0, 0,
                original.getWidth(), original.getHeight(), matrix, true);
    }

    /**
     * Plays the flip animation on the first_image view, swaps rotatedBitmap for its left-right
     * mirror when the animation begins, and shows it on the image view when it ends. The listener
     * is set after startAnimation, which still works because the animation only begins on the next
     * drawn frame.
     */
    @SuppressWarnings("deprecation")
    private void flipHorizontal() {
        final View firstImage = findViewById(R.id.first_image);
        View secondImage = findViewById(R.id.iv_image_maker);

        final FlipYAnimation flipAnimation = new FlipYAnimation(secondImage,
                secondImage);

        firstImage.startAnimation(flipAnimation);
        flipAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                rotatedBitmap = flipBitmap(rotatedBitmap, 2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setImageBitmap(rotatedBitmap);
            }
        });

    }

    /**
     * Same sequence as flipHorizontal with the other animation class, mirroring rotatedBitmap top
     * to bottom.
     */
    @SuppressWarnings("deprecation")
    private void flipVertical() {
        final View firstImage = findViewById(R.id.first_image);
        View secondImage = findViewById(R.id.iv_image_maker);

        final FlipXAnimation flipAnimation = new FlipXAnimation(secondImage,
                secondImage);

        firstImage.startAnimation(flipAnimation);
        flipAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                rotatedBitmap = flipBitmap(rotatedBitmap, 1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setImageBitmap(rotatedBitmap);
            }
        });

    }

    /*
     * flip bitmap 1 for vertical, 2 for horizontal
     */
    public Bitmap flipBitmap(Bitmap original, int type) {
        // preScale with -1 negates one axis, and createBitmap moves the mirrored result back into
        // its bounds, so the size stays the same. Any type other than 1 or 2 returns null before a
        // bitmap is made.
        Matrix matrix = new Matrix();

        if (type == 1)
            matrix.preScale(1, -1);
        else if (type == 2)
            matrix.preScale(-1, 1);
        else
            return null;

        return Bitmap.createBitmap(original, 0, 0, original.getWidth(),
                original.getHeight(), matrix, true);
    }

    /**
     * The visible gallery picks the meaning: with the border gallery showing, progress 0 to 50
     * becomes a width of 2 to 52 pixels; otherwise it sets the effect intensity. Nothing is
     * redrawn until the thumb is released. This is also called when selectBorderOption sets the
     * progress in code.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (borderGallery.getVisibility() == View.VISIBLE) {
            borderWidth = progress + 2;
        } else {
            filterManager.setIntensity(progress);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Redraws once on release rather than on each step. The border preview is rebuilt from
     * originalBitmap and the previous one recycled; the effect preview comes from
     * filterManager.renderPreview for the chosen effect.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (borderGallery.getVisibility() == View.VISIBLE) {
            Bitmap oldBitmap = borderBitmap;
            borderBitmap = addBorder(originalBitmap, borderWidth, borderColor);
            if (oldBitmap != null && !oldBitmap.isRecycled()) {
                oldBitmap.recycle();
                System.gc();
            }
            imageView.setImageBitmap(borderBitmap);
        } else if (effectGallery.getVisibility() == View.VISIBLE) {

            // Running out of memory leaves the current preview on screen, a null pointer falls
            // back to the committed image, and other errors are ignored.
            try {
                if (selectedEffect != -1) {
                    Bitmap b = filterManager.renderPreview();
                    imageView.setImageBitmap(b);
                }
            } catch (OutOfMemoryError e) {

            } catch (NullPointerException e) {
                imageView.setImageBitmap(originalBitmap);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stays here: the base class would track it and close the screen on key-up.
        if (keyCode != KeyEvent.KEYCODE_BACK)
            super.onKeyDown(keyCode, event);
        // Back inside a tool gallery discards that tool's preview. originalBitmap goes back on
        // screen, the tool strip and done button return, and the rotation or border working copy
        // is recycled. Back on the tool strip asks whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cropGallery.getVisibility() == View.VISIBLE
                    || effectGallery.getVisibility() == View.VISIBLE
                    || borderGallery.getVisibility() == View.VISIBLE
                    || orientationGallery.getVisibility() == View.VISIBLE) {
                showingMain = true;
                toolGallery.setVisibility(View.VISIBLE);
                toolGallery.startAnimation(hideUpAnimation);
                // Id 9 matches no case in animateToolSwitch, so the title is reset to the editor
                // text.
                animateToolSwitch(doneButton, applyLayout, 9);
                imageView.setImageBitmap(originalBitmap);
                if (cropGallery.getVisibility() == View.VISIBLE) {
                    cropImageView.setVisibility(View.GONE);
                    cropGallery.setVisibility(View.GONE);
                    cropImageView.setImageResource(0);
                    imageView.setVisibility(View.VISIBLE);
                }
                if (effectGallery.getVisibility() == View.VISIBLE) {
                    effectGallery.setVisibility(View.GONE);
                    seekBarLayout.setVisibility(View.GONE);
                }
                if (orientationGallery.getVisibility() == View.VISIBLE) {
                    orientationGallery.setVisibility(View.GONE);

                    if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                        rotatedBitmap.recycle();
                        rotatedBitmap = null;
                        System.gc();
                    }
                }
                if (borderGallery.getVisibility() == View.VISIBLE) {
                    seekBarLayout.setVisibility(View.GONE);
                    borderGallery.setVisibility(View.GONE);

                    if (borderBitmap != null && !borderBitmap.isRecycled()) {
                        borderBitmap.recycle();
                        borderBitmap = null;
                        System.gc();
                    }
                }

            } else {
                if (showingMain) {
                    showExitDialog(getString(R.string.pic_exit_txt));
                    return true;

                }
            }
        }
        // Returns true only for Back on the tool strip, where the exit dialog takes over.
        return false;
    }

    /**
     * hideAnimation is shared, so each call replaces its listener. When the old view's hide ends,
     * the old view leaves the layout and the new view slides in.
     */
    public void swapViews(final View oldView, final View newView) {
        oldView.startAnimation(hideAnimation);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                oldView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                oldView.setVisibility(View.GONE);
                newView.startAnimation(rightLeftAnimation);
                newView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Animates outgoing and the title out together with the one shared showUpAnimation, then on
     * its end hides outgoing and animates incoming and the title back in. The title text is reset
     * to the editor string only for tool ids outside 1 to 6, such as 8 for orientation and 9 for
     * returning to the tool strip.
     */
    public void animateToolSwitch(final View incoming, final View outgoing, final int toolId) {
        outgoing.startAnimation(showUpAnimation);
        editorTitle.startAnimation(showUpAnimation);
        showUpAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                editorTitle.startAnimation(showDownAnimation);

                outgoing.setVisibility(View.GONE);
                incoming.setVisibility(View.VISIBLE);
                incoming.startAnimation(showDownAnimation);
                switch (toolId) {
                    case 2:

                        break;
                    case 3:

                        break;
                    case 4:

                        break;
                    case 5:

                        break;
                    case 6:

                        break;
                    case 1:

                        break;

                    default:

                        editorTitle.setText(getString(R.string.edt_editor));
                        break;

                }
            }
        });

    }

    /**
     * Yes closes the editor with RESULT_OK and an intent that carries no data URI, unlike the done
     * button's result; No only closes the dialog.
     */
    public void showExitDialog(String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.pic_reset_dialog);

        TextView text = (TextView) dialog.findViewById(R.id.pic_reset_txt);
        text.setText(msg);
        TextView yes = (TextView) dialog.findViewById(R.id.pic_dialog_yes);
        TextView no = (TextView) dialog.findViewById(R.id.pic_dialog_no);

        yes.setText(getString(R.string.leave_edt));
        no.setText(getString(R.string.keep_edt));

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent resultIntent = new Intent();
                setResult(Activity.RESULT_OK, resultIntent);
                finish();

            }
        });
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Hides any tool gallery and the crop view and brings the image view back, leaving the seek
     * bar row as it is; tools call it before showing their own gallery.
     */
    private void hideAllGalleries() {
        if (cropImageView.getVisibility() == View.VISIBLE) {
            cropImageView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        if (orientationGallery.getVisibility() == View.VISIBLE) {
            orientationGallery.setVisibility(View.GONE);
        }
        if (cropGallery.getVisibility() == View.VISIBLE) {
            cropGallery.setVisibility(View.GONE);
        }
        if (effectGallery.getVisibility() == View.VISIBLE) {
            effectGallery.setVisibility(View.GONE);
        }
        if (borderGallery.getVisibility() == View.VISIBLE) {
            borderGallery.setVisibility(View.GONE);
        }
    }

    /**
     * Yes reloads the file with the same steps LoadImageTask uses (EXIF angle, preview size,
     * scaled decode), but on the main thread. It shows the new image and recycles the old
     * originalBitmap only after the new one is on screen. Without a path it only shows a toast,
     * and the dialog stays open.
     */
    public void showResetDialog(String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.pic_reset_dialog);

        TextView text = (TextView) dialog.findViewById(R.id.pic_reset_txt);
        text.setText(msg);
        TextView yes = (TextView) dialog.findViewById(R.id.pic_dialog_yes);
        TextView no = (TextView) dialog.findViewById(R.id.pic_dialog_no);

        yes.setText(getString(R.string.reset_edt));
        no.setText(getString(R.string.continue_edt));
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bitmap oldBitmap = originalBitmap;
                if (imagePath != null) {
                    dialog.dismiss();
                    rotation = readExifRotation(imagePath);
                    computePreviewSize(imagePath, resolution);
                    originalBitmap = loadScaledBitmap(imagePath, rotation);
                    imageView.setImageBitmap(originalBitmap);
                    Toast.makeText(getApplicationContext(), "Your original image is back !!!", Toast.LENGTH_SHORT).show();
                    if (oldBitmap != null && !oldBitmap.isRecycled()) {
                        oldBitmap.recycle();
                        System.gc();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Invalid image path.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Done and apply use layout ids; the tool buttons use the numbers assigned in
        // addToolButtons: 1 effects, 2 crop, 3 border, 4 reset, 8 orientation.
        int id = view.getId();

        // Saving writes only originalBitmap, so previews not yet applied are left out. The
        // activity closes only if the save succeeded and the file exists afterwards; otherwise
        // the editor stays usable.
        if (id == R.id.pic_done_layout) {
            effectApplied = false;
            String uniqueId = UUID.randomUUID().toString();
            boolean saved = saveBitmapToFile(uniqueId, 100, originalBitmap);
            // savedPath was set before the write was tried, so it is not null here even after a
            // failure.
            File uriFile = new File(savedPath);
            if (saved && uriFile.exists()) {
                filterManager = null;
                Uri uri = Uri.fromFile(uriFile);
                Intent resultIntent = new Intent();
                resultIntent.setData(uri);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }

        }
        // Crop hides the other galleries and swaps the image view for the crop view loaded with
        // originalBitmap; apply later takes the cropped area from it.
        if (id == 2) {
            if (effectGallery.getVisibility() == View.VISIBLE) {
                effectGallery.setVisibility(View.GONE);
            }
            if (borderGallery.getVisibility() == View.VISIBLE) {
                borderGallery.setVisibility(View.GONE);
            }
            if (orientationGallery.getVisibility() == View.VISIBLE) {
                orientationGallery.setVisibility(View.GONE);
            }
            effectApplied = false;
            showingMain = false;
            imageView.setVisibility(View.GONE);
            cropImageView.setImageBitmap(originalBitmap);
            cropImageView.setVisibility(View.VISIBLE);
            swapViews(toolGallery, cropGallery);
            animateToolSwitch(applyLayout, doneButton, 2);
        }
        if (id == 8) {
            effectApplied = false;
            hideAllGalleries();
            // A mutable copy, so turns and flips never touch originalBitmap until apply; Back
            // recycles it.
            rotatedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            showingMain = false;
            swapViews(toolGallery, orientationGallery);
            animateToolSwitch(applyLayout, doneButton, 8);
        }
        if (id == 1) {
            effectApplied = false;
            hideAllGalleries();
            currentEffectId = -1;
            showingMain = false;
            swapViews(toolGallery, effectGallery);
            animateToolSwitch(applyLayout, doneButton, 1);
            // Effect intensity runs from 0 to 100, while the border tool sets a maximum of 50.
            seekBar.setMax(100);

        }
        if (id == 3) {
            effectApplied = false;
            hideAllGalleries();
            showingMain = false;
            swapViews(toolGallery, borderGallery);
            animateToolSwitch(applyLayout, doneButton, 3);
            // The first preview uses the current width and color; the previous border preview is
            // recycled after the new one is shown.
            Bitmap oldBitmap = borderBitmap;
            borderBitmap = addBorder(originalBitmap, borderWidth, borderColor);
            imageView.setImageBitmap(borderBitmap);
            if (oldBitmap != null && !oldBitmap.isRecycled()) {
                oldBitmap.recycle();
                System.gc();
                // The return skips the remaining checks, none of which can match id 3.
                return;
            }
        }
        if (id == 4) {
            effectApplied = false;
            hideAllGalleries();
            // The reset dialog does the reloading; this branch only clears the galleries.
            showResetDialog("Do you want to reset all edit?");
            showingMain = true;
        }

        if (id == R.id.pic_apply_layout) {

            // Apply commits the preview of whichever gallery is showing into originalBitmap, frees
            // the working copy, and brings back the tool strip and done button.
            if (cropGallery.getVisibility() == View.VISIBLE) {

                Bitmap bm = cropImageView.getCroppedImage();
                // Copied so the cropped bitmap can be recycled right after.
                originalBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
                cropGallery.setVisibility(View.GONE);

                cropImageView.setVisibility(View.GONE);
                cropImageView.setImageResource(0);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(originalBitmap);
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                    System.gc();
                }
            }

            if (effectGallery.getVisibility() == View.VISIBLE) {
                if (effectApplied) {
                    // setImageBitmap wraps the bitmap in a BitmapDrawable, so this recovers the
                    // effect last shown, whether from EffectTask or renderPreview.
                    BitmapDrawable temp = (BitmapDrawable) imageView.getDrawable();
                    Bitmap tempBitmap = temp.getBitmap();
                    if (tempBitmap != null)
                        originalBitmap = tempBitmap;
                }
                effectGallery.setVisibility(View.GONE);
                seekBarLayout.setVisibility(View.GONE);
            }

            if (borderGallery.getVisibility() == View.VISIBLE) {
                borderGallery.setVisibility(View.GONE);
                seekBarLayout.setVisibility(View.GONE);
                // The border preview is copied into originalBitmap, then recycled and cleared, so
                // Back has nothing left to free.
                originalBitmap = borderBitmap.copy(Bitmap.Config.ARGB_8888, true);
                imageView.setImageBitmap(originalBitmap);
                if (borderBitmap != null && !borderBitmap.isRecycled()) {
                    borderBitmap.recycle();
                    borderBitmap = null;
                    System.gc();
                }
            }
            if (orientationGallery.getVisibility() == View.VISIBLE) {
                orientationGallery.setVisibility(View.GONE);
                // The copy keeps rotatedBitmap's own config.
                originalBitmap = rotatedBitmap.copy(rotatedBitmap.getConfig(), true);
                imageView.setImageBitmap(originalBitmap);

                if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                    rotatedBitmap.recycle();
                    rotatedBitmap = null;
                    System.gc();
                }
            }

            animateToolSwitch(doneButton, applyLayout, 9);
            toolGallery.startAnimation(hideUpAnimation);
            toolGallery.setVisibility(View.VISIBLE);
            showingMain = true;

        }


    }

    /**
     * Recycles the bitmap held in AppUtils.cachedBitmap, this screen's own bitmaps and the effect
     * thumbnails, cancels the animations, then detaches the view tree. Bitmaps that are already
     * recycled are skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        effectApplied = false;

        if (AppUtils.cachedBitmap != null && !AppUtils.cachedBitmap.isRecycled()) {
            AppUtils.cachedBitmap.recycle();
            AppUtils.cachedBitmap = null;
            System.gc();
        }

        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
            System.gc();
        }
        if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
            rotatedBitmap.recycle();
            rotatedBitmap = null;
            System.gc();
        }
        if (borderBitmap != null && !borderBitmap.isRecycled()) {
            borderBitmap.recycle();
            borderBitmap = null;
            System.gc();
        }

        effectThumbnails.size();

        int size = (effectThumbnails != null ? effectThumbnails.size() : 0);
        for (int i = 0; i < size; i++) {
            Bitmap bitmap = effectThumbnails.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        }
        hideAnimation.cancel();
        rightLeftAnimation.cancel();
        showUpAnimation.cancel();
        showDownAnimation.cancel();
        hideUpAnimation.cancel();
        showUpAnimationAlt.cancel();

        View v = findViewById(R.id.mainlayout);
        recycleViews(v);

    }

    /**
     * Walks the tree depth first, clearing each background drawable's callback so it no longer
     * refers back to its view. Children are visited before removeAllViews, since removing them
     * first would leave nothing to walk. A failure is printed and ends the walk of that branch.
     */
    private void recycleViews(View v) {
        try {
            if (v.getBackground() != null)
                v.getBackground().setCallback(null);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                    recycleViews(((ViewGroup) v).getChildAt(i));
                ((ViewGroup) v).removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to the root of external storage under a random name, replacing any file of that name.
     * The data is PNG-encoded whatever the .jpg suffix, and PNG ignores fileQuality. On a write
     * error paths stays null, the media scan is still requested, and false is returned.
     */
    public boolean saveBitmapToFile(String uniqueId, int fileQuality, Bitmap finalBitmap) {
        String folderName = Environment.getExternalStorageDirectory() + File.separator;
        File folder = new File(folderName);
        folder.mkdirs();
        // folderName already ends in a separator, so the path has two in a row, which File treats
        // as one.
        savedPath = folderName + File.separator + uniqueId + ".jpg";
        File file = new File(savedPath);
        String[] paths = null;
        try {
            if (file.exists()) {
                // Deleting and recreating means the write starts on an empty file.
                file.delete();
                file.createNewFile();
            } else
                file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                finalBitmap.compress(Bitmap.CompressFormat.PNG, fileQuality, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            // paths is set only after compress, flush and close succeed, so it doubles as the
            // success flag.
            paths = new String[1];
            paths[0] = file.toString();

        } catch (NullPointerException e) {
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }

        // Asks the media scanner to index the new file; the completion callback does nothing.
        MediaScannerConnection.scanFile(this, paths, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        return paths != null;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Renders one effect on originalBitmap off the main thread behind a spinner that cannot be
     * cancelled, then shows it. renderedBitmap is written in doInBackground and read in
     * onPostExecute, an order AsyncTask guarantees.
     */
    public class EffectTask extends AsyncTask<Integer, Void, Void> {
        private ProgressDialog progressDialog;
        Bitmap renderedBitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ImageRemake.this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait...\nEffect is getting applied");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            return applyEffect(params);
        }

        protected Void applyEffect(Integer... effects) {
            // Only the first id passed to execute is used.
            renderedBitmap = filterManager.renderEffect(getApplicationContext(), effects[0], originalBitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            onEffectApplied(result);
        }

        protected void onEffectApplied(Void result) {
            try {
                imageView.setImageBitmap(renderedBitmap);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (NullPointerException e) {
                // If showing the result fails, the committed image is shown instead.
                imageView.setImageBitmap(originalBitmap);
            } catch (OutOfMemoryError e) {
                imageView.setImageBitmap(originalBitmap);
                System.gc();
            } catch (Exception e) {

            }

            super.onPostExecute(result);
        }
    }

    /**
     * Loads the starting image in three steps. onPreExecute shows a spinner and reads the intent
     * extras on the main thread. The background step resolves the path and decodes it.
     * onPostExecute either shows the image with the tools or closes the screen with a toast.
     */
    public class LoadImageTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Its own EXIF angle, separate from the activity field that the reset dialog uses.
         */
        Float rotation;
        ProgressDialog loadingDialog;
        Boolean loaded = false;

        @Override
        protected void onPreExecute() {
            loadingDialog = ProgressDialog.show(ImageRemake.this, "", "Loading...");
            loadingDialog.setCancelable(false);
            // Reading the extras here keeps them off the worker thread and sets imageUri and
            // resolution before doInBackground reads them.
            readIntentExtras();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadImage(params);
        }

        protected Void loadImage(Void... voids) {
            // Without a data URI nothing loads, and onImageLoaded closes the screen.
            if (imageUri == null) {
                try {
                    loaded = false;
                } catch (OutOfMemoryError | NullPointerException e) {
                    loaded = false;
                } catch (Exception e) {
                    loaded = false;
                }
                loaded = false;
                return null;
            }

            imagePath = getPathFromUri(imageUri);
            // Only paths ending in lowercase .png, .jpg, .jpeg or .bmp load; "photo.JPG" fails
            // this test because endsWith is case sensitive.
            if (imagePath != null
                    && (imagePath.endsWith(".png")
                    || imagePath.endsWith(".jpg")
                    || imagePath.endsWith(".jpeg") || imagePath
                    .endsWith(".bmp"))) {

                rotation = readExifRotation(imagePath);
                computePreviewSize(imagePath, resolution);
                originalBitmap = loadScaledBitmap(imagePath, rotation);

                // loaded only says the path passed; a failed decode is caught in onImageLoaded.
                loaded = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onImageLoaded(result);
        }

        protected void onImageLoaded(Void result) {
            galleryLayout.setVisibility(View.VISIBLE);
            if (loaded) {
                // A missing bitmap, or one 5 pixels or smaller on either side, counts as
                // unsupported.
                if (originalBitmap == null
                        || originalBitmap.getHeight() <= 5
                        || originalBitmap.getWidth() <= 5) {
                    Toast.makeText(getApplicationContext(), "Image Format not supported .", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    imageView.setImageBitmap(originalBitmap);
                    // The tools are built only after a successful load, because the effect
                    // thumbnails are made from originalBitmap.
                    addToolButtons();
                }

            } else {
                Toast.makeText(getApplicationContext(), "Unsupported media file.", Toast.LENGTH_SHORT).show();
                finish();
            }
            // The spinner is dismissed on every outcome, after any call to finish().
            loadingDialog.dismiss();
            super.onPostExecute(result);

        }
    }
}
