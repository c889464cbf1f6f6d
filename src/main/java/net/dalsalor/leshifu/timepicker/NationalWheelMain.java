package net.dalsalor.leshifu.timepicker;

import android.view.View;

/**
 * Start-time picker of the national driver order; the caller checks that the time is still ahead.
 */
public class NationalWheelMain extends WheelMain {

	public NationalWheelMain(View view, int type) {
		super(view, type);
	}
}
