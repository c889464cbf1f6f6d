package net.dalsalor.leshifu.timepicker;

import android.view.View;

import com.vellaza.activity.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time picker over the wheels year, month, day, hour and min of layout_time_picker.
 * Type 4 shows year and month only and getTime gives "yyyy-MM"; any other type gives
 * "yyyy-MM-dd HH:mm".
 */
public class WheelMain {
	private static final int YEAR_SPAN = 10;

	/** Screen height in pixels; the wheel text is scaled from it. */
	public int screenheight;
	private View view;
	private int type;
	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;

	public WheelMain(View view, int type) {
		this.view = view;
		this.type = type;
	}

	/** month is zero-based, as Calendar.MONTH gives it. */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		wv_year = initWheel(R.id.year, year - YEAR_SPAN, year + YEAR_SPAN, year, "%d", "年");
		wv_month = initWheel(R.id.month, 1, 12, month + 1, "%02d", "月");
		wv_day = initWheel(R.id.day, 1, daysOf(year, month + 1), day, "%02d", "日");
		wv_hours = initWheel(R.id.hour, 0, 23, hour, "%02d", "时");
		wv_mins = initWheel(R.id.min, 0, 59, minute, "%02d", "分");
		WheelView.OnWheelChangedListener monthChanged = new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wv_day.setRange(1, daysOf(wv_year.getValue(), wv_month.getValue()), "%02d");
			}
		};
		wv_year.setOnWheelChangedListener(monthChanged);
		wv_month.setOnWheelChangedListener(monthChanged);
		if (type == 4) {
			wv_day.setVisibility(View.GONE);
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
	}

	private WheelView initWheel(int id, int min, int max, int value, String format, String label) {
		WheelView wheel = (WheelView) view.findViewById(id);
		wheel.setRange(min, max, format);
		wheel.setValue(value);
		wheel.setLabel(label);
		if (screenheight > 0) {
			wheel.setTextSize(screenheight / 40);
		}
		return wheel;
	}

	private static int daysOf(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public String getTime() {
		if (type == 4) {
			return String.format(Locale.US, "%d-%02d", wv_year.getValue(), wv_month.getValue());
		}
		return String.format(Locale.US, "%d-%02d-%02d %02d:%02d", wv_year.getValue(), wv_month.getValue(),
				wv_day.getValue(), wv_hours.getValue(), wv_mins.getValue());
	}
}
