// Stand-in for ShareSDK (not served): the WeChat friends platform, only its name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
