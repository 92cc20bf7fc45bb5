/*
 * Builds its child views and handles in init, then keeps the style in fields that mirror what the
 * style bars set. Each setter stores a value and pushes it onto the inner CurvedTextView or the
 * background view. getTextInfo reads those fields back into a TextStyle and setTextInfo applies
 * one, so a text can be saved and restored. Touches on the body go to both a double-tap detector
 * and the drag handler, while the rotate and resize handles change the rotation or the layout
 * params themselves. Every step of every gesture is reported to the TouchEventListener.
 */
package org.bramerel.card_maker.textDecorator.textmodule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ecards.greetings.wishes.maker.R;
import org.bramerel.single_touch_sticker_text_control.listener.StickerTouchHandler;
import org.bramerel.single_touch_sticker_text_control.view.StickerBitmapLoader;

/**
 * A movable text on the canvas, the text counterpart of ResizableStickerView. Children, back to
 * front: the background image (0), the border image (1), the text (2, drawn by the layers list)
 * and the delete, rotate and resize handles. The text size follows the frame, so resizing the
 * frame scales the text. Body drags come from StickerTouchHandler, and a double tap asks the
 * listener to edit the text.
 */
public class AutofitTextRel extends RelativeLayout implements StickerTouchHandler.StickerTouchCallback {
    /**
     * Inset by one handle size, so the handles sit over the corners outside the background.
     */
    private View backgroundView;
    private ImageView borderIv;
    private CurvedTextView textView;
    private ImageView deleteIv;
    private ImageView rotateIv;
    private ImageView scaleIv;
    /**
     * 25 dp; it sizes the handles, sets the inset and sets the smallest frame a resize allows.
     */
    private int handleSize;
    private TouchEventListener touchEventListener;
    private GestureDetector gestureDetector;
    /**
     * Mirrors the handles' visibility so callers can ask whether this text is selected.
     */
    private boolean borderVisible = false;
    /**
     * Public, and holds whatever the last setTouchEnabled call returned.
     */
    public boolean touchEnabled = true;
    /**
     * Stays 0 until setParentSize is called; while it is 0, drags are not clamped.
     */
    private int parentWidth;
    private int parentHeight;

    private String fontName = "";
    private int textColor = 0;
    /**
     * On the 0..100 scale; view alpha is this divided by 100.
     */
    private int textAlpha = 100;
    private int shadowColor = 0;
    private int shadowProg = 0;
    private int shadowDx = 0;
    private int shadowDy = 0;
    private String textGravity = "C";
    private int bgColor = 0;
    /**
     * "0" means no background tile.
     */
    private String bgDrawable = "0";
    /**
     * On the 0..255 drawable scale, not the 0..100 text scale.
     */
    private int bgAlpha = 255;
    /**
     * The rotation bars rest at 45, 45 and 180, which give no tilt and no turn, because the
     * applied angles are 45, 45 and 180 minus the bar values.
     */
    private int xRotateProg = 45;
    private int yRotateProg = 45;
    private int zRotateProg = 180;
    private int curveRotateProg = 0;
    /**
     * Never read here; it passes from setTextInfo to getTextInfo unchanged.
     */
    private String fieldTwo = "";

    public AutofitTextRel(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Handle size and handle padding, both converted from dp to pixels for this screen.
        handleSize = StickerBitmapLoader.dpToPx(context, 25);
        int handlePadding = StickerBitmapLoader.dpToPx(context, 5);

        backgroundView = new View(context);
        borderIv = new ImageView(context);
        textView = new CurvedTextView(context);
        deleteIv = new ImageView(context);
        rotateIv = new ImageView(context);
        scaleIv = new ImageView(context);

        // A new text starts as a 200 dp square until setTextInfo gives it a size.
        setLayoutParams(new RelativeLayout.LayoutParams(StickerBitmapLoader.dpToPx(context, 200),
                StickerBitmapLoader.dpToPx(context, 200)));

        // The background and the text keep one handle size clear on every side.
        RelativeLayout.LayoutParams insetParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        insetParams.setMargins(handleSize, handleSize, handleSize, handleSize);
        // The order of addView sets the drawing order, so the background must come first.
        addView(backgroundView, insetParams);

        borderIv.setImageResource(R.drawable.text_border);
        borderIv.setScaleType(ImageView.ScaleType.FIT_XY);
        // The border fills the whole frame, not the inset, so it frames the handles as well.
        addView(borderIv, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        textView.setGravity(Gravity.CENTER);
        // The text gets its own copy of the inset params, so it covers the same area as the
        // background without sharing an object with it.
        addView(textView, new RelativeLayout.LayoutParams(insetParams));

        deleteIv.setImageResource(R.drawable.ic_delete);
        addView(deleteIv, handleParams(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT, handlePadding));
        deleteIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the parent link is cut; the listener is told afterwards so it can close any
                // open style editors.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(AutofitTextRel.this);
                }
                if (touchEventListener != null) {
                    touchEventListener.onCloseEditors();
                }
            }
        });

        rotateIv.setImageResource(R.drawable.ic_rotate);
        addView(rotateIv, handleParams(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT, handlePadding));
        // The handles have their own listeners, so they keep working when setTouchEnabled(false)
        // removes the body listener.
        rotateIv.setOnTouchListener(new RotateTouchListener());

        scaleIv.setImageResource(R.drawable.ic_resize);
        addView(scaleIv, handleParams(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT, handlePadding));
        scaleIv.setOnTouchListener(new ScaleTouchListener());

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The editor's result goes to the topmost text, so the edited one comes first.
                bringToFront();
                if (touchEventListener != null) {
                    touchEventListener.onEditText();
                }
                return true;
            }
        });

        // A new text starts unselected, with only its text visible.
        setBorderVisibility(false);
        touchEnabled = setTouchEnabled(true);
    }

    /**
     * Pins a handle-sized square to two parent edges, such as top and left for delete, with equal
     * margins on all sides.
     */
    private RelativeLayout.LayoutParams handleParams(int vertical, int horizontal, int padding) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(handleSize, handleSize);
        params.addRule(vertical);
        params.addRule(horizontal);
        params.setMargins(padding, padding, padding, padding);
        return params;
    }

    public void setTouchEventListener(TouchEventListener touchEventListener) {
        this.touchEventListener = touchEventListener;
    }

    /**
     * Bounds for dragging: the centre of the text stays inside the parent.
     */
    public void setParentSize(int width, int height) {
        this.parentWidth = width;
        this.parentHeight = height;
    }

    /**
     * Passing false detaches the body handler so drags and double taps stop; the handles keep
     * their own listeners. Returns the new state.
     */
    public boolean setTouchEnabled(boolean enabled) {
        if (enabled) {
            // Each enable builds a new StickerTouchHandler, so no drag state carries over from an
            // earlier one.
            final View.OnTouchListener dragListener = new StickerTouchHandler().setEnabled(true).setCallback(this);
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The detector sees every event but its return value is ignored; the drag
                    // handler alone decides whether the event is used.
                    gestureDetector.onTouchEvent(event);
                    return dragListener.onTouch(v, event);
                }
            });
            return true;
        }
        setOnTouchListener(null);
        return false;
    }

    public void setBorderVisibility(boolean visible) {
        this.borderVisible = visible;
        // The border and all three handles show and hide together, so an unselected text shows no
        // controls.
        int visibility = visible ? View.VISIBLE : View.GONE;
        borderIv.setVisibility(visibility);
        deleteIv.setVisibility(visibility);
        rotateIv.setVisibility(visibility);
        scaleIv.setVisibility(visibility);
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    /**
     * Applies a whole style: frame size and position, text, font, colours, shadow, background,
     * rotations and curve. With animate the text zooms in.
     */
    public void setTextInfo(TextStyle textStyle, boolean animate) {
        // Changes the existing params in place; they take effect at the requestLayout at the end.
        getLayoutParams().width = textStyle.getWidth();
        getLayoutParams().height = textStyle.getHeight();
        setX(textStyle.getXPos());
        setY(textStyle.getYPos());
        setRotation(textStyle.getRotation());

        // Styled text wins when present, so its spans survive a restore.
        textView.setText(textStyle.getStyledText() != null ? textStyle.getStyledText() : textStyle.getText());
        setTextFont(textStyle.getFontName());
        setTextColor(textStyle.getTextColor());
        setTextAlpha(textStyle.getTextAlpha());
        shadowColor = textStyle.getShadowColor();
        shadowProg = textStyle.getShadowProg();
        shadowDx = textStyle.getShadowDx();
        shadowDy = textStyle.getShadowDy();
        // The four shadow fields are set directly, then applied once.
        applyShadow();

        bgColor = textStyle.getBgColor();
        bgDrawable = textStyle.getBgDrawable();
        bgAlpha = textStyle.getBgAlpha();
        // Both background fields are set directly, because setBgColor and setBgDrawable clear each
        // other. That way the saved pair comes back as it was, and applyBackground then prefers
        // the colour.
        applyBackground();

        fieldTwo = textStyle.getFieldTwo();
        curveRotateProg = textStyle.getCurveRotateProg();
        // Turns bar positions back into angles. For example, an x bar of 60 gives a tilt of 45 -
        // 60 = -15 degrees, and a z bar of 180 gives no turn.
        setRotationProgs(45 - textStyle.getXRotateProg(), 45 - textStyle.getYRotateProg(),
                180 - textStyle.getZRotateProg(), textStyle.getXRotateProg(), textStyle.getYRotateProg(),
                textStyle.getZRotateProg(), curveRotateProg);

        requestLayout();
        if (animate) {
            // Only the text view runs the zoom; the frame and handles appear at once.
            textView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sticker_scale_zoom_out));
        }
    }

    public TextStyle getTextInfo() {
        TextStyle textStyle = new TextStyle();
        textStyle.setXPos(getX());
        textStyle.setYPos(getY());
        textStyle.setWidth(getLayoutParams().width);
        textStyle.setHeight(getLayoutParams().height);
        // A SpannableString copy keeps the spans without holding onto the view's own text object.
        textStyle.setText(new SpannableString(textView.getText()));
        textStyle.setFontName(fontName);
        textStyle.setTextColor(textColor);
        textStyle.setTextAlpha(textAlpha);
        textStyle.setShadowColor(shadowColor);
        textStyle.setShadowProg(shadowProg);
        textStyle.setShadowDx(shadowDx);
        textStyle.setShadowDy(shadowDy);
        textStyle.setBgColor(bgColor);
        textStyle.setBgDrawable(bgDrawable);
        textStyle.setBgAlpha(bgAlpha);
        // This is the whole frame's rotation, from the rotate handle. It is separate from
        // zRotateProg, which turns only the text inside the frame.
        textStyle.setRotation(getRotation());
        textStyle.setFieldTwo(fieldTwo);
        textStyle.setXRotateProg(xRotateProg);
        textStyle.setYRotateProg(yRotateProg);
        textStyle.setZRotateProg(zRotateProg);
        textStyle.setCurveRotateProg(curveRotateProg);
        return textStyle;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        textView.setTextColor(color);
    }

    /**
     * A shader (a gradient) paints the text instead of its colour; null brings the colour back.
     */
    public void setTextShader(Shader shader) {
        // Changes the paint directly, which doesn't redraw the view, so the invalidate is needed.
        textView.getPaint().setShader(shader);
        textView.invalidate();
    }

    public String getFontName() {
        return fontName;
    }

    /**
     * Loads the typeface from the assets path ("Category/file.ttf" or "default.ttf"). A path that
     * can't be loaded keeps the current typeface.
     */
    public void setTextFont(String assetPath) {
        // Stored even if the load fails, so getTextInfo reports the path that was asked for.
        this.fontName = assetPath;
        try {
            textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), assetPath));
        } catch (Exception ignored) {
        }
        // A new typeface changes the glyph widths, so the size is fitted again.
        textView.fitText();
    }

    /**
     * Opacity on the 0..100 scale of the alpha bar.
     */
    public void setTextAlpha(int alpha) {
        this.textAlpha = alpha;
        // For example, 40 becomes 0.4. It fades the whole text view, shadow included.
        textView.setAlpha(alpha / 100.0F);
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public int getTextShadowColor() {
        return shadowColor;
    }

    public void setTextShadowColor(int color) {
        this.shadowColor = color;
        applyShadow();
    }

    public int getTextShadowProg() {
        return shadowProg;
    }

    /**
     * The intensity is the shadow's blur radius.
     */
    public void setTextShadowProg(int prog) {
        this.shadowProg = prog;
        applyShadow();
    }

    public void setTextShadowAngleX(int dx) {
        this.shadowDx = dx;
        applyShadow();
    }

    public void setTextShadowAngleY(int dy) {
        this.shadowDy = dy;
        applyShadow();
    }

    private void applyShadow() {
        // The blur radius comes from the intensity bar; a radius of 0 removes the shadow, whatever
        // the colour.
        textView.setShadowLayer(shadowProg, shadowDx, shadowDy, shadowColor);
    }

    public String getTextGravity() {
        return textGravity;
    }

    /**
     * "L", "C" or "R".
     */
    public void setTextGravity(String gravity) {
        this.textGravity = gravity;
        // Any value other than "L" or "R", "C" included, centres the text.
        if (gravity.equals("L")) {
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if (gravity.equals("R")) {
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            textView.setGravity(Gravity.CENTER);
        }
    }

    public int getBgColor() {
        return bgColor;
    }

    /**
     * A background colour replaces any background drawable.
     */
    public void setBgColor(int color) {
        this.bgColor = color;
        // Resetting the drawable to "0" means a later getTextInfo doesn't restore both.
        this.bgDrawable = "0";
        applyBackground();
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    /**
     * A background tile ("btxt3") replaces any background colour; "0" removes the background.
     */
    public void setBgDrawable(String drawableName) {
        this.bgDrawable = drawableName;
        // Clearing the colour lets applyBackground reach the drawable branch, which it checks only
        // when the colour is 0.
        this.bgColor = 0;
        applyBackground();
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    /**
     * Colour first, then a tiled drawable named like "btxt3"; "0" and 0 mean none.
     */
    private void applyBackground() {
        Drawable background = null;
        // A colour of 0 (fully transparent) counts as no colour.
        if (bgColor != 0) {
            background = new ColorDrawable(bgColor);
        } else if (!bgDrawable.equals("0")) {
            // Looks up the name at run time; an unknown name gives 0, and then there is no
            // background.
            int resId = getResources().getIdentifier(bgDrawable, "drawable", getContext().getPackageName());
            Bitmap tile = resId != 0 ? BitmapFactory.decodeResource(getResources(), resId) : null;
            if (tile != null) {
                BitmapDrawable tiled = new BitmapDrawable(getResources(), tile);
                // Repeats the tile across the box instead of stretching one copy.
                tiled.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                background = tiled;
            }
        }
        if (background != null) {
            // The same alpha applies to whichever background was chosen.
            background.setAlpha(bgAlpha);
        }
        // null clears any earlier background.
        backgroundView.setBackground(background);
    }

    public int getXRotateProg() {
        return xRotateProg;
    }

    public int getYRotateProg() {
        return yRotateProg;
    }

    public int getZRotateProg() {
        return zRotateProg;
    }

    public int getCurveRotateProg() {
        return curveRotateProg;
    }

    /**
     * The first three values are the angles applied to the text, the next three the bar positions
     * to keep, and the last the current curve.
     */
    public void setRotationProgs(int xAngle, int yAngle, int zAngle, int xProg, int yProg, int zProg, int curve) {
        // The bar values are kept as given, so getTextInfo returns bar positions and not angles.
        this.xRotateProg = xProg;
        this.yRotateProg = yProg;
        this.zRotateProg = zProg;
        // X and Y tilt the text in 3D; the setRotation below turns it flat inside the frame,
        // independent of the frame's own rotation.
        textView.setRotationX(xAngle);
        textView.setRotationY(yAngle);
        textView.setRotation(zAngle);
        // Applying the curve last makes the text redraw with all of these values.
        setTextCurveRotateProg(curve);
    }

    /**
     * 0 draws the text flat; the further from 0, the stronger the bend (up for positive values,
     * down for negative ones).
     */
    public void setTextCurveRotateProg(int curve) {
        this.curveRotateProg = curve;
        // onDraw reads the field, so a redraw is enough and no layout is needed.
        textView.invalidate();
    }

    /**
     * Refits the text to its current box, then lays out and redraws, for callers that have changed
     * the size or text from outside.
     */
    public void updateLayout() {
        textView.fitText();
        requestLayout();
        invalidate();
    }

    /**
     * Keeps the centre inside the parent once its size is known.
     */
    @Override
    public void onTouchMove(View view) {
        if (parentWidth > 0 && parentHeight > 0) {
            // Clamps the left and top edges. For example, with a width of 200 and a parent 1000
            // wide, x stays in -100..900, so the centre (x + 100) stays in 0..1000.
            float minX = -getWidth() / 2f, minY = -getHeight() / 2f;
            setX(Math.max(minX, Math.min(getX(), parentWidth + minX)));
            setY(Math.max(minY, Math.min(getY(), parentHeight + minY)));
        }
        if (touchEventListener != null) {
            touchEventListener.onTouchMove(view);
        }
    }

    /**
     * The listener deselects everything first, then the touched text shows its border.
     */
    @Override
    public void onTouchDown(View view) {
        if (touchEventListener != null) {
            touchEventListener.onTouchDown(view);
        }
        // The border is shown after the listener call, so the listener's deselect-all doesn't hide
        // this text's controls.
        setBorderVisibility(true);
    }

    @Override
    public void onTouchUp(View view) {
        if (touchEventListener != null) {
            touchEventListener.onTouchUp(view);
        }
    }

    /**
     * Each callback gets the text view, except onEditText and onCloseEditors, which take no
     * arguments.
     */
    public interface TouchEventListener {
        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);

        void onRotateDown(View view);

        void onRotateMove(View view);

        void onRotateUp(View view);

        void onScaleDown(View view);

        void onScaleMove(View view);

        void onScaleUp(View view);

        void onEditText();

        void onCloseEditors();
    }

    /**
     * Resizes about the centre, as the sticker's resize handle does.
     */
    class ScaleTouchListener implements OnTouchListener {
        /**
         * The touch point, size and margins are recorded on DOWN, so each move is measured from
         * the start and errors don't build up.
         */
        int touchStartX;
        int touchStartY;
        int startWidth;
        int startHeight;
        int startLeftMargin;
        int startTopMargin;

        public boolean onTouch(View handle, MotionEvent event) {
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops the parent, for example a scrolling container, from taking the gesture
                    // over.
                    requestDisallowInterceptTouchEvent(true);
                    if (touchEventListener != null) {
                        touchEventListener.onScaleDown(AutofitTextRel.this);
                    }
                    touchStartX = rawX;
                    touchStartY = rawY;
                    startWidth = getWidth();
                    startHeight = getHeight();
                    startLeftMargin = params.leftMargin;
                    startTopMargin = params.topMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    requestDisallowInterceptTouchEvent(true);
                    if (touchEventListener != null) {
                        touchEventListener.onScaleMove(AutofitTextRel.this);
                    }
                    int dx = rawX - touchStartX;
                    int dy = rawY - touchStartY;
                    // The drag is projected onto the frame's rotated axes.
                    double angle = Math.atan2(dy, dx) - Math.toRadians(getRotation());
                    double length = Math.sqrt(dx * dx + dy * dy);
                    int growX = (int) (length * Math.cos(angle));
                    int growY = (int) (length * Math.sin(angle));
                    // The frame never goes below three handle sizes on either axis; a move that
                    // would do so leaves that axis unchanged.
                    if (startWidth + growX * 2 > handleSize * 3) {
                        params.width = startWidth + growX * 2;
                        // Moving the margin back by growX while the width grows by twice growX
                        // keeps the centre in place.
                        params.leftMargin = startLeftMargin - growX;
                    }
                    if (startHeight + growY * 2 > handleSize * 3) {
                        params.height = startHeight + growY * 2;
                        params.topMargin = startTopMargin - growY;
                    }
                    setLayoutParams(params);
                    break;
                case MotionEvent.ACTION_UP:
                    if (touchEventListener != null) {
                        touchEventListener.onScaleUp(AutofitTextRel.this);
                    }
                    break;
                default:
                    break;
            }
            // Returning true keeps MOVE and UP events coming to this handle.
            return true;
        }
    }

    /**
     * Rotates the whole frame about its on-screen centre, following the finger.
     */
    class RotateTouchListener implements OnTouchListener {
        float centerX;
        float centerY;
        /**
         * The gap between the frame's rotation and the finger's angle, recorded on DOWN.
         */
        double angleOffset;

        public boolean onTouch(View handle, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    requestDisallowInterceptTouchEvent(true);
                    if (touchEventListener != null) {
                        touchEventListener.onRotateDown(AutofitTextRel.this);
                    }
                    // The centre is read in screen coordinates to match getRawX and getRawY.
                    Rect rect = new Rect();
                    getGlobalVisibleRect(rect);
                    centerX = rect.exactCenterX();
                    centerY = rect.exactCenterY();
                    // Records the gap so the frame doesn't jump on touch. For example, a rotation
                    // of 30 with the finger at 100 degrees gives -70; moving the finger to 110
                    // then gives a rotation of 40.
                    angleOffset = getRotation() - touchAngle(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    requestDisallowInterceptTouchEvent(true);
                    if (touchEventListener != null) {
                        touchEventListener.onRotateMove(AutofitTextRel.this);
                    }
                    setRotation((float) (touchAngle(event) + angleOffset));
                    break;
                case MotionEvent.ACTION_UP:
                    if (touchEventListener != null) {
                        touchEventListener.onRotateUp(AutofitTextRel.this);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        private double touchAngle(MotionEvent event) {
            // The angle points from the finger to the centre, in degrees in -180..180. Only
            // changes in it matter, because of the offset.
            return Math.toDegrees(Math.atan2(centerY - event.getRawY(), centerX - event.getRawX()));
        }
    }

    /**
     * The text itself: its size follows its box, and with a curve it is drawn along an arc.
     */
    class CurvedTextView extends TextView {
        /**
         * Reused on every draw instead of building a new Path each frame.
         */
        private final Path arc = new Path();

        CurvedTextView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            fitText();
        }

        @Override
        protected void onTextChanged(CharSequence text, int start, int before, int after) {
            super.onTextChanged(text, start, before, after);
            fitText();
        }

        void fitText() {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            if (width > 0 && height > 0) {
                // Unlike AutoFitEditText, there is no cap here, so the text always grows or
                // shrinks to fill its box.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoFitEditText.fitTextSize(getPaint(), getText(), width, height));
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Straight text and empty text use TextView's normal drawing.
            if (curveRotateProg == 0 || getText().length() == 0) {
                super.onDraw(canvas);
                return;
            }
            // A curve of 250 bends the text through a full circle. The text fills the arc, and
            // the arc's middle passes a third of the text size below the centre of the box.
            float sweep = Math.max(-360f, Math.min(360f, curveRotateProg * 360f / 250f));
            Paint paint = getPaint();
            // The normal drawing is skipped here, so the paint is given the current text colour
            // directly.
            paint.setColor(getCurrentTextColor());
            // The path draws a single line, so line breaks become spaces.
            String line = getText().toString().replace('\n', ' ');
            // The radius is the text length divided by the sweep in radians. For example, 314 px
            // of text over 180 degrees gives a radius of about 100.
            float radius = (float) (paint.measureText(line) / Math.toRadians(Math.abs(sweep)));
            float cx = getWidth() / 2f;
            float arcY = getHeight() / 2f + paint.getTextSize() / 3;
            arc.reset();
            if (sweep > 0) {
                // Bends up: the circle lies below the text.
                arc.addArc(new RectF(cx - radius, arcY, cx + radius, arcY + radius * 2), 270 - sweep / 2, sweep);
            } else {
                // Bends down: the circle lies above the text.
                arc.addArc(new RectF(cx - radius, arcY - radius * 2, cx + radius, arcY), 90 - sweep / 2, sweep);
            }
            // The text starts at the arc's start, with no offset along or across it.
            canvas.drawTextOnPath(line, arc, 0, 0, paint);
        }
    }
}
