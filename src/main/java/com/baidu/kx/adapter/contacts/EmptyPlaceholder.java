/*
 * Declares an empty class with no fields or methods.
 */
package com.baidu.kx.adapter.contacts;

class EmptyPlaceholder {

}
