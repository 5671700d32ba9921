/*
 * Consumes MotionEvents, reports gestures to a registered OnGestureListener, and exposes scaling
 * state.
 */
package com.brisario.android.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
