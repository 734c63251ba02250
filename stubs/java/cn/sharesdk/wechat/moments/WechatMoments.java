// Stand-in for ShareSDK (not served): the WeChat moments platform, only its name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
