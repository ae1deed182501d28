/*
 * A final class with no members or behaviour of its own.
 */
package com.baidu.contacts;

public final class ReservedHolder {

}
