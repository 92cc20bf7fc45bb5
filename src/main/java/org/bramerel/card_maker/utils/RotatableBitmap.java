/*
 * Pairs a bitmap with a rotation in degrees; the size getters and the matrix are derived from both
 * on every call.
 */
package org.bramerel.card_maker.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatableBitmap 
{
	private Bitmap bitmap;
	private int rotation;
	
	public RotatableBitmap(Bitmap bitmap) 
	{
		this.bitmap = bitmap;
		rotation = 0;
	}
	
	public Bitmap getBitmap() 
	{
		return bitmap;
	}
	
	public int getRotatedHeight()
	{
		return isRotatedSideways() ? bitmap.getWidth() : bitmap.getHeight();
	}
	
	public int getRotatedWidth() 
	{
		return isRotatedSideways() ? bitmap.getHeight() : bitmap.getWidth();
	}
	
	public boolean isRotatedSideways() 
	{
		// Counts quarter turns: 90 and 270 give odd counts, so they are sideways, while 180 and 45
		// are not.
		return ((rotation / 90) % 2) != 0;
	}
	
	public Matrix getRotationMatrix() 
	{
		Matrix matrix = new Matrix();
		
		if (rotation != 0) 
		{
			// Moves the centre to the origin, rotates, then centres the image in the rotated box:
			// a 200x100 bitmap at 90 lands in a 100x200 area.
			matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
			matrix.postRotate(rotation);
			matrix.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
		}
		
		return matrix;
	}
	
	public void setBitmap(Bitmap bitmap) 
	{
		this.bitmap = bitmap;
	}
	
	public void setRotation(int rotation) 
	{
		this.rotation = rotation;
	}
}
