// Stands in for the WeChat OpenSDK, a billing service that is not rebuilt.
package com.tencent.mm.opensdk.modelbase;

/** A request sent to WeChat. */
public abstract class BaseReq {
}
