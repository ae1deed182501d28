/*
 * Holds one fixed integer ID, for the widget_meta XML resource.
 */
package com.baidu.contacts;

public final class XmlIds {
    public static final int widget_meta = 2131034112;
}
