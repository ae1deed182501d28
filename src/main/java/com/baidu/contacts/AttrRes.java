/*
 * Declares an empty final class that holds no constants or methods.
 */
package com.baidu.contacts;

public final class AttrRes {
}
