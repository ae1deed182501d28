/*
 * Distinct int constants one through seven with no behaviour of their own; changing a number
 * changes what an already-created shortcut's extra means.
 */
package com.baidu.sim.util;

/**
 * Kinds of launcher shortcut; the value travels to Baidukx as the intent extra "shortcut_type"
 * (ContactField.type when the shortcut is built).
 */
public class ShortcutType {
    public static final int CONTACT = 1;
    public static final int DIAL = 2;
    public static final int SENDER_BOX = 3;
    public static final int CHAT = 4;
    public static final int ADD = 5;
    public static final int MESSAGE = 6;
    public static final int VSEARCH = 7;
}
