// Stands in for the WeChat OpenSDK, a billing service that is not rebuilt.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** The link to the WeChat app; false means it did not take the call. */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
