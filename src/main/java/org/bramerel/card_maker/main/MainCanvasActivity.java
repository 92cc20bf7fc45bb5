/*
 * Runs the card editor screen. A card frame image sits behind a container of movable text views
 * (AutofitTextRel) and image or sticker views (ResizableStickerView), and every edit goes to the
 * children of stickerContainer whose border is visible, which is how the code marks the current
 * selection. Photos come from the gallery or camera, stickers from StickersActivity, and text from
 * TextDecoratorActivity or from a quote list fetched over Retrofit; each comes back through
 * onActivityResult under its own request code. Seek bars, colour bars and taps all go through
 * onProgressChanged, onColorChanged and onClick, which loop over the container's children, while
 * the views' touch, rotate and scale callbacks run applySelection on press, updateStickerControls
 * while moving and updateControlsForView on release. Sharing captures mainTopLayout into a bitmap
 * on a background task, saves it as a JPEG and hands it to SaveShareCard through
 * AppController.backgroundBitmap.
 */
package org.bramerel.card_maker.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import ecards.greetings.wishes.maker.R;

import org.bramerel.card_maker.imageEditor.ImageRemake;
import org.bramerel.card_maker.imageload.ImageLoadTask;
import org.bramerel.card_maker.models.QuotesModel;
import org.bramerel.card_maker.models.QuotesModelResponse;
import org.bramerel.card_maker.network.retrofit.IRetrofitRestService;
import org.bramerel.card_maker.network.retrofit.RestServiceFactory;
import org.bramerel.card_maker.saveShare.SaveShareCard;
import org.bramerel.card_maker.spotsdialog.SpotsDialog;
import org.bramerel.card_maker.sticker.StickersActivity;
import org.bramerel.card_maker.textDecorator.FontPagerAdapter;
import org.bramerel.card_maker.textDecorator.FontSelectionListener;
import org.bramerel.card_maker.textDecorator.PickColorFromImageActivity;
import org.bramerel.card_maker.textDecorator.TextBackgroundAdapter;
import org.bramerel.card_maker.textDecorator.TextPagerAdapter;
import org.bramerel.card_maker.textDecorator.textmodule.AutofitTextRel;
import org.bramerel.card_maker.textDecorator.textmodule.TextDecoratorActivity;
import org.bramerel.card_maker.textDecorator.textmodule.TextStyle;
import org.bramerel.card_maker.utils.Constants;
import org.bramerel.card_maker.utils.ResourceLoader;
import org.bramerel.card_maker.utils.ScreenMetrics;
import org.bramerel.card_maker.utils.UriHandler;
import org.bramerel.card_maker.view.ColorSeekBar;
import org.bramerel.single_touch_sticker_text_control.view.ResizableStickerView;
import org.bramerel.single_touch_sticker_text_control.view.StickerBitmapLoader;
import org.bramerel.single_touch_sticker_text_control.view.StickerComponentInfo;
import org.bramerel.textStickerView.DeleteListener;
import org.bramerel.textStickerView.FlipListener;
import org.bramerel.textStickerView.ResizeListener;
import org.bramerel.textStickerView.StickerIcon;
import org.bramerel.textStickerView.UnlockListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own listener for clicks, seek bars, colour bars, font pages and the gestures
 * of both view kinds, so each callback below has to sort events by view id or by view type before
 * acting.
 */
public class MainCanvasActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, FontSelectionListener, AutofitTextRel.TouchEventListener,
        ColorSeekBar.OnColorChangedListener, ResizableStickerView.StickerListener {

    /**
     * These static view and animation fields are shared by every instance of this activity, and
     * onCreate reassigns many of them, so a newly created screen replaces the references left by
     * an earlier one.
     */
    static RelativeLayout canvasContainer;
    public static LinearLayout stickersButton;
    public static LinearLayout textButton;
    public static String cameraImagePath;
    public static String fullImageName;
    static Animation slideRightOutAnim;
    /**
     * Target for the longest side, in pixels, that is passed to calculateInSampleSize when gallery
     * and camera photos are decoded.
     */
    public static int maxImageSize = 720;
    /**
     * The image view last selected or added. EditImageTask reads its bitmap, so this field decides
     * which picture the image editor opens.
     */
    public static ResizableStickerView mainSticker;
    static Animation slideRightInAnim;
    static Animation slideLeftOutAnim;
    static Animation slideLeftInAnim;
    static Animation scaleAnim;
    public static LinearLayout addPicLayout;
    public static FloatingActionButton editImageFab;
    public static LinearLayout inputDataLayout;
    public static ScreenMetrics screenMetrics;
    public static Bitmap sourceBitmap;
    static ImageView galleryCameraView;
    /**
     * Panel mode of the screen. onBackPressed returns to stateMain when this equals stateEditing
     * and otherwise asks whether to leave the editor.
     */
    public static int panelState;
    public static ImageView dummyImage;
    public static ImageView frameCardView;
    public static LinearLayout shareImageLayout;
    static RelativeLayout mainTopLayout;
    Paint paint;

    HorizontalScrollView horizontalCards;

    /**
     * Card strip offsets and widths; onCreate starts both as empty arrays.
     */
    int[] cardOffsets;
    int[] cardWidths;

    LinearLayout cardsLayout;

    ImageView imageHolder;
    ImageButton shapesButton;

    Animation bottomLeftInAnim, bottomRightInAnim;
    Animation layoutUpBottomAnim, layoutDownBottomAnim;

    Point screenSize;

    LinearLayout bottomMainLayout;

    RelativeLayout.LayoutParams fullLayoutParams, matchLayoutParams;
    public SpotsDialog spotsDialog;

    int screenWidth;
    int screenHeight;

    SeekBar stickerCompressSeekBar, stickerRotateVerticalSeekBar, textRotateVerticalSeekBar;
    SeekBar stickerRotateHorizontalSeekBar, textRotateHorizontalSeekBar;
    SeekBar stickerRotateSeekBar, textRotateSeekBar;

    /**
     * Full photo decoded from the camera or the gallery. fixOrientation turns it upright, and it
     * is then placed on the canvas as an image view.
     */
    private Bitmap workingBitmap;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Frame design number from the launching intent's "frametype" extra. It goes into saved file
     * names, into the default preferences and onto the share screen's intent.
     */
    private int frameType;
    private String tempImagePath;
    private Animation layoutSlideFromTopAnim;
    private File tempPicFile;
    public static String imagePath;
    private SharedPreferences preferences;

    DisplayMetrics displayMetrics;

    LinearLayout textPickColorLayout;
    LinearLayout alignmentLayout;
    LinearLayout showAlignStickerLayout;

    /**
     * scrollThreshold is 50 dp above the scroll view's screen top, and scrollTarget is the last
     * scroll offset chosen by scrollAboveEditor. scrollBackWhileDragging subtracts scrollTarget
     * when it measures a dragged view.
     */
    float scrollThreshold;
    int scrollTarget;
    int lastScrollTarget;

    String[] fontFiles;

    LinearLayout fontsTabLayout;
    LinearLayout shadowLayout;
    LinearLayout curveLayout;
    LinearLayout multicolorLayout;

    RelativeLayout textControlsContainer;

    Runnable scrollRunnable;

    SeekBar textCurveSeekBar;

    private TextBackgroundAdapter textBackgroundAdapter;
    /**
     * Main-thread handler that reposts scrollRunnable every scrollDelay milliseconds while a
     * finger is down on a view.
     */
    private Handler handler;
    /**
     * These mirror the selected text's colours. They seed the colour dialog and the picker
     * requests, and applySelection, the text result handler and the apply methods refresh them.
     */
    private int textColorValue;
    private int shadowColorValue;
    private ViewPager fontsPager;
    private String textGravity;
    private TabLayout fontsTabs;
    private FontPagerAdapter fontPagerAdapter;
    private ScrollView mainScrollView;
    /**
     * Screen Y of the scroll view's top edge. setupCanvas measures it after layout, and
     * scrollAboveEditor measures it again each time it runs.
     */
    private float scrollBaseY;
    private String fontCategory;
    private ViewPager designPager;
    private SeekBar textColorAlphaSeekBar;
    /**
     * Last value of the text opacity bar. updateControlsForView puts it back on the bar when a
     * text is released, unless it is 0.
     */
    private int textColorAlphaProg;
    private SeekBar shadowXAngleSeekBar;
    private SeekBar shadowYAngleSeekBar;
    private ColorSeekBar shadowColorSeekBar;
    private ColorSeekBar textColorSeekBar;
    private ImageButton alignLeftButton;
    private ImageButton alignRightButton;
    private ImageButton alignCenterButton;
    private Button layersButton;
    private LayerItemsFragment layerItemsFragment;
    private String orientation = "Portrait";
    /**
     * Largest preview side for picked photos: the screen width, capped at 1050 pixels in onCreate
     * and used by computeImageSize.
     */
    private int maxImageSizeLocal;
    private String tempEditorPath;
    /**
     * Preview size set by computeImageSize; decodeScaledBitmap uses previewWidth as its width
     * limit.
     */
    private int previewHeight;
    private int previewWidth;
    private Bitmap decodedBitmap;
    private int sdkVersion;
    private Animation hideButtonAnim;
    private FrameLayout containerBody;
    private ImageView showHideView;
    private ProgressBar progressBar;
    private View selectedView;
    private Typeface defaultTypeface;
    private SeekBar textIntensitySeekBar;
    private LinearLayout watermarkLayout;
    private LinearLayout textEditorContainer;
    private RelativeLayout stickerContainer;
    private Animation slideDownAnim;
    private Animation slideUpAnim;
    private RelativeLayout stickerHueLayout;
    private String[] textBackgroundNames;
    private FrameLayout layersContainer;
    private RelativeLayout stickerControlContainer;
    private SeekBar stickerHueSeekBar;
    private SeekBar stickerAlphaSeekBar;
    private LinearLayout seekbarContainer;
    private RelativeLayout rotationHeaderLayout;
    private LinearLayout colorOpacityLayout;
    private View rotationLayout;
    private View colorOpacityTab;
    private TextView colorOpacityTv;
    private TextView rotationHeaderTv;
    private LinearLayout duplicateLayout;

    Animation pushRightInAnim;
    Animation pushLeftInAnim;
    Animation doneLayoutDownAnim;
    Animation doneLayoutUpAnim;
    Animation layoutUpAnim;
    Animation layoutDownAnim;
    Animation doneUpAnim;
    Animation doneDownAnim;
    Animation leftInAnim;
    Animation rightOutAnim;

    // 0: access photos on the device, otherwise: save photos on the device
    int permissionPurpose = 0;

    /**
     * The two values panelState takes: 5 for the main bottom bar and 6 for the card strip panel.
     */
    private int stateMain = 5;
    private int stateEditing = 6;
    final int minSlot = 1;
    final int maxSlot = 2;
    int defaultLimit = 1000;
    int imageCount = 0;
    /**
     * Whether the bottom container is shown. The show/hide button flips it and passes the new
     * state to toggleViewVisibility.
     */
    private boolean bottomBarShown = true;
    QuotesAdapter quotesAdapter = null;
    /**
     * True while a selected text is out for editing. The text result and the quote dialog then
     * rewrite the last child instead of adding a view. It is cleared after that rewrite, on any
     * cancelled result and in onCloseEditors.
     */
    private boolean editingExisting = false;
    /**
     * While true, openTextEditor sends an empty text to the decorator. The first text result or
     * quote sets it false.
     */
    boolean firstText = true;
    /**
     * Compared with selectedView in updateControlsForView. Within this class it only ever holds
     * null, so that check passes whenever a view is selected.
     */
    private View previousView = null;
    /**
     * Parallel arrays for the six text editor tabs: index i holds both the title and the
     * background of one tab. initTextControls fills them and highlightTab walks them.
     */
    private TextView[] tabTitles = new TextView[6];
    RelativeLayout[] tabBackgrounds = new RelativeLayout[6];
    /**
     * Colour mode copied into each new image view. updateControlsForView hides the hue bar only
     * for views whose mode is "non_hue".
     */
    String colorMode = "hue_color";
    int[] colorArray = null;
    private File tempFile = null;
    String fontName = "";
    boolean scrollRunning = false;
    /**
     * Shadow offsets last produced by the shadow angle bars' mapping. Both start at 2, and
     * onColorChanged resets them to 2 when the shadow isn't set up.
     */
    private int shadowXIndex = 2;
    private int shadowYIndex = 2;

    int textShadowProg = 0;
    int textAlpha = 100;

    /**
     * Background tile name of the selected text: "0" means no tile, otherwise a "btxt" name whose
     * number applySelection uses as the adapter position.
     */
    String backgroundDrawableName = "0";
    int backgroundAlpha = 0;

    float textRotation = 0.0F;
    int backgroundColor = Color.BLACK;
    int textColor = Color.parseColor("#ffffff");

    /**
     * Screen Y of the scroll view recorded by setupCanvas, and -1 until that measurement runs.
     * adjustScrollPosition moves the scroll view back to it.
     */
    float scrollOriginY = -1.0F;
    /**
     * Repeat period, in milliseconds, of scrollRunnable while a view is dragged.
     */
    private int scrollDelay = 50;

    int stickerColor = Color.parseColor("#ffffff");

    /**
     * Rounds the longer side divided by the target, so a 4000 by 3000 image with reqSize 720 gives
     * round(5.56) = 6. An image less than half the target gives 0, and BitmapFactory treats any
     * sample size below 1 as 1, so small images decode at full size. The options must already hold
     * outWidth and outHeight from an earlier decode.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqSize) {
        int height = options.outHeight;
        int width = options.outWidth;
        float size = width >= height ? (float) width : height;
        return Math.round(size / reqSize);
    }

    /**
     * Requests storage access directly when the system shows no rationale for either permission,
     * as on a first request; otherwise it shows a custom dialog whose continue button repeats the
     * same request. Both use request code 0, which onRequestPermissionsResult handles only in its
     * denial toast, so after a grant the user taps the add-picture button again.
     */
    private void showPermissionDialog() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
            return;
        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.permissions_dialog);

        TextView negativeButton = (TextView) dialog.findViewById(R.id.negative_tv);
        TextView messageTv = (TextView) dialog.findViewById(R.id.dialog_text);

        // permissionPurpose picks the reading or the saving wording. The caller sets it before
        // this method runs, and the cancel toast below uses it too.
        if (permissionPurpose == 0) {
            messageTv.setText("To Get Photos from device, allow App to Access Photos");
        } else {
            messageTv.setText("To Save Image into device, allow App to Save Photos");
        }
        TextView positiveButton = (TextView) dialog.findViewById(R.id.continue_tv);

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permissionPurpose == 0) {
                    Toast.makeText(getApplicationContext(), "Cannot access photos " +
                            "from your device, To use this option allow storage permission!", Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(getApplicationContext(), "Cannot save photos on to " +
                            "your device, To use this option allow storage permission!", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(MainCanvasActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Saves the card as a JPEG at quality 90 in a GreetingsMaker folder at the root of external
     * storage. The name is built from the frame type and a random number from 0 to 9999, for
     * example pic_3_4821.jpg for frame 3. It runs on ShareImageTask's worker thread. A write
     * failure is only printed, and the media scan still runs for the path.
     */
    private void saveCardImage(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GreetingsMaker/");
        // mkdirs returns false when the folder already exists, so its result isn't checked; a
        // folder that truly can't be made shows up as an exception when the file is opened.
        dir.mkdirs();

        String fileName = "pic_" + frameType + "_" + new Random().nextInt(10000) + ".jpg";
        File file = new File(dir, fileName);

        // Two saves that draw the same random number share a name, so the older file is removed
        // and the new card takes its place.
        if (file.exists())
            file.delete();
        try {
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Asks the media scanner to index the new file so galleries list it; the completion
        // callback has nothing to do.
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Renders the layout through its drawing cache and returns a copy, or null when no cache
     * bitmap could be made, for instance while the layout has zero size. ShareImageTask calls this
     * from its worker thread and treats null as a failed capture.
     */
    public Bitmap captureLayout(RelativeLayout relativeLayout) {
        relativeLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = null;
        try {
            // A copy is taken because turning the cache off below discards the cached bitmap. If
            // getDrawingCache returns null, createBitmap throws, the empty catch takes it and null
            // is returned.
            bitmap = Bitmap.createBitmap(relativeLayout.getDrawingCache());
        } catch (Exception ignore) {

        }

        relativeLayout.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results return here, so none of the cases below get a cancelled intent. Codes:
        // 1 camera, 2 gallery, 5 image editor, 6 colour picker, 100 new text, 101 sticker, 500
        // edited text. A cancelled edit ends editing, so the next text is added, not swapped in.
        if (resultCode != RESULT_OK) {
            editingExisting = false;
            return;
        }

        switch (requestCode) {
            case 2: {
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        // Resolves the picked content URI to a file path through the MediaStore
                        // DATA column, because the decoding below and fixOrientation's EXIF read
                        // both work from a path. When the query returns null, imagePath keeps the
                        // file loaded before.
                        Uri selectedUri = data.getData();
                        String[] projection = {MediaStore.Images.Media.DATA};
                        Cursor cursor = this.getContentResolver().query(selectedUri, projection, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(projection[0]);
                            imagePath = cursor.getString(columnIndex);
                            cursor.close();
                        }
                        // This decode runs with inJustDecodeBounds false, so it decodes the whole
                        // image, drops the bitmap and leaves the original width and height in
                        // options for the sample size below.
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        BitmapFactory.decodeFile(imagePath, options);

                        options.inSampleSize = calculateInSampleSize(options, maxImageSize);
                        options.inJustDecodeBounds = false;

                        // loadSelectedImage builds a preview bitmap and counts the image, which
                        // the edit button requires. workingBitmap is then decoded again with the
                        // sample size, for example 4 for a 3000 pixel wide photo against 720.
                        loadSelectedImage();
                        workingBitmap = BitmapFactory.decodeFile(imagePath, options);
                        // fixOrientation reads EXIF data from imagePath, so it runs after
                        // imagePath is set and before the bitmap becomes a view.
                        fixOrientation();
                        // false gives the new view the type "IMAGE" rather than "STICKER".
                        addImageSticker("0", "", workingBitmap, false);
                        editImageFab.setVisibility(View.VISIBLE);
                    } catch (final Exception ignored) {
                    }
                }
            }
            break;

            case 5: {
                try {
                    // The image editor returns the edited picture's URI. getBitmapFromIntent reads
                    // it and deletes its file, and the bitmap replaces the main image of every
                    // image view whose border is shown.
                    decodedBitmap = getBitmapFromIntent(data, 2, 1);
                    if (decodedBitmap != null) {
                        int childCount = stickerContainer.getChildCount();
                        for (int index = 0; index < childCount; index++) {
                            View child = stickerContainer.getChildAt(index);
                            if (child instanceof ResizableStickerView) {
                                if (((ResizableStickerView) child).getBorderVisbilty()) {
                                    ((ResizableStickerView) child).setMainImageBitmap(decodedBitmap);
                                }
                            }
                        }
                        // Only a request to the runtime to collect garbage; nothing here waits for
                        // it.
                        System.gc();
                    }
                } catch (Exception ignored) {
                }
            }
            break;

            case 6: {
                // Extras from PickColorFromImageActivity: the colour, the mode string sent with
                // the request ("txtColor" or "txtShadow" from onClick) and the index of the child
                // that was selected before the picker opened.
                Bundle bundle = data.getExtras();

                int receivedColor = bundle.getInt(Constants.PICKED_COLOR_KEY);
                String colorType = bundle.getString(Constants.PICKED_WAY_KEY);
                int colorVisiblePos = bundle.getInt(Constants.PICKED_COLOR_VISIBLE_POS_KEY);

                applyPickedColor(receivedColor, colorType, colorVisiblePos);
            }
            break;

            case 100:
            case 500: {
                try {
                    // Codes 100 and 500 share one path. Every style value falls back to a default
                    // when its extra is missing, for example a 200 dp by 200 dp box, alpha 100,
                    // background alpha 255 and tile "0".
                    Bundle bundle = data.getExtras();
                    TextStyle textStyle = new TextStyle();

                    textStyle.setXPos(bundle.getFloat(Constants.TEXT_POSITION_X_KEY, 0.0F));
                    textStyle.setYPos(bundle.getFloat(Constants.TEXT_POSITION_Y_KEY, 0.0F));
                    textStyle.setWidth(bundle.getInt(Constants.TEXT_WIDTH_KEY, StickerBitmapLoader.dpToPx(this, 200)));
                    textStyle.setHeight(bundle.getInt(Constants.TEXT_HEIGHT_KEY, StickerBitmapLoader.dpToPx(this, 200)));
                    textStyle.setText(new SpannableString(bundle.getString(Constants.TEXT_KEY, "")));
                    textStyle.setFontName(bundle.getString(Constants.FONT_NAME_KEY, ""));
                    textStyle.setTextColor(bundle.getInt(Constants.TEXT_COLOR_KEY, Constants.DEFAULT_TEXT_COLOR));
                    textStyle.setTextAlpha(bundle.getInt(Constants.TEXT_ALPHA_KEY, 100));
                    textStyle.setShadowColor(bundle.getInt(Constants.TEXT_SHADOW_COLOR_KEY, Constants.DEFAULT_SHADOW_COLOR));
                    textStyle.setShadowProg(bundle.getInt(Constants.TEXT_SHADOW_INTENSITY_KEY, 0));
                    textStyle.setBgColor(bundle.getInt(Constants.TEXT_BACKGROUND_COLOR_KEY, 0));
                    textStyle.setBgDrawable(bundle.getString(Constants.TEXT_BACKGROUND_DRAWABLE_KEY, "0"));
                    textStyle.setBgAlpha(bundle.getInt(Constants.TEXT_BACKGROUND_ALPHA_KEY, 255));
                    textStyle.setRotation(bundle.getFloat(Constants.TEXT_ROTATION_KEY, 0.0F));
                    textStyle.setFieldTwo(bundle.getString(Constants.TEXT_FIELD_TWO_KEY, ""));

                    // The same values are copied into the activity's fields so colour dialogs and
                    // pickers opened next start from this text's style.
                    fontName = bundle.getString(Constants.FONT_NAME_KEY, "");
                    textColorValue = bundle.getInt(Constants.TEXT_COLOR_KEY, Constants.DEFAULT_TEXT_COLOR);
                    shadowColorValue = bundle.getInt(Constants.TEXT_SHADOW_COLOR_KEY, Constants.DEFAULT_SHADOW_COLOR);
                    textShadowProg = bundle.getInt(Constants.TEXT_SHADOW_INTENSITY_KEY, 0);
                    textAlpha = bundle.getInt(Constants.TEXT_ALPHA_KEY, 100);
                    backgroundDrawableName = bundle.getString(Constants.TEXT_BACKGROUND_DRAWABLE_KEY, "0");
                    backgroundAlpha = bundle.getInt(Constants.TEXT_BACKGROUND_ALPHA_KEY, 255);
                    textRotation = bundle.getFloat(Constants.TEXT_ROTATION_KEY, 0.0F);
                    backgroundColor = bundle.getInt(Constants.TEXT_BACKGROUND_COLOR_KEY, 0);
                    textGravity = bundle.getString(Constants.TEXT_ALIGNMENT_KEY, "C");

                    // After the first text arrives, openTextEditor sends the real text instead of
                    // an empty one.
                    if (firstText) {
                        firstText = false;
                    }

                    if (editingExisting) {
                        // The text being edited is taken to be the last child of stickerContainer.
                        // If the last child is an image view the cast throws, and the outer catch
                        // drops the result.
                        AutofitTextRel editedText = (AutofitTextRel) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1);

                        // The extras read above carry no rotation, curve or shadow offset values,
                        // so these are copied from the existing view to keep them through
                        // setTextInfo.
                        textStyle.setXRotateProg(editedText.getXRotateProg());
                        textStyle.setYRotateProg(editedText.getYRotateProg());
                        textStyle.setZRotateProg(editedText.getZRotateProg());
                        textStyle.setCurveRotateProg(editedText.getCurveRotateProg());
                        TextStyle edited = editedText.getTextInfo();
                        textStyle.setShadowDx(edited.getShadowDx());
                        textStyle.setShadowDy(edited.getShadowDy());

                        textRotateVerticalSeekBar.setProgress(editedText.getXRotateProg());
                        textRotateHorizontalSeekBar.setProgress(editedText.getYRotateProg());
                        textRotateSeekBar.setProgress(editedText.getZRotateProg());

                        // The curve bar shows 250 minus the stored curve, for example curve 40
                        // gives 210 and curve 0 gives 250, while a stored 250 also shows as 250.
                        // The curve is read from selectedView, and the cast error when that isn't
                        // a text is caught here.
                        try {
                            if (((AutofitTextRel) selectedView).getCurveRotateProg() == 250) {
                                textCurveSeekBar.setProgress(250);
                            } else {
                                textCurveSeekBar.setProgress((250 - (((AutofitTextRel) selectedView).getCurveRotateProg())));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        editedText.setTextInfo(textStyle, false);

                        int childCount = stickerContainer.getChildCount();

                        // The last child's border is set off and then on again, so the edited text
                        // ends up selected and the editing controls keep acting on it.
                        if (childCount != 0) {
                            View tv = stickerContainer.getChildAt(childCount - 1);
                            if (tv instanceof AutofitTextRel) {
                                ((AutofitTextRel) tv).setBorderVisibility(false);
                                if (!((AutofitTextRel) tv).getBorderVisibility())
                                    ((AutofitTextRel) tv).setBorderVisibility(true);
                            }
                        }
                        // Editing ends here, so the next text result adds a new view.
                        editingExisting = false;
                    } else {
                        // New texts start at the bars' neutral positions: 45 for both tilts, 180
                        // for rotation and 250 for the curve. onProgressChanged turns these into
                        // 45 minus progress, 180 minus progress and 250 minus progress, all 0
                        // here.
                        textStyle.setXRotateProg(45);
                        textStyle.setYRotateProg(45);
                        textStyle.setZRotateProg(180);
                        textStyle.setCurveRotateProg(0);

                        textRotateVerticalSeekBar.setProgress(45);
                        textRotateHorizontalSeekBar.setProgress(45);
                        textRotateSeekBar.setProgress(180);
                        textCurveSeekBar.setProgress(250);
                        textIntensitySeekBar.setProgress(0);

                        AutofitTextRel autofitTextRel = new AutofitTextRel(this);
                        // The view is attached before setTextInfo, and setParentSize then hands it
                        // the canvas's current width and height.
                        stickerContainer.addView(autofitTextRel);
                        autofitTextRel.setTextInfo(textStyle, false);

                        // generateViewId gives each added text its own id.
                        autofitTextRel.setId(View.generateViewId());

                        autofitTextRel.setTouchEventListener(this);
                        // The new view is the last child, so the check below turns its border on
                        // and it becomes the selection.
                        autofitTextRel.setBorderVisibility(false);

                        autofitTextRel.setParentSize(mainTopLayout.getWidth(), mainTopLayout.getHeight());

                        int childCount = stickerContainer.getChildCount();

                        if (childCount != 0) {
                            View tv = stickerContainer.getChildAt(childCount - 1);
                            if (tv instanceof AutofitTextRel) {
                                if (!((AutofitTextRel) tv).getBorderVisibility()) {
                                    ((AutofitTextRel) tv).setBorderVisibility(true);
                                }
                            }
                        }
                    }

                    // Opens the text controls with a slide-up only when they are hidden, and hides
                    // the bottom bar so the two panels don't show together.
                    if (textControlsContainer.getVisibility() == View.GONE) {
                        textControlsContainer.setVisibility(View.VISIBLE);
                        textControlsContainer.startAnimation(slideUpAnim);
                        hideBottomBar();
                    }
                } catch (Exception ignored) {
                }
            }
            break;

            case 101: {
                try {
                    // StickersActivity returns a file path under "FULL_IMAGE_NAME". Glide loads it
                    // asynchronously, centre-cropped, at high priority and cached on disk, and the
                    // view is added only once the bitmap is ready; a null path adds nothing.
                    String filePath = data.getStringExtra("FULL_IMAGE_NAME");
                    if (filePath != null) {
                        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                .centerCrop()
                                .priority(com.bumptech.glide.Priority.HIGH);

                        com.bumptech.glide.Glide.with(this)
                                .asBitmap()
                                .load(filePath)
                                .apply(requestOptions)
                                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                        // true gives the new view the type "STICKER".
                                        addImageSticker("0", "", resource, true);
                                    }
                                });
                    }
                } catch (Exception ignored) {
                }
            }
            break;

            case 1: {
                try {
                    // createImageFile set cameraImagePath before the camera opened, and the camera
                    // wrote the full photo to that file. A null path means that file was never
                    // made, so the user is asked to retry.
                    if (cameraImagePath != null) {
                        imagePath = cameraImagePath;
                        tempImagePath = cameraImagePath;

                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        // This first decode is at full size and only supplies the width and height
                        // for the sample size; the sampled decode below replaces its bitmap.
                        workingBitmap = BitmapFactory.decodeFile(tempImagePath, options);

                        // Setting inJustDecodeBounds to true and straight back to false decodes
                        // nothing; the sizes in options still come from the decode above.
                        options.inJustDecodeBounds = true;
                        options.inSampleSize = calculateInSampleSize(options, maxImageSize);
                        options.inJustDecodeBounds = false;

                        workingBitmap = BitmapFactory.decodeFile(imagePath, options);

                        fixOrientation();

                        // The camera path doesn't go through loadSelectedImage, so the image is
                        // counted here for the edit button.
                        imageCount++;

                        addImageSticker("0", "",
                                workingBitmap, false);

                        editImageFab.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Please try again!!",
                                Toast.LENGTH_LONG).show();
                    }
                } catch (final Exception ignored) {
                }
            }
            break;

            default: {
                break;
            }
        }
    }

    /**
     * Reads the EXIF orientation of the file at imagePath and replaces workingBitmap with a
     * mirrored or rotated copy. Transpose and transverse use the plain 90 and 270 degree
     * rotations. Any failure, including a file without EXIF data or an out-of-memory error, leaves
     * workingBitmap as it was.
     */
    private void fixOrientation() {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    workingBitmap = flipBitmap(workingBitmap, true, false);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    workingBitmap = rotateBitmap(workingBitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    workingBitmap = flipBitmap(workingBitmap, false, true);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                case ExifInterface.ORIENTATION_ROTATE_90:
                    workingBitmap = rotateBitmap(workingBitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                case ExifInterface.ORIENTATION_ROTATE_270:
                    workingBitmap = rotateBitmap(workingBitmap, 270);
                    break;
                default:
                    break;
            }

        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns a filtered, rotated copy. createBitmap moves the result back into view, so at 90 or
     * 270 degrees an 800 by 600 bitmap comes back 600 by 800.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int rotationAngleDegree) {
        Matrix mtx = new Matrix();
        mtx.postRotate(rotationAngleDegree);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
    }

    /**
     * A scale of -1 on an axis mirrors along it, so horizontal true swaps left and right.
     * createBitmap shifts the mirrored pixels back into positive coordinates, and the size stays
     * the same.
     */
    public static Bitmap flipBitmap(Bitmap source, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1.0F : 1.0F, vertical ? -1.0F : 1.0F);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * In editing mode, back returns to the main panel instead of leaving: the card strip is hidden
     * and the bottom bar shown. Otherwise a dialog asks before leaving, since the canvas state is
     * lost. The animations are loaded again on each press.
     */
    @Override
    public void onBackPressed() {

        layoutUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .layout_up);
        layoutDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .layout_down);

        doneLayoutDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .done_layout_down);
        doneLayoutUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .done_layout_up);
        layoutSlideFromTopAnim = AnimationUtils
                .loadAnimation(getApplicationContext(),
                        R.anim.layout_slide_from_top);

        if (panelState == stateEditing) {
            horizontalCards.startAnimation(pushLeftInAnim);
            horizontalCards.setVisibility(View.INVISIBLE);
            bottomMainLayout.setAnimation(layoutUpAnim);
            bottomMainLayout.setVisibility(View.VISIBLE);

            panelState = stateMain;
        } else {
            final Dialog dialog = new Dialog(this);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_dialog_exit);
            // Not cancelable, so only its two buttons close it.
            dialog.setCancelable(false);
            TextView messageView = (TextView) dialog.findViewById(R.id.message);
            messageView.setText(Html
                    .fromHtml("<font color='#000000'>Sure you want to leave Editor? Changes will be lost</font>"));
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // Calls the parent's onBackPressed directly, which finishes the activity
                    // without coming back to this override and its dialog.
                    MainCanvasActivity.super.onBackPressed();
                }
            });

            dialog.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Builds the screen in order: view lookups and click handlers, then the launch path read from
     * the intent, then the font and text controls, then the rotation bars with their neutral
     * values, and last the canvas measurement. Each setProgress that changes a bar calls
     * onProgressChanged, which reads stickerContainer, so initTextControls must run before them.
     */
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_canvas);

        sdkVersion = Build.VERSION.SDK_INT;

        // One ScreenMetrics is shared by all instances through the static field, built only on the
        // first creation.
        if (screenMetrics == null) {
            screenMetrics = new ScreenMetrics(this);
        }
        screenMetrics.getScaleFactor();

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = preferences.edit();

        // When no category has been chosen in this process, the one stored under "CATEGORY_ID" is
        // restored; the quote fetch uses it.
        if (AppController.selectedPosition == -1) {
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            AppController.selectedPosition = preferences.getInt("CATEGORY_ID", -1);
        }

        spotsDialog = new SpotsDialog(this, R.style.DialogCustom);

        quotesAdapter = new QuotesAdapter(this);

        hideButtonAnim = AnimationUtils.loadAnimation(this, R.anim.hide_button_anims);

        containerBody = (FrameLayout) findViewById(R.id.container_body);
        showHideView = (ImageView) findViewById(R.id.show_hide);
        showHideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips bottomBarShown and slides containerBody away or back.
                if (bottomBarShown) {
                    bottomBarShown = false;
                    toggleViewVisibility(containerBody, false);
                } else {
                    bottomBarShown = true;
                    toggleViewVisibility(containerBody, true);
                }
            }
        });

        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this,
                R.drawable.ic_delete), 0);
        deleteIcon.setIconListener(new DeleteListener(this));

        StickerIcon scaleIcon = new StickerIcon(ContextCompat.getDrawable(this,
                R.drawable.ic_resize), 3);
        scaleIcon.setIconListener(new ResizeListener());

        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this,
                R.drawable.ic_flip1), 2);
        flipIcon.setIconListener(new FlipListener());

        StickerIcon unlockIcon = new StickerIcon(ContextCompat.getDrawable(this,
                R.drawable.ic_unlock), 1);
        unlockIcon.setIconListener(new UnlockListener());

        layoutDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.layout_down);
        layoutUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.layout_up);

        layoutSlideFromTopAnim = AnimationUtils
                .loadAnimation(getApplicationContext(),
                        R.anim.layout_slide_from_top);

        shareImageLayout = (LinearLayout) findViewById(R.id.share_image_ll);
        addPicLayout = (LinearLayout) findViewById(R.id.add_pic_ll);
        inputDataLayout = (LinearLayout) findViewById(R.id.input_data_ll);
        editImageFab = (FloatingActionButton) findViewById(R.id.edit_image_fab);

        textButton = (LinearLayout) findViewById(R.id.text_ll);
        stickersButton = (LinearLayout) findViewById(R.id.stickers_ll);

        stickersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen sticker's file path comes back under code 101.
                Intent intent = new Intent(getApplicationContext(), StickersActivity.class);
                startActivityForResult(intent, 101);
            }
        });

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty bundle starts the decorator with no preset text; the result comes back
                // under code 100.
                Bundle extras = new Bundle();
                Intent intent = new Intent(getApplicationContext(), TextDecoratorActivity.class);
                intent.putExtras(extras);
                startActivityForResult(intent, 100);
            }
        });

        shareImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The permission check runs only above API level 23 (M). There a missing write
                // grant requests both storage permissions under code 14, and a grant of that
                // request starts the share task.
                int result = ContextCompat.checkSelfPermission(MainCanvasActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && result != PackageManager.PERMISSION_GRANTED) {
                    permissionPurpose = 1;
                    requestPermissions(new String[]
                                    {
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    },
                            14);
                } else {
                    new ShareImageTask(MainCanvasActivity.this).execute();
                }
            }
        });

        addPicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API level 23 both storage permissions must be granted before the chooser
                // opens; otherwise permissionPurpose 0 selects the photo wording for
                // showPermissionDialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && (ContextCompat.checkSelfPermission(MainCanvasActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    permissionPurpose = 0;
                    showPermissionDialog();
                    return;
                }

                // Offers the gallery (code 2) or the camera (code 1, after the camera grant) and
                // closes itself after either choice.
                final Dialog dialog = new Dialog(MainCanvasActivity.this);
                dialog.setContentView(R.layout.camera_gallery_selection);
                dialog.setTitle("Choose From");
                dialog.findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.findViewById(R.id.btnChoosePath).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickImageFromGallery();
                        dialog.dismiss();
                    }
                });

                dialog.findViewById(R.id.btnTakePhoto).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera();
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        editImageFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // imageCount rises with each photo loaded from the gallery or camera; views added
                // from StickersActivity aren't counted.
                if (imageCount == 0) {
                    Toast.makeText(
                            getApplicationContext(),
                            "No Pic to edit,"
                                    + " add one!!",
                            Toast.LENGTH_SHORT)
                            .show();
                } else if (imageCount >= 1) {
                    // The task saves the main image view's bitmap to a temporary file and opens
                    // the image editor with it.
                    EditImageTask task = new EditImageTask();
                    task.execute();
                }
            }
        });

        inputDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner stays until fetchQuotes gets a response or a failure.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                quotesAdapter.fetchQuotes(AppController.selectedPosition);
            }
        });

        shapesButton = (ImageButton) findViewById(R.id.shapes);

        bottomMainLayout = (LinearLayout) findViewById(R.id.bottomMainLl);

        layoutUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .layout_up);
        layoutDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .layout_down);
        doneLayoutDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .done_layout_down);
        doneLayoutUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .done_layout_up);
        leftInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .slide_left_in);
        rightOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .slide_right_out);

        layoutUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .layout_up);
        layoutDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .layout_down);
        doneLayoutDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .done_layout_down);
        doneLayoutUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .done_layout_up);

        layoutUpBottomAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .layout_up);
        layoutDownBottomAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .layout_down);

        doneUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .done_layout_up);
        doneDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .done_layout_down);

        bottomLeftInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .slide_left_in);
        bottomRightInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .slide_right_in);

        // Uses external storage when it is mounted, and otherwise the app's private files folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            tempPicFile = new File(Environment.getExternalStorageDirectory(),
                    "temp_pic.jpg");
        } else {
            tempPicFile = new File(getFilesDir(), "temp_pic.jpg");
        }

        frameCardView = (ImageView) findViewById(R.id.frame_card_iv);

        dummyImage = (ImageView) findViewById(R.id.dummy_image);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // For example, a 1080 pixel wide screen gives 1050 and a 720 pixel one keeps 720.
        maxImageSizeLocal = screenWidth;

        if (maxImageSizeLocal > 1050) {
            maxImageSizeLocal = 1050;
        }

        matchLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        galleryCameraView = (ImageView) findViewById(R.id.gallery_camera_iv);
        canvasContainer = (RelativeLayout) findViewById(R.id.relativeLayout);
        screenSize = new Point();

        paint = new Paint();

        pushRightInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .push_right_in2);
        scaleAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .scale1);
        slideRightOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .slide_right_out);
        slideRightInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .slide_right_in);
        slideLeftOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .slide_left_out);
        slideLeftInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .slide_left_in);
        pushLeftInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                .push_left_in2);

        cardOffsets = new int[0];
        cardWidths = new int[0];

        displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // For example, 1080 by 1920 gives 771 by 1536.
        screenSize.set((int) (screenWidth / 1.4),
                (int) (screenHeight / 1.25));

        horizontalCards = (HorizontalScrollView) findViewById(R.id.horizontal_cards);
        cardsLayout = (LinearLayout) findViewById(R.id.cards);

        // There are three launch paths: a share into the app with an image stream, a view, edit or
        // pick intent with a data URI, and the app's own launch with extras. Only the last sets
        // orientation, the frame image name and the frame type; the others keep orientation at
        // "Portrait".
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (action != null && action.equals(Intent.ACTION_SEND)) {
            if (type.startsWith("image/") || type.startsWith("*/*")) {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {

                    // UriHandler gets the shared URI together with this activity, and the same
                    // image is shown in the preview view.
                    Uri streamUri = (Uri) extras.get(Intent.EXTRA_STREAM);
                    UriHandler.handleUri(streamUri, this);

                    galleryCameraView.setImageURI(streamUri);
                }
            }
        } else if (action != null && (action.equals(Intent.ACTION_VIEW) || action.equals(Intent.ACTION_EDIT) || action.equals(Intent.ACTION_PICK))) {
            Uri dataUri = intent.getData();
            if (dataUri != null) {

                UriHandler.handleUri(dataUri, this);
                galleryCameraView.setImageURI(dataUri);
            }
        } else {
            // The app's own launch needs an extras bundle with an "ORIENTATION" string, because
            // both are used without null checks. The "position" value is read but not kept.
            intent.getExtras().getInt("position");
            orientation = intent.getExtras().getString("ORIENTATION");
            fullImageName = intent.getExtras().getString("FULL_IMAGE_NAME");
            frameType = intent.getExtras().getInt("frametype", 0);

            // Only the portrait layout loads the frame image. It runs on the thread-pool executor,
            // so it doesn't wait behind other tasks, with the progress bar shown meanwhile.
            if (orientation.equals("Portrait")) {
                try {
                    new ImageLoadTask(this, fullImageName, frameCardView, progressBar)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{fullImageName});
                } catch (Exception ignored) {

                }
            }
        }

        fullLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        matchLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);

        // orientation is read again here for every launch path; the share and view paths keep
        // its Portrait default.
        if (orientation.equals("Portrait")) {
            // The portrait layout starts with an empty card strip.
            cardsLayout.removeAllViews();
        }

        // When read access is missing, only write access is requested, under code 11. A grant of
        // that request opens the system photo picker with the gallery's code 2.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    11);
        }

        initFontTabs();
        initTextControls();

        stickerRotateVerticalSeekBar = (SeekBar) findViewById(R.id.sticker_rotate_seekbar_vertical);
        stickerRotateHorizontalSeekBar = (SeekBar) findViewById(R.id.sticker_rotate_seekbar_horizontal);
        stickerRotateSeekBar = (SeekBar) findViewById(R.id.sticker_rotate_seekbar);
        stickerCompressSeekBar = (SeekBar) findViewById(R.id.sticker_compress_seekbar);

        textRotateVerticalSeekBar = (SeekBar) findViewById(R.id.text_rotate_vertical_seekbar);
        textRotateHorizontalSeekBar = (SeekBar) findViewById(R.id.text_rotate_horizontal_seekbar);
        textRotateSeekBar = (SeekBar) findViewById(R.id.text_curve_bend_seekbar);
        textCurveSeekBar = (SeekBar) findViewById(R.id.text_curve_bend_seekbar1);

        stickerRotateVerticalSeekBar.setOnSeekBarChangeListener(this);
        stickerRotateHorizontalSeekBar.setOnSeekBarChangeListener(this);
        stickerRotateSeekBar.setOnSeekBarChangeListener(this);
        stickerCompressSeekBar.setOnSeekBarChangeListener(this);

        // Neutral positions for image views, the same values addImageSticker stores in each new
        // one: 45 for both tilts, 180 for rotation and 10 for scale.
        stickerRotateVerticalSeekBar.setProgress(45);
        stickerRotateHorizontalSeekBar.setProgress(45);
        stickerRotateSeekBar.setProgress(180);
        stickerCompressSeekBar.setProgress(10);

        textRotateVerticalSeekBar.setOnSeekBarChangeListener(this);
        textRotateHorizontalSeekBar.setOnSeekBarChangeListener(this);
        textRotateSeekBar.setOnSeekBarChangeListener(this);
        textCurveSeekBar.setOnSeekBarChangeListener(this);

        // The text bars start neutral as well, and curve position 250 stands for no bend.
        textRotateVerticalSeekBar.setProgress(45);
        textRotateHorizontalSeekBar.setProgress(45);
        textRotateSeekBar.setProgress(180);
        textCurveSeekBar.setProgress(250);

        // Created on the main thread, so scrollRunnable runs there and can move views.
        handler = new Handler();

        // Keeps the scroll view in place while a sticker is being dragged
        scrollRunnable = new Runnable() {

            @Override
            public void run() {

                if (mainScrollView != null)
                    scrollBackWhileDragging(selectedView);

                handler.postDelayed(this, scrollDelay);
            }
        };

        // Sizes the canvas to the screen and, after layout, records the scroll view's screen
        // position in scrollOriginY.
        setupCanvas(null, "nonCreated");

        // The activity opens with no editor panel and with the bottom bar visible.
        textControlsContainer.setVisibility(View.GONE);
        showBottomBar();
    }

    /**
     * Looks up the text and sticker editor views, makes this activity their listener, fills the
     * tab arrays and attaches the layer list fragment. It also assigns stickerContainer and
     * mainTopLayout, which most handlers in this class read.
     */
    private void initTextControls() {
        defaultTypeface = ResourceLoader.loadDefaultTypeface(this);
        layersContainer = (FrameLayout) findViewById(R.id.layers_container);
        textControlsContainer = (RelativeLayout) findViewById(R.id.text_controls_container_rl);
        stickerControlContainer = (RelativeLayout) findViewById(R.id.sticker_control_container);
        alignLeftButton = (ImageButton) findViewById(R.id.align_text_left);
        alignLeftButton.setOnClickListener(this);
        alignRightButton = (ImageButton) findViewById(R.id.align_text_right);
        alignRightButton.setOnClickListener(this);
        alignCenterButton = (ImageButton) findViewById(R.id.align_text_center);
        alignCenterButton.setOnClickListener(this);

        mainTopLayout = (RelativeLayout) findViewById(R.id.main_top_rl);

        stickerContainer = (RelativeLayout) findViewById(R.id.txt_sticker_container_rl);

        seekbarContainer = (LinearLayout) findViewById(R.id.seekbar_container);

        stickerAlphaSeekBar = (SeekBar) findViewById(R.id.sticker_alpha_seekbar);
        textIntensitySeekBar = (SeekBar) findViewById(R.id.text_intensity_seekbar);

        shadowXAngleSeekBar = (SeekBar) findViewById(R.id.x_angle_seekbar_shadow);
        shadowYAngleSeekBar = (SeekBar) findViewById(R.id.y_angle_seekbar_shadow);

        shadowColorSeekBar = (ColorSeekBar) findViewById(R.id.shadow_color_seek_bar);
        shadowColorSeekBar.setOnSeekBarColorChangedListener(this);

        textColorSeekBar = (ColorSeekBar) findViewById(R.id.textColorSeekbar);
        textColorSeekBar.setOnSeekBarColorChangedListener(this);

        stickerHueSeekBar = (SeekBar) findViewById(R.id.sticker_hue_seekbar);

        stickerAlphaSeekBar.setOnSeekBarChangeListener(this);
        textIntensitySeekBar.setOnSeekBarChangeListener(this);
        shadowXAngleSeekBar.setOnSeekBarChangeListener(this);
        shadowYAngleSeekBar.setOnSeekBarChangeListener(this);
        stickerHueSeekBar.setOnSeekBarChangeListener(this);

        duplicateLayout = (LinearLayout) findViewById(R.id.duplicate_sticker_ll);
        duplicateLayout.setOnClickListener(this);

        // Hue position 2 is also the default for new image views; addImageSticker resets the bar
        // to 2 and copies it into the view.
        stickerHueSeekBar.setProgress(2);
        textIntensitySeekBar.setProgress(0);

        watermarkLayout = (LinearLayout) findViewById(R.id.watermark_ll);
        watermarkLayout.setOnClickListener(this);
        textEditorContainer = (LinearLayout) findViewById(R.id.text_editor_container_ll);

        slideUpAnim = ResourceLoader.loadSlideUpAnimation(this);
        slideDownAnim = ResourceLoader.loadSlideDownAnimation(this);

        textColorAlphaSeekBar = (SeekBar) findViewById(R.id.text_color_alpha_seekbar);
        textColorAlphaSeekBar.setOnSeekBarChangeListener(this);

        stickerHueLayout = (RelativeLayout) findViewById(R.id.sticker_hue_rl);

        // Swallows clicks so they don't reach the views behind the editor
        textEditorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        layersButton = (Button) findViewById(R.id.btn_layers_show_hide);
        layersButton.setOnClickListener(this);

        fontsTabLayout = (LinearLayout) findViewById(R.id.text_fonts_tab_ll);
        textPickColorLayout = (LinearLayout) findViewById(R.id.text_pick_color_ll);
        shadowLayout = (LinearLayout) findViewById(R.id.text_shadow_ll);
        multicolorLayout = (LinearLayout) findViewById(R.id.multicolor_ll);
        alignmentLayout = (LinearLayout) findViewById(R.id.text_alignement_controls_ll);
        curveLayout = (LinearLayout) findViewById(R.id.text_curve_show_ll);

        tabTitles[0] = (TextView) findViewById(R.id.text_fonts_tv);
        tabTitles[1] = (TextView) findViewById(R.id.txt_colors_tv);
        tabTitles[2] = (TextView) findViewById(R.id.txt_multi_color);
        tabTitles[3] = (TextView) findViewById(R.id.text_curve_tv);
        tabTitles[4] = (TextView) findViewById(R.id.text_shadow_tv);
        tabTitles[5] = (TextView) findViewById(R.id.text_alignment_tv);

        tabBackgrounds[0] = (RelativeLayout) findViewById(R.id.text_fonts_rl);
        tabBackgrounds[1] = (RelativeLayout) findViewById(R.id.text_colors_rl);
        tabBackgrounds[2] = (RelativeLayout) findViewById(R.id.lay_multi_color);
        tabBackgrounds[3] = (RelativeLayout) findViewById(R.id.text_curve_rl);
        tabBackgrounds[4] = (RelativeLayout) findViewById(R.id.text_shadow_rl);
        tabBackgrounds[5] = (RelativeLayout) findViewById(R.id.text_alignment_rl);

        // The fonts tab starts as the highlighted one.
        highlightTab(R.id.text_fonts_tv);

        LinearLayout rightAlignLayout = (LinearLayout) findViewById(R.id.text_right_ll);
        LinearLayout centerAlignLayout = (LinearLayout) findViewById(R.id.text_center_ll);
        LinearLayout leftAlignLayout = (LinearLayout) findViewById(R.id.text_left_ll);

        leftAlignLayout.setOnClickListener(this);
        rightAlignLayout.setOnClickListener(this);
        centerAlignLayout.setOnClickListener(this);

        // The tile names from resources feed the background list in the text editor.
        textBackgroundNames = getResources().getStringArray(R.array.text_backgrounds);
        textBackgroundAdapter = new TextBackgroundAdapter(this, textBackgroundNames);
        ((android.support.v7.widget.RecyclerView) findViewById(R.id.text_bg_recycler)).setAdapter(textBackgroundAdapter);

        colorOpacityTab = (RelativeLayout) findViewById(R.id.sticker_color_opacity);
        rotationHeaderLayout = (RelativeLayout) findViewById(R.id.sticker_rotation_header_rl);

        colorOpacityLayout = (LinearLayout) findViewById(R.id.sticker_color_opacity_ll);
        rotationLayout = (LinearLayout) findViewById(R.id.sticker_rotation_ll);
        showAlignStickerLayout = (LinearLayout) findViewById(R.id.show_align_control_sticker);

        colorOpacityTab.setOnClickListener(this);
        rotationHeaderLayout.setOnClickListener(this);

        colorOpacityTv = (TextView) findViewById(R.id.sticker_color_opacity_tv);
        rotationHeaderTv = (TextView) findViewById(R.id.sticker_rotation_header_tv);

        layerItemsFragment = new LayerItemsFragment();
        // The fragment is given the sticker container, the layers panel and the toggle button
        // before it is attached.
        layerItemsFragment.setContainers(stickerContainer, layersContainer, layersButton);

        addLayerFragment(layerItemsFragment);

    }

    /**
     * Links the font category tabs and font pages in both directions, makes a touch on the frame
     * image close the editors, centres the scroll view and sets up the text design pages.
     */
    private void initFontTabs() {
        fontsTabs = (TabLayout) findViewById(R.id.text_fonts_tab_tl);
        fontsPager = (ViewPager) findViewById(R.id.text_fonts_tab_viewpager);
        fontPagerAdapter = new FontPagerAdapter(this, getSupportFragmentManager());
        fontPagerAdapter.notifyDataSetChanged();

        fontsPager.setAdapter(fontPagerAdapter);
        fontsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moving the pager moves the tab indicator to the same position.
                fontsTabs.setScrollPosition(position, 0.0F, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        // Tabs are added by hand, one per adapter page, with the page titles.
        for (int index = 0; index < fontPagerAdapter.getCount(); index++) {
            fontsTabs.addTab(fontsTabs.newTab().setText(fontPagerAdapter.getPageTitle(index)));
        }

        fontsTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab scrolls the pager to the matching page.
                if (fontsPager != null) {
                    fontsPager.setCurrentItem(tab.getPosition(), true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mainScrollView = (ScrollView) findViewById(R.id.main_scrollview);
        frameCardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the frame image closes the editors and clears the selection, and
                // returning true consumes the event.
                dismissEditors();
                return true;
            }
        });

        // Centred wrap-content is the scroll view's resting layout; adjustScrollPosition restores
        // the same parameters after scrollAboveEditor has changed them.
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainScrollView.setLayoutParams(scrollParams);
        mainScrollView.setFillViewport(true);
        mainScrollView.postInvalidate();
        mainScrollView.requestLayout();

        designPager = (ViewPager) findViewById(R.id.text_design_view_pager);

        TextPagerAdapter textPagerAdapter = new TextPagerAdapter(getSupportFragmentManager(), 1);

        designPager.setAdapter(textPagerAdapter);
    }

    /**
     * Returns the canvas to rest: resets the scroll view, hides the edit button and both editor
     * panels with a slide-down, shows the bottom bar and clears every border, leaving nothing
     * selected.
     */
    private void dismissEditors() {
        adjustScrollPosition();
        editImageFab.setVisibility(View.GONE);

        if (textControlsContainer.getVisibility() == View.VISIBLE) {
            textControlsContainer.startAnimation(slideDownAnim);
            textControlsContainer.setVisibility(View.GONE);
        }

        showBottomBar();

        if (stickerControlContainer.getVisibility() == View.VISIBLE) {
            stickerControlContainer.startAnimation(slideDownAnim);
            stickerControlContainer.setVisibility(View.GONE);
        }
        clearBorders();
    }

    /**
     * Highlights the tab whose title has the given id: its title turns accent-coloured on a clear
     * background, and every other tab gets white text on an accent background. An id that matches
     * no title leaves all six unhighlighted.
     */
    public void highlightTab(int tabId) {
        for (int index = 0; index < tabTitles.length; index++) {
            if (tabTitles[index].getId() == tabId) {
                tabTitles[index].setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                tabBackgrounds[index].setBackgroundColor(Color.TRANSPARENT);
            } else {
                tabTitles[index].setTextColor(Color.WHITE);
                tabBackgrounds[index].setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
            }
        }
    }

    /**
     * Opens the camera at once when allowed; otherwise it asks under code 12, and a grant of that
     * request calls dispatchTakePicture.
     */
    private void openCamera() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    12);
        } else
            dispatchTakePicture();
    }

    /**
     * Any app that can pick an image may answer; the result arrives under code 2.
     */
    private void pickImageFromGallery() {
        Intent photoPickerIntent = new Intent(
                Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(
                photoPickerIntent,
                2);
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, then releaseResources clears Glide's memory cache and drops
        // the view references.
        super.onDestroy();
        releaseResources();
        imageHolder = null;
    }

    /**
     * Clears Glide's in-memory cache, then drops the activity's references to views, animations,
     * adapters and the layer fragment. A failure while doing this is printed, and the two gc calls
     * that follow only ask the runtime to collect.
     */
    public void releaseResources() {

        try {
            com.bumptech.glide.Glide.get(this).clearMemory();
            stickerContainer = null;
            stickerHueLayout = null;
            textControlsContainer = null;
            stickerControlContainer = null;
            slideUpAnim = null;
            slideDownAnim = null;
            stickerRotateVerticalSeekBar = null;
            stickerRotateHorizontalSeekBar = null;
            stickerRotateSeekBar = null;
            stickerCompressSeekBar = null;
            textRotateVerticalSeekBar = null;
            textRotateHorizontalSeekBar = null;
            textRotateSeekBar = null;
            textCurveSeekBar = null;
            stickerAlphaSeekBar = null;
            stickerHueSeekBar = null;
            textIntensitySeekBar = null;
            watermarkLayout = null;
            textEditorContainer = null;
            seekbarContainer = null;
            defaultTypeface = null;
            selectedView = null;
            previousView = null;
            textBackgroundNames = null;
            mainScrollView = null;
            fontsTabLayout = null;
            textPickColorLayout = null;
            shadowLayout = null;
            multicolorLayout = null;
            alignmentLayout = null;
            colorOpacityLayout = null;
            rotationLayout = null;
            showAlignStickerLayout = null;
            colorOpacityTab = null;
            rotationHeaderLayout = null;
            curveLayout = null;
            duplicateLayout = null;
            textBackgroundAdapter = null;
            layersContainer = null;
            layersButton = null;
            layerItemsFragment = null;

        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry of grantResults is checked, so for the paired storage requests the
        // read result decides. Code 11 opens the photo picker, 12 opens the camera and 14 starts
        // the share task; any other code, such as 0 from showPermissionDialog, does nothing on a
        // grant. A denial of any request shows the toast chosen by permissionPurpose.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                // Request 11 is made from onCreate. Once it is granted, the media picker opens
                // with request code 2, the gallery's code.
                case 11: {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // The camera file path goes along on the picker intent as the "imagePath"
                        // extra.
                        pickIntent.putExtra("imagePath", cameraImagePath);
                        startActivityForResult(pickIntent, 2);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "App requires Storage Read Permission...", Toast.LENGTH_LONG)
                                .show();
                    }
                }
                break;

                case 12: {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        dispatchTakePicture();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "App requires Camera Permission for taking photo with Camera...", Toast.LENGTH_LONG)
                                .show();
                    }
                }
                break;

                case 14: {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        new ShareImageTask(this).execute();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Share requires Storage Read/Write Permission...", Toast.LENGTH_LONG)
                                .show();
                    }
                }
                break;

                default: {
                    break;
                }
            }
        } else if (permissionPurpose == 0) {
            Toast.makeText(getApplicationContext(),
                    "Cannot Access photos from your " +
                            "device, Pls allow the storage permission!", Toast.LENGTH_LONG).show();
        } else
            Toast.makeText(getApplicationContext(),
                    "Cannot Save photos on to your " +
                            "device, Pls allow the storage permission!", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    /**
     * Opens ImageRemake on the given image with its five tool titles and the screen width as
     * "picresolution"; the edited image comes back under code 5.
     */
    private void openRemakeEditor(Uri uri) {
        String[] toolTitles = {"CROP", "ORIENTATION", "EFFECTS", "BORDER", "RESET"};

        Intent intent = new Intent(this, ImageRemake.class);

        intent.setData(uri);

        intent.putExtra("picresolution", screenWidth);
        intent.putExtra("tool_title", toolTitles);
        startActivityForResult(intent, 5);
    }

    /**
     * Writes the bitmap as a PNG to TempDir/tempeditor.png at the root of external storage,
     * replacing any earlier file, and returns that path. PNG is lossless, so the quality argument
     * has no effect. The path is returned even when the write fails, and then fileArray stays null
     * for the scan call.
     */
    private String saveTempBitmap(int quality, Bitmap b) {
        final String dirPath = Environment.getExternalStorageDirectory() + File.separator + "TempDir" + File.separator;

        File tempDir = new File(dirPath);
        tempDir.mkdirs();

        tempEditorPath = dirPath + "tempeditor.png";

        File editorFile = new File(tempEditorPath);

        final boolean fileExists = editorFile.exists();

        String[] fileArray = null;
        try {
            if (fileExists) {
                editorFile.delete();
                editorFile.createNewFile();
            } else {
                editorFile.createNewFile();
            }

            FileOutputStream stream = new FileOutputStream(editorFile);
            BufferedOutputStream bStream = new BufferedOutputStream(stream);
            b.compress(Bitmap.CompressFormat.PNG, quality, bStream);
            bStream.flush();
            bStream.close();
            fileArray = new String[]{editorFile.toString()};
        } catch (NullPointerException ignored) {
        } catch (IOException e) {
            e.printStackTrace();
        }

        MediaScannerConnection.scanFile(this, fileArray, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

        return tempEditorPath;
    }

    /**
     * Builds the preview bitmap for imagePath: computeImageSize sets the preview size and
     * decodeScaledBitmap decodes within it. A successful decode counts the image, a null one shows
     * a toast, running out of memory closes the activity and any other error leaves decodedBitmap
     * null.
     */
    public void loadSelectedImage() {
        try {
            if (imagePath != null) {
                computeImageSize(imagePath);
                decodedBitmap = decodeScaledBitmap();
                if (decodedBitmap == null) {
                    Toast.makeText(getApplicationContext(),
                            "Unsupported Image file",
                            Toast.LENGTH_SHORT).show();
                } else {
                    imageCount++;
                }
            }
        } catch (OutOfMemoryError ignored) {
            Toast.makeText(getApplicationContext(),
                    "Memory full, please free some space",
                    Toast.LENGTH_SHORT).show();
            decodedBitmap = null;
            finish();

        } catch (Exception exception) {
            decodedBitmap = null;
        }
    }

    /**
     * Reads only the image bounds first, then halves the width until it fits previewWidth and
     * decodes with the power-of-two sample size reached. The sample size trails the checked width
     * by one halving: for a 4000 pixel wide image and a 1050 preview, 2000 and then 1000 are
     * checked and the decode uses sample size 2, giving about 2000 pixels. A file that can't be
     * opened returns null.
     */
    public Bitmap decodeScaledBitmap() {
        final BitmapFactory.Options decodeOptions;
        int inSampleSize;
        int orgWidth;
        int orgHeight;
        int maxWidth;

        try {
            decodeOptions = new BitmapFactory.Options();
            inSampleSize = 1;
            decodeOptions.inJustDecodeBounds = true;

            FileInputStream boundsStream = new FileInputStream(imagePath);
            BitmapFactory.decodeStream(
                    boundsStream, null, decodeOptions);
            boundsStream.close();

            // A file that isn't an image leaves the bounds at -1. The first halving gives 0, which
            // fits, the decode returns null and createBitmap throws; loadSelectedImage catches
            // that and leaves decodedBitmap null.
            orgWidth = decodeOptions.outWidth;
            orgHeight = decodeOptions.outHeight;
            maxWidth = previewWidth;
        } catch (IOException e) {
            return null;
        }

        // Halve the size until the width fits the preview width
        while (true) {
            orgWidth /= 2;
            if (orgWidth <= maxWidth) {
                decodeOptions.inJustDecodeBounds = false;
                decodeOptions.inDither = false;
                decodeOptions.inSampleSize = inSampleSize;
                decodeOptions.inScaled = false;
                decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

                try {
                    FileInputStream pixelStream = new FileInputStream(imagePath);
                    Bitmap orgBitmap = BitmapFactory.decodeStream(pixelStream, null, decodeOptions);
                    pixelStream.close();
                    Matrix m = new Matrix();
                    // An identity matrix without filtering, so the result has the decoded bitmap's
                    // size and pixels.
                    return Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight(), m, false);
                } catch (IOException e) {
                    // A failed pixel decode falls through, doubles the sample size and tries again
                    // on the next pass.
                    e.printStackTrace();
                }
            }
            orgHeight /= 2;
            inSampleSize *= 2;
        }
    }

    /**
     * Sets previewWidth and previewHeight from the aspect ratio. An image more than twice as wide
     * as tall takes maxImageSizeLocal as its width, so 6000 by 2000 with a limit of 1050 gives
     * 1050 by 350. Any other image takes it as its height, so 4000 by 3000 gives 1400 by 1050 and
     * 3000 by 4000 gives 787 by 1050. An unreadable file reports -1 for both sides, which gives a
     * ratio of 1.
     */
    private void computeImageSize(String path) {
        final BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, boundsOptions);

        float ratio = (float) boundsOptions.outWidth / boundsOptions.outHeight;
        float height;
        float width;

        if (ratio > 2.0F) {
            width = maxImageSizeLocal;
            height = width / ratio;
        } else {
            height = maxImageSizeLocal;
            width = ratio * height;
        }
        previewWidth = (int) width;
        previewHeight = (int) height;
    }

    /**
     * Reads the bitmap at the intent's URI, then deletes the file at the URI's path and removes it
     * from the media store. Above API 18 (JELLY_BEAN_MR2) that takes one scan call; on older
     * releases a media-mounted broadcast goes first. A last scan-file broadcast updates the index.
     * Any failure, including a null intent, returns null.
     */
    private Bitmap getBitmapFromIntent(Intent data, int width, int height) {
        try {
            Uri selectedImage = data.getData();
            Bitmap originalBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
            File file = new File(selectedImage.getPath());

            if (file.exists()) {
                file.delete();
            }

            if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                scanAndDeleteMedia(selectedImage.getPath(), true);
            }

            if (sdkVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_MOUNTED,
                                Uri.parse("file://" + Environment.getExternalStorageDirectory())
                        )
                );
                scanAndDeleteMedia(selectedImage.getPath(), true);
            }

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(new File(selectedImage.getPath())));
            this.sendBroadcast(mediaScanIntent);
            return originalBitmap;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Scans the path and, once the scanner reports a URI for it, deletes that media store entry
     * when isTemp is true. A path the scanner can't index gives a null URI, and nothing is
     * deleted.
     */
    private void scanAndDeleteMedia(String filePath, final boolean isTemp) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{filePath},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                            if (isTemp && (uri != null))
                                getApplicationContext()
                                        .getContentResolver()
                                        .delete(uri, null, null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A software layer makes the view draw without hardware acceleration.
     */
    public static void disableHardwareRendering(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Hiding starts a slide down by the view's height, sets it GONE and shows the unhide icon.
     * Showing slides it back to 0, shows the hide icon and makes it visible. A null view changes
     * nothing.
     */
    public void toggleViewVisibility(final View v, final boolean isShow) {

        if (v != null && !isShow) {
            v.animate().translationY(v.getHeight());
            v.setVisibility(View.GONE);
            showHideView.setImageBitmap(null);
            showHideView.setBackgroundResource(R.drawable.ic_unhide_buttons);
        } else if (v != null && isShow) {

            v.animate().translationY(0.0F);
            showHideView.setImageBitmap(null);
            showHideView.setBackgroundResource(R.drawable.ic_hide_buttons);
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates an empty, uniquely named JPEG file in the app's external pictures folder, named from
     * a JPEG_ prefix and a timestamp. It records the file's path in cameraImagePath for the camera
     * result, and returns null if the file can't be made.
     */
    private File createImageFile() throws IOException {
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File image = File.createTempFile(
                    imageFileName,
                    ".jpg",
                    storageDir
            );

            cameraImagePath = image.getAbsolutePath();
            return image;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Launches the camera with a FileProvider URI for a new file, so the camera saves the
     * full-size photo there; the result under code 1 then reads that file through cameraImagePath.
     * Nothing happens when no camera app handles the intent or the file can't be created.
     */
    private void dispatchTakePicture() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ignored) {
                }
                if (photoFile != null) {
                    // The authority is the package name plus ".fileprovider". getUriForFile throws
                    // unless a FileProvider is registered under exactly that authority, and the
                    // outer catch then ends the call.
                    Uri photoURI = FileProvider.getUriForFile(this,
                            getApplicationContext().getPackageName() + ".fileprovider", photoFile);

                    List<ResolveInfo> resInfoList =
                            getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);

                    // Each activity that can take the picture is granted read and write access to
                    // the URI, because the flag set on the intent grants read access only.
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    // EXTRA_OUTPUT makes the camera write the photo to this file instead of
                    // returning a small thumbnail in the result.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, 1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the fetched quotes in a list dialog with a custom black title. Tapping one places it
     * as a text with fixed default styling, or rewrites the last child when editingExisting is
     * set, with the same steps as the text result in onActivityResult, and then opens the text
     * controls.
     */
    private void showQuotesDialog(final List<QuotesModel> data) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        AppCompatTextView textView = new AppCompatTextView(this);
        textView.setText("Choose Message");
        textView.setBackgroundColor(getResources().getColor(R.color.black));
        textView.setPadding(10, 10, 10, 10);
        textView.setGravity(Gravity.CENTER_VERTICAL
                | Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20.0F);

        builder.setCustomTitle(textView);

        builder.setAdapter(quotesAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Toast.makeText(getApplicationContext(), "Double click to Edit!!", Toast.LENGTH_SHORT).show();

                    // data is the same list that was given to quotesAdapter, so the tapped row's
                    // index matches it.
                    String quote = data.get(which).getQuote();

                    try {
                        SpannableString word = new SpannableString(quote);
                        TextStyle textStyle = new TextStyle();

                        textStyle.setXPos(0.0F);
                        textStyle.setYPos(0.0F);
                        textStyle.setWidth(StickerBitmapLoader.dpToPx(MainCanvasActivity.this, 200));
                        textStyle.setHeight(StickerBitmapLoader.dpToPx(MainCanvasActivity.this, 200));
                        textStyle.setText(word);
                        // Quotes use the default.ttf asset font and the default colours, with no
                        // shadow, tile or rotation.
                        textStyle.setFontName("default.ttf");
                        textStyle.setTextColor(Constants.DEFAULT_TEXT_COLOR);
                        textStyle.setTextAlpha(100);
                        textStyle.setShadowColor(Constants.DEFAULT_SHADOW_COLOR);
                        textStyle.setShadowProg(0);
                        textStyle.setBgColor(0);
                        textStyle.setBgDrawable("0");
                        textStyle.setBgAlpha(255);
                        textStyle.setRotation(0.0F);
                        textStyle.setFieldTwo("");

                        if (firstText) {
                            firstText = false;
                        }

                        if (editingExisting) {
                            // As in the text result, the last child is taken to be the text being
                            // edited.
                            AutofitTextRel editedText = (AutofitTextRel) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1);

                            textStyle.setXRotateProg(editedText.getXRotateProg());
                            textStyle.setYRotateProg(editedText.getYRotateProg());
                            textStyle.setZRotateProg(editedText.getZRotateProg());
                            textStyle.setCurveRotateProg(editedText.getCurveRotateProg());

                            textRotateVerticalSeekBar.setProgress(editedText.getXRotateProg());
                            textRotateHorizontalSeekBar.setProgress(editedText.getYRotateProg());
                            textRotateSeekBar.setProgress(editedText.getZRotateProg());

                            try {
                                if (((AutofitTextRel) selectedView).getCurveRotateProg() == 250) {
                                    textCurveSeekBar.setProgress(250);
                                } else {
                                    textCurveSeekBar.setProgress((250 - (((AutofitTextRel) selectedView).getCurveRotateProg())));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            editedText.setTextInfo(textStyle, false);

                            int childCount = stickerContainer.getChildCount();

                            if (childCount != 0) {
                                View tv = stickerContainer.getChildAt(childCount - 1);
                                if (tv instanceof AutofitTextRel) {
                                    ((AutofitTextRel) tv).setBorderVisibility(false);
                                    if (!((AutofitTextRel) tv).getBorderVisibility())
                                        ((AutofitTextRel) tv).setBorderVisibility(true);
                                }
                            }
                            editingExisting = false;
                        } else {
                            textStyle.setXRotateProg(45);
                            textStyle.setYRotateProg(45);
                            textStyle.setZRotateProg(180);
                            textStyle.setCurveRotateProg(0);

                            textRotateVerticalSeekBar.setProgress(45);
                            textRotateHorizontalSeekBar.setProgress(45);
                            textRotateSeekBar.setProgress(180);
                            textCurveSeekBar.setProgress(250);
                            textIntensitySeekBar.setProgress(0);

                            AutofitTextRel autofitTextRel = new AutofitTextRel(MainCanvasActivity.this);
                            stickerContainer.addView(autofitTextRel);
                            autofitTextRel.setTextInfo(textStyle, false);

                            autofitTextRel.setId(View.generateViewId());

                            autofitTextRel.setTouchEventListener(MainCanvasActivity.this);
                            autofitTextRel.setBorderVisibility(false);

                            // The parent size here is the canvas size plus 50 pixels each way,
                            // unlike the plain canvas size given to texts from the decorator.
                            autofitTextRel.setParentSize(mainTopLayout.getWidth() + 50, mainTopLayout.getHeight() + 50);

                            int childCount = stickerContainer.getChildCount();

                            if (childCount != 0) {
                                View tv = stickerContainer.getChildAt(childCount - 1);
                                if (tv instanceof AutofitTextRel) {
                                    if (!((AutofitTextRel) tv).getBorderVisibility()) {
                                        ((AutofitTextRel) tv).setBorderVisibility(true);
                                    }
                                }
                            }
                        }

                        if (textControlsContainer.getVisibility() == View.GONE) {
                            textControlsContainer.setVisibility(View.VISIBLE);
                            textControlsContainer.startAnimation(slideUpAnim);
                            hideBottomBar();
                        }
                    } catch (Exception ignored) {

                    }
                    dialog.dismiss();

                } catch (Exception ignored) {

                }
            }
        });

        builder.create().show();
    }

    /**
     * "hide_border" (from a touch) deselects everything first. Rotate and scale gestures leave the
     * current borders as they are. A sticker is then selected and becomes mainSticker.
     */
    private void applySelection(View view, String method) {
        // selectedView is set first; scrollRunnable, the curve bar updates and
        // scrollBackWhileDragging all read it.
        selectedView = view;

        if (method.equalsIgnoreCase("hide_border")) {
            clearBorders();
        }

        // An image view becomes mainSticker, so the edit button opens its picture. Its panel is
        // hidden during the gesture and shown by updateControlsForView on release, so the bars are
        // loaded from the view now and match when it opens.
        if (view instanceof ResizableStickerView) {
            ResizableStickerView stickerView = (ResizableStickerView) view;
            stickerView.setParentSize(mainTopLayout.getWidth(), mainTopLayout.getHeight());
            stickerView.setBorderVisibility(true);
            mainSticker = stickerView;

            stickerControlContainer.setVisibility(View.GONE);
            stickerColor = stickerView.getColor();

            stickerAlphaSeekBar.setProgress(stickerView.getAlphaProg());
            stickerHueSeekBar.setProgress(stickerView.getHueProg());
            stickerRotateVerticalSeekBar.setProgress(stickerView.getXRotateProg());
            stickerRotateHorizontalSeekBar.setProgress(stickerView.getYRotateProg());
            stickerRotateSeekBar.setProgress(stickerView.getZRotateProg());
            stickerCompressSeekBar.setProgress(stickerView.getScaleViewProg());

            hideBottomBar();
            editImageFab.setVisibility(View.GONE);
        }

        // For a text, both panels close during the gesture, and the fields and bars are loaded
        // from the view so the text panel opens showing its values.
        if (view instanceof AutofitTextRel) {
            AutofitTextRel textRel = (AutofitTextRel) view;

            textRel.setParentSize(mainTopLayout.getWidth(), mainTopLayout.getHeight());

            stickerControlContainer.setVisibility(View.GONE);
            textControlsContainer.setVisibility(View.GONE);

            textColor = textRel.getTextColor();
            fontName = textRel.getFontName();
            textColorValue = textRel.getTextColor();
            shadowColorValue = textRel.getTextShadowColor();
            textShadowProg = textRel.getTextShadowProg();
            textAlpha = textRel.getTextAlpha();
            backgroundDrawableName = textRel.getBgDrawable();
            backgroundAlpha = textRel.getBgAlpha();
            textRotation = view.getRotation();
            backgroundColor = textRel.getBgColor();
            textGravity = textRel.getTextGravity();

            // The font is saved right away, with commit, in the font pages' preferences, so the
            // font pages that refresh next read the selected text's font.
            getSharedPreferences("CARD_PREFERENCES", Context.MODE_PRIVATE).edit()
                    .putString(Constants.FONT_NAME_KEY, fontName).commit();

            fontsPager.getAdapter().notifyDataSetChanged();

            // A tile shows as selected only when its name isn't "0" and its alpha isn't 0, and the
            // number after "btxt" becomes the adapter position, so "btxt7" selects position 7.
            // Otherwise position 500 is set.
            if (!backgroundDrawableName.equals("0") && backgroundAlpha != 0) {
                textBackgroundAdapter.setSelectedPosition(Integer.parseInt(backgroundDrawableName.replace("btxt", "")));
            } else {
                textBackgroundAdapter.setSelectedPosition(500);
            }

            textIntensitySeekBar.setProgress(textShadowProg);
            textRotateVerticalSeekBar.setProgress(textRel.getXRotateProg());
            textRotateHorizontalSeekBar.setProgress(textRel.getYRotateProg());
            textRotateSeekBar.setProgress(textRel.getZRotateProg());
            // Both branches set the curve bar to 250 minus the view's curve, for example curve -30
            // gives 280.
            if (textRel.getCurveRotateProg() >= 0) {
                textCurveSeekBar.setProgress(250 - textRel.getCurveRotateProg());
            } else {
                textCurveSeekBar.setProgress(250 - textRel.getCurveRotateProg());
            }
        }
    }

    /**
     * Called on each move of a rotate, scale or drag gesture. It keeps both editor panels hidden
     * while a view moves, hides the edit button for image views and keeps their opacity and hue
     * bars in step with the view.
     */
    private void updateStickerControls(View view) {
        boolean isSticker = view instanceof ResizableStickerView;

        if (isSticker) {
            ResizableStickerView stickerView = (ResizableStickerView) view;
            stickerAlphaSeekBar.setProgress(stickerView.getAlphaProg());
            stickerHueSeekBar.setProgress(stickerView.getHueProg());
        } else {
            stickerControlContainer.setVisibility(View.GONE);
        }

        if (isSticker) {
            textControlsContainer.setVisibility(View.GONE);
            stickerControlContainer.setVisibility(View.GONE);
            editImageFab.setVisibility(View.GONE);
        }

        if (view instanceof AutofitTextRel) {
            textControlsContainer.setVisibility(View.GONE);
            stickerControlContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Called when a gesture ends. It opens the panel for the released view's kind with a slide-up
     * if it is hidden, then, once that panel is laid out, scrolls the canvas so the view sits
     * above it. For a text the opacity bar also gets its last value back.
     */
    private void updateControlsForView(final View view) {
        if (previousView != selectedView) {
            seekbarContainer.setVisibility(View.VISIBLE);
            textEditorContainer.setVisibility(View.VISIBLE);
        }

        if (view instanceof AutofitTextRel) {

            if (textControlsContainer.getVisibility() == View.GONE) {
                textControlsContainer.setVisibility(View.VISIBLE);
                textControlsContainer.startAnimation(slideUpAnim);
                hideBottomBar();
                // Posting waits until the panel is laid out, so scrollAboveEditor reads its real
                // screen position.
                textControlsContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollAboveEditor(view);
                    }
                });
            }
            if (textColorAlphaProg != 0) {
                textColorAlphaSeekBar.setProgress(textColorAlphaProg);
            }
        }

        if (view instanceof ResizableStickerView) {

            // Image views whose colour mode is "non_hue" get no hue bar.
            if (((ResizableStickerView) view).getColorType().equalsIgnoreCase("non_hue")) {
                stickerHueLayout.setVisibility(View.GONE);
            } else {
                stickerHueLayout.setVisibility(View.VISIBLE);
            }

            if (stickerControlContainer.getVisibility() == View.GONE) {
                stickerControlContainer.setVisibility(View.VISIBLE);
                stickerControlContainer.startAnimation(slideUpAnim);

                stickerControlContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollAboveEditor(view);
                    }
                });

                // The edit button appears along with the sticker panel.
                editImageFab.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The slide-up runs only when the bar is hidden, so repeated calls don't restart the
     * animation.
     */
    private void showBottomBar() {
        if (bottomMainLayout.getVisibility() == View.GONE) {
            bottomMainLayout.setAnimation(layoutUpAnim);
            bottomMainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The slide-down runs only when the bar is showing.
     */
    private void hideBottomBar() {
        if (bottomMainLayout.getVisibility() == View.VISIBLE) {
            bottomMainLayout.setAnimation(layoutDownAnim);
            bottomMainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the selected text's style to the decorator under code 500. If several texts show a
     * border, the last one in child order wins. editingExisting is set first and stays set when no
     * text is selected, until a cancelled result or onCloseEditors clears it.
     */
    private void openTextEditor() {
        editingExisting = true;
        int childCount = stickerContainer.getChildCount();
        TextStyle textStyle = null;

        for (int index = 0; index < childCount; index++) {
            View v = stickerContainer.getChildAt(index);
            if (v instanceof AutofitTextRel) {
                if (((AutofitTextRel) v).getBorderVisibility()) {
                    textStyle = ((AutofitTextRel) v).getTextInfo();
                }
            }
        }

        if (textStyle != null) {
            Intent intent = new Intent(this, TextDecoratorActivity.class);

            Bundle extras = new Bundle();

            extras.putFloat(Constants.TEXT_POSITION_X_KEY, textStyle.getXPos());
            extras.putFloat(Constants.TEXT_POSITION_Y_KEY, textStyle.getYPos());
            extras.putInt(Constants.TEXT_WIDTH_KEY, textStyle.getWidth());
            extras.putInt(Constants.TEXT_HEIGHT_KEY, textStyle.getHeight());

            // Before the first text exists, the decorator gets an empty string.
            if (firstText) {
                extras.putString(Constants.TEXT_KEY, "");
            } else {
                extras.putString(Constants.TEXT_KEY, textStyle.getText().toString());
            }

            extras.putString(Constants.FONT_NAME_KEY, textStyle.getFontName());
            extras.putInt(Constants.TEXT_COLOR_KEY, textStyle.getTextColor());
            extras.putInt(Constants.TEXT_ALPHA_KEY, textStyle.getTextAlpha());
            extras.putInt(Constants.TEXT_SHADOW_COLOR_KEY, textStyle.getShadowColor());
            extras.putInt(Constants.TEXT_SHADOW_INTENSITY_KEY, textStyle.getShadowProg());
            extras.putString(Constants.TEXT_BACKGROUND_DRAWABLE_KEY, textStyle.getBgDrawable());
            extras.putInt(Constants.TEXT_BACKGROUND_COLOR_KEY, textStyle.getBgColor());
            extras.putInt(Constants.TEXT_BACKGROUND_ALPHA_KEY, textStyle.getBgAlpha());
            extras.putFloat(Constants.TEXT_ROTATION_KEY, textStyle.getRotation());

            intent.putExtras(extras);

            startActivityForResult(intent, 500);
        }
    }

    /**
     * A sticker was deleted with its delete handle; the editors close as for a deleted text.
     */
    @Override
    public void onDeleted() {
        onCloseEditors();
    }

    /**
     * Leaves edit mode, so the next text result adds a view, and closes every editor.
     */
    @Override
    public void onCloseEditors() {
        editingExisting = false;
        dismissEditors();
    }

    @Override
    public void onEditText() {
        // A request to edit a text sends its current style to the decorator.
        openTextEditor();
    }

    @Override
    public void onRotateDown(View view) {
        // Rotate and scale presses select the view without clearing the other borders.
        applySelection(view, "show_border");
    }

    @Override
    public void onRotateMove(View view) {
        updateStickerControls(view);
    }

    @Override
    public void onRotateUp(View view) {
        updateControlsForView(view);
    }

    @Override
    public void onScaleDown(View view) {
        applySelection(view, "show_border");
    }

    @Override
    public void onScaleMove(View view) {
        updateStickerControls(view);
    }

    @Override
    public void onScaleUp(View view) {
        updateControlsForView(view);
    }

    @Override
    public void onTouchDown(View view) {

        // A touch clears every border and selects the view, then starts the repeating scroll
        // check. scrollRunning stops a second press from posting the runnable twice, and posting
        // on stickerControlContainer starts it after the work already queued on the main thread.
        applySelection(view, "hide_border");

        if (!scrollRunning)
            stickerControlContainer.post(new Runnable() {
                @Override
                public void run() {
                    scrollRunning = true;
                    handler.post(scrollRunnable);
                }
            });
    }

    @Override
    public void onTouchMove(View view) {
        updateStickerControls(view);
    }

    @Override
    public void onTouchUp(View view) {
        // Stops the scroll check, then opens the panel for the released view.
        scrollRunning = false;
        handler.removeCallbacks(scrollRunnable);
        updateControlsForView(view);
    }

    private void addLayerFragment(Fragment fragment) {
        // replace keeps at most one fragment in the layers container, under the tag
        // "elements_layer".
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layers_container, fragment, "elements_layer")
                .commit();
    }

    /**
     * Routes taps by view id. Alignment buttons set gravity on the selected texts, tab headers
     * show one of the six text panels or one of the two sticker panels, and the other ids toggle
     * the layer list, duplicate image views, open colour pickers or close the editors.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.align_text_center:
            case R.id.text_center_ll:
                applyGravity("C");
                break;

            case R.id.align_text_left:
            case R.id.text_left_ll:
                applyGravity("L");
                break;

            case R.id.align_text_right:
            case R.id.text_right_ll:
                applyGravity("R");
                break;

            case R.id.btn_layers_show_hide:
                // Closing the editors first clears the selection. The layer list then slides in,
                // after refreshLayers, when it is hidden, and slides out otherwise.
                adjustScrollPosition();

                clearBorders();

                if (textControlsContainer.getVisibility() == View.VISIBLE) {
                    textControlsContainer.startAnimation(slideDownAnim);
                    textControlsContainer.setVisibility(View.GONE);
                    showBottomBar();
                }
                if (stickerControlContainer.getVisibility() == View.VISIBLE) {
                    stickerControlContainer.startAnimation(slideDownAnim);
                    stickerControlContainer.setVisibility(View.GONE);
                }

                if (layersContainer.getVisibility() == View.GONE) {
                    layersButton.setVisibility(View.GONE);
                    layerItemsFragment.refreshLayers();
                    layersContainer.setVisibility(View.VISIBLE);
                    // The slide-in eases over 200 ms to the panel's left edge; the slide-out moves
                    // it left by its right edge.
                    layersContainer.animate().translationX(layersContainer.getLeft()).setDuration(200L).setInterpolator(new DecelerateInterpolator()).start();
                } else {
                    layersContainer.setVisibility(View.VISIBLE);
                    layersContainer.animate().translationX(-layersContainer.getRight()).setDuration(200L).setInterpolator(new AccelerateInterpolator()).start();
                    // GONE is set 200 ms later so the slide-out can finish first, and then the
                    // toggle button comes back.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layersContainer.setVisibility(View.GONE);
                            layersButton.setVisibility(View.VISIBLE);
                        }
                    }, 200L);
                }
                break;

            case R.id.duplicate_sticker_ll: {
                // childCount is read once, so copies added during the loop aren't visited and
                // copied again. Each copy takes the original's component info, clearBorders
                // deselects the original, and the copy becomes the new selection.
                int childCount = stickerContainer.getChildCount();

                for (int index = 0; index < childCount; index++) {
                    View child = stickerContainer.getChildAt(index);
                    if (child instanceof ResizableStickerView) {
                        ResizableStickerView original = (ResizableStickerView) child;
                        if (original.getBorderVisbilty()) {
                            ResizableStickerView copy = new ResizableStickerView(this);
                            stickerContainer.addView(copy);

                            copy.setComponentInfo(original.getComponentInfo());
                            copy.setId(View.generateViewId());

                            copy.setParentSize(mainTopLayout.getWidth(), mainTopLayout.getHeight());

                            clearBorders();

                            copy.setStickerListener(this);
                            copy.setBorderVisibility(true);
                        }
                    }
                }
            }
            break;

            case R.id.lay_multi_color:
                fontsTabLayout.setVisibility(View.GONE);
                textPickColorLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                multicolorLayout.setVisibility(View.VISIBLE);
                alignmentLayout.setVisibility(View.GONE);
                curveLayout.setVisibility(View.GONE);
                highlightTab(R.id.txt_multi_color);
                break;

            case R.id.sticker_color_opacity:
                colorOpacityLayout.setVisibility(View.VISIBLE);
                showAlignStickerLayout.setVisibility(View.GONE);
                rotationLayout.setVisibility(View.GONE);

                colorOpacityTv.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                rotationHeaderTv.setTextColor(Color.WHITE);

                colorOpacityTab.setBackgroundColor(Color.TRANSPARENT);
                rotationHeaderLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
                break;

            case R.id.sticker_rotation_header_rl:
                colorOpacityLayout.setVisibility(View.GONE);
                showAlignStickerLayout.setVisibility(View.GONE);
                rotationLayout.setVisibility(View.VISIBLE);

                colorOpacityTv.setTextColor(Color.WHITE);
                rotationHeaderTv.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));

                colorOpacityTab.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
                rotationHeaderLayout.setBackgroundColor(Color.TRANSPARENT);
                break;

            case R.id.text_alignment_rl:
                fontsTabLayout.setVisibility(View.GONE);
                textPickColorLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                multicolorLayout.setVisibility(View.GONE);
                alignmentLayout.setVisibility(View.VISIBLE);
                curveLayout.setVisibility(View.GONE);
                highlightTab(R.id.text_alignment_tv);
                break;

            case R.id.text_choose_color_ib:
                // Opens the colour dialog at the current shadow colour; OK applies the chosen
                // colour as the shadow of the selected texts.
                new yuku.ambilwarna.AmbilWarnaDialog(this, shadowColorValue,
                        new yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener() {
                            @Override
                            public void onOk(yuku.ambilwarna.AmbilWarnaDialog dialog, int color) {
                                applyShadowColor(color);
                            }

                            @Override
                            public void onCancel(yuku.ambilwarna.AmbilWarnaDialog dialog) {
                            }
                        }).show();
                break;

            case R.id.text_colors_rl:
                fontsTabLayout.setVisibility(View.GONE);
                textPickColorLayout.setVisibility(View.VISIBLE);
                shadowLayout.setVisibility(View.GONE);
                multicolorLayout.setVisibility(View.GONE);
                alignmentLayout.setVisibility(View.GONE);
                curveLayout.setVisibility(View.GONE);
                highlightTab(R.id.txt_colors_tv);
                break;

            case R.id.text_curve_rl:
                fontsTabLayout.setVisibility(View.GONE);
                textPickColorLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                multicolorLayout.setVisibility(View.GONE);
                alignmentLayout.setVisibility(View.GONE);
                curveLayout.setVisibility(View.VISIBLE);
                highlightTab(R.id.text_curve_tv);
                break;

            case R.id.text_fonts_rl:
                fontsTabLayout.setVisibility(View.VISIBLE);
                textPickColorLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                multicolorLayout.setVisibility(View.GONE);
                alignmentLayout.setVisibility(View.GONE);
                curveLayout.setVisibility(View.GONE);
                highlightTab(R.id.text_fonts_tv);
                break;

            case R.id.text_pick_color_ib: {
                // The selected text's index goes to the picker and comes back with the colour
                // under code 6. Because the borders are cleared here, applyPickedColor selects
                // that child again by its index.
                int pos = getSelectedTextIndex();

                clearBorders();

                hideWatermark();

                Intent pickIntent = new Intent(this, PickColorFromImageActivity.class);
                pickIntent.putExtra(Constants.PICKED_WAY_KEY, "txtColor");
                pickIntent.putExtra(Constants.PICKED_COLOR_VISIBLE_POS_KEY, pos);
                pickIntent.putExtra(Constants.PICKED_COLOR_KEY, textColor);

                startActivityForResult(pickIntent, 6);
            }
            break;

            case R.id.text_shadow_pick_color_ib: {
                int pos = getSelectedTextIndex();

                clearBorders();

                hideWatermark();

                Intent pickIntent = new Intent(this, PickColorFromImageActivity.class);
                pickIntent.putExtra(Constants.PICKED_WAY_KEY, "txtShadow");
                pickIntent.putExtra(Constants.PICKED_COLOR_VISIBLE_POS_KEY, pos);
                pickIntent.putExtra(Constants.PICKED_COLOR_KEY, shadowColorValue);

                startActivityForResult(pickIntent, 6);
            }
            break;

            case R.id.text_shadow_rl:
                fontsTabLayout.setVisibility(View.GONE);
                textPickColorLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.VISIBLE);
                multicolorLayout.setVisibility(View.GONE);
                alignmentLayout.setVisibility(View.GONE);
                curveLayout.setVisibility(View.GONE);
                highlightTab(R.id.text_shadow_tv);
                break;

            case R.id.touch_remove_rl:
                // Hiding the sticker panel at once means dismissEditors skips its slide-down and
                // only resets the rest.
                stickerControlContainer.setVisibility(View.GONE);
                dismissEditors();
                break;

            case R.id.watermark_ll: {
                // Closes the editor panels and clears the selection but leaves the bottom bar as
                // it is.
                adjustScrollPosition();

                clearBorders();

                if (textControlsContainer.getVisibility() == View.VISIBLE) {
                    textControlsContainer.startAnimation(slideDownAnim);
                    textControlsContainer.setVisibility(View.GONE);
                }
                if (stickerControlContainer.getVisibility() == View.VISIBLE) {
                    stickerControlContainer.startAnimation(slideDownAnim);
                    stickerControlContainer.setVisibility(View.GONE);
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onColorChanged(SeekBar seekBar, int color, int pos) {
        // The text colour bar recolours the selected texts and image views. The first shadow bar
        // change while any of intensity, offsets or colour is 0 only stores a black shadow at
        // intensity 1 with offsets 2 and returns, so that change's colour isn't applied; later
        // changes set the colour on each selected text and read its intensity back.
        int id = seekBar.getId();
        if (id != R.id.shadow_color_seek_bar) {
            if (id == R.id.textColorSeekbar) {
                applyTextColor(color);
            }
        } else {
            // Shadow not set up yet: start with a default black shadow
            if (textShadowProg == 0 || shadowXIndex == 0 || shadowYIndex == 0 || shadowColorValue == 0) {
                textShadowProg = 1;
                shadowColorValue = Color.BLACK;
                shadowXIndex = 2;
                shadowYIndex = 2;
                return;
            }
            shadowColorValue = color;

            int childCount = stickerContainer.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View v = stickerContainer.getChildAt(index);
                if (v instanceof AutofitTextRel) {
                    if (((AutofitTextRel) v).getBorderVisibility()) {
                        ((AutofitTextRel) v).setTextShadowColor(shadowColorValue);
                        textShadowProg = ((AutofitTextRel) v).getTextShadowProg();
                    }
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int childCount;

        // Applies a bar change to each selected view of the matching kind. Progress set from code
        // also lands here, because fromUser isn't checked, so the snap writes below call this
        // method again with the snapped value.
        switch (seekBar.getId()) {
            case R.id.sticker_alpha_seekbar: {
                childCount = stickerContainer.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View v = stickerContainer.getChildAt(index);
                    if (v instanceof ResizableStickerView) {
                        if (((ResizableStickerView) v).getBorderVisbilty()) {
                            ((ResizableStickerView) v).setAlphaProg(progress);
                        }
                    }
                }
            }
            break;

            case R.id.sticker_compress_seekbar: {
                // Progress 0 is ignored on the scale bar and on all rotation bars, so their lowest
                // position changes nothing.
                if (progress != 0) {
                    childCount = stickerContainer.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        View v = stickerContainer.getChildAt(index);
                        if (v instanceof ResizableStickerView) {
                            if (((ResizableStickerView) v).getBorderVisbilty()) {
                                ((ResizableStickerView) v).setScaleViewProg(progress);
                            }
                        }
                    }
                }
            }
            break;

            case R.id.sticker_hue_seekbar: {
                childCount = stickerContainer.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View v = stickerContainer.getChildAt(index);
                    if (v instanceof ResizableStickerView) {
                        if (((ResizableStickerView) v).getBorderVisbilty()) {
                            ((ResizableStickerView) v).setHueProg(progress);
                        }
                    }
                }
            }
            break;

            case R.id.sticker_rotate_seekbar: {
                // Rotation is 180 minus progress, for example 200 gives -20, and the tilts are 45
                // minus their bars. The last three arguments hand over the raw bar positions.
                if (progress != 0) {
                    childCount = stickerContainer.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        View v = stickerContainer.getChildAt(index);
                        if (v instanceof ResizableStickerView) {
                            if (((ResizableStickerView) v).getBorderVisbilty()) {
                                // Snap to the neutral position near the middle
                                if (progress >= 175 && progress <= 185) {
                                    stickerRotateSeekBar.setProgress(180);
                                    ((ResizableStickerView) v).setRotationProgs(45 - stickerRotateVerticalSeekBar.getProgress(), 45 - stickerRotateHorizontalSeekBar.getProgress(),
                                            0, stickerRotateVerticalSeekBar.getProgress(), stickerRotateHorizontalSeekBar.getProgress(), stickerRotateSeekBar.getProgress());
                                } else {
                                    ((ResizableStickerView) v).setRotationProgs(45 - stickerRotateVerticalSeekBar.getProgress(), 45 - stickerRotateHorizontalSeekBar.getProgress(),
                                            180 - progress, stickerRotateVerticalSeekBar.getProgress(), stickerRotateHorizontalSeekBar.getProgress(), stickerRotateSeekBar.getProgress());
                                }
                            }
                        }
                    }
                }
            }
            break;

            case R.id.sticker_rotate_seekbar_horizontal: {
                // Horizontal tilt is 45 minus progress, for example 60 gives -15; positions 42 to
                // 48 snap the bar to 45 and the tilt to 0.
                if (progress != 0) {
                    childCount = stickerContainer.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        View v = stickerContainer.getChildAt(index);
                        if (v instanceof ResizableStickerView) {
                            if (((ResizableStickerView) v).getBorderVisbilty()) {
                                if (progress >= 42 && progress <= 48) {
                                    stickerRotateHorizontalSeekBar.setProgress(45);
                                    ((ResizableStickerView) v).setRotationProgs(45 - stickerRotateVerticalSeekBar.getProgress(), 0,
                                            180 - stickerRotateSeekBar.getProgress(), stickerRotateVerticalSeekBar.getProgress(), stickerRotateHorizontalSeekBar.getProgress(), stickerRotateSeekBar.getProgress());
                                } else {
                                    ((ResizableStickerView) v).setRotationProgs(45 - stickerRotateVerticalSeekBar.getProgress(), 45 - progress,
                                            180 - stickerRotateSeekBar.getProgress(), stickerRotateVerticalSeekBar.getProgress(), stickerRotateHorizontalSeekBar.getProgress(), stickerRotateSeekBar.getProgress());
                                }
                            }
                        }
                    }
                }
            }
            break;

            case R.id.sticker_rotate_seekbar_vertical: {
                // Vertical tilt works the same way: 45 minus progress, with positions 42 to 48
                // snapping to 45 and a tilt of 0.
                if (progress != 0) {
                    childCount = stickerContainer.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        View v = stickerContainer.getChildAt(index);
                        if (v instanceof ResizableStickerView) {
                            if (((ResizableStickerView) v).getBorderVisbilty()) {
                                if (progress >= 42 && progress <= 48) {
                                    stickerRotateVerticalSeekBar.setProgress(45);
                                    ((ResizableStickerView) v).setRotationProgs(0, 45 - stickerRotateHorizontalSeekBar.getProgress(),
                                            180 - stickerRotateSeekBar.getProgress(), stickerRotateVerticalSeekBar.getProgress(), stickerRotateHorizontalSeekBar.getProgress(), stickerRotateSeekBar.getProgress());
                                } else {
                                    ((ResizableStickerView) v).setRotationProgs(45 - progress, 45 - stickerRotateHorizontalSeekBar.getProgress(),
                                            180 - stickerRotateSeekBar.getProgress(), stickerRotateVerticalSeekBar.getProgress(), stickerRotateHorizontalSeekBar.getProgress(), stickerRotateSeekBar.getProgress());
                                }
                            }
                        }
                    }
                }
            }
            break;

            case R.id.text_color_alpha_seekbar: {
                // Stored so updateControlsForView can put the bar back later.
                textColorAlphaProg = progress;
                childCount = stickerContainer.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View v = stickerContainer.getChildAt(index);
                    if (v instanceof AutofitTextRel) {
                        if (((AutofitTextRel) v).getBorderVisibility()) {
                            ((AutofitTextRel) v).setTextAlpha(progress);
                        }
                    }
                }
            }
            break;

            // The text rotate bar works like the sticker rotate bar, centred on 180 with a snap
            // window of plus or minus 5. The curve value 250 minus textCurveSeekBar is passed
            // along so the curve isn't lost when the rotation is reapplied.
            case R.id.text_curve_bend_seekbar: {
                if (progress != 0) {
                    childCount = stickerContainer.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        View v = stickerContainer.getChildAt(index);
                        if (v instanceof AutofitTextRel) {
                            if (((AutofitTextRel) v).getBorderVisibility()) {
                                if (progress >= 175 && progress <= 185) {
                                    textRotateSeekBar.setProgress(180);
                                    ((AutofitTextRel) v).setRotationProgs(45 - textRotateVerticalSeekBar.getProgress(), 45 - textRotateHorizontalSeekBar.getProgress(),
                                            0, textRotateVerticalSeekBar.getProgress(), textRotateHorizontalSeekBar.getProgress(), textRotateSeekBar.getProgress(), 250 - textCurveSeekBar.getProgress());
                                } else {
                                    ((AutofitTextRel) v).setRotationProgs(45 - textRotateVerticalSeekBar.getProgress(), 45 - textRotateHorizontalSeekBar.getProgress(),
                                            180 - progress, textRotateVerticalSeekBar.getProgress(), textRotateHorizontalSeekBar.getProgress(), textRotateSeekBar.getProgress(), 250 - textCurveSeekBar.getProgress());
                                }
                            }
                        }
                    }
                }
            }
            break;

            case R.id.text_curve_bend_seekbar1: {
                // Curve is 250 minus progress, for example 300 gives -50 and 100 gives 150;
                // positions 245 to 255 snap to 250 and a curve of 0.
                if (progress != 0) {
                    childCount = stickerContainer.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        View v = stickerContainer.getChildAt(index);
                        if (v instanceof AutofitTextRel) {
                            if (((AutofitTextRel) v).getBorderVisibility()) {
                                if (progress >= 245 && progress <= 255) {
                                    textCurveSeekBar.setProgress(250);
                                    ((AutofitTextRel) v).setTextCurveRotateProg(0);
                                } else {
                                    ((AutofitTextRel) v).setTextCurveRotateProg(250 - progress);
                                }
                            }
                        }
                    }
                }
            }
            break;

            case R.id.text_intensity_seekbar: {
                // Intensity is written straight to each selected text and kept in textShadowProg.
                childCount = stickerContainer.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View v = stickerContainer.getChildAt(index);
                    if (v instanceof AutofitTextRel) {
                        if (((AutofitTextRel) v).getBorderVisibility()) {
                            ((AutofitTextRel) v).setTextShadowProg(progress);

                            textShadowProg = progress;
                        }
                    }
                }
            }
            break;

            case R.id.text_rotate_horizontal_seekbar: {
                if (progress != 0) {
                    childCount = stickerContainer.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        View v = stickerContainer.getChildAt(index);
                        if (v instanceof AutofitTextRel) {
                            if (((AutofitTextRel) v).getBorderVisibility()) {
                                if (progress >= 42 && progress <= 48) {
                                    textRotateHorizontalSeekBar.setProgress(45);
                                    ((AutofitTextRel) v).setRotationProgs(45 - textRotateVerticalSeekBar.getProgress(), 0,
                                            180 - textRotateSeekBar.getProgress(), textRotateVerticalSeekBar.getProgress(), textRotateHorizontalSeekBar.getProgress(), textRotateSeekBar.getProgress(), 250 - textCurveSeekBar.getProgress());
                                } else {
                                    ((AutofitTextRel) v).setRotationProgs(45 - textRotateVerticalSeekBar.getProgress(), 45 - progress,
                                            180 - textRotateSeekBar.getProgress(), textRotateVerticalSeekBar.getProgress(), textRotateHorizontalSeekBar.getProgress(), textRotateSeekBar.getProgress(), 250 - textCurveSeekBar.getProgress());
                                }
                            }
                        }
                    }
                }
            }
            break;

            case R.id.text_rotate_vertical_seekbar: {
                if (progress != 0) {
                    childCount = stickerContainer.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        View v = stickerContainer.getChildAt(index);
                        if (v instanceof AutofitTextRel) {
                            if (((AutofitTextRel) v).getBorderVisibility()) {
                                if (progress >= 42 && progress <= 48) {
                                    textRotateVerticalSeekBar.setProgress(45);
                                    ((AutofitTextRel) v).setRotationProgs(0, 45 - textRotateHorizontalSeekBar.getProgress(),
                                            180 - textRotateSeekBar.getProgress(), textRotateVerticalSeekBar.getProgress(), textRotateHorizontalSeekBar.getProgress(), textRotateSeekBar.getProgress(), 250 - textCurveSeekBar.getProgress());
                                } else {
                                    ((AutofitTextRel) v).setRotationProgs(45 - progress, 45 - textRotateHorizontalSeekBar.getProgress(),
                                            180 - textRotateSeekBar.getProgress(), textRotateVerticalSeekBar.getProgress(), textRotateHorizontalSeekBar.getProgress(), textRotateSeekBar.getProgress(), 250 - textCurveSeekBar.getProgress());
                                }
                            }
                        }
                    }
                }
            }
            break;

            // Positions 10 to 20 give offsets 0 to 10, and positions 0 to 9 give -11 to -2, so -1
            // is never produced; for example 12 gives 2 and 9 gives -2. Any position above 20
            // passes through unchanged.
            case R.id.x_angle_seekbar_shadow: {
                childCount = stickerContainer.getChildCount();
                shadowXIndex = progress;

                // Maps the seek bar position to a shadow offset
                if (progress == 10) {
                    shadowXIndex = 0;
                } else if (progress == 11) {
                    shadowXIndex = 1;
                } else if (progress == 12) {
                    shadowXIndex = 2;
                } else if (progress == 13) {
                    shadowXIndex = 3;
                } else if (progress == 14) {
                    shadowXIndex = 4;
                } else if (progress == 15) {
                    shadowXIndex = 5;
                } else if (progress == 16) {
                    shadowXIndex = 6;
                } else if (progress == 17) {
                    shadowXIndex = 7;
                } else if (progress == 18) {
                    shadowXIndex = 8;
                } else if (progress == 19) {
                    shadowXIndex = 9;
                } else if (progress == 20) {
                    shadowXIndex = 10;
                } else if (progress == 9) {
                    shadowXIndex = -2;
                } else if (progress == 8) {
                    shadowXIndex = -3;
                } else if (progress == 7) {
                    shadowXIndex = -4;
                } else if (progress == 6) {
                    shadowXIndex = -5;
                } else if (progress == 5) {
                    shadowXIndex = -6;
                } else if (progress == 4) {
                    shadowXIndex = -7;
                } else if (progress == 3) {
                    shadowXIndex = -8;
                } else if (progress == 2) {
                    shadowXIndex = -9;
                } else if (progress == 1) {
                    shadowXIndex = -10;
                } else if (progress == 0) {
                    shadowXIndex = -11;
                }

                for (int index = 0; index < childCount; index++) {
                    View v = stickerContainer.getChildAt(index);
                    if (v instanceof AutofitTextRel) {
                        if (((AutofitTextRel) v).getBorderVisibility()) {
                            ((AutofitTextRel) v).setTextShadowAngleX(shadowXIndex);
                        }
                    }
                }
            }
            break;

            case R.id.y_angle_seekbar_shadow: {
                // The vertical offset uses the same mapping as the horizontal one.
                shadowYIndex = progress;

                if (progress == 10) {
                    shadowYIndex = 0;
                } else if (progress == 11) {
                    shadowYIndex = 1;
                } else if (progress == 12) {
                    shadowYIndex = 2;
                } else if (progress == 13) {
                    shadowYIndex = 3;
                } else if (progress == 14) {
                    shadowYIndex = 4;
                } else if (progress == 15) {
                    shadowYIndex = 5;
                } else if (progress == 16) {
                    shadowYIndex = 6;
                } else if (progress == 17) {
                    shadowYIndex = 7;
                } else if (progress == 18) {
                    shadowYIndex = 8;
                } else if (progress == 19) {
                    shadowYIndex = 9;
                } else if (progress == 20) {
                    shadowYIndex = 10;
                } else if (progress == 9) {
                    shadowYIndex = -2;
                } else if (progress == 8) {
                    shadowYIndex = -3;
                } else if (progress == 7) {
                    shadowYIndex = -4;
                } else if (progress == 6) {
                    shadowYIndex = -5;
                } else if (progress == 5) {
                    shadowYIndex = -6;
                } else if (progress == 4) {
                    shadowYIndex = -7;
                } else if (progress == 3) {
                    shadowYIndex = -8;
                } else if (progress == 2) {
                    shadowYIndex = -9;
                } else if (progress == 1) {
                    shadowYIndex = -10;
                } else if (progress == 0) {
                    shadowYIndex = -11;
                }

                childCount = stickerContainer.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View v = stickerContainer.getChildAt(index);
                    if (v instanceof AutofitTextRel) {
                        if (((AutofitTextRel) v).getBorderVisibility()) {
                            ((AutofitTextRel) v).setTextShadowAngleY(shadowYIndex);
                        }
                    }
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Applies the font to the selected texts and lists the asset files of the chosen category.
     */
    @Override
    public void onFontSelected(String category, String font) {
        fontCategory = category;
        applyFont(font);
        loadFontCategory(category);
    }

    /**
     * Matches six category names without regard to case; any other name leaves fontFiles as it
     * was.
     */
    private void loadFontCategory(String category) {
        if (category.equalsIgnoreCase("Script")) {
            fontFiles = loadFontList("Script");
        } else if (category.equalsIgnoreCase("Calligraphic")) {
            fontFiles = loadFontList("Calligraphic");
        } else if (category.equalsIgnoreCase("Misc")) {
            fontFiles = loadFontList("Misc");
        } else if (category.equalsIgnoreCase("Decorative")) {
            fontFiles = loadFontList("Decorative");
        } else if (category.equalsIgnoreCase("Modern")) {
            fontFiles = loadFontList("Modern");
        } else if (category.equalsIgnoreCase("Vintage")) {
            fontFiles = loadFontList("Vintage");
        }
    }

    /**
     * Lists the files in the asset folder named after the category; a read failure gives an empty
     * array.
     */
    private String[] loadFontList(String category) {
        String[] files = new String[0];

        try {
            files = getAssets().list(category);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return files;
    }

    /**
     * Returns the scroll view to rest. When its screen top differs from layoutY it moves back to
     * scrollOriginY, its layout goes back to centred wrap-content as set in initFontTabs, and the
     * move is repeated after the next layout pass, since requestLayout can place it again.
     */
    private void adjustScrollPosition() {
        int[] screenLocation = new int[2];
        mainScrollView.getLocationOnScreen(screenLocation);
        final float screenY = screenLocation[1];
        final float layoutY = StickerBitmapLoader.dpToPx(this, 0);
        if (screenY != layoutY) {
            mainScrollView.setY(scrollOriginY - StickerBitmapLoader.dpToPx(this, 0));
        }

        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainScrollView.setLayoutParams(scrollParams);
        mainScrollView.postInvalidate();
        mainScrollView.requestLayout();
        mainScrollView.post(new Runnable() {
            @Override
            public void run() {
                if (screenY != layoutY) {
                    mainScrollView.setY(scrollOriginY - StickerBitmapLoader.dpToPx(MainCanvasActivity.this, 0));
                }
            }
        });
    }

    /**
     * Sets the colour on each selected text, clearing its shader first so a gradient doesn't cover
     * the solid colour, and on each selected image view. The stored colours change only when a
     * matching view is selected.
     */
    private void applyTextColor(int color) {
        int childCount = stickerContainer.getChildCount();

        for (int index = 0; index < childCount; index++) {
            View v = stickerContainer.getChildAt(index);
            if (v instanceof AutofitTextRel) {
                if (((AutofitTextRel) v).getBorderVisibility()) {
                    ((AutofitTextRel) v).setTextShader(null);
                    ((AutofitTextRel) v).setTextColor(color);
                    textColorValue = color;
                    textColor = color;
                }
            }

            if (v instanceof ResizableStickerView) {
                if (((ResizableStickerView) v).getBorderVisbilty()) {
                    ((ResizableStickerView) v).setColor(color);
                    stickerColor = color;
                }
            }
        }
    }

    /**
     * Gives the selected texts (and stickers) one random opaque colour.
     */
    public void applyRandomColor() {
        Random random = new Random();
        applyTextColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
    }

    /**
     * Gravity codes are "L", "C" and "R", as passed from onClick; textGravity changes only when a
     * text is selected.
     */
    private void applyGravity(String gravity) {
        int childCount = stickerContainer.getChildCount();

        for (int index = 0; index < childCount; index++) {
            View v = stickerContainer.getChildAt(index);
            if (v instanceof AutofitTextRel) {
                if (((AutofitTextRel) v).getBorderVisibility()) {
                    ((AutofitTextRel) v).setTextGravity(gravity);

                    textGravity = gravity;
                }
            }
        }
    }

    /**
     * Puts a background tile ("btxtN", or "0" for none) behind the selected texts.
     */
    public void applyTextBackground(String drawableName) {
        int childCount = stickerContainer.getChildCount();

        for (int index = 0; index < childCount; index++) {
            View v = stickerContainer.getChildAt(index);
            if (v instanceof AutofitTextRel) {
                if (((AutofitTextRel) v).getBorderVisibility()) {
                    ((AutofitTextRel) v).setBgDrawable(drawableName);
                    backgroundDrawableName = drawableName;
                }
            }
        }
    }

    /**
     * Sets the shadow colour on each selected text; shadowColorValue changes only when one is
     * selected.
     */
    private void applyShadowColor(int color) {
        int childCount = stickerContainer.getChildCount();

        for (int index = 0; index < childCount; index++) {
            View v = stickerContainer.getChildAt(index);
            if (v instanceof AutofitTextRel) {
                if (((AutofitTextRel) v).getBorderVisibility()) {
                    ((AutofitTextRel) v).setTextShadowColor(color);
                    shadowColorValue = color;
                }
            }
        }
    }

    private void applyFont(String font) {

        // fontName is stored even when no text is selected.
        fontName = font;

        int childCount = stickerContainer.getChildCount();

        for (int index = 0; index < childCount; index++) {
            View v = stickerContainer.getChildAt(index);
            if (v instanceof AutofitTextRel) {
                if (((AutofitTextRel) v).getBorderVisibility()) {
                    ((AutofitTextRel) v).setTextFont(font);
                }
            }
        }
    }

    /**
     * Passes the shader to each selected text. applyTextColor and applyPickedColor clear it again
     * with null before setting a solid colour.
     */
    public void setTextShader(Shader shader) {
        int childCount = stickerContainer.getChildCount();

        for (int index = 0; index < childCount; index++) {
            View v = stickerContainer.getChildAt(index);
            if (v instanceof AutofitTextRel) {
                if (((AutofitTextRel) v).getBorderVisibility()) {
                    ((AutofitTextRel) v).setTextShader(shader);
                }
            }
        }
    }

    /**
     * INVISIBLE keeps the watermark's space in the layout.
     */
    private void hideWatermark() {
        if (watermarkLayout.getVisibility() == View.VISIBLE) {
            watermarkLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Turns the border off on every text and image view, which leaves nothing selected.
     */
    public void clearBorders() {
        int childCount = stickerContainer.getChildCount();

        for (int index = 0; index < childCount; index++) {
            View v = stickerContainer.getChildAt(index);
            if (v instanceof AutofitTextRel) {
                ((AutofitTextRel) v).setBorderVisibility(false);
            }

            if (v instanceof ResizableStickerView) {
                ((ResizableStickerView) v).setBorderVisibility(false);
            }
        }
    }

    // Scrolls the canvas so the selected view stays above the open editor panel
    public void scrollAboveEditor(View view) {

        // Finds the lowest screen point of the rotated view and compares it with the top of the
        // panel below. An overlap smaller than scrollThreshold just moves the scroll view up; a
        // larger one shrinks its height and scrolls it. For example, with the scroll view at 200,
        // 50 dp as 150 px and the view's bottom at 1500 against a panel at 1400, the overlap 100
        // isn't below the threshold 50, so the height drops by 50 and scrollTarget becomes scrollY
        // plus 50.
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            float width = view.getWidth();
            float height = view.getHeight();
            boolean isSticker = view instanceof ResizableStickerView;

            // The view must be an image or a text view, because anything else fails the cast.
            float rotAngle = isSticker ? ((ResizableStickerView) view).getRotation()
                    : ((AutofitTextRel) view).getRotation();

            int[] scrollLocation = new int[2];
            mainScrollView.getLocationOnScreen(scrollLocation);

            scrollBaseY = scrollLocation[1];
            float viewX = view.getX();
            float viewY = view.getY() + scrollBaseY;
            scrollThreshold = scrollBaseY - StickerBitmapLoader.dpToPx(this, 50);

            Matrix m = new Matrix();
            RectF bound = new RectF(viewX, viewY, viewX + width, viewY + height);
            // Rotating the box about its centre and mapping it gives the axis-aligned box the
            // rotated view covers.
            m.postRotate(rotAngle, width / 2.0F + viewX, height / 2.0F + viewY);
            m.mapRect(bound);

            float maxValue = Math.max(bound.top, bound.bottom);

            float scrollAmt = mainScrollView.getScrollY();

            // The box comes from the view's layout position, so the current scroll amount is taken
            // off to get its place on screen.
            if (scrollAmt > 0.0F) {
                maxValue = maxValue - scrollAmt;
            }

            int[] editorLocation = new int[2];

            if (isSticker) {
                seekbarContainer.getLocationOnScreen(editorLocation);
            } else {
                textEditorContainer.getLocationOnScreen(editorLocation);
            }
            float editorY = editorLocation[1];

            // The bottom is clamped to the scroll view's visible bottom, so a view reaching below
            // it counts only up to that edge.
            if (scrollBaseY + mainScrollView.getHeight() < maxValue) {
                maxValue = scrollBaseY + mainScrollView.getHeight();
            }

            if (maxValue > editorY) {
                scrollTarget = (int) (maxValue - editorY);
                lastScrollTarget = scrollTarget;
                if (scrollTarget < scrollThreshold) {
                    // Subtracting the overlap lifts the scroll view's top, with a further lift of
                    // 50 dp.
                    mainScrollView.setY(scrollBaseY - StickerBitmapLoader.dpToPx(this, 50) - scrollTarget);
                } else {
                    int scrollY = mainScrollView.getScrollY();
                    mainScrollView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    mainScrollView.postInvalidate();
                    mainScrollView.requestLayout();

                    int overflow = (int) (maxValue - scrollThreshold - editorY);

                    int scrollHeightAmount = mainScrollView.getHeight() - overflow;

                    scrollTarget = scrollY + overflow;

                    mainScrollView.getLayoutParams().height = scrollHeightAmount;
                    mainScrollView.postInvalidate();
                    mainScrollView.requestLayout();
                }

                // Posted so the scroll runs after the height change has been laid out.
                mainScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mainScrollView.smoothScrollTo(0, scrollTarget);
                    }
                });
            }
        }
    }

    /**
     * Runs every scrollDelay ms while a finger is down. When the top of the dragged view's rotated
     * box rises above the scroll view's top, it scrolls back by a quarter of that distance and
     * grows the scroll view by the same amount, so repeated runs ease it back. For example, a top
     * at 120 against a scroll view at 200 gives 80, so scrollY drops by 20 and the height grows by
     * 20.
     */
    public void scrollBackWhileDragging(View view) {
        int[] scrollLocation = new int[2];
        mainScrollView.getLocationOnScreen(scrollLocation);

        float screenY = scrollLocation[1];
        float width = view.getWidth();
        float height = view.getHeight();
        float viewX = view.getX();
        // scrollTarget is subtracted so the view's position is measured against the offset applied
        // by the last scrollAboveEditor call.
        float viewY = view.getY() + screenY - scrollTarget;

        float rotAngle = view instanceof ResizableStickerView ? ((ResizableStickerView) view).getRotation()
                : ((AutofitTextRel) view).getRotation();

        Matrix m = new Matrix();
        RectF bound = new RectF(viewX, viewY, viewX + width, viewY + height);
        m.postRotate(rotAngle, width / 2.0F + viewX, height / 2.0F + viewY);
        m.mapRect(bound);

        float minValue = Math.min(bound.top, bound.bottom);

        // Nothing happens while the view's top stays at or below the scroll view's top.
        if (screenY > minValue) {
            float scrollAmount = (int) (screenY - minValue);

            try {
                float scrollY = mainScrollView.getScrollY();
                if (scrollY > 0.0F) {
                    float newScrollY = scrollY - (int) scrollAmount / 4;
                    if (newScrollY >= 0.0F) {
                        mainScrollView.smoothScrollTo(0, (int) newScrollY);
                        mainScrollView.getLayoutParams().height = (int) (mainScrollView.getHeight() + scrollAmount / 4.0F);
                        mainScrollView.postInvalidate();
                        mainScrollView.requestLayout();
                        return;
                    }
                    // Once scrolling back would go below 0, scrollTarget returns to 0 and the
                    // layout goes back to wrap-content.
                    scrollTarget = 0;

                    mainScrollView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    mainScrollView.postInvalidate();
                    mainScrollView.requestLayout();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sizes the canvas to the full display, then, after two posts, reads the scroll view's screen
     * Y into scrollBaseY and scrollOriginY. The nested posts wait for the canvas's new layout and
     * then the scroll view's, so the measurement shows the final position.
     */
    private void setupCanvas(Bitmap bitmap, String mode) {

        DisplayMetrics dMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

        mainTopLayout.getLayoutParams().width = dMetrics.widthPixels;
        mainTopLayout.getLayoutParams().height = dMetrics.heightPixels;
        mainTopLayout.postInvalidate();
        mainTopLayout.requestLayout();

        mainTopLayout.post(new Runnable() {
            @Override
            public void run() {
                mainScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] screenLocation = new int[2];
                        mainScrollView.getLocationOnScreen(screenLocation);

                        scrollBaseY = screenLocation[1];
                        scrollOriginY = scrollBaseY;
                    }
                });
            }
        });
    }

    /**
     * A colour of 0 means nothing was picked, so the editors close instead. "txtShadow" and
     * "txtBg" first select the text at colorVisiblePos again, since the borders were cleared
     * before the picker opened, and then apply the colour to each selected text. Any other mode
     * recolours just that one child, whether text or image.
     */
    public void applyPickedColor(int pickedColor, String pickedWay, int colorVisiblePos) {

        if (pickedColor != 0) {
            int childCount = stickerContainer.getChildCount();

            if (pickedWay.equals("txtShadow")) {
                for (int index = 0; index < childCount; index++) {
                    View v = stickerContainer.getChildAt(index);
                    if (v instanceof AutofitTextRel) {
                        ((AutofitTextRel) stickerContainer.getChildAt(colorVisiblePos)).setBorderVisibility(true);
                        if (((AutofitTextRel) v).getBorderVisibility()) {
                            shadowColorValue = pickedColor;
                            ((AutofitTextRel) v).setTextShader(null);
                            ((AutofitTextRel) v).setTextShadowColor(pickedColor);
                        }
                    }
                }
                return;
            }
            if (pickedWay.equals("txtBg")) {
                for (int index = 0; index < childCount; index++) {
                    View v = stickerContainer.getChildAt(index);
                    if (v instanceof AutofitTextRel) {
                        ((AutofitTextRel) stickerContainer.getChildAt(colorVisiblePos)).setBorderVisibility(true);
                        if (((AutofitTextRel) v).getBorderVisibility()) {
                            // A picked background colour replaces any tile, so the tile name goes
                            // back to "0".
                            backgroundColor = pickedColor;
                            backgroundDrawableName = "0";
                            ((AutofitTextRel) v).setBgColor(pickedColor);
                        }
                    }
                }
                return;
            }

            View picked = stickerContainer.getChildAt(colorVisiblePos);
            if (picked instanceof AutofitTextRel) {
                ((AutofitTextRel) picked).setBorderVisibility(true);
                if (((AutofitTextRel) picked).getBorderVisibility()) {
                    textColorValue = pickedColor;
                    textColor = pickedColor;
                    ((AutofitTextRel) picked).setTextShader(null);
                    ((AutofitTextRel) picked).setTextColor(pickedColor);
                }
            }

            if (picked instanceof ResizableStickerView) {
                ((ResizableStickerView) picked).setBorderVisibility(true);
                if (((ResizableStickerView) picked).getBorderVisbilty()) {
                    stickerColor = pickedColor;
                    ((ResizableStickerView) picked).setColor(pickedColor);
                }
            }
            return;
        }

        adjustScrollPosition();

        if (textControlsContainer.getVisibility() == View.VISIBLE) {
            textControlsContainer.startAnimation(slideDownAnim);
            textControlsContainer.setVisibility(View.GONE);
            showBottomBar();
        }
        if (stickerControlContainer.getVisibility() == View.VISIBLE) {
            stickerControlContainer.startAnimation(slideDownAnim);
            stickerControlContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the index of the last selected text, or 0 when none is selected, which looks the
     * same as the first child being selected.
     */
    public int getSelectedTextIndex() {
        int childCount = stickerContainer.getChildCount();
        int selectedIndex = 0;

        for (int index = 0; index < childCount; index++) {
            View v = stickerContainer.getChildAt(index);
            if (v instanceof AutofitTextRel && ((AutofitTextRel) v).getBorderVisibility()) {
                selectedIndex = index;
            }
        }

        return selectedIndex;
    }

    /**
     * Asks each selected text to lay itself out again.
     */
    public void updateTextLayouts() {

        int childCount = stickerContainer.getChildCount();

        for (int index = 0; index < childCount; index++) {
            View v = stickerContainer.getChildAt(index);
            if (v instanceof AutofitTextRel) {
                AutofitTextRel textRel = (AutofitTextRel) v;
                if (textRel.getBorderVisibility()) {
                    textRel.updateLayout();
                }
            }
        }
    }

    /**
     * Adds a 200 dp square image view, selects it and opens the sticker panel. It is centred when
     * the canvas is at least 200 dp each way; on a 1080 by 1600 canvas at 3 pixels per dp, 200 dp
     * is 600, giving a position of 240 and 500. A canvas narrower or shorter than 200 dp puts it
     * at the left or top edge, and when both sides are short the position stays at the component
     * info's default.
     */
    private void addImageSticker(String categoryType,
                                 String stickerName, Bitmap bitmap, boolean isSticker) {

        if (stickerControlContainer.getVisibility() == View.GONE) {
            stickerControlContainer.setVisibility(View.VISIBLE);
            stickerControlContainer.startAnimation(slideUpAnim);
        }

        if (editImageFab.getVisibility() == View.GONE)
            editImageFab.setVisibility(View.VISIBLE);

        // The hue bar goes back to 2 before its value is copied into the new view.
        stickerHueSeekBar.setProgress(2);

        // Clears other selections so only the new view ends with a border.
        clearBorders();

        StickerComponentInfo componentInfo = new StickerComponentInfo();

        // Center the new sticker where the canvas is large enough
        if (mainTopLayout.getWidth() >= StickerBitmapLoader.dpToPx(this, 200)
                && mainTopLayout.getHeight() >= StickerBitmapLoader.dpToPx(this, 200)) {
            componentInfo.setPosX(mainTopLayout.getWidth() / 2 - StickerBitmapLoader.dpToPx(this, 100));
            componentInfo.setPosY(mainTopLayout.getHeight() / 2 - StickerBitmapLoader.dpToPx(this, 100));
        } else if (mainTopLayout.getWidth() < StickerBitmapLoader.dpToPx(this, 200)
                && mainTopLayout.getHeight() > StickerBitmapLoader.dpToPx(this, 200)) {
            componentInfo.setPosX(0.0F);
            componentInfo.setPosY(mainTopLayout.getHeight() / 2 - StickerBitmapLoader.dpToPx(this, 100));
        } else if (mainTopLayout.getWidth() > StickerBitmapLoader.dpToPx(this, 200)
                && mainTopLayout.getHeight() < StickerBitmapLoader.dpToPx(this, 200)) {
            componentInfo.setPosX(mainTopLayout.getWidth() / 2 - StickerBitmapLoader.dpToPx(this, 100));
            componentInfo.setPosY(0.0F);
        }

        componentInfo.setWidth(StickerBitmapLoader.dpToPx(this, 200));
        componentInfo.setHeight(StickerBitmapLoader.dpToPx(this, 200));
        componentInfo.setRotation(0.0F);
        componentInfo.setCategoryName(categoryType);
        componentInfo.setBitmap(bitmap);
        componentInfo.setStickerName(stickerName);
        componentInfo.setColorType(colorMode);

        if (isSticker) {
            componentInfo.setType("STICKER");
        } else
            componentInfo.setType("IMAGE");

        // These values match the bars' neutral positions set in onCreate, so the new view's
        // controls start centred.
        componentInfo.setAlphaProg(100);
        componentInfo.setHueProg(stickerHueSeekBar.getProgress());
        componentInfo.setXRotateProg(45);
        componentInfo.setYRotateProg(45);
        componentInfo.setZRotateProg(180);
        componentInfo.setScaleProg(10);

        ResizableStickerView stickerView = new ResizableStickerView(this);

        DisplayMetrics dMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

        // The display size and the current canvas size are set before setComponentInfo.
        stickerView.setScreenSize(dMetrics.widthPixels, dMetrics.heightPixels);
        stickerView.setParentSize(mainTopLayout.getWidth(), mainTopLayout.getHeight());

        stickerView.setComponentInfo(componentInfo);
        stickerView.setId(View.generateViewId());
        stickerView.setStickerListener(this);
        stickerView.setBorderVisibility(true);
        // The new view becomes mainSticker, so the edit button opens this picture.
        mainSticker = stickerView;
        stickerContainer.addView(stickerView);

        hideBottomBar();
    }

    /**
     * Empty callbacks that the implemented listener interfaces require.
     */
    @Override
    public void onStartTracking(int id, int value) {
    }

    @Override
    public void onStopTracking(int id, int value) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Backs the quote dialog; getCount is 0 until setQuotes stores a list. Each row is inflated
     * fresh, with black text on odd rows and teal on even rows, and default.ttf is loaded from
     * assets for every row. fetchQuotes loads the list for a category over Retrofit and opens the
     * dialog.
     */
    class QuotesAdapter extends BaseAdapter {

        List<QuotesModel> quotes;
        public int count;
        private Context context;

        @Override
        public Object getItem(int position) {
            return getQuoteAt(position);
        }

        public QuotesAdapter(Context context) {
            this.context = context;
        }

        /**
         * Needs a non-null list. count is taken now, so later changes to the list aren't seen
         * until setQuotes runs again.
         */
        public void setQuotes(List<QuotesModel> quotesList) {
            this.quotes = quotesList;
            count = quotes.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        public QuotesModel getQuoteAt(int position) {
            return quotes.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // If building the row fails, the view passed in is returned as it was, which may be
            // null.
            try {
                String quote = quotes.get(position).getQuote();

                View itemView = getLayoutInflater().inflate(R.layout.quotes_list_item, null);
                TextView quoteName = (TextView) itemView.findViewById(R.id.quoteName);

                quoteName.setText(quote);

                if (position % 2 != 0) {
                    quoteName.setTextColor(getResources()
                            .getColor(R.color.black));
                } else {
                    quoteName.setTextColor(getResources()
                            .getColor(R.color.material_teal));
                }

                quoteName.setTextSize(25.0F);
                quoteName.setTypeface(Typeface.createFromAsset(context.getAssets(), "default.ttf"));
                convertView = itemView;

            } catch (Exception ignored) {

            }
            return convertView;
        }

        /**
         * Requests a category's quotes asynchronously; Retrofit on Android delivers the callbacks
         * on the main thread, so they can change views. Both outcomes hide the spinner. A failure
         * shows a retry toast, while an unsuccessful or empty response shows nothing more, and
         * when no service can be created the spinner stays visible.
         */
        public void fetchQuotes(int categoryId) {

            IRetrofitRestService restService = RestServiceFactory.createService(getApplicationContext());

            if (restService != null) {
                restService.quotesByGreetingCategory(categoryId).enqueue(new Callback<QuotesModelResponse>() {
                    @Override
                    public void onResponse(Call<QuotesModelResponse> call, Response<QuotesModelResponse> response) {
                        progressBar.setVisibility(View.GONE);
                        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                            QuotesModelResponse quotesModelResponse = response.body();

                            if (quotesModelResponse != null) {
                                quotesAdapter.setQuotes(quotesModelResponse.getData());
                                quotesAdapter.notifyDataSetChanged();
                                showQuotesDialog(quotesModelResponse.getData());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<QuotesModelResponse> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Saves the main image view's bitmap on a worker thread while a progress dialog shows, then
     * opens the image editor on the saved file.
     */
    @SuppressLint("NewApi")
    private class EditImageTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {
            return prepareImage(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = new ProgressDialog(MainCanvasActivity.this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
            } catch (Exception ignored) {
            }
        }

        /**
         * The editor opens only when imagePath names an existing file.
         */
        protected void handleResult(Void result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                if (imagePath != null) {
                    File imageFile = new File(imagePath);
                    if (imageFile.exists()) {
                        openRemakeEditor(Uri.fromFile(imageFile));
                    }
                }

            } catch (Exception ignored) {
            }
        }

        protected Void prepareImage(Void... params) {
            try {
                // mainSticker is the photo last selected or added. Without one, imagePath keeps its
                // last value, so the editor opens the last loaded image file.
                if (mainSticker != null) {
                    decodedBitmap = mainSticker.getMainImageBitmap();
                    imagePath = saveTempBitmap(90, decodedBitmap);
                }
            } catch (Exception ignored) {
            }

            return null;
        }
    }

    /**
     * Captures the whole canvas on a worker thread, saves it to the gallery and stores it in
     * AppController.backgroundBitmap, then opens SaveShareCard with the orientation and frame
     * type. A null capture shows an error toast instead, and the spots dialog covers the work.
     */
    public class ShareImageTask extends AsyncTask<Void, Void, Void> {
        MainCanvasActivity activity;

        public ShareImageTask(MainCanvasActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return saveCardBitmap(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            activity.spotsDialog.dismiss();
            if (AppController.backgroundBitmap != null) {
                Intent intent = new Intent(activity, SaveShareCard.class);
                intent.putExtra("ORIENTATION", activity.orientation);
                intent.putExtra("frametype", activity.frameType);
                activity.startActivity(intent);
            } else {
                Toast.makeText(MainCanvasActivity.this, "OOPs! There is issue, Please try " +
                        "again if it persist, please send a mail.", Toast.LENGTH_LONG).show();
            }
        }

        protected Void saveCardBitmap(Void... params) {
            Bitmap bitmap = activity.captureLayout(MainCanvasActivity.mainTopLayout);
            if (bitmap != null) {
                // Orientation and frame type go into the default preferences as well as onto the
                // intent.
                activity.prefsEditor.putString("ORIENTATION", activity.orientation).apply();
                activity.prefsEditor.putInt("frametype", activity.frameType).apply();
                activity.saveCardImage(bitmap);
            }
            // The static field is written even when the capture is null, and onPostExecute reads
            // it to choose between success and the error toast.
            AppController.backgroundBitmap = bitmap;
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.spotsDialog.show();
        }
    }
}
