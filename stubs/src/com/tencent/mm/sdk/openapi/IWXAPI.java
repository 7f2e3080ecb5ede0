// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI: only the members the app calls.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/** Registers the app id with WeChat; true when WeChat took it. */
	boolean registerApp(String appId);

	/** Hands a request (e.g. a PayReq) to WeChat; true when WeChat took it. */
	boolean sendReq(BaseReq req);
}
