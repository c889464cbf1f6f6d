/*
 * A full-size state overlay inflated from common_load_layout that shows a spinner, a failure
 * prompt, an empty-data picture or a custom tip. Callers call load() before a request, then
 * onSuccess(), onFail() or noData() when it ends. When the overlay is visible and the spinner is
 * not, a tap calls load() again and then the listener's commonLoad(), which lets the caller retry.
 * The icon, progress and text views are shared by all of these states, and each state method sets
 * only the views it needs.
 */
package net.dalsalor.leshifu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellaza.activity.R;

import net.dalsalor.leshifu.util.NetWorkUtil;

public class CommonLoadView extends LinearLayout implements View.OnClickListener {

	private CommonLoadListener loadListener;
	private ImageView loadIcon;
	private View loadProgress;
	private TextView loadTxt;
	private Context context;
	/**
	 * Text shown by noData(). It starts as R.string.no_data and can be replaced through either
	 * setNoDataStr.
	 */
	private String nodataStr;

	public CommonLoadView(Context context) {
		super(context);
		init(context);
	}

	public CommonLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		View v = LayoutInflater.from(context).inflate(
				R.layout.common_load_layout, null);
		loadTxt = (TextView) v.findViewById(R.id.load_txt);
		loadProgress = v.findViewById(R.id.load_progress);
		loadIcon = (ImageView) v.findViewById(R.id.load_icon);
		// -1 is the value of MATCH_PARENT, so the inflated content fills this layout.
		LayoutParams lp = new LayoutParams(-1, -1);
		lp.width = LayoutParams.FILL_PARENT;
		lp.height = LayoutParams.FILL_PARENT;
		addView(v, lp);
		// The listener is on the whole overlay, so a tap anywhere on it can start a retry.
		setOnClickListener(this);

		nodataStr = getResources().getString(R.string.no_data);
	}

	/**
	 * 
	 * DESCP:请实现该接口
	 * 
	 */
	public interface CommonLoadListener {
		public void commonLoad();
	}

	public void setCommonLoadListener(CommonLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public void setNoDataStr(int resId) {
		// A resource id of 0 or below leaves the current text unchanged.
		if (resId > 0) {
			nodataStr = context.getResources().getString(resId);
		}
	}

	public void setNoDataStr(String str) {
		nodataStr = str;
	}

	public void load() {
		loadIcon.setVisibility(GONE);
		loadTxt.setText(R.string.loading);
		loadProgress.setVisibility(VISIBLE);
		setVisibility(VISIBLE);
	}

	public void onSuccess() {
		// Only the overlay is hidden. The spinner, icon and text keep their last state until the
		// next state method resets them.
		if (getVisibility() != GONE) {
			setVisibility(GONE);
		}
	}

	public void onFail() {
		loadProgress.setVisibility(GONE);
		// With no network the icon shows the network-error image. Otherwise setImageResource(0)
		// clears the image, so only the tap prompt remains.
		if(!NetWorkUtil.isNetworkAvailable(context)){
			loadIcon.setImageResource(R.drawable.icon_neterror_empty);
		}else{
			loadIcon.setImageResource(0);
		}
		loadIcon.setVisibility(VISIBLE);
		loadTxt.setText(R.string.load_click);
		setVisibility(VISIBLE);
	}

	/**
	 * Hides the spinner and shows the given text, but leaves the icon as the previous state left
	 * it.
	 */
	public void notLoadYet(String tipTitle){
		loadProgress.setVisibility(GONE);
		loadTxt.setText(tipTitle);
		setVisibility(VISIBLE);
	}
	
	public void noData() {
		loadProgress.setVisibility(GONE);
		loadIcon.setVisibility(VISIBLE);
		loadIcon.setImageResource(R.drawable.icon_empty1);
		loadIcon.setBackgroundResource(R.drawable.icon_empty_bg);
		loadTxt.setText(nodataStr);
		setVisibility(VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Taps while the spinner is showing are ignored, so a retry cannot start twice. Without a
		// listener a tap does nothing.
		if (getVisibility() == VISIBLE 
				&& loadProgress.getVisibility() != View.VISIBLE) {
			if (loadListener != null) {
				load();
				loadListener.commonLoad();
			}
		}
	}
}
