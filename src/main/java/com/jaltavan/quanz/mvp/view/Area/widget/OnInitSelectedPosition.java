/*
 * Callback answering, for a position, whether that item counts as selected.
 */
package com.jaltavan.quanz.mvp.view.Area.widget;

public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
