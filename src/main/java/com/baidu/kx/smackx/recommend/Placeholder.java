/*
 * Empty package-private class with no members or behaviour.
 */
package com.baidu.kx.smackx.recommend;

class Placeholder {
}
