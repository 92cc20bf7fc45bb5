package org.bramerel.card_maker.creations;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection is kept as position keys in a SparseBooleanArray. Only true entries are stored, so its
 * size equals the selection count.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private SparseBooleanArray selectedItems;
    private static final String TAG = SelectableAdapter.class.getSimpleName();

    /**
     * Constructor for initializing the sparse boolean array
     */
    public SelectableAdapter() {
        selectedItems = new SparseBooleanArray();
    }

    public void clearSelection() {
        // The keys are copied before clearing so that every formerly selected row can still be
        // refreshed.
        List<Integer> selection = getSelectedItems();
        selectedItems.clear();
        for (Integer i : selection) {
            notifyItemChanged(i);
        }
    }

    /**
     * Indicates if the item at position position is selected
     *
     * @param position Position of the item to check
     * @return true if the item is selected, false otherwise
     */
    public boolean isSelected(int position) {
        // Builds a new list and scans it on each call, so the cost grows with the selection size.
        return getSelectedItems().contains(position);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Toggle the selection status of the item at a given position
     *
     * @param position Position of the item to toggle the selection status for
     */
    public void toggleSelection(int position) {
        // Deselecting removes the key instead of storing false, which keeps getSelectedCount
        // exact.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        // Keys are returned in ascending position order.
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }


}
