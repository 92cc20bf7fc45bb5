/*
 * Supplies grid cells for an array of drawable resource ids. getView inflates a cell only when no
 * recycled view is given, sizes its image from the screen width according to the orientation
 * string, and stores the child views in a StickerGridHolder tag. Every call, new or recycled, then
 * sets the image from getImageId at that position. getItem returns the same id, and getCount is
 * zero when the array is null.
 */
package org.bramerel.card_maker.sticker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ecards.greetings.wishes.maker.R;

public class StickerGridAdapter extends BaseAdapter {

    private Context context;
    private DisplayMetrics displayMetrics;
    private String orientation;
    private Resources resources;
    /**
     * May be null; getCount then reports zero items, so getView is never asked for a position.
     */
    private int[] imageIds;

    @Override
    public Object getItem(int i) {
        return getImageId(i);
    }

    public StickerGridAdapter(Context context, int[] stickerList, Resources resources, String orientation) {
        this.context = context;
        this.imageIds = stickerList;
        this.resources = resources;
        this.orientation = orientation;
    }

    @Override
    public int getCount() {
        if (this.imageIds != null) {
            return this.imageIds.length;
        }
        return 0;
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    /**
     * Returns -1 when the array is null; a position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public Integer getImageId(int i) {
        if (this.imageIds != null) {
            return Integer.valueOf(this.imageIds[i]);
        }
        return Integer.valueOf(-1);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View inflate;
        StickerGridHolder stickerGridHolder;
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Sizing happens only for newly inflated cells; recycled cells keep the size they were
        // given then.
        if (view == null) {
            stickerGridHolder = new StickerGridHolder();
            inflate = layoutInflater.inflate(R.layout.stickers_grid_item, null);
            stickerGridHolder.image = (ImageView) inflate.findViewById(R.id.image_item);
            stickerGridHolder.progressBar = (ProgressBar) inflate.findViewById(R.id.progressbar_item);
            stickerGridHolder.progressBar.getIndeterminateDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
            this.displayMetrics = this.context.getResources().getDisplayMetrics();
            // Orientation must be non-null. For example, with widthPixels 1080, "vertical" gives a
            // 540 by 810 image and "horizontal" gives 540 by 540; any other value keeps the
            // layout's own size.
            if (this.orientation.equals("vertical")) {
                stickerGridHolder.image.getLayoutParams().width = this.displayMetrics.widthPixels / 2;
                stickerGridHolder.image.getLayoutParams().height = (this.displayMetrics.widthPixels * 3) / 4;
            }
            if (this.orientation.equals("horizontal")) {
                stickerGridHolder.image.getLayoutParams().width = this.displayMetrics.widthPixels / 2;
                stickerGridHolder.image.getLayoutParams().height = this.displayMetrics.widthPixels / 2;
            }
            // The tag lets the else branch below find the child views of a recycled cell without
            // calling findViewById again.
            inflate.setTag(stickerGridHolder);
        } else {
            stickerGridHolder = (StickerGridHolder) view.getTag();
            inflate = view;
        }
        stickerGridHolder.image.setImageResource(getImageId(i));
        return inflate;
    }

    public static class StickerGridHolder {
        public ImageView image;
        public ProgressBar progressBar;
    }
}
