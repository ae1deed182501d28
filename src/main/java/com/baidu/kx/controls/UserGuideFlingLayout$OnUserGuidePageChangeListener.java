package com.baidu.kx.controls;

public interface UserGuideFlingLayout$OnUserGuidePageChangeListener {

	/**
	 * This method will be invoked when a new page becomes selected. Animation
	 * is not necessarily complete.
	 * 
	 * @param position
	 *            Position index of the new selected page.
	 */
	void onPageSelected(int position);
	
    /**
     * UserGuideFlingLayout itself only calls onPageSelected.
     */
    void onScrollSettled();
}
