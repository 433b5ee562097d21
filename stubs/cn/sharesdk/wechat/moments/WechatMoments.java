/*
 * Stand-in for the social share SDK (see cn.sharesdk.framework.ShareSDK): one share target's
 * name and params.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {
    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
    }
}
