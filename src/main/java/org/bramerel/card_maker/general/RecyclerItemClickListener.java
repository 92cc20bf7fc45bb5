/*
 * Turns touches on RecyclerView rows into click and long-press callbacks. Touches that land on a
 * row are fed to a GestureDetector. When the detector reports a completed single tap, onClick
 * receives the row and its position; the detector's long-press handler reports onItemLongPress the
 * same way. No event is ever consumed, so the RecyclerView still scrolls and its rows still
 * receive their own touches.
 */
package org.bramerel.card_maker.general;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener
{

    private GestureDetector gestureDetector;
    private ItemTouchCallback callback;

    public interface ItemTouchCallback
    {
        void onClick(View view, int position);

        void onItemLongPress(View view, int position);
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final ItemTouchCallback callback)
    {
        this.callback = callback;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                // Returning true makes gestureDetector.onTouchEvent report the tap, and that
                // result triggers onClick in onInterceptTouchEvent.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e)
            {
                // A press over empty space finds no row, returns null and causes no callback.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && callback != null)
                {
                    callback.onItemLongPress(child, recyclerView.getChildPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e)
    {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // The detector only sees events that land on a row. It returns true for the up event that
        // completes a single tap.
        if (childView != null && callback != null && gestureDetector.onTouchEvent(e))
        {
            callback.onClick(childView, view.getChildPosition(childView));
        }
        // Returning false leaves every event to the RecyclerView, so onTouchEvent here is never
        // called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent)
    {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b)
    {

    }
}
