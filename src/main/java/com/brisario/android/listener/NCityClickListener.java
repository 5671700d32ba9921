/*
 * Reports an item click with its tag, city name and city code.
 */
package com.brisario.android.listener;

public interface NCityClickListener {
    /**
     * item被点击的事件
     */
    void onItemClick(int tag, String cityName, String cityCode);
}
