/*
 * Lists the fonts of one asset folder in a RecyclerView; each row shows the folder name drawn in
 * one font loaded from "folder/file". One selected position gets a gray background and all others
 * are transparent. Tapping a row moves the selection by rebinding the old and the new row, and
 * setSelectedPosition lets the owner set it from outside. Because getItemViewType returns the
 * position, every row has its own view type, so rows are never recycled into one another.
 */
package org.bramerel.card_maker.textDecorator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ecards.greetings.wishes.maker.R;

public class FontAdapter extends RecyclerView.Adapter {
    Context context;
    String[] fontFiles;
    String folder;
    /**
     * Starts at 500, which matches a row only when there are more than 500 fonts; -1 from
     * setSelectedPosition matches none.
     */
    int selectedPosition = 500;

    public FontAdapter(Context context, String folder, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
        this.folder = folder;
    }

    @Override
    public int getItemCount() {
        if (this.fontFiles != null) {
            return this.fontFiles.length;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFont((FontViewHolder) holder, position);
    }

    public void bindFont(FontViewHolder fontViewHolder, final int position) {
        fontViewHolder.label.setText(this.folder);
        // The typeface is created from assets again on every bind.
        fontViewHolder.label.setTypeface(Typeface.createFromAsset(this.context.getAssets(), this.folder + "/" + this.fontFiles[position]));
        if (this.selectedPosition == position) {
        	fontViewHolder.itemLayout.setBackgroundColor(Color.GRAY);
        } else {
        	fontViewHolder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        fontViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old row is rebound first so it turns transparent, then the new one turns
                // gray; for example, with 2 selected, tapping 5 rebinds rows 2 and 5. The position
                // is the one captured at bind time.
                FontAdapter.this.notifyItemChanged(FontAdapter.this.selectedPosition);
                FontAdapter.this.selectedPosition = position;
                FontAdapter.this.notifyItemChanged(FontAdapter.this.selectedPosition);
            }
        });
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds all rows because the previously selected row is not known here.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFontViewHolder(parent, viewType);
    }

    public FontViewHolder createFontViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        FontViewHolder fontResult = new FontViewHolder(inflater.inflate(R.layout.font_grid_item2, parent, false));
        parent.setId(viewType);
        // Focus is switched off on the parent RecyclerView, not on the new row.
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        return fontResult;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so onCreateViewHolder runs once per row.
        return position;
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        RelativeLayout itemLayout;

        public FontViewHolder(View convertView) {
            super(convertView);
            this.label = (TextView) convertView.findViewById(R.id.grid_text);
            this.itemLayout = (RelativeLayout) convertView.findViewById(R.id.layItem);
        }
    }
}
