/*
 * Shows category rows in a RecyclerView, taking them from a CategoriesResponse. onCreateViewHolder
 * inflates a row and onBindViewHolder fills in its name and description, then starts an
 * ImageLoadTask for the icon. Tapping a row's card writes that category's id to
 * AppController.selectedPosition and to default shared preferences under "CATEGORY_ID", then opens
 * CardsSelectionActivity with the same id. setCategories swaps the backing response and redraws
 * every row. The click handler casts the context to Activity, so the adapter must be built with an
 * Activity.
 */
package org.bramerel.card_maker.cardCategory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import ecards.greetings.wishes.maker.R;

import org.bramerel.card_maker.cardsFrames.CardsSelectionActivity;
import org.bramerel.card_maker.imageload.ImageLoadTask;
import org.bramerel.card_maker.main.AppController;
import org.bramerel.card_maker.models.CategoriesResponse;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * These fields are reassigned on every card tap and are shared by all view holders.
     */
    public SharedPreferences preferences = null;
    public SharedPreferences.Editor preferencesEditor = null;
    /**
     * Can be null, or hold a null data list; getItemCount reports 0 in either case.
     */
    CategoriesResponse categories = null;
    private Context context;

    public CategoryAdapter(Context context, CategoriesResponse categories) {
        this.context = context;
        this.categories = categories;
    }

    public CategoryViewHolder createCategoryHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_main_category, viewGroup, false);
        return new CategoryViewHolder(v);
    }

    public void bindCategory(CategoryViewHolder holder, int position) {
        try {
            // The icon loads on the AsyncTask thread pool, so rows fetch in parallel; the task
            // uses the URL given to its constructor, not the execute argument.
            ImageLoadTask task = new ImageLoadTask(context.getApplicationContext(), categories.getData().get(position).getIcon(), holder.iconView);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, categories.getData().get(position).getIcon());
            // A null name becomes an empty string, so a recycled row never keeps the previous
            // row's text.
            String name = "";
            if (categories.getData().get(position).getName() != null) {
                name = categories.getData().get(position).getName();
            }
            holder.nameView.setText(name);

            // Same null-to-empty rule as the name, for the description view.
            String desc = "";
            if (categories.getData().get(position).getDescription() != null) {
                desc = categories.getData().get(position).getDescription();
            }
            holder.descriptionView.setText(desc);
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        // A null response and a null data list both give 0.
        return categories != null ?
                categories.getData() != null ?  categories.getData().size() : 0 : 0;
    }

    /**
     * Replaces the whole list and redraws every row, with no per-item change events.
     */
    public void setCategories(CategoriesResponse categoriesResponse) {
        this.categories = categoriesResponse;
        this.notifyDataSetChanged();
    }

    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(
            ViewGroup viewGroup,
            int viewType) {
        return createCategoryHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(
            CategoryViewHolder categoryViewHolder,
            int position) {
        bindCategory(categoryViewHolder, position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever the list order changes.
        return position;
    }

    /**
     * An inner class rather than static, so its click listener can reach categories, context and
     * the preference fields.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView nameView;
        public CircleImageView iconView;
        public TextView descriptionView;

        public CategoryViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.categoryCv);
            nameView = view.findViewById(R.id.mainCategoryName);
            iconView = view.findViewById(R.id.mainCategoryImage);
            descriptionView = view.findViewById(R.id.mainCategoryDesc);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned during pending layout or after removal; the tap is
                    // ignored then.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Stores the category's id, not its list position, despite the field's name.
                    AppController.selectedPosition = categories.getData().get(position).getId();
                    try {
                        // A preference write failure is swallowed, so navigation still happens.
                        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                        preferencesEditor = preferences.edit();
                        preferencesEditor.putInt("CATEGORY_ID", AppController.selectedPosition);
                        preferencesEditor.apply();
                    } catch (Exception e) {

                    }
                    // The id also travels in the intent, so the next screen gets it even if the
                    // preference write failed.
                    Intent cardsIntent = new Intent(context, CardsSelectionActivity.class);
                    cardsIntent.putExtra("CATEGORY_ID", AppController.selectedPosition);
                    ((Activity) context).startActivity(cardsIntent);
                }
            });
        }
    }
}
