/*
 * Declares an empty package-private class that has no members and no behaviour.
 */
package com.baidu.kx.adapter;

class EmptyMarkerA {

}
