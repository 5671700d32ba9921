/*
 * Receives drag deltas, a fling's start point with its velocities, and a scale factor with its
 * focus point.
 */
package com.brisario.android.gestures;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
