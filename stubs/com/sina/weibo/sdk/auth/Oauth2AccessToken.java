// Stand-in for the Weibo SDK's Oauth2AccessToken.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private String mToken;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.mToken = values == null ? null : values.getString("access_token");
		return token;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	/**
	 * Ignores expiry, which the Weibo SDK's version also checks.
	 */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken);
	}
}
