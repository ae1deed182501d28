/*
 * Declares an empty package-private class with no members.
 */
package com.baidu.kx.service.calllog;

class CallLogPlaceholder
{
}
