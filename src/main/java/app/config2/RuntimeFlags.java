/*
 * Static flags; configured becomes true once AppConfig.setContext runs.
 */
package app.config2;

/**
 * 功能：运行时配置信息
 */
public final class RuntimeFlags {

    public static boolean enabled = true;

    public static boolean configured = false;
}
