package net.dalsalor.leshifu.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages are views made by createView. Each page object is its own view.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	protected abstract View createView(String title, String url);

	protected View getView(String title, String url) {
		return createView(title, url);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
