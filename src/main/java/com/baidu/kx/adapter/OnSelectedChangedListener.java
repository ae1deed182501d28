/*
 * Reports one item's selection change with the new selected and total counts.
 */
package com.baidu.kx.adapter;

public interface OnSelectedChangedListener {
    public void onSelectionChanged(Object adapter, Object item, boolean isSelected, int selectCount, int totalCount);
}
