/*
 * Loads the privacy page from the configured host into a WebView and routes the agree and deny
 * taps. The two modes differ only in whether both buttons are visible, since their click listeners
 * are set either way.
 */
package net.dalsalor.leshifu.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellaza.activity.R;

import net.dalsalor.leshifu.activities.base.BaseActivity;
import net.dalsalor.leshifu.app.Config;
import net.dalsalor.leshifu.net.OpenApi;
import net.dalsalor.leshifu.util.PreferenceUtil;
import net.dalsalor.leshifu.widget.CommonTitleBar;

/**
 * 隐私协议. As a consent gate (the default) agreeing writes AGREE_PRIVACY and goes on into the
 * app, denying closes it with the flag still unset. With PARAM_SHOW_BUTTON false it only shows
 * the text.
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Defaults to true when absent, so a caller must pass false to get read-only viewing.
	 */
	public static final String PARAM_SHOW_BUTTON = "PARAM_SHOW_BUTTON";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prvacy);
		CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		titleBar.setRightBtnVisible(View.GONE);
		titleBar.setRightProgressVisible(View.GONE);
		titleBar.setTitle("隐私协议");
		titleBar.setTitleBarListener(new CommonTitleBar.SimpleTitleBarListener() {
			@Override
			public void leftOnClick() {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.web_view);
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Config.getInstance(this).getHostUrl() + OpenApi.URL_INSTAND_PRIVACY);

		int visibility = getIntent().getBooleanExtra(PARAM_SHOW_BUTTON, true) ? View.VISIBLE : View.GONE;
		View textAgree = findViewById(R.id.text_agree);
		View textDeny = findViewById(R.id.text_deny);
		textAgree.setVisibility(visibility);
		textDeny.setVisibility(visibility);
		textAgree.setOnClickListener(this);
		textDeny.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_agree:
			PreferenceUtil.setBooleanValue(PreferenceUtil.AGREE_PRIVACY, true);
			// Example: with FIRST_RUN unset (read as true) and 3 guide pages, the user goes to
			// FirstGuideActivity; with FIRST_RUN false, or 0 pages, to GuideActivity.
			boolean firstRun = PreferenceUtil.getbooleanValue(PreferenceUtil.FIRST_RUN, true)
					&& PreferenceUtil.getIntValue(PreferenceUtil.PREF_GUIDE_PAGE_TOTAL_COUNT, 0) > 0;
			startActivity(new Intent(this, firstRun ? FirstGuideActivity.class : GuideActivity.class));
			finish();
			break;
		case R.id.text_deny:
			finish();
			break;
		default:
			break;
		}
	}
}
