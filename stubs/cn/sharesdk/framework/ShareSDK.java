// ShareSDK entry point: plain stand-in; hands out the WeChat platforms by name (null for others) and keeps every platform that shared (SHARED).
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    /** Each platform whose share() ran, in order, with its sharedParams; a test reads and clears it. */
    public static final List<Platform> SHARED = new ArrayList<>();

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return null;
    }
}
