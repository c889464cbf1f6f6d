package net.dalsalor.leshifu.timepicker;

import android.view.View;

/**
 * Start-time picker of the day rent; the caller checks the 07:00-19:00 window.
 */
public class NewWheelMain extends WheelMain {

	public NewWheelMain(View view, int type) {
		super(view, type);
	}
}
