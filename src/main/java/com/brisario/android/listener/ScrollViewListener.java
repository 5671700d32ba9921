/*
 * Receives the ObservableScrollView together with its new x and y and its previous x and y scroll
 * positions.
 */
package com.brisario.android.listener;

import com.brisario.android.views.ObservableScrollView;

/**
 * 可监听滚动事件的视图
 */
public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                         int oldX, int oldY);
}
