/*
 * Stand-in for the social share SDK (see cn.sharesdk.framework.ShareSDK): one share target's
 * name and params.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    public static class ShareParams extends Platform.ShareParams {
    }
}
