// ShareSDK WechatClientNotExistException (no WeChat client installed): plain stand-in.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
