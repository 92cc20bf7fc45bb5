/*
 * RecyclerView adapter for the draggable list of canvas layers. Each item pairs a stable id, which
 * DragItemAdapter uses to track rows while they move, with the layer view itself. bindItemView
 * draws a sticker layer, or a text layer and its background, into small preview bitmaps, and sets
 * a lock icon from the layer's touchEnabled flag. Tapping that icon flips the flag on the layer
 * view itself, so the list acts directly on the views placed on the canvas.
 */
package org.bramerel.card_maker.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.woxthebox.draglistview.DragItemAdapter;

import ecards.greetings.wishes.maker.R;

import java.util.ArrayList;

import org.bramerel.card_maker.textDecorator.textmodule.AutofitTextRel;
import org.bramerel.single_touch_sticker_text_control.view.ResizableStickerView;
import org.bramerel.single_touch_sticker_text_control.view.StickerBitmapLoader;

public class DragListAdapter extends DragItemAdapter<Pair<Long, View>, DragListAdapter.ItemViewHolder> {
    private int layoutId;
    private int grabHandleId;
    private boolean dragOnLongPress;
    /**
     * Needed to resolve background drawables by name and to load their bitmaps.
     */
    Activity activity;


    public DragListAdapter(Activity activity,ArrayList<Pair<Long, View>> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        this.layoutId = layoutId;
        this.grabHandleId = grabHandleId;
        this.activity = activity;
        this.dragOnLongPress = dragOnLongPress;
        setItemList(list);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return newViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The Long half of each pair is the id the drag library uses to keep a row's identity
        // while it moves.
        return mItemList.get(position).first;
    }
    class ItemViewHolder extends DragItemAdapter.ViewHolder {
        TextView label;
        ImageView previewImage;
        ImageView textPreviewImage;
        ImageView lockIcon;

        ItemViewHolder(View itemView) {
            // grabHandleId names the view the user drags by, and dragOnLongPress chooses whether a
            // long press starts the drag.
            super(itemView, grabHandleId, dragOnLongPress);
            label = (TextView) itemView.findViewById(com.woxthebox.draglistview.R.id.text);
            previewImage = (ImageView) itemView.findViewById(R.id.image1);
            textPreviewImage = (ImageView) itemView.findViewById(R.id.auto_fit_edit_text);
            lockIcon = (ImageView) itemView.findViewById(R.id.lock_iv);

        }

        @Override
        public void onItemClicked(View view) {
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Returning true consumes the long click.
            return true;
        }
    }
    public ItemViewHolder newViewHolder(ViewGroup parent, int viewType){
       return  new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false));

    }
	 public void bindItemView(ItemViewHolder holder, int position){
		 // DragItemAdapter's own binding runs before the previews are filled in.
		 super.onBindViewHolder(holder, position);
		 View view = mItemList.get(position).second;
		 try {
			 if (view instanceof ResizableStickerView) {
				 // Child 1 of a sticker layer is cast to the ImageView holding the sticker and
				 // drawn at its laid-out size.
				 View child = ((ResizableStickerView) view).getChildAt(1);
				 Bitmap returnedBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
				 Canvas canvas = new Canvas(returnedBitmap);

				 child.draw(canvas);

				 // crop the drawn sticker to the size of the scaled image
				 float[] values = new float[9];
				 ((ImageView) child).getImageMatrix().getValues(values);
				 float scaleX = values[Matrix.MSCALE_X];
				 float scaleY = values[Matrix.MSCALE_Y];

				 Drawable d = ((ImageView) child).getDrawable();
				 int origW = d.getIntrinsicWidth();
				 int origH = d.getIntrinsicHeight();

				 // The drawable's size after the image matrix's scale, used to crop the empty
				 // margin around a centred image. For example, a 300x300 child showing a 200x100
				 // drawable at scale 1.2 gives actW 240 and actH 120, and the crop starts at x
				 // (300-240)/2 = 30 and y (300-120)/2 = 90.
				 int actW = Math.round(origW * scaleX);
				 int actH = Math.round(origH * scaleY);


				 holder.previewImage.setImageBitmap(Bitmap.createBitmap(returnedBitmap, (
						 returnedBitmap.getWidth() - actW) / 2,
						 (returnedBitmap.getHeight() - actH) / 2, actW, actH));


				 // Copies the sticker's horizontal flip onto the preview.
				 holder.previewImage.setRotationY(child.getRotationY());

				 holder.previewImage.setTag(mItemList.get(position));
				 holder.previewImage.setAlpha(1f);
				 // Clears any text preview left over from a recycled row.
				 holder.textPreviewImage.setImageBitmap(null);

			 }
			 if (view instanceof AutofitTextRel) {

				 // Background priority: a non-zero colour fills a 150x150 swatch; otherwise the
				 // drawable name "0" means no background; otherwise the name is looked up as a
				 // drawable resource. Alpha 0-255 maps to 0-1, so 128 becomes about 0.5.
				 if (((AutofitTextRel) view).getTextInfo().getBgColor() != 0) { //set background color
					 Bitmap b = Bitmap.createBitmap(150,150,Bitmap.Config.ARGB_8888);
					 new Canvas(b).drawColor(((AutofitTextRel) view).getTextInfo().getBgColor());
					 holder.previewImage.setImageBitmap(b);
					 holder.previewImage.setAlpha(((AutofitTextRel) view).getTextInfo().getBgAlpha() / 255f);
				 }else if (((AutofitTextRel)view).getTextInfo().getBgDrawable().equals("0")) {
					 holder.previewImage.setImageBitmap(null);
					 holder.previewImage.setAlpha(1f);
				 }else {
					 int resId = activity.getResources().getIdentifier(((AutofitTextRel) view).getTextInfo().getBgDrawable(), "drawable", activity.getPackageName());
					 holder.previewImage.setImageBitmap(StickerBitmapLoader.loadBitmap(activity, resId, 150, 150));
					 holder.previewImage.setAlpha(((AutofitTextRel) view).getTextInfo().getBgAlpha() / 255f);

				 }
				 // Child 2 of a text layer is drawn as the text preview. A zero width or height
				 // makes createBitmap throw, which the catch below handles.
				 View text = ((AutofitTextRel) view).getChildAt(2);
				 Bitmap returnedBitmapText = Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888);
				 Canvas canvasText = new Canvas(returnedBitmapText);
				 text.draw(canvasText);

				 holder.textPreviewImage.setImageBitmap(returnedBitmapText);
			 }
		 }catch (Exception e){
			 e.printStackTrace();
			 // A recycled row must not keep another layer's previews.
			 holder.previewImage.setImageBitmap(null);
			 holder.textPreviewImage.setImageBitmap(null);
		 }

             // The icon shows unlocked when touchEnabled is true and locked when it is false.
             if (view instanceof  ResizableStickerView){
                 if (((ResizableStickerView) view).touchEnabled){
                     holder.lockIcon.setImageResource(R.drawable.ic_unlock);
                 }else {
                     holder.lockIcon.setImageResource(R.drawable.ic_lock);

                 }
             }

             if (view instanceof  AutofitTextRel){
                 if (((AutofitTextRel) view).touchEnabled){
                     holder.lockIcon.setImageResource(R.drawable.ic_unlock);
                 }else {
                     holder.lockIcon.setImageResource(R.drawable.ic_lock);

                 }
             }

			 holder.lockIcon.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
                   if (view instanceof  ResizableStickerView) {
                       // setTouchEnabled's return value is stored back into touchEnabled, and the
                       // icon is switched to match.
                       if (((ResizableStickerView) view).touchEnabled) {
                           ((ResizableStickerView) view).touchEnabled = ((ResizableStickerView) view).setTouchEnabled(false);
                           holder.lockIcon.setImageResource(R.drawable.ic_lock);
                       } else {
						   ((ResizableStickerView) view).touchEnabled = ((ResizableStickerView) view).setTouchEnabled(true);
						   holder.lockIcon.setImageResource(R.drawable.ic_unlock);
                       }
                   }
                   if (view instanceof  AutofitTextRel){
                       if(((AutofitTextRel) view).touchEnabled){
                           ((AutofitTextRel) view).touchEnabled = ((AutofitTextRel) view).setTouchEnabled(false);
                           holder.lockIcon.setImageResource(R.drawable.ic_lock);
                       }else {
						   ((AutofitTextRel) view).touchEnabled = ((AutofitTextRel) view).setTouchEnabled(true);
						   holder.lockIcon.setImageResource(R.drawable.ic_unlock);
					   }

                   }

				 }
			 });

	 }
	 
	


}
