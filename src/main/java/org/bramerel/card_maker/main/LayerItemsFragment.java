/*
 * Shows the child views of an externally supplied layer container as a draggable list, topmost
 * layer first, and restacks the container's children when an item is dropped at a new position.
 * setContainers must be called before refreshLayers or any click on the root area, since both read
 * the container, panel and button it stores. refreshLayers rebuilds the lists from the container's
 * current children and installs a fresh adapter each time. A click on the root area slides the
 * layer panel out and reveals the toggle button.
 */
package org.bramerel.card_maker.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragListView;

import ecards.greetings.wishes.maker.R;

import java.util.ArrayList;

import org.bramerel.card_maker.utils.ResourceLoader;

public class LayerItemsFragment extends Fragment {
    /**
     * Rebuilt by refreshLayers in the same top-first order as layerPairs.
     */
    private ArrayList<View> layerViews = new ArrayList<>();
    /**
     * Each pair holds the child's index at refresh time as its item id, plus the child view; this
     * list is handed to the adapter.
     */
    private ArrayList<Pair<Long, View>> layerPairs = new ArrayList<>();
    private DragListView dragListView;
    RelativeLayout layersContainer;
    RelativeLayout emptyLayersView;
    FrameLayout layerPanel;
    Button toggleButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layer_items_list_layout, container, false);

        LinearLayout swipeRefreshLayout = (LinearLayout) view.findViewById(R.id.swipe_refresh_layout);
        dragListView = (DragListView) view.findViewById(R.id.drag_list_view);
        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {

            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                if (fromPosition != toPosition) {
                    // restack the layer views to match the new list order
                    for (int i = layerPairs.size() - 1; i >= 0; i--) {
                        layerPairs.get(i).second.bringToFront();
                    }

                    // bringToFront only changes the child order; the layout and redraw requests
                    // make the new stacking visible.
                    layersContainer.requestLayout();
                    layersContainer.postInvalidate();
                }
            }
        });

        TextView emptyLayersTv = (TextView) view.findViewById(R.id.empty_layers_tv);
        emptyLayersTv.setTypeface(ResourceLoader.loadDefaultTypeface(getActivity()));
        emptyLayersView = (RelativeLayout) view.findViewById(R.id.text_rl);

        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.layer_items_list_main_rl);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layerPanel.getVisibility() == View.VISIBLE) {
                    // Slides the panel left by its right edge, moving it off screen over 200 ms.
                    layerPanel.animate().translationX(-layerPanel.getRight())
                            .setDuration(200)
                            .setInterpolator(new AccelerateInterpolator())
                            .start();

                    // The 200 ms delay matches the animation, so the panel is hidden and the
                    // toggle button shown only after the slide ends.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layerPanel.setVisibility(View.GONE);
                            toggleButton.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        });

        return view;
    }

    /**
     * Reads children from the last index to the first, so the topmost view comes first. Example:
     * three children give ids 2, 1, 0 in that order. With no children the empty message shows and
     * an empty adapter is still installed.
     */
    public void refreshLayers() {
        layerViews.clear();
        layerPairs.clear();
        if (layersContainer.getChildCount() == 0) {
            emptyLayersView.setVisibility(View.VISIBLE);
        } else {
            emptyLayersView.setVisibility(View.GONE);
            for (int i = layersContainer.getChildCount() - 1; i >= 0; i--) {
                layerPairs.add(new Pair(Long.valueOf(i), layersContainer.getChildAt(i)));
                layerViews.add(layersContainer.getChildAt(i));
            }
        }

        setupAdapter();
    }

    private void setupAdapter() {
        // A new layout manager, adapter and drag item are created on every refresh, replacing the
        // previous ones.
        dragListView.setLayoutManager(new LinearLayoutManager(getContext()));
        DragListAdapter listAdapter = new DragListAdapter(getActivity(), layerPairs, R.layout.layer_list_item, R.id.touch_rel, false);
        dragListView.setAdapter(listAdapter, true);
        dragListView.setCanDragHorizontally(false);
        dragListView.setCustomDragItem(new MyDragItem(getContext(), R.layout.layer_list_item));
    }

    public void setContainers(RelativeLayout layersContainer, FrameLayout layerPanel, Button toggleButton) {
        this.layersContainer = layersContainer;
        this.layerPanel = layerPanel;
        this.toggleButton = toggleButton;
    }

    private static class MyDragItem extends DragItem {

        MyDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            // Snapshots the pressed row into a bitmap of the same size and shows it in the
            // floating drag view; createBitmap needs a nonzero width and height, so the row must
            // already be laid out.
            Bitmap bitmap = Bitmap.createBitmap(clickedView.getWidth(), clickedView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            clickedView.draw(canvas);

            ImageView layerBackground = (ImageView) dragView.findViewById(R.id.layer_background_iv);
            layerBackground.setImageBitmap(bitmap);
        }
    }
}
