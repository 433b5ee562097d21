/*
 * Stand-in for the social share SDK, which hands the picture to WeChat, QQ and Weibo through their
 * apps and servers: no registry serves it. Only the members that the share screens call.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    /**
     * The one platform of that name, kept until stopSDK.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform();
            platforms.put(name, platform);
        }
        return platform;
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    /**
     * Lets go of every platform, with its listener and account.
     */
    public static synchronized void stopSDK(Context context) {
        platforms.clear();
    }
}
