// Stand-in for the real WeChat SDK class, compiled with the app in place of the SDK jar.
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request; errCode is one of {@link ErrCode}.
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
}
