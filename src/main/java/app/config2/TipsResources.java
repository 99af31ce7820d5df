/*
 * Loads the tips background at class load through AppConfig's context, so call
 * AppConfig.setContext first.
 */
package app.config2;

import android.graphics.drawable.Drawable;

import com.ipaynow.plugin.utils.PluginTools;

/**
 * 功能：提示背景资源
 */
public final class TipsResources {

    public static final Drawable tipsBackground = PluginTools.getDrawable(AppConfig.getContext(), "tips_bg.9.png");

}
