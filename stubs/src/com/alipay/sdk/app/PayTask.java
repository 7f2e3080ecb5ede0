// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask: only the members AliPayActivity calls. There
// is no Alipay here, so every payment answers unpaid (6001, the user left the payment). Only a test may
// set another answer through setAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

	private static volatile String answer = UNPAID;

	public PayTask(Activity activity) {
	}

	/** Pays the signed order; blocks, then answers "resultStatus={…};memo={…};result={…}". */
	public String pay(String orderInfo, boolean showLoading) {
		return answer;
	}

	public String getVersion() {
		return "stand-in";
	}

	/** For tests only: the answer every later pay gives; null restores the unpaid answer. */
	public static void setAnswer(String result) {
		answer = result == null ? UNPAID : result;
	}
}
