/*
 * Holds one public, mutable, process-wide debug flag, true by default.
 */
package com.ss.aivsp;

/**
 * 配置debug模式开关
 *
 */
public class Config {

	public static boolean DEBUG = true;
}
