/*
 * Shows text-background thumbnails looked up by drawable name, with an overlay image marking the
 * selected one. A tap moves the mark and asks the MainCanvasActivity context to apply that
 * background. selectedPosition can also be set from outside, which rebinds every row.
 */
package org.bramerel.card_maker.textDecorator;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ecards.greetings.wishes.maker.R;

import org.bramerel.card_maker.main.MainCanvasActivity;

public class TextBackgroundAdapter extends RecyclerView.Adapter<TextBackgroundAdapter.TextBackgroundViewHolder> {

	public static class TextBackgroundViewHolder extends RecyclerView.ViewHolder {
		ImageView itemImage;
		ImageView viewImage;
		LinearLayout container;

		public TextBackgroundViewHolder(View rootView) {
			super(rootView);
			this.itemImage = (ImageView) rootView.findViewById(R.id.item_image);
			this.viewImage = (ImageView) rootView.findViewById(R.id.view_image);
			this.container = (LinearLayout) rootView.findViewById(R.id.lay);
		}
	}

	/**
	 * Starts at 500 so no row shows the mark while the list has 500 items or fewer.
	 */
	int selectedPosition=500;
	Context context;
	String[] items;
	
	/**
	 * The array is kept by reference and its length sets the item count.
	 */
	public TextBackgroundAdapter(Context context, String itemImage[]) {
		super();
		this.context = context;
		items = itemImage;
	}

	@Override
	public int getItemCount() {
		return items.length;
	}

	public void configureViewHolder(TextBackgroundViewHolder viewHolder, final int position) {
		// Each item is the name of a background drawable, such as "btxt3".
		viewHolder.itemImage.setImageResource(context.getResources().getIdentifier(items[position], "drawable", context.getPackageName()));

		if(selectedPosition==position){
			// The overlay is only toggled between VISIBLE and INVISIBLE, so the row keeps its size
			// either way.
			viewHolder.viewImage.setVisibility(View.VISIBLE);
		}else{
			viewHolder.viewImage.setVisibility(View.INVISIBLE);
		}

		viewHolder.container.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				// Rebinds only the old and new rows; moving the mark from 2 to 5 refreshes rows 2
				// and 5.
				notifyItemChanged(selectedPosition);
				selectedPosition = position;
				notifyItemChanged(selectedPosition);
				((MainCanvasActivity) context).applyTextBackground(items[position]);
			}
		}); 
	}
	
	/**
	 * Rebinds every row, since the old selected position is not kept.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}
	
	@Override
	public TextBackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return inflateViewHolder(viewGroup, viewType);
	}

	public TextBackgroundViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.text_bg_recycler_adapter, viewGroup, false);
		TextBackgroundViewHolder viewHolder = new TextBackgroundViewHolder(view);
		// These calls change the parent RecyclerView, not the new row. The parent's id becomes the
		// view type, which is the position.
		viewGroup.setId(viewType);
		viewGroup.setFocusable(false);
		viewGroup.setFocusableInTouchMode(false);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(TextBackgroundViewHolder viewHolder, int position) {
		configureViewHolder(viewHolder, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each position is its own view type, so RecyclerView never reuses a holder made for one
	 * position at another.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}
}
