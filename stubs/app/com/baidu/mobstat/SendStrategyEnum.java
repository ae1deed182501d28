/*
 * Stand-in for the vendor's mobile analytics SDK type com.baidu.mobstat.SendStrategyEnum (how
 * often the SDK would send its log), which no package registry serves. The app names no
 * strategy, so the stand-in declares none.
 */
package com.baidu.mobstat;

public enum SendStrategyEnum {
}
