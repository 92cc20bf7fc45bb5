/*
 * Lists saved creations in a RecyclerView grid, one cell per row, showing a small thumbnail and
 * the file's last-modified time. It reads each row's file from MyCreationsActivity.paths. In
 * selectable mode it first maps the row through mappedPositions. Selection state comes from
 * SelectableAdapter, and selected cells get a border. Holders are sized from the static itemSize,
 * so an adapter must be constructed before any holder is created. Taps and long presses report the
 * holder's layout position to the ItemClickListener passed in.
 */
package org.bramerel.card_maker.creations;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ecards.greetings.wishes.maker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CreationsAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {


    CreationHolder.ItemClickListener listener;
    /**
     * itemSize is static: it is set by the constructor and read by the static holder class, so the
     * most recently built adapter's value applies to every holder.
     */
    MyCreationsActivity activity;
    static int itemSize;
    boolean selectable;
    /**
     * Only the size of items is used here: it sets the row count.
     */
    private final List<Object> items;
    /**
     * Holds one Integer per row; bindItem casts each entry, so this list must have at least as
     * many entries as items.
     */
    private final List<Object> mappedPositions;


    public CreationsAdapter(CreationHolder.ItemClickListener listener, MyCreationsActivity activity,
                            List<Object> mappedPositions, List<Object> items, List<Object> selectedItems, int size, boolean selectable) {
        this.listener = listener;
        this.activity = activity;
        this.selectable = selectable;
        // Written through the instance but stored statically, so a later adapter changes the size
        // used by every holder built afterwards.
        this.itemSize = size;
        this.items = items;
        this.mappedPositions = mappedPositions;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses view type 0, so createCreationHolder and bindItem always take their
        // case-0 branch.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCreationHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createCreationHolder only ever builds CreationHolder instances.
        bindItem((CreationHolder) viewHolder, position);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Decodes in two passes, first reading only the dimensions and then decoding with a
     * power-of-two inSampleSize, so a large file is never decoded at full size.
     */
    private Bitmap loadThumbnail(File image) {

        Bitmap scaledImage = null;
        try {

            // Calculate inSampleSize as a power of 2

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(image);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            int inSampleSize = 1;

            // Doubles the sample size while halving both sides again still leaves 70 px or more.
            // Example: 1000x800 goes to 2, 4 and 8 (125x100); 1000/16 = 62 stops it, so it decodes
            // at about 125x100.
            while (options.outWidth / inSampleSize / 2 >= 70
                    && options.outHeight / inSampleSize / 2 >= 70)
                inSampleSize *= 2;

            final BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = inSampleSize;

            in = new FileInputStream(image);
            scaledImage = BitmapFactory
                    .decodeStream(in, null, opts);
            in.close();

        } catch (IOException e) {

        }
        // Stays null when either stream fails to open or read, and the ImageView then shows no
        // image.
        return scaledImage;
    }


    public Object getItem(int position) {
        return items.get(position);
    }


    public void bindItem(CreationHolder holder, int position) {

        switch (getItemViewType(position)) {
            case 0:

                // Read and unboxed even when not selectable, so a non-Integer entry fails here in
                // either mode.
                int mappedPosition = (Integer) mappedPositions.get(position);
                if (selectable) {

                    // From here on, position indexes the path list and the selection, not the
                    // adapter row.
                    position = mappedPosition;
                }


                Date date = new Date(new File(MyCreationsActivity.paths.get(position)).lastModified());

                final String dateStr = (String) DateFormat.format("MMM", date);

                // Shows the abbreviated month, the day of the month, and the time on a 12-hour
                // clock with an AM/PM marker.
                holder.dateTimeText.setText(dateStr + " " + date.getDate() + " " + new SimpleDateFormat("hh:mm a").format(date));
                holder.thumbnail.setImageBitmap(loadThumbnail(new File(MyCreationsActivity.paths.get(position))));


                // Uses the mapped index, so selections must be stored under the same index that
                // was used to look up the path.
                if (isSelected(position))
                    holder.container.setBackgroundResource(R.drawable.border_creations);

                else
                    holder.container.setBackgroundResource(0);
                break;
        }
    }

    public CreationHolder createCreationHolder(ViewGroup parent, int viewType) {

        // When not selectable the view type is ignored. When selectable, any type other than 0
        // falls through and returns null.
        if (!selectable)
            return new CreationHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.my_creations_gallery_item, parent, false), listener);


        else
            switch (viewType) {
                case 0:
                    return new CreationHolder(LayoutInflater.from(parent.getContext()).
                            inflate(R.layout.my_creations_gallery_item, parent, false), listener);
            }

        return null;
    }

    public static class CreationHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final ItemClickListener listener;
        private static final String TAG = CreationHolder.class.getSimpleName();
        TextView dateTimeText;
        ImageView thumbnail;
        RelativeLayout container;

        public CreationHolder(View v, ItemClickListener listener) {
            super(v);

            dateTimeText = (TextView) v.findViewById(R.id.date_time_text);

            thumbnail = (ImageView) v.findViewById(R.id.creation_iv);

            container = (RelativeLayout) v.findViewById(R.id.container_ll);

            if (container != null) {

                // Each cell is square, with side itemSize / 2 minus 10 dp. Example: itemSize 1080
                // at density 3 gives 30 px of padding and a 510 px cell. itemSize must be set by an
                // adapter before any holder is built.
                int padding_in_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, v.getResources().getDisplayMetrics());

                ViewGroup.LayoutParams params = container.getLayoutParams();
                params.width = itemSize / 2 - padding_in_px;
                params.height = itemSize / 2 - padding_in_px;


                container.setLayoutParams(params);
            }


            this.listener = listener;
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // Uses the layout position, which can differ from the adapter position while an update
            // is still pending.
            if (listener != null) listener.onItemClick(getLayoutPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            // Returns false without a listener, so the long press is not consumed.
            return listener != null && listener.onItemLongClick(getLayoutPosition());
        }


        public interface ItemClickListener {
            void onItemClick(int position);

            boolean onItemLongClick(int position);
        }
    }
}
