/*
 * Base activity for screens showing a WebView: onCreate sets the shared web_view layout and then
 * configures the view. Both clients are created with this activity at construction and attached in
 * setupWebView, with this class as download listener. The toolbar's back, forward and refresh
 * buttons are wired to onClick only when the layout has a toolbar; onClick, onDownloadStart and
 * the page hooks are empty here for subclasses to override.
 */
package net.dalsalor.leshifu.activities.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.vellaza.activity.R;

import net.dalsalor.leshifu.widget.SndaWebChromeClient;
import net.dalsalor.leshifu.widget.SndaWebViewClient;

public class BaseWebViewActivity extends BaseActivity implements
		View.OnClickListener, DownloadListener {
	protected SndaWebViewClient mWebViewClient = new SndaWebViewClient(this);
	protected WebChromeClient mWebChromeClient = new SndaWebChromeClient(this);
	protected WebView mWebView;
	protected ImageButton mWapBack, mWapForward, mWapRefresh;
	protected View mWapToolBar;
	int mCount = 0;

	protected void onUrlLoading(String url) {

	}

	protected boolean shouldOverrideUrl(WebView view, String url) {

		// False by default; subclasses override this to report a URL as handled.
		return false;
	}

	public void showToolBar() {
		if (this.mWapToolBar != null)
			this.mWapToolBar.setVisibility(View.VISIBLE);
	}

	protected void onPageFinished(WebView view, String url) {

	}

	public void onClick(View paramView) {

	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// The layout must be set before setupWebView, whose lookups search it.
		setContentView(R.layout.web_view);
		setupWebView();
	}

	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
	}

	protected void onResume() {

		super.onResume();
	}

	protected void onStart() {
		super.onStart();

	}

	protected void onStop() {
		super.onStop();
	}

	public void onWapBack() {

	}

	public void onWapForward() {

	}

	protected void setupWebView() {
		this.mWapToolBar = findViewById(R.id.wap_toolbar);

		// The toolbar is optional; when it is present the layout must also contain all three
		// button ids, since each is used right after lookup.
		if (this.mWapToolBar != null) {
			this.mWapBack = ((ImageButton) findViewById(R.id.wap_back));
			this.mWapForward = ((ImageButton) findViewById(R.id.wap_forward));
			this.mWapRefresh = ((ImageButton) findViewById(R.id.wap_refresh));
			this.mWapBack.setOnClickListener(this);
			this.mWapForward.setOnClickListener(this);
			this.mWapRefresh.setOnClickListener(this);
		}
		this.mWebView = ((WebView) findViewById(R.id.webview));
		this.mWebView.getSettings().setSupportZoom(true);
		this.mWebView.getSettings().setJavaScriptEnabled(true);
		this.mWebView.getSettings().setSavePassword(false);
		// Passing false clears only the in-memory cache and leaves cached files on disk.
		this.mWebView.clearCache(false);
		this.mWebView.setWebViewClient(this.mWebViewClient);
		this.mWebView.setWebChromeClient(this.mWebChromeClient);
		this.mWebView.setDownloadListener(this);
	}

	protected void onWapRefresh() {

	}

}
