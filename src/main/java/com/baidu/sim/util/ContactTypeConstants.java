package com.baidu.sim.util;

/**
 * Type values of a ContactField.
 */
public class ContactTypeConstants {
    /** the type of a field that has not been filled in */
    public static final int UNKNOWN = -1;
}
