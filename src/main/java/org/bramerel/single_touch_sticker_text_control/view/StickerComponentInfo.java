/*
 * Plain mutable holder for one sticker's placement, image and slider settings; every setter stores
 * the value as given, with no range check or copy, and the getters return it unchanged.
 */
package org.bramerel.single_touch_sticker_text_control.view;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The saved state of one ResizableStickerView: what getComponentInfo writes and
 * setComponentInfo restores. The position on the canvas is x/y (setPosX/setPosY set the same
 * fields), and the category name is the image source, where "0" means the held bitmap.
 */
public class StickerComponentInfo {
    /**
     * Floats, unlike the int width and height below; nothing here ties them to a unit or range.
     */
    private float x;
    private float y;
    private int width;
    private int height;
    private float rotation;
    private String imageSource;
    /**
     * Null until set; nothing here checks that it agrees with imageSource or imageUrl.
     */
    private Uri imageUri;
    /**
     * Holds the caller's bitmap object itself, so later changes to that bitmap show through here.
     */
    private Bitmap bitmap;
    /**
     * An int colour value; colorType below is stored separately and never checked against it.
     */
    private int color;
    /**
     * The only float setting; the other slider values are ints.
     */
    private float effectStrength;
    /**
     * Like hueProg, the rotate values and scaleProg, an int slider value that stays 0 when never
     * set.
     */
    private int alphaProg;
    /**
     * Starts as an empty string, as do position and type, so these read as "" rather than null
     * before being set; imageSource, colorType and the sticker name and extra fields start null.
     */
    private String imageUrl = "";
    private String colorType;
    private int hueProg;
    // "left,top" margins after a resize, or "" to place the sticker at x/y.
    private String position = "";
    /**
     * The three rotate values are stored independently, and this class never combines them with
     * rotation.
     */
    private int xRotateProg;
    private int yRotateProg;
    private int zRotateProg;
    private int scaleProg;
    private String type = "";
    /**
     * The last four fields can be set but have no getter in this class.
     */
    private String stickerName;
    private int stickerType;
    private String extraData;
    private String extraText;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setPosX(float posX) {
        this.x = posX;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setPosY(float posY) {
        this.y = posY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    /**
     * Shares its field with setImageSource, so whichever of the two runs last decides the value.
     */
    public void setCategoryName(String categoryName) {
        this.imageSource = categoryName;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getEffectStrength() {
        return effectStrength;
    }

    public void setEffectStrength(float effectStrength) {
        this.effectStrength = effectStrength;
    }

    public int getAlphaProg() {
        return alphaProg;
    }

    public void setAlphaProg(int alphaProg) {
        this.alphaProg = alphaProg;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getColorType() {
        return colorType;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public int getHueProg() {
        return hueProg;
    }

    public void setHueProg(int hueProg) {
        this.hueProg = hueProg;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getXRotateProg() {
        return xRotateProg;
    }

    public void setXRotateProg(int xRotateProg) {
        this.xRotateProg = xRotateProg;
    }

    public int getYRotateProg() {
        return yRotateProg;
    }

    public void setYRotateProg(int yRotateProg) {
        this.yRotateProg = yRotateProg;
    }

    public int getZRotateProg() {
        return zRotateProg;
    }

    public void setZRotateProg(int zRotateProg) {
        this.zRotateProg = zRotateProg;
    }

    public int getScaleProg() {
        return scaleProg;
    }

    public void setScaleProg(int scaleProg) {
        this.scaleProg = scaleProg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public void setStickerType(int stickerType) {
        this.stickerType = stickerType;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }
}
