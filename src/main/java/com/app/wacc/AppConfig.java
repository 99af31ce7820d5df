/*
 * Holds a single compile-time flag, ENABLED, set to true.
 */
package com.app.wacc;

public final class AppConfig {
	/** 是否启用. */
	public static final boolean ENABLED = true;
}
