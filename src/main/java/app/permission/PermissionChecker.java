/*
 * Static checks run around a payment: a thread-name test for the main thread, a test that the host
 * app declares five fixed permissions, and a channel test that PayRemoteService.execute runs on
 * the parsed merchant order. Both lists are private and filled once in the static block; nothing
 * here changes them afterwards.
 */
package app.permission;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 功能：权限检查工具
 */
public final class PermissionChecker {
    // 全局静态变量

    private static ArrayList requiredPermissions = new ArrayList();
    /**
     * Channel type values accepted by isChannelSupported; only "13" is added.
     */
    private static ArrayList channelTypes = new ArrayList();

    // 全局静态块
    static {
        // 全局初始化权限集合
        requiredPermissions.add("android.permission.INTERNET");
        requiredPermissions.add("android.permission.ACCESS_NETWORK_STATE");
        requiredPermissions.add("android.permission.CHANGE_NETWORK_STATE");
        requiredPermissions.add("android.permission.READ_PHONE_STATE");
        requiredPermissions.add("android.permission.ACCESS_WIFI_STATE");

        // 全局初始化支持渠道
        channelTypes.add("13");
    }

    /**
     * 判断当前线程是否是主线程
     *
     * @return boolean   是否是主线程
     */
    public static boolean isMainThread() {
        // Compares the current thread's name with "main", ignoring case, rather than comparing
        // thread identity.
        return Thread.currentThread().getName().equalsIgnoreCase("main");
    }

    /**
     * 判断当前应用是否已声明所有必需的权限
     *
     * @param activity Activity
     * @return boolean    是否全部声明
     */
    public static boolean hasRequiredPermissions(Activity activity) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            String packageName = activity.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] usesPermissions = packageInfo.requestedPermissions;
            int i = 0;
            // Counts each required permission that appears at least once in the declared list. The
            // break stops a duplicate declaration from being counted twice, so the result is true
            // only when all five are found.
            Iterator iterator = requiredPermissions.iterator();
            while (iterator.hasNext()) {
                String requiredPermission = (String) iterator.next();
                for (String usePermission : usesPermissions) {
                    if (usePermission.equalsIgnoreCase(requiredPermission)) {
                        i++;
                        break;
                    }
                }
            }
            return i == requiredPermissions.size();
        } catch (Exception e) {
        }
        // Any exception lands here as false, such as an unknown package name, or a null
        // requestedPermissions array when the app declares no permissions.
        return false;
    }

    /**
     * 判断当前插件支持的交易渠道
     *
     * @return boolean
     */
    public static boolean isChannelSupported(HashMap tnMap) {
        // A map with no payChannelType key is treated as supported; otherwise, for example, "13"
        // passes and "12" fails.
        boolean isSupported = true;
        if (tnMap.containsKey("payChannelType")) {
            String payChannelType = (String) tnMap.get("payChannelType");
            isSupported = channelTypes.contains(payChannelType);
        }
        return isSupported;
    }

}
