/*
 * Saves and restores the Weibo token string under one key in a private SharedPreferences file; no
 * other field of the token is stored.
 */
package net.dalsalor.leshifu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in SharedPreferences.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weibo_access_token";
	private static final String KEY_ACCESS_TOKEN = "access_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// commit writes to disk before returning.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_ACCESS_TOKEN, token.getToken())
				.commit();
	}

	/** Never null: an empty token when nothing is saved. */
	public static Oauth2AccessToken readAccessToken(Context context) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Only the token string is restored; the other fields keep the defaults of a new
		// Oauth2AccessToken.
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		return token;
	}
}
