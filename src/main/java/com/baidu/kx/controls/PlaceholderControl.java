/*
 * Empty package-private class with no fields or methods.
 */
package com.baidu.kx.controls;

class PlaceholderControl {
}
