/*
 * Loads two constants from PluginTools at class load; PayRemoteService posts to iuKey.
 */
package app.config2;

import com.ipaynow.plugin.utils.PluginTools;

/**
 * 功能：服务地址
 */
public final class ServiceKeys {

	public static final String iuKey = PluginTools.getConstant("IU");
	public static final String ituKey = PluginTools.getConstant("ITU");
}
