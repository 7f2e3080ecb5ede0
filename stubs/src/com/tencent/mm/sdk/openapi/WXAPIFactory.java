// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. There is no WeChat here: the
// api it makes takes nothing, so registerApp and sendReq answer false and no payment is made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
