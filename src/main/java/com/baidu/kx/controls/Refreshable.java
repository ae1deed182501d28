/*
 * Single-method contract for components that can reload their content on demand.
 */
package com.baidu.kx.controls;

public interface Refreshable {
	
	void refresh();
}
