/*
 * Stand-in for the social share SDK (see cn.sharesdk.framework.ShareSDK): one share target's
 * name and params.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {
    public static final String NAME = "QQ";

    public static class ShareParams extends Platform.ShareParams {
    }
}
