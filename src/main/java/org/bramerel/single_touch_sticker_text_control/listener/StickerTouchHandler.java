/*
 * Keeps the point under the finger fixed on the view: ACTION_DOWN stores the offset between the
 * finger's screen position and the view's position, and each move subtracts it again.
 */
package org.bramerel.single_touch_sticker_text_control.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Single-finger drag of a whole sticker inside its parent. The view follows the finger through
 * setX/setY, and the callback hears of each down, move and up with the touched view.
 */
public class StickerTouchHandler implements View.OnTouchListener {

    private boolean enabled = true;
    private StickerTouchCallback callback;
    /**
     * Raw screen coordinates are used because the view itself moves, which would shift event
     * coordinates taken relative to it.
     */
    private float grabX;
    private float grabY;

    public StickerTouchHandler setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Returns the listener type, so setEnabled can no longer be chained after this call.
     */
    public View.OnTouchListener setCallback(StickerTouchCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!enabled) {
            // When disabled, the event is not consumed and goes on to other handlers.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                ViewParent parent = view.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // Example: a finger at raw x 300 over a view at x 250 gives grabX 50; a move to
                // 340 then sets x to 290.
                grabX = event.getRawX() - view.getX();
                grabY = event.getRawY() - view.getY();
                if (callback != null) {
                    callback.onTouchDown(view);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                view.setX(event.getRawX() - grabX);
                view.setY(event.getRawY() - grabY);
                if (callback != null) {
                    callback.onTouchMove(view);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (callback != null) {
                    callback.onTouchUp(view);
                }
                break;
            default:
                break;
        }
        // Consuming the down event is what makes the later move and up events arrive here.
        return true;
    }

    public interface StickerTouchCallback {
        void onTouchDown(View view);

        void onTouchUp(View view);

        void onTouchMove(View view);
    }
}
