/*
 * Reports an item click identified only by the item's label string.
 */
package com.brisario.android.listener;

public interface NOnMyItemClickListener {

    void onItemClick(String itemLabel);
}
