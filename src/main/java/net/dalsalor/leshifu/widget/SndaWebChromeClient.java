/*
 * Enables the activity's wap_refresh view only at full progress, so it stays disabled while a page
 * loads.
 */
package net.dalsalor.leshifu.widget;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.vellaza.activity.R;

/**
 * Disables the toolbar's refresh button while a page loads.
 */
public class SndaWebChromeClient extends WebChromeClient {
	private Activity mActivity;

	public SndaWebChromeClient(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		View refresh = mActivity.findViewById(R.id.wap_refresh);
		// Layouts without the button are skipped.
		if (refresh != null) {
			refresh.setEnabled(newProgress >= 100);
		}
	}
}
