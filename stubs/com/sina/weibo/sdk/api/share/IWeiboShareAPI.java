// Stand-in for the Weibo SDK's IWeiboShareAPI.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

	boolean registerApp();

	int getWeiboAppSupportAPI();

	boolean sendRequest(BaseRequest request);
}
