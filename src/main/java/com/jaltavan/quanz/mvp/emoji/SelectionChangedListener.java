package com.jaltavan.quanz.mvp.emoji;

/**
 * Callback fired with the new selection offsets whenever the selection range changes.
 */
public interface SelectionChangedListener {
    /**
     * 当选择区间发生变化时，回调该接口
     *
     * @param start 变化后起始位置
     * @param end   变化后结束位置
     */
    void onSelectionChanged(int start, int end);
}
