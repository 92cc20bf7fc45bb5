/*
 * Loads MainCanvasActivity.imagePath into a full-screen ImageView and reads the pixel under the
 * finger from the view's drawing cache on touch down and move, showing it in a swatch. Done
 * returns the last color read, and back returns color 0. Both results also echo pickedWay and the
 * visible position from the launching intent unchanged.
 */
package org.bramerel.card_maker.textDecorator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import ecards.greetings.wishes.maker.R;

import org.bramerel.card_maker.imageload.ImageLoadTask;
import org.bramerel.card_maker.main.MainCanvasActivity;
import org.bramerel.card_maker.utils.PrefKeys;
import org.bramerel.card_maker.utils.ResourceLoader;

public class PickColorFromImageActivity extends Activity {
    float x;
    float y;
    Bitmap bitmap;
    /**
     * Replaced in onCreate by the intent's color extra, which defaults to 0.
     */
    int selectedColorInt = -1;
    String pickedWay;
    int pos = 0;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_color_picker);
        // Kept only to be sent back unchanged in the result.
        this.pickedWay = getIntent().getStringExtra(PrefKeys.PICKED_WAY_KEY);
        this.pos = getIntent().getIntExtra(PrefKeys.PICKED_COLOR_VISIBLE_POS_KEY, 0);
        this.selectedColorInt = getIntent().getIntExtra(PrefKeys.PICKED_COLOR_KEY, 0);
        final ImageView imageHolder = (ImageView) findViewById(R.id.image_holder_iv);
        TextView colorTv = (TextView) findViewById(R.id.color_tv);
        colorTv.setTypeface(ResourceLoader.loadDefaultTypeface(this));
		try {
			// The image loads asynchronously; an exception here is swallowed and the view stays
			// empty.
			new ImageLoadTask(this,MainCanvasActivity.imagePath, imageHolder, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MainCanvasActivity.imagePath);
		} catch (Exception e) {
		}
        final ImageView selectedColor = (ImageView) findViewById(R.id.selected_color_iv);
        selectedColor.setBackgroundColor(this.selectedColorInt);
        ImageView done = (ImageView) findViewById(R.id.done_iv);
        ImageView goBack = (ImageView) findViewById(R.id.go_back);
        imageHolder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        PickColorFromImageActivity.this.x = event.getX();
                        PickColorFromImageActivity.this.y = event.getY();
                        try {
                            // The drawing cache is the view as drawn, so coordinates are view
                            // pixels, not source image pixels; a touch at (120.7, 45.2) reads
                            // pixel (120, 45). A finger dragged past an edge gives an out-of-range
                            // coordinate, getPixel throws IllegalArgumentException, and the color
                            // stays as it was.
                            imageHolder.setDrawingCacheEnabled(true);
                            PickColorFromImageActivity.this.selectedColorInt = imageHolder.getDrawingCache().getPixel((int) PickColorFromImageActivity.this.x, (int) PickColorFromImageActivity.this.y);
                            selectedColor.setBackgroundColor(PickColorFromImageActivity.this.selectedColorInt);
                            break;
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            break;
                        }
                    // The move case repeats the down case so the swatch follows the finger while
                    // it is dragged.
                    case MotionEvent.ACTION_MOVE:
                        PickColorFromImageActivity.this.x = event.getX();
                        PickColorFromImageActivity.this.y = event.getY();
                        try {
                            imageHolder.setDrawingCacheEnabled(true);
                            PickColorFromImageActivity.this.selectedColorInt = imageHolder.getDrawingCache().getPixel((int) PickColorFromImageActivity.this.x, (int) PickColorFromImageActivity.this.y);
                            selectedColor.setBackgroundColor(PickColorFromImageActivity.this.selectedColorInt);
                            break;
                        } catch (IllegalArgumentException e2) {
                            e2.printStackTrace();
                            break;
                        }
                }
                // Returning true consumes the down event, which is needed for move events to keep
                // arriving.
                return true;
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickColorFromImageActivity.this.returnColor(PickColorFromImageActivity.this.selectedColorInt, PickColorFromImageActivity.this.pickedWay, PickColorFromImageActivity.this.pos);
            }
        });
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickColorFromImageActivity.this.onBackPressed();
            }
        });
    }

    private void returnColor(int color, String pickedWay, int visiblePos) {
        Bundle b = new Bundle();
        b.putInt(PrefKeys.PICKED_COLOR_KEY, color);
        b.putString(PrefKeys.PICKED_WAY_KEY, pickedWay);
        b.putInt(PrefKeys.PICKED_COLOR_VISIBLE_POS_KEY, visiblePos);
        Intent intent = new Intent();
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back reports color 0 instead of the color currently picked. The result is set before
        // the activity finishes, or it would not reach the caller.
        returnColor(0, this.pickedWay, this.pos);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap field only when it is set and not already recycled, then clears it.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }
}
