/*
 * Holds the state of one styled text item as get/set pairs: its plain and spanned content,
 * position, size, colours, shadow, background, font and rotation values. Several pairs are aliases
 * over a single field. getXPos/getOffsetX share offsetX, getYPos/getOffsetY share offsetY,
 * getShadowProg/getShadowRadius share shadowRadius, getBgDrawable/getBackgroundDrawable share
 * backgroundDrawable, and getBgAlpha/getAlpha share alpha, so a write through either name shows up
 * in both. setText(SpannableString) keeps styledText and text in step, while setText(String)
 * changes only text.
 */
package org.bramerel.card_maker.textDecorator.textmodule;

import android.graphics.Color;
import android.text.SpannableString;

public class TextStyle {

	private int gravity;
	private int maxWidth;
	/**
	 * Plain characters. setText(String) replaces only this field and leaves styledText as it was.
	 */
	private String text = "";
	/**
	 * Null until setStyledText or setText(SpannableString) provides one.
	 */
	private SpannableString styledText;

	public int getGravity() {
		return gravity;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public SpannableString getStyledText() {
		return styledText;
	}

	public void setStyledText(SpannableString styledText) {
		this.styledText = styledText;
	}

	private int textColor = Color.BLACK;
	private int lineSpacing = 100;
	private int shadowRadius = 0;
	private int strokeWidth = 0;
	/**
	 * Defaults to "0", the value the text editor treats as no background drawable.
	 */
	private String backgroundDrawable = "0";
	private float rotation = 0;
	/**
	 * Background alpha on a 0..255 scale, also reached through getBgAlpha and setBgAlpha; it is
	 * separate from textAlpha.
	 */
	private int alpha = 255;

	private float offsetX = 0;

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getLineSpacing() {
		return lineSpacing;
	}

	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public int getShadowRadius() {
		return shadowRadius;
	}

	public void setShadowRadius(int shadowRadius) {
		this.shadowRadius = shadowRadius;
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public String getBackgroundDrawable() {
		return backgroundDrawable;
	}

	public void setBackgroundDrawable(String backgroundDrawable) {
		this.backgroundDrawable = backgroundDrawable;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * Declared after its accessors, but it is the same field that getYPos and setYPos use.
	 */
	private float offsetY = 0;
	private float letterSpacing;
	/**
	 * Package-private, so classes in this package can read these fields directly as well as
	 * through the accessors.
	 */
	int shadowColor;
	int shadowDx;
	int shadowDy;
	int index;

	int layer = 0;

	private String fontPath = "";
	private String fontFamily;
	private String backgroundText = "";

	private String fontName = "";

	public float getLetterSpacing() {
		return letterSpacing;
	}

	public void setLetterSpacing(float letterSpacing) {
		this.letterSpacing = letterSpacing;
	}

	public int getShadowColor() {
		return shadowColor;
	}

	public void setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
	}

	public int getShadowDx() {
		return shadowDx;
	}

	public void setShadowDx(int shadowDx) {
		this.shadowDx = shadowDx;
	}

	public int getShadowDy() {
		return shadowDy;
	}

	public void setShadowDy(int shadowDy) {
		this.shadowDy = shadowDy;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public String getBackgroundText() {
		return backgroundText;
	}

	public void setBackgroundText(String backgroundText) {
		this.backgroundText = backgroundText;
	}

	public void setFontPath(String fontPath) {
		this.fontPath = fontPath;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	private String tag = "";

	// The canvas text (AutofitTextRel) and the editors use the names below; where one of them is
	// a field above under another name, the accessor reads and writes that field.
	private int width;
	private int height;
	/**
	 * Kept apart from alpha: this is text opacity on 0..100, while alpha is background opacity on
	 * 0..255.
	 */
	private int textAlpha = 100;
	/**
	 * Zero is the default and stands for no background colour.
	 */
	private int bgColor = 0;
	private String fieldTwo = "";
	/**
	 * Stored exactly as given; the class does no conversion from progress values to angles.
	 */
	private int xRotateProg = 45;
	private int yRotateProg = 45;
	private int zRotateProg = 180;
	private int curveRotateProg = 0;

	public float getXPos() {
		return offsetX;
	}

	public void setXPos(float xPos) {
		this.offsetX = xPos;
	}

	public float getYPos() {
		return offsetY;
	}

	public void setYPos(float yPos) {
		this.offsetY = yPos;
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

	/**
	 * Keeps the spans in styledText and the plain characters in text.
	 */
	public void setText(SpannableString text) {
		// Stores the span-bearing object and a plain copy of its characters. A bold "Hello" gives
		// text "Hello". A null argument throws NullPointerException at toString, after styledText
		// has already been set to null.
		this.styledText = text;
		this.text = text.toString();
	}

	public String getFontName() {
		return fontName;
	}

	/**
	 * Text opacity on the 0..100 scale of the canvas alpha bar.
	 */
	public int getTextAlpha() {
		return textAlpha;
	}

	public void setTextAlpha(int textAlpha) {
		this.textAlpha = textAlpha;
	}

	/**
	 * Returns the same shadowRadius field as getShadowRadius.
	 */
	public int getShadowProg() {
		return shadowRadius;
	}

	public void setShadowProg(int shadowProg) {
		this.shadowRadius = shadowProg;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	/**
	 * Returns the same backgroundDrawable field as getBackgroundDrawable.
	 */
	public String getBgDrawable() {
		return backgroundDrawable;
	}

	public void setBgDrawable(String bgDrawable) {
		this.backgroundDrawable = bgDrawable;
	}

	public int getBgAlpha() {
		return alpha;
	}

	public void setBgAlpha(int bgAlpha) {
		// Writes the field that getAlpha returns.
		this.alpha = bgAlpha;
	}

	public String getFieldTwo() {
		return fieldTwo;
	}

	public void setFieldTwo(String fieldTwo) {
		this.fieldTwo = fieldTwo;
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

	public int getCurveRotateProg() {
		return curveRotateProg;
	}

	public void setCurveRotateProg(int curveRotateProg) {
		this.curveRotateProg = curveRotateProg;
	}

	public String getFontFamily() {
		return fontFamily;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

}
