/*
 * Callback for taps and long presses on a list item's position.
 */
package com.jaltavan.quanz.lisenter;

public interface RecycleViewItemListener {
    void onItemClick(int position);

    boolean onItemLongClick(int position);
}
