/*
 * Receives drag offsets, fling start and velocity, and a scale factor with its focus point.
 */
package com.nordarix.widget.image_explorer;

/**
 * OnGestureListener for detected touch events
 */
public interface OnGestureListener {
    void onDrag(float dx, float dy);
    void onFling(float startX, float startY, float velocityX, float velocityY);
    void onScale(float scaleFactor, float focusX, float focusY);
}
