/*
 * Builds a sticker that can be moved, resized, rotated, flipped and deleted. It is a
 * RelativeLayout holding the main ImageView, a gray border image and four corner handles. Dragging
 * the body is handled by a StickerTouchHandler, whose callbacks are passed on to the
 * StickerListener. The scale and rotate handles change this view's layout params and rotation
 * directly, through inner touch listeners. Appearance settings (hue or plain color filter, alpha,
 * image scale, 3D rotation, flip) are kept in fields, so getComponentInfo can copy them into a
 * StickerComponentInfo and setComponentInfo can rebuild the sticker from one. Every constructor
 * runs init first, because all the setters write to the child views it creates.
 */
package org.bramerel.single_touch_sticker_text_control.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import ecards.greetings.wishes.maker.R;
import org.bramerel.card_maker.main.MainCanvasActivity;
import org.bramerel.single_touch_sticker_text_control.listener.StickerTouchHandler;

public class ResizableStickerView extends RelativeLayout implements
        StickerTouchHandler.StickerTouchCallback {
    /**
     * scaleAnim plays on mainIv when the handles are shown again, zoomOutAnim when an image is
     * loaded with the animate flag, and zoomInAnim just before the sticker is removed on delete.
     */
    Animation scaleAnim;
    Animation zoomOutAnim;
    Animation zoomInAnim;
    private ImageView scaleIv;
    private ImageView borderIv;
    private ImageView flipIv;
    private ImageView rotateIv;
    private ImageView deleteIv;
    private int viewWidth;
    private int viewHeight;
    private String imageSource;
    /**
     * Opacity in percent: setAlphaProg maps 0..100 to an alpha of 0.0..1.0, and the value is
     * copied into the component info.
     */
    private int alphaProg = 0;
    /**
     * Angle in degrees, -180..180, from the finger to the sticker center, recomputed on every
     * rotate move.
     */
    double currentAngle = 0;
    private Bitmap bitmap = null;
    /**
     * Screen coordinates of the sticker's visible center, captured when a rotate touch goes down
     * and compared with raw touch coordinates.
     */
    float centerX = 0, centerY = 0;
    /**
     * The value "non_hue" makes setComponentInfo reapply the plain color. Any other value
     * reapplies the hue filter.
     */
    private String colorType = "hue_color";
    /**
     * Difference between the sticker's rotation and the finger angle at touch-down. Adding it to
     * later finger angles keeps the sticker from jumping to the finger's angle.
     */
    double initialAngleOffset = 0;
    private String extraText = "";
    /**
     * Only copied into the component info; nothing in this class changes it.
     */
    private int stickerType = 0;
    private String extraData = "";
    // Stored as "leftMargin,topMargin" after a resize
    private String position = "0,0";
    /**
     * mainWidth and mainHeight are stored by setMainSize and returned by their getters; layout
     * here does not read them.
     */
    float mainHeight = 0;
    /**
     * Hue value passed to ColorFilterHelper.adjustHue. It is reapplied on restore unless colorType
     * is "non_hue".
     */
    private int hueProg = 2;
    private int color = 0;
    /**
     * Mirrors the last argument passed to setBorderVisibility.
     */
    private boolean borderVisible = false;
    /**
     * When true, hiding the border also puts a fixed dark color filter on the main image.
     */
    private boolean filterEnabled = false;
    public boolean touchEnabled = true;
    /**
     * Set to false for the "IMAGE" type and true for the "STICKER" type in setComponentInfo.
     */
    private boolean stickerMode = true;
    private boolean pending = false;
    /**
     * leftMargin and topMargin are copied from the layout params when a scale gesture ends, then
     * joined into position.
     */
    private int leftMargin = 0;
    /**
     * May be null. Every call site checks it before forwarding an event.
     */
    private StickerListener stickerListener = null;
    private View.OnTouchListener scaleTouchListener = new ScaleTouchListener();
    private View.OnTouchListener rotateTouchListener = new RotateTouchListener();
    private Context context;
    /**
     * Edge length of every handle (25dp). It is also the inset of the main image and the lower
     * bound when scaling.
     */
    private int handleSize;
    private int handlePadding;
    private Uri imageUri = null;
    private int scaleProg = 0;
    /**
     * setOffset writes truncated floats into offsetX and offsetY.
     */
    int offsetY = 300, offsetX = 300;
    private String imageUrl = "";
    double touchAngle = 0;
    public ImageView mainIv;
    /**
     * Captured from the view at init and replaced by the saved value in setComponentInfo, which
     * then applies it with setRotation.
     */
    private float rotation;
    private int topMargin = 0;
    /**
     * The sticker's own rotation at the moment a rotate touch goes down.
     */
    double parentRotation = 0;
    float mainWidth = 0;
    private int xRotateProg = 0;
    private int yRotateProg = 0;
    /**
     * Nonzero means the sticker has been flipped. The flip handle sets it to 1; while it is
     * nonzero, loading the image passes the held bitmap through MainCanvasActivity.flipBitmap.
     */
    private float effectStrength = 0;
    private int zRotateProg = 0;
    /**
     * Written by setSticker; nothing in this class reads it.
     */
    boolean sticker = false;
    /**
     * Stored by setParentSize and setScreenSize; the rest of this class does not read these sizes.
     */
    private int parentWidth, parentHeight, screenWidth, screenHeight;

    public ResizableStickerView(Context context) {
        super(context);
        init(context);
    }

    public ResizableStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public ResizableStickerView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public void setSticker(boolean sticker) {
        this.sticker = sticker;
    }

    /**
     * Returns this view so calls can be chained after construction.
     */
    public ResizableStickerView setStickerListener(StickerListener stickerListener) {
        this.stickerListener = stickerListener;
        return this;
    }

    /**
     * Creates the child views, the animations and the delete dialog. Sizes are converted from dp
     * with the system density, so the starting 140dp frame is 420 px at density 3. Children are
     * added in the order border, main image, flip, rotate, delete, scale; later children draw on
     * top, so the handles sit above the image.
     */
    public void init(Context context) {
        this.context = context;
        this.mainIv = new ImageView(this.context);
        this.scaleIv = new ImageView(this.context);
        this.borderIv = new ImageView(this.context);
        this.flipIv = new ImageView(this.context);
        this.rotateIv = new ImageView(this.context);
        this.deleteIv = new ImageView(this.context);
        this.handleSize = dpToPx(this.context, 25);
        this.handlePadding = dpToPx(this.context, 5);
        this.viewWidth = dpToPx(this.context, 140);
        this.viewHeight = dpToPx(this.context, 140);

        this.scaleIv.setImageResource(R.drawable.ic_resize);
        this.borderIv.setImageResource(R.drawable.sticker_border_gray);
        this.flipIv.setImageResource(R.drawable.ic_flip1);
        this.rotateIv.setImageResource(R.drawable.ic_rotate);
        this.deleteIv.setImageResource(R.drawable.ic_delete);

        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                this.viewWidth, this.viewHeight);

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        // Insets the image by one handle size on each side. A 140dp frame leaves a 90dp square
        // image, which keeps the corner handles clear of it.
        imageParams.setMargins(handleSize, handleSize, handleSize,
                handleSize);
        imageParams.addRule(RelativeLayout.END_OF);

        RelativeLayout.LayoutParams scaleParams = new RelativeLayout.LayoutParams(
                handleSize, handleSize);
        // Scale handle in the bottom-right corner.
        scaleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scaleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        scaleParams.setMargins(this.handlePadding, this.handlePadding,
                this.handlePadding, this.handlePadding);

        RelativeLayout.LayoutParams flipParams = new RelativeLayout.LayoutParams(
                handleSize, handleSize);
        // Flip handle in the top-right corner.
        flipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        flipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        flipParams.setMargins(this.handlePadding, this.handlePadding,
                this.handlePadding, this.handlePadding);

        RelativeLayout.LayoutParams rotateParams = new RelativeLayout.LayoutParams(
                handleSize, handleSize);

        // Rotate handle in the bottom-left corner.
        rotateParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        rotateParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rotateParams.setMargins(this.handlePadding, this.handlePadding,

                this.handlePadding, this.handlePadding);

        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
                handleSize, handleSize);

        // Delete handle in the top-left corner.
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        deleteParams.setMargins(this.handlePadding, this.handlePadding,
                this.handlePadding, this.handlePadding);

        RelativeLayout.LayoutParams imageBorderParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        setLayoutParams(frameParams);

        setBackgroundResource(R.drawable.text_border);

        addView(this.borderIv);
        this.borderIv.setLayoutParams(imageBorderParams);
        this.borderIv.setScaleType(ImageView.ScaleType.FIT_XY);
        this.borderIv.setTag("border_iv");

        addView(this.mainIv);
        this.mainIv.setLayoutParams(imageParams);

        addView(this.flipIv);
        this.flipIv.setLayoutParams(flipParams);
        this.flipIv.setOnClickListener(new FlipClickListener());

        addView(this.rotateIv);
        this.rotateIv.setLayoutParams(rotateParams);

        this.rotateIv.setOnTouchListener(this.rotateTouchListener);

        addView(this.deleteIv);
        this.deleteIv.setLayoutParams(deleteParams);
        this.deleteIv.setOnClickListener(new DeleteClickListener());

        addView(this.scaleIv);
        this.scaleIv.setLayoutParams(scaleParams);
        this.scaleIv.setOnTouchListener(this.scaleTouchListener);
        this.scaleIv.setTag("scale_iv");
        // A new view is unrotated, so this is normally 0 until setComponentInfo overwrites it.
        this.rotation = getRotation();

        this.scaleAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.sticker_scale_anim);

        this.zoomOutAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.sticker_scale_zoom_out);
        this.zoomInAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.sticker_scale_zoom_in);
        // Installs the StickerTouchHandler that moves the sticker when the body is dragged.
        this.touchEnabled = setTouchEnabled(true);
        // The builder is made once and reused for every click on the delete handle.
        confirmDialog = new AlertDialog.Builder(this.context);

        // Setting Dialog Title
        confirmDialog.setTitle("Confirm Delete...");

        // Setting Dialog Message
        confirmDialog.setMessage("Sure you want to Delete this?");

        // Setting Icon to Dialog
        confirmDialog.setIcon(R.drawable.ic_delete_forever_24dp);

        // "YES" removes this sticker after the zoom-in animation
        confirmDialog.setNegativeButton("YES", new DialogInterface.OnClickListener() {
            // The parent is read at click time. Removal is deferred to onAnimationEnd so the
            // zoom-in plays before the view leaves its parent.
            public void onClick(DialogInterface dialog, int which) {

                final ViewGroup parentView = (ViewGroup) getParent();
                ResizableStickerView.this.zoomInAnim
                        .setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                parentView.removeView(ResizableStickerView.this);
                            }
                        });

                ResizableStickerView.this.mainIv
                        .startAnimation(ResizableStickerView.this.zoomInAnim);

                // Handles disappear at once while the zoom-in runs.
                setBorderVisibility(false);

                // onDeleted fires at the click, before the animation ends and the view is actually
                // removed.
                if (ResizableStickerView.this.stickerListener != null) {
                    ResizableStickerView.this.stickerListener.onDeleted();
                }

            }
        });

        // "NO" is registered as the positive button and "YES" as the negative, so each lands in
        // that button slot. Cancelling only closes the dialog.
        confirmDialog.setPositiveButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

    }

    /**
     * Passing true installs a fresh StickerTouchHandler and replaces any earlier listener; passing
     * false removes touch handling from the body. The return value equals the argument, which init
     * stores in touchEnabled.
     */
    public boolean setTouchEnabled(boolean paramBoolean) {
        if (paramBoolean) {
            setOnTouchListener(new StickerTouchHandler().setEnabled(true).setCallback(this));
            return true;
        }
        setOnTouchListener(null);
        return false;
    }

    /**
     * Hiding takes away the border, the four handles and the background drawable. Showing acts
     * only when the border is not already visible, so repeated show calls do not restart the scale
     * animation.
     */
    public void setBorderVisibility(boolean paramBoolean) {

        this.borderVisible = paramBoolean;

        if (!paramBoolean) {

            this.borderIv.setVisibility(View.GONE);

            this.scaleIv.setVisibility(View.GONE);

            this.flipIv.setVisibility(View.GONE);
            this.rotateIv.setVisibility(View.GONE);
            this.deleteIv.setVisibility(View.GONE);
            setBackgroundResource(0);

            if (this.filterEnabled) {
                this.mainIv.setColorFilter(Color.parseColor("#2D3327"));
            }

        } else if (this.borderIv.getVisibility() != View.VISIBLE) {

            this.borderIv.setVisibility(View.VISIBLE);

            this.scaleIv.setVisibility(View.VISIBLE);

            this.flipIv.setVisibility(View.VISIBLE);

            this.rotateIv.setVisibility(View.VISIBLE);
            this.deleteIv.setVisibility(View.VISIBLE);
            setBackgroundResource(R.drawable.text_border);

            this.mainIv.startAnimation(this.scaleAnim);
        }
    }

    /**
     * The bounds of the canvas and of the screen the sticker is placed in.
     */
    public void setParentSize(int width, int height) {
        this.parentWidth = width;
        this.parentHeight = height;
    }

    /**
     * Only stored; see setParentSize.
     */
    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    public boolean getBorderVisbilty() {
        return this.borderVisible;
    }

    public int getHueProg() {
        return this.hueProg;
    }

    /**
     * Replaces any color filter on mainIv. The hue filter and a plain color from setColor exclude
     * each other, and the last call wins.
     */
    public void setHueProg(int paramInt) {
        this.hueProg = paramInt;
        this.mainIv.setColorFilter(ColorFilterHelper.adjustHue(paramInt));
    }

    public int getXRotateProg() {
        return this.xRotateProg;
    }

    public int getYRotateProg() {
        return this.yRotateProg;
    }

    public int getZRotateProg() {
        return this.zRotateProg;
    }

    public int getScaleViewProg() {
        return this.scaleProg;
    }

    /**
     * The prog values are stored for the snapshot, while the angles are applied directly.
     * setComponentInfo later derives angles from progs as 45-x, 45-y and 180-z, so a zProg of 180
     * gives an in-plane angle of 0.
     */
    public void setRotationProgs(int xAngle, int yAngle, int zAngle,
                                 int xProg, int yProg, int zProg) {
        this.xRotateProg = xProg;
        this.yRotateProg = yProg;
        this.zRotateProg = zProg;
        applyRotation(xAngle, yAngle, zAngle);
    }

    /**
     * Scales only the main image, not the frame or handles: 10 gives 1.0, 5 gives half size and 0
     * makes the image vanish.
     */
    public void setScaleViewProg(int paramInt) {

        this.scaleProg = paramInt;

        float scaleFactor = paramInt /
                10.0F;

        this.mainIv.setScaleX(scaleFactor);
        this.mainIv.setScaleY(scaleFactor);
    }

    public String getColorType() {
        return this.colorType;
    }

    public void setColorType(String paramString) {
        this.colorType = paramString;
    }

    public int getAlphaProg() {
        return this.alphaProg;
    }

    /**
     * For example, 50 gives an alpha of 0.5 on the main image only.
     */
    public void setAlphaProg(int paramInt) {
        this.alphaProg = paramInt;
        this.mainIv.setAlpha(paramInt / 100.0F);
    }

    public int getColor() {
        return this.color;
    }

    /**
     * The color field changes only if setColorFilter returns normally. Any exception is swallowed
     * and the old value kept.
     */
    public void setColor(int paramInt) {
        try {
            this.mainIv.setColorFilter(paramInt);
            this.color = paramInt;
        } catch (Exception localException) {
        }
    }

    /**
     * Stores the source, then loads it; the flag chooses whether the zoom-out animation plays.
     */
    public void setImageSource(String paramString, boolean paramBoolean) {
        this.imageSource = paramString;
        loadImage(paramBoolean);
    }

    /**
     * The string is kept in imageUrl, which takes priority over imageSource whenever the sticker
     * is restored or flipped.
     */
    public void loadImageUrl(String paramString, boolean paramBoolean) {
        Uri localUri = Uri.parse(paramString);

        this.imageUrl = paramString;

        // A restore (animated) shows the saved file, which holds the sticker as it was. The flip
        // handle (not animated) flips the held bitmap, as loadImage does.
        if (!paramBoolean && this.effectStrength != 0.0F) {
            this.bitmap = MainCanvasActivity.flipBitmap(this.bitmap, true, false);
            this.mainIv.setImageBitmap(this.bitmap);
        } else {
            this.mainIv.setImageURI(localUri);
        }

        // Only restores pass true, so only they play the zoom-out animation.
        if (paramBoolean) {
            this.mainIv.startAnimation(this.zoomOutAnim);
        }
    }

    public void setMainImageUri(Uri paramUri) {
        this.imageUri = paramUri;
        this.mainIv.setImageURI(this.imageUri);
    }

    public Uri getMainImageUri() {
        return this.imageUri;
    }

    /**
     * The held bitmap is what flip operates on and what getComponentInfo writes to a temporary
     * file.
     */
    public void setMainImageBitmap(Bitmap paramBitmap) {
        this.bitmap = paramBitmap;
        this.mainIv.setImageBitmap(paramBitmap);
    }

    public Bitmap getMainImageBitmap() {

        return this.bitmap;

    }

    public void setMainSize(float paramFloat1, float paramFloat2) {
        this.mainWidth = paramFloat1;
        this.mainHeight = paramFloat2;
    }

    public float getMainWidth() {
        return this.mainWidth;
    }

    public float getMainHeight() {
        return this.mainHeight;
    }

    /**
     * The x and y angles tilt the main image in 3D and the z angle turns it in-plane. Only mainIv
     * turns, so the frame and handles stay upright. It also forces both views visible and requests
     * a new layout and redraw.
     */
    protected void applyRotation(int xAngle, int yAngle, int zAngle) {
        this.mainIv.setRotationX(xAngle);
        this.mainIv.setRotationY(yAngle);
        this.mainIv.setRotation(zAngle);

        setVisibility(View.VISIBLE);

        this.mainIv.setVisibility(View.VISIBLE);
        this.mainIv.requestLayout();
        this.mainIv.postInvalidate();
        requestLayout();
        postInvalidate();
    }

    /**
     * Restores a sticker from a snapshot in a fixed order: copy the fields, apply the 3D rotation,
     * load the image, reapply color or hue, rotation, image scale and alpha, then place the frame.
     * The image must load before the color filter is set so the filter lands on the final image.
     */
    public void setComponentInfo(
            StickerComponentInfo info) {
        this.viewWidth = info.getWidth();
        this.viewHeight = info.getHeight();
        this.imageSource = info.getImageSource();
        this.imageUri = info.getImageUri();
        this.bitmap = info.getBitmap();
        this.color = info.getColor();
        this.rotation = info.getRotation();
        this.color = info.getColor();
        this.effectStrength = info.getEffectStrength();
        this.alphaProg = info.getAlphaProg();
        this.imageUrl = info.getImageUrl();
        this.colorType = info.getColorType();
        this.hueProg = info.getHueProg();
        this.position = info.getPosition();
        this.xRotateProg = info.getXRotateProg();
        this.yRotateProg = info.getYRotateProg();
        this.zRotateProg = info.getZRotateProg();
        this.scaleProg = info.getScaleProg();

        // With xRotateProg 45, yRotateProg 45 and zRotateProg 180, all three angles are 0.
        applyRotation(45 - this.xRotateProg,
                45 - this.yRotateProg, 180 - this.zRotateProg);

        // Picks the image source: a saved file path first, then the held bitmap when imageSource
        // is "0", otherwise the stored source name.
        if (!this.imageUrl.equals("")) {

            loadImageUrl(this.imageUrl, true);

        } else if (this.imageSource.equals("0")) {

            loadImage(true);

        } else {

            setImageSource(this.imageSource, true);
        }

        if (this.colorType.equals("non_hue")) {
            setColor(this.color);
        } else {
            setHueProg(this.hueProg);
        }

        setRotation(this.rotation);

        setScaleViewProg(this.scaleProg);

        setAlphaProg(this.alphaProg);

        // position starts as "0,0", so this branch runs only when the snapshot carries an empty
        // string. The saved size and X/Y are then used as they are.
        if (this.position.equals("")) {

            getLayoutParams().width = this.viewWidth;
            getLayoutParams().height = this.viewHeight;

            setX(info.getX());

            setY(info.getY());

        } else {

            // A position without a comma or with a non-numeric part throws here. For "-20,-30" and
            // a saved X of 100, the margins become -20 and -30 and setX receives 120.
            String[] arrayOfString = this.position.split(",");

            int xMargin = Integer.parseInt(arrayOfString[0]);
            int yMargin = Integer.parseInt(arrayOfString[1]);

            ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin = xMargin;
            ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin = yMargin;

            getLayoutParams().width = this.viewWidth;
            getLayoutParams().height = this.viewHeight;

            setX(info.getX() + xMargin * -1);

            setY(info.getY() + yMargin * -1);

        }

        // The type is compared ignoring case. Any other type leaves stickerMode as it was.
        if (info.getType().equalsIgnoreCase("IMAGE")) {
            this.stickerMode = false;
        }

        if (info.getType().equalsIgnoreCase("STICKER")) {
            this.flipIv.setVisibility(View.VISIBLE);
            this.stickerMode = true;
        }
    }

    /**
     * When imageSource is "0", the held bitmap is encoded to PNG bytes. A flipped sticker flips
     * the bitmap and sets it directly; otherwise Glide decodes the bytes, center-cropped, into
     * mainIv.
     */
    protected void loadImage(boolean paramBoolean) {
        if (this.imageSource.equals("0")) {
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, localByteArrayOutputStream);
            if (this.effectStrength != 0.0F) {
                // effectStrength stays at 1 once set, so each later load through this branch flips
                // the held bitmap again and keeps the result.
                this.bitmap = MainCanvasActivity.flipBitmap(this.bitmap, true, false);

                if (this.bitmap != null) {
                    this.mainIv.setImageBitmap(this.bitmap);
                }
            } else {
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().centerCrop();
                com.bumptech.glide.Glide.with(this.context)
                        .asBitmap()
                        .load(localByteArrayOutputStream.toByteArray())
                        .apply(options).into(this.mainIv);
            }
        } else {
            int i = getResources().getIdentifier(imageSource, "drawable", context.getPackageName());
        }

        // Restores pass true and the flip handle passes false.
        if (paramBoolean) {
            this.mainIv.startAnimation(this.zoomOutAnim);
        }

    }

    /**
     * The casts truncate toward zero, so 12.9 becomes 12.
     */
    public void setOffset(float paramFloat1, float paramFloat2) {
        this.offsetY = (int) paramFloat2;
        this.offsetX = (int) paramFloat1;
    }

    /**
     * Each call with a held bitmap writes a new PNG and points imageUrl at it. A restored sticker
     * therefore loads from that file, since imageUrl wins in setComponentInfo. If the save fails,
     * imageUrl becomes "" and restore falls back to imageSource. Rotation is read live from the
     * view rather than from the field.
     */
    public StickerComponentInfo getComponentInfo() {
        if (this.bitmap != null) {
            this.imageUrl = saveBitmapToTemp(this.bitmap);
        }
        StickerComponentInfo componentInfo = new StickerComponentInfo();

        componentInfo.setX(getX());
        componentInfo.setY(getY());
        componentInfo.setWidth(viewWidth);
        componentInfo.setHeight(viewHeight);
        componentInfo.setImageSource(imageSource);
        componentInfo.setColor(color);
        componentInfo.setImageUri(imageUri);
        componentInfo.setAlphaProg(alphaProg);
        componentInfo.setColorType(colorType);
        componentInfo.setBitmap(bitmap);
        componentInfo.setRotation(getRotation());
        componentInfo.setEffectStrength(effectStrength);
        componentInfo.setXRotateProg(xRotateProg);
        componentInfo.setYRotateProg(yRotateProg);
        componentInfo.setZRotateProg(zRotateProg);
        componentInfo.setScaleProg(scaleProg);
        componentInfo.setImageUrl(imageUrl);
        componentInfo.setHueProg(hueProg);
        componentInfo.setStickerType(stickerType);
        componentInfo.setPosition(position);
        componentInfo.setExtraData(extraData);
        componentInfo.setExtraText(extraText);

        return componentInfo;

    }

    /**
     * Writes the bitmap as a lossless PNG to a subfolder of the public DCIM directory, naming it
     * "temp" plus the current time in milliseconds. Returns the absolute path, or "" if any
     * exception occurs while writing.
     */
    private String saveBitmapToTemp(Bitmap paramBitmap) {

        File localFile1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "GreetingsMaker/category1");
        localFile1.mkdirs();

        File localFile2 = new File(localFile1, "temp" + System.currentTimeMillis() + ".png");

        String str = localFile2.getAbsolutePath();

        // With a millisecond timestamp in the name, an existing file is met only if two saves fall
        // in the same millisecond; it is replaced.
        if (localFile2.exists()) {
            localFile2.delete();
        }
        try {

            FileOutputStream localFileOutputStream = new FileOutputStream(localFile2);

            paramBitmap.compress(Bitmap.CompressFormat.PNG, 100, localFileOutputStream);
            localFileOutputStream.close();

            return str;

        } catch (Exception localException){

            localException.printStackTrace();

        }
        return "";
    }

    /**
     * Reads the density from the system resources and truncates, so 25dp at density 2.75 gives 68
     * px, not 68.75.
     */
    public int dpToPx(Context paramContext, int paramInt) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        return (int) (paramInt * metrics.density);

    }

    /**
     * Called by the StickerTouchHandler for body drags. This and the next two callbacks pass the
     * event to the listener only when one is set.
     */
    @Override
    public void onTouchDown(View paramView) {
        if (this.stickerListener != null) {
            this.stickerListener.onTouchDown(paramView);
        }
    }

    @Override
    public void onTouchUp(View paramView) {
        if (this.stickerListener != null) {
            this.stickerListener.onTouchUp(paramView);
        }

    }

    @Override
    public void onTouchMove(View paramView) {

        if (this.stickerListener != null) {
            this.stickerListener.onTouchMove(paramView);
        }
    }

    /**
     * Touch events come from body drags, rotate events from the rotate handle, scale events from
     * the scale handle, and onDeleted from the YES button of the delete dialog.
     */
    public interface StickerListener {
        void onTouchUp(View paramView);

        void onTouchDown(View paramView);

        void onTouchMove(View paramView);

        void onRotateUp(View paramView);

        void onRotateDown(View paramView);

        void onRotateMove(View paramView);

        void onScaleUp(View paramView);

        void onScaleDown(View paramView);

        void onScaleMove(View paramView);

        void onDeleted();

    }

    /**
     * Resizes the sticker from the bottom-right handle. The start values are captured at
     * ACTION_DOWN, and each move is measured from them rather than from the previous move.
     */
    class ScaleTouchListener implements OnTouchListener {
        int touchStartX;
        int touchStartY;
        int startWidth;
        int startHeight;
        int[] location1 = new int[2];
        int startLeftMargin;
        int startTopMargin;

        ScaleTouchListener() {
        }

        public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
            // The handle's parent is this sticker. requestDisallowInterceptTouchEvent keeps
            // ancestors from taking over the gesture.
            final ResizableStickerView stickerView = (ResizableStickerView) paramView.getParent();

            int rawX = (int) paramMotionEvent.getRawX();
            int rawY = (int) paramMotionEvent.getRawY();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ResizableStickerView.this
                    .getLayoutParams();

            switch (paramMotionEvent.getAction()) {
                default:
                    break;
                case MotionEvent.ACTION_DOWN:
                    if (stickerView != null) {
                        stickerView.requestDisallowInterceptTouchEvent(true);
                    }

                    if (ResizableStickerView.this.stickerListener != null) {
                        ResizableStickerView.this.stickerListener.onScaleDown(ResizableStickerView.this);
                    }

                    ResizableStickerView.this.invalidate();

                    // The start touch point, size and margins serve as the baseline for every
                    // following move.
                    this.touchStartX = rawX;
                    this.touchStartY = rawY;
                    this.startWidth = ResizableStickerView.this.getWidth();
                    this.startHeight = ResizableStickerView.this.getHeight();
                    ResizableStickerView.this.getLocationOnScreen(this.location1);
                    this.startLeftMargin = params.leftMargin;
                    this.startTopMargin = params.topMargin;

                    break;
                case MotionEvent.ACTION_MOVE:

                    if (stickerView != null) {
                        stickerView.requestDisallowInterceptTouchEvent(true);
                    }

                    if (ResizableStickerView.this.stickerListener != null) {
                        ResizableStickerView.this.stickerListener.onScaleMove(ResizableStickerView.this);
                    }

                    // Drag direction in degrees, 0..360
                    float dragAngle = (float) Math.toDegrees(Math
                            .atan2(rawY - this.touchStartY, rawX
                                    - this.touchStartX));

                    // atan2 returns -180..180; adding 360 to negative values gives a range of
                    // 0..360.
                    if (dragAngle < 0f) {
                        dragAngle += 360f;
                    }

                    final int dx = rawX - this.touchStartX;

                    final int dy = rawY - this.touchStartY;

                    // Drag distance projected onto the view's rotated axes
                    int growX = (int) (Math.sqrt(dx * dx + dy * dy) * Math
                            .cos(Math.toRadians(dragAngle
                                    - ResizableStickerView.this.getRotation())));

                    // For dx=30 and dy=40 with no view rotation, the distance is 50 and the angle
                    // 53.13°, giving growX 30 and growY 40. With a view rotation of 90 the same
                    // drag gives growX 40 and growY -30.
                    final int growY = (int) (Math.sqrt(dx * dx + dy
                            * dy)
                            * Math.sin(Math.toRadians(dragAngle
                            - ResizableStickerView.this.getRotation())));

                    // The size grows by twice the projection while the margins move back by one,
                    // so both edges move out and the center stays put. A growX of 30 widens a 300
                    // px view to 360 px and lowers leftMargin by 30.
                    int newWidth = growX * 2 + this.startWidth;
                    int newHeight = growY * 2 + this.startHeight;

                    // A size at or below handleSize is ignored for this move, leaving that
                    // dimension and its margin unchanged.
                    if (newWidth > ResizableStickerView.this.handleSize) {

                        params.width = newWidth;
                        params.leftMargin = this.startLeftMargin
                                - growX;

                    }

                    if (newHeight > ResizableStickerView.this.handleSize) {

                        params.height = newHeight;
                        params.topMargin = this.startTopMargin - growY;

                    }

                    // Both setLayoutParams and performLongClick here run on the sticker, so
                    // long-click handling fires on every move event.
                    setLayoutParams(params);

                    performLongClick();

                    break;
                // Commits the final size and margins into the fields and position, so
                // getComponentInfo and a later restore see the resize. ACTION_CANCEL falls into
                // default and commits nothing.
                case MotionEvent.ACTION_UP:

                    ResizableStickerView.this.viewWidth = ResizableStickerView.this
                            .getLayoutParams().width;
                    ResizableStickerView.this.viewHeight = ResizableStickerView.this
                            .getLayoutParams().height;

                    ResizableStickerView.this.leftMargin = ((RelativeLayout.LayoutParams) ResizableStickerView.this
                            .getLayoutParams()).leftMargin;

                    ResizableStickerView.this.topMargin = ((RelativeLayout.LayoutParams) ResizableStickerView.this
                            .getLayoutParams()).topMargin;

                    ResizableStickerView.this.position = String
                            .valueOf(ResizableStickerView.this.leftMargin)
                            + ","
                            + String.valueOf(ResizableStickerView.this.topMargin);

                    if (ResizableStickerView.this.stickerListener != null) {

                        ResizableStickerView.this.stickerListener.onScaleUp(ResizableStickerView.this);

                    }

                    break;
            }
            return true;
        }
    }

    /**
     * Rotates the whole sticker around its on-screen center so that it follows the finger's
     * angular movement from the rotate handle.
     */
    class RotateTouchListener implements View.OnTouchListener {
        RotateTouchListener() {
        }

        public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
            ResizableStickerView stickerView = (ResizableStickerView) paramView.getParent();

            switch (paramMotionEvent.getAction()) {
                default:

                    break;
                case MotionEvent.ACTION_DOWN:

                    if (stickerView != null) {

                        stickerView.requestDisallowInterceptTouchEvent(true);

                    }

                    if (ResizableStickerView.this.stickerListener != null) {

                        ResizableStickerView.this.stickerListener.onRotateDown(ResizableStickerView.this);

                    }

                    Rect localRect = new Rect();

                    // The handle's parent is this sticker; its visible rect on screen gives the
                    // pivot in raw coordinates.
                    View parentView = (View) paramView.getParent();

                    parentView.getGlobalVisibleRect(localRect);

                    ResizableStickerView.this.centerX = localRect.exactCenterX();

                    ResizableStickerView.this.centerY = localRect.exactCenterY();

                    ResizableStickerView.this.parentRotation = ((View) paramView.
                            getParent()).getRotation();

                    double dy = ResizableStickerView.this.centerY - paramMotionEvent
                            .getRawY();

                    double dx = ResizableStickerView.this.centerX - paramMotionEvent
                            .getRawX();

                    // Converts atan2 radians to degrees, in the range -180..180.
                    ResizableStickerView.this.touchAngle = 180.0D * Math.atan2(dy, dx)/Math.PI;

                    // Keeps the rotation relative to where the touch started
                    ResizableStickerView.this.initialAngleOffset = ResizableStickerView.this.parentRotation - ResizableStickerView.this.touchAngle;

                    break;
                case MotionEvent.ACTION_MOVE:

                    if (stickerView != null) {
                        stickerView.requestDisallowInterceptTouchEvent(true);
                    }

                    if (ResizableStickerView.this.stickerListener != null) {

                        ResizableStickerView.this.stickerListener.onRotateMove(ResizableStickerView.this);

                    }

                    // For a start rotation of 30 and a start finger angle of 90, the offset is
                    // -60. When the finger reaches 120, the sticker is set to 60, a turn equal to
                    // the finger's.
                    ResizableStickerView.this.currentAngle = 180.0D * Math.atan2(ResizableStickerView.this.centerY - paramMotionEvent
                            .getRawY(), ResizableStickerView.this.centerX - paramMotionEvent
                            .getRawX())/Math.PI;

                    ((View) paramView.getParent()).setRotation((float) (ResizableStickerView.this.currentAngle + ResizableStickerView.this.initialAngleOffset));

                    ((View) paramView.getParent()).invalidate();

                    ((View) paramView.getParent()).requestLayout();

                    break;
                // Only notifies the listener. The final angle lives on the view itself, and
                // getComponentInfo reads it from there.
                case MotionEvent.ACTION_UP:

                    if (ResizableStickerView.this.stickerListener != null) {

                        ResizableStickerView.this.stickerListener.onRotateUp(ResizableStickerView.this);

                    }

            }
            return true;


        }
    }

    /**
     * Marks the sticker as flipped, then reloads the image without animation, using the same
     * source priority as setComponentInfo.
     */
    class FlipClickListener implements View.OnClickListener {

        FlipClickListener() {
        }

        public void onClick(View paramView) {

            ResizableStickerView.this.effectStrength = 1.0F;

            if (!ResizableStickerView.this.imageUrl.equals("")) {

                ResizableStickerView.this.loadImageUrl(ResizableStickerView.this.imageUrl, false);
            } else if (ResizableStickerView.this.imageSource.equals("0")) {

                ResizableStickerView.this.loadImage(false);
            } else {
                ResizableStickerView.this.setImageSource(ResizableStickerView.this.imageSource, false);
            }

        }

    }

    /**
     * Only opens the shared confirmation dialog; deletion happens in its YES handler.
     */
    class DeleteClickListener implements View.OnClickListener {
        DeleteClickListener() {
        }

        public void onClick(View paramView) {
            confirmDialog.show();
        }

    }

    /**
     * Built once in init and shown by DeleteClickListener.
     */
    AlertDialog.Builder confirmDialog;

}
