// Stand-in for the real WeChat SDK class, compiled with the app in place of the SDK jar.
package com.tencent.mm.sdk.modelbase;

/**
 * A request the app sends to WeChat.
 */
public abstract class BaseReq {
}
