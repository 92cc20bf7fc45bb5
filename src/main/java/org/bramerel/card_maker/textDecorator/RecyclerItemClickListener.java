/*
 * Turns single taps on RecyclerView rows into OnItemClickListener calls with the row view and its
 * position. A GestureDetector whose TapListener returns true on single tap up decides which touch
 * sequences count as a tap.
 */
package org.bramerel.card_maker.textDecorator;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
	/**
	 * Implemented by callers; position is read from the RecyclerView at the moment of the tap.
	 */
	public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

 GestureDetector gestureDetector;
    private OnItemClickListener listener;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new TapListener());
    }
	class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }
	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

	// Reports a tap on a child view to the listener; never consumes the event.
	@Override
	public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
		 View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
	        // Short-circuit order matters: the detector only sees events that land on a child and
	        // arrive while a listener is set, so a touch starting over empty space is never fed to
	        // it.
	        if(childView!=null && listener!=null && gestureDetector.onTouchEvent(e)) {
	            listener.onItemClick(childView, recyclerView.getChildPosition(childView));
	        }

	        return false;
	}

	@Override
	public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {}
	}
