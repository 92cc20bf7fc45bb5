/*
 * Reads the default display's pixel size and dpi at construction, then derives a physical diagonal
 * and a scale factor from the density bucket. getScaleFactor also sets
 * MainCanvasActivity.maxImageSize to 1280 at 480 dpi and above, a side effect shared with that
 * activity.
 */
package org.bramerel.card_maker.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import org.bramerel.card_maker.main.MainCanvasActivity;

public class ScreenMetrics 
{
    public static float baseScale = 1.0f;
    DisplayMetrics metrics = new DisplayMetrics();
    double diagonalInches, ratio;
    int widthPixels, heightPixels;
    double density;
	
	public ScreenMetrics(Activity activity) 
	{
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		widthPixels = metrics.widthPixels;
		heightPixels = metrics.heightPixels;
		density  = activity.getResources().getDisplayMetrics().density;
		computeDiagonal();
	}
	
	public double getRatio() 
	{
		computeDiagonal();
		
		return ratio;
	}
	
    public  float getScaleFactor()
    {
        getRatio();
        
        // Buckets are half-open: 320 dpi gives 8/3 and 480 gives 4.0, while anything under 120
        // reaches the final else and gives 1.0.
        if (metrics.densityDpi >= 120 && metrics.densityDpi < 160) 
        {
        	return 1.0f;
        }
        else if (metrics.densityDpi >= 160 && metrics.densityDpi < 240) 
        {
        	return 4.0f/3;
        }
        else if (metrics.densityDpi >= 240 && metrics.densityDpi < 320) 
        {
        	return 2.0f;
        }
        else if (metrics.densityDpi >= 320 && metrics.densityDpi < 480) 
        {
        	return 8.0f/3;
        }
        else if (metrics.densityDpi >= 480 && metrics.densityDpi < 640) 
        {
        	MainCanvasActivity.maxImageSize = 1280;
        	return 4.0f;
        }
        else if (metrics.densityDpi >= 640) 
        {
        	MainCanvasActivity.maxImageSize = 1280;
        	return 16.0f/3;
        }
        else
        {
        	return 1.0f;
        }

    }
	
	private void computeDiagonal() 
	{
		// Pixels divided by dpi give inches per axis: at 432 dpi, 1080 and 1920 px are 2.5 and
		// about 4.44 in, a diagonal near 5.1 in.
		double x = (double) widthPixels / metrics.xdpi;
		double y = (double) heightPixels / metrics.ydpi;
		
		diagonalInches = Math.pow(x, 2) + Math.pow(y, 2);
		diagonalInches = Math.sqrt(diagonalInches);
		ratio = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)) / diagonalInches;
	}
}
