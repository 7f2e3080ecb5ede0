// Stand-in for UMeng social's com.umeng.socialize.weixin.view.WXCallbackActivity: the screen that WeChat
// would open to hand back a share's result. There is no WeChat here, so it has no UI and closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
