/*
 * Holds process-wide static configuration: a list of five order field keys, one resource name
 * mapped to 0, and the application Context. Calling setContext both stores the context and sets
 * RuntimeFlags.configured to true, so that flag reports whether a context was ever supplied.
 */
package app.config2;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：基础应用信息
 */
public final class AppConfig {

    public static ArrayList orderKeys = new ArrayList();

    public static HashMap resourceIds = new HashMap();

    static Context context = null;

    static {
        orderKeys.add("mhtOrderTimeOut");
        orderKeys.add("payChannelType");
        orderKeys.add("mhtReserved");
        orderKeys.add("consumerId");
        orderKeys.add("consumerName");
        resourceIds.put("tips_bg.9.png",0);
    }


    /**
     * 返回当前应用上下文。
     *
     * @return Context
     */
    public static Context getContext() {
        return AppConfig.context;
    }

    /**
     * 设置当前应用上下文。
     *
     * @param ctx 应用上下文
     */
    public static void setContext(Context ctx) {
        AppConfig.context = ctx;
        RuntimeFlags.configured = true;
    }

}
