/*
 * Stand-in for the social share SDK (see cn.sharesdk.framework.ShareSDK): one share target's
 * name and params.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {
    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
    }
}
