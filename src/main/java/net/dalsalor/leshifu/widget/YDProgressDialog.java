/*
 * A loading dialog whose content is set in the constructor, so mMessage exists before setMessage;
 * an empty or null message hides the text.
 */
package net.dalsalor.leshifu.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vellaza.activity.R;

/**
 * Loading dialog on layout_loading: a spinning progress view with an optional message.
 */
public class YDProgressDialog extends Dialog {
	private TextView mMessage;

	public YDProgressDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.layout_loading);
		mMessage = (TextView) findViewById(R.id.msg);
	}

	public void setMessage(String msg) {
		mMessage.setText(msg);
		mMessage.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
	}
}
