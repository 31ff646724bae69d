/*
 * Turns touches on a view into swipe callbacks: onTouch feeds every event to a GestureDetector
 * whose listener checks each fling and calls onSwipeLeft for a long, fast leftward one, which
 * subclasses override.
 */
package com.evvilor.common.base;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evvilor.common.LogUtil;

public class OnSwipeTouchListener implements View.OnTouchListener {
    private String TAG = "OnSwipeTouchListener";
    private final GestureDetector gestureDetector;
    private Activity mActivity;

    public OnSwipeTouchListener(Activity activity) {
        mActivity = activity;
        gestureDetector = new GestureDetector(activity, new GestureListener());
    }

    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        private GestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            boolean result = false;
            try {
                final float diffY = e2.getY() - e1.getY();
                final float diffX = e2.getX() - e1.getX();
                // Horizontal flings only: x travel must beat y travel, and both distance and x
                // speed must exceed 100. For example dx -150 px, dy 30 px at -800 px/s calls
                // onSwipeLeft, while dx +150 is consumed with no callback.
                if (Math.abs(diffX) > Math.abs(diffY)
                        && Math.abs(diffX) > SWIPE_THRESHOLD
                        && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX <= 0) {
                        onSwipeLeft();
                    }
                    result = true;
                }

            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }

    }

    public void onSwipeLeft() {
        LogUtil.d(TAG, "onSwipeLeft");
    }


    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }
}
