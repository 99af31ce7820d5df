/*
 * Loads the MK constant from PluginTools once, at class initialization.
 */
package app.config2;

import com.ipaynow.plugin.utils.PluginTools;

public final class SignKeys {
    public static final String signKey = PluginTools.getConstant("MK");
}
