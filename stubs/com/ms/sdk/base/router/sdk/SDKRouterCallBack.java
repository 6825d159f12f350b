// Stand-in for the MS SDK core's router: the answer to a routed call.
package com.ms.sdk.base.router.sdk;

public interface SDKRouterCallBack {
    void onSuccess(String msg, Object data);

    void onFail(int code, String msg, Object data);
}
