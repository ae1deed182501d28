/*
 * Holds one group's display label and whether it is selected.
 */
package com.baidu.kx.controls;

public class GroupItem {
	public boolean selected = false;
	public String label;
}
