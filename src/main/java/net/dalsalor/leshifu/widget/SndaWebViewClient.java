package net.dalsalor.leshifu.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellaza.activity.R;

/**
 * Keeps web links inside the WebView, hands other schemes (tel:, sms:, ...) to the system and
 * keeps the toolbar's back and forward buttons in step with the history.
 */
public class SndaWebViewClient extends WebViewClient {
	private Activity mActivity;

	public SndaWebViewClient(Activity activity) {
		mActivity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		try {
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		setEnabled(R.id.wap_back, view.canGoBack());
		setEnabled(R.id.wap_forward, view.canGoForward());
	}

	private void setEnabled(int id, boolean enabled) {
		View button = mActivity.findViewById(id);
		if (button != null) {
			button.setEnabled(enabled);
		}
	}
}
