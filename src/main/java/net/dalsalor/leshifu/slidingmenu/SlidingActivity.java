package net.dalsalor.leshifu.slidingmenu;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.dalsalor.leshifu.activities.base.AbstractActivity;

/**
 * AbstractActivity with a side menu: the whole page (header and body frame) becomes the sliding
 * content, and setBehindContentView gives the menu under it.
 */
public class SlidingActivity extends AbstractActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	/**
	 * onCreate has set the page by now; it is moved into the sliding content, on the window's
	 * background so the menu does not show through it.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		ViewGroup content = (ViewGroup) super.findViewById(android.R.id.content);
		FrameLayout above = new FrameLayout(this);
		TypedArray a = getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		above.setBackgroundResource(a.getResourceId(0, 0));
		a.recycle();
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child, child.getLayoutParams());
		}
		mSlidingMenu.setContent(above);
		content.addView(mSlidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/**
	 * Finds the menu's views as well, also before setContentView.
	 */
	@Override
	public <T extends View> T findViewById(int id) {
		T view = super.findViewById(id);
		if (view == null && mSlidingMenu != null) {
			view = mSlidingMenu.findViewById(id);
		}
		return view;
	}

	/**
	 * AbstractActivity hands keys to the hosted child activity; with none hosted they stay
	 * unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return getCurrentActivity() != null && super.onKeyDown(keyCode, event);
	}
}
