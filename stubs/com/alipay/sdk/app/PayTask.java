// Stand-in for the Alipay SDK's PayTask: no payment service is reachable here, so every payment answers unpaid (4000) unless a test sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String sResultStatus = "4000";

	public PayTask(Activity activity) {
	}

	/** Blocks like the SDK's, so it is called off the main thread. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={" + sResultStatus + "};memo={};result={}";
	}

	/** Tests only: the status later payments answer, "9000" being paid. */
	public static void setResultStatus(String resultStatus) {
		sResultStatus = resultStatus;
	}
}
