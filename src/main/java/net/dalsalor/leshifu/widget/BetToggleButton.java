/*
 * A ToggleButton whose touch handling never calls the ToggleButton's own onTouchEvent. It claims
 * ACTION_DOWN, stays on the gesture until the finger has moved more than 3 pixels down from the
 * DOWN point, and returns false on ACTION_UP.
 */
package net.dalsalor.leshifu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ToggleButton;

public class BetToggleButton extends ToggleButton{

	private float downY = 0;

	public BetToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BetToggleButton(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		Log.i("wulianghuanTag", "BetToggleButton, onTouchEvent()");
		// downY is kept in a field, so the MOVE test measures getY() from the DOWN point.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			Log.i("wulianghuanTag", "BetToggleButton, onTouchEvent, MotionEvent.ACTION_DOWN: ");
			return true;
		case MotionEvent.ACTION_MOVE:
			float moveY = event.getY();
			Log.i("wulianghuanTag", "BetToggleButton, onTouchEvent, MotionEvent.ACTION_MOVE: ");
			// Only downward movement counts: moveY - downY is negative when the finger goes up, so
			// an upward drag of any size still returns true.
			if (moveY - downY > 3) {
				Log.i("wulianghuanTag", "BetToggleButton, onTouchEvent, MotionEvent.ACTION_MOVE, moveDistanceY>3");
				return false;
			}
			return true;
		case MotionEvent.ACTION_UP:
			return false;
		}
		// Any other action, such as ACTION_CANCEL, is reported as consumed.
		return true;
	
	}

}
