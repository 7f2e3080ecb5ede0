// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq: the type IWXAPI.sendReq takes.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
