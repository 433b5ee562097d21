/*
 * Stand-in for the social share SDK (see cn.sharesdk.framework.ShareSDK): one share target's
 * name and params.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {
    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
    }
}
