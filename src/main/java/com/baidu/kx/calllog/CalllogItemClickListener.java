/*
 * Callback for a click on a call-log row, given by its position and child position.
 */
package com.baidu.kx.calllog;

public interface CalllogItemClickListener {
	void onItemClicked(int position, int childPosition);
}
