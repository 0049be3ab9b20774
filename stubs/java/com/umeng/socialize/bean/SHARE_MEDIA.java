// Stand-in for the real Umeng share SDK enum, compiled with the app in place of the SDK jar.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
