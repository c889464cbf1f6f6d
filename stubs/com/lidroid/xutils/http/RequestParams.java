// Stand-in for xUtils 2's RequestParams: the form fields of a request body.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> mBodyParams = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		mBodyParams.add(new String[] { name, value });
	}

	/** The fields as an application/x-www-form-urlencoded body. */
	public String toFormBody() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : mBodyParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
		}
		return sb.toString();
	}
}
