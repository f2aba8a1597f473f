/*
 * Feeds touch events in, reports active scaling, and forwards gestures to a listener.
 */
package com.nordarix.widget.image_explorer;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean onTouchEvent(MotionEvent ev);
    boolean isScaling();
    void setOnGestureListener(OnGestureListener listener);
}
