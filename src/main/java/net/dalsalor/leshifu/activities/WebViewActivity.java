/*
 * Sets up the shared web screen from intent extras and handles its toolbar and the BACK key. The
 * WebView and its two clients come from BaseWebViewActivity and are attached here before the page
 * loads, so the first load already goes through them.
 */
package net.dalsalor.leshifu.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.vellaza.activity.R;

import net.dalsalor.leshifu.activities.base.BaseWebViewActivity;

/**
 * Web page with the title PARAM_TITLE, the address PARAM_URL and, if PARAM_SHOW_TOOLBAR, the
 * back / forward / refresh toolbar. BACK goes back in the page history first.
 */
public class WebViewActivity extends BaseWebViewActivity {

	public static final String PARAM_TITLE = "PARAM_TITLE";
	public static final String PARAM_URL = "PARAM_URL";
	public static final String PARAM_SHOW_TOOLBAR = "PARAM_SHOW_TOOLBAR";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setTitle(intent.getStringExtra(PARAM_TITLE));
		// The toolbar stays hidden unless the extra is true.
		if (intent.getBooleanExtra(PARAM_SHOW_TOOLBAR, false)) {
			showToolBar();
		}
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.loadUrl(intent.getStringExtra(PARAM_URL));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wap_back:
			// At either end of the history, back and forward do nothing instead of leaving the
			// screen.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
			break;
		case R.id.wap_forward:
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			}
			break;
		case R.id.wap_refresh:
			mWebView.reload();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes BACK; with no page history left, the default handling closes the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
