/*
 * UI helpers: API-level checks against Build.VERSION.SDK_INT, and showing or hiding the soft
 * keyboard through InputMethodManager. Brief messages are built from the shared layout_toast
 * layout, either as a centred Toast or as an AlertDialog that a dismissRunnable closes after two
 * seconds. The toast and dialog helpers inflate the same view and look up its dialog_image and
 * dialog_text children, so that layout must keep both ids.
 */
package net.dalsalor.leshifu.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellaza.activity.R;

public class UIUtils {
	private static final String LOG_TAG = "UIUtil";

	public static boolean hasEclair() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

	public static boolean hasEclairMR1() {
        return Build.VERSION.SDK_INT >= 7;
    }

	/**
	 * ParallelAsyncTask uses this to choose executeOnExecutor, which exists only from this level
	 * on.
	 */
	public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

	public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= 12;
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

	/**
	 * Null arguments return early; otherwise the keyboard is hidden for the window that the
	 * EditText is attached to.
	 */
	public static void hideSoftKeyboard(EditText editText, Context context) {
		if (editText == null || context == null)
			return;
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void showSoftKeyboard(EditText editText,Context context) {
		if (editText == null || context == null)
			return;
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}
	
	/**
	 * 显示toast
	 * 
	 * @param context
	 *            上下文
	 * @param iconId
	 *            弹出框显示的图片，不大于0时不显示图片
	 * @param textId
	 *            提示语
	 */
	public static void showToast(Context context, int iconId, int textId) {
		// The icon is shown only when iconId is above zero. Values such as 0 or -1 set it to GONE
		// so the text takes its space. textId is resolved through the context's resources.
		Toast moneyToast = new Toast(context);
		moneyToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_toast, null);
		ImageView img = (ImageView) view.findViewById(R.id.dialog_image);
		if (iconId > 0) {
			img.setVisibility(View.VISIBLE);
			img.setImageResource(iconId);
		} else {
			img.setVisibility(View.GONE);
		}

		TextView tv = (TextView) view.findViewById(R.id.dialog_text);
		tv.setText(context.getResources().getString(textId));

		moneyToast.setView(view);
		moneyToast.setDuration(Toast.LENGTH_SHORT);
		moneyToast.show();

	}

	/**
	 * Uses the same layout and icon rule as the int overload, but takes literal text and returns
	 * the shown Toast so a caller can cancel it early.
	 */
	public static Toast showToast(Context context, int iconId, String text) {
		Toast moneyToast = new Toast(context);
		moneyToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_toast, null);
		ImageView img = (ImageView) view.findViewById(R.id.dialog_image);
		if (iconId > 0) {
			img.setVisibility(View.VISIBLE);
			img.setImageResource(iconId);
		} else {
			img.setVisibility(View.GONE);
		}

		TextView tv = (TextView) view.findViewById(R.id.dialog_text);
		tv.setText(text);

		moneyToast.setView(view);
		moneyToast.setDuration(Toast.LENGTH_SHORT);
		moneyToast.show();

		return moneyToast;
	}

	/**
	 * 使用AlertDialog显示提示，2秒后自动关闭。
	 * 
	 * @param context
	 * @param message
	 */
	public static void showMessageDialog(Context context, String message) {

		AlertDialog.Builder builder;
		final AlertDialog alertDialog;

		builder = new AlertDialog.Builder(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_toast, null);
		ImageView img = (ImageView) view.findViewById(R.id.dialog_image);
		img.setVisibility(View.GONE);

		TextView tv = (TextView) view.findViewById(R.id.dialog_text);
		tv.setText(message);

		builder.setView(view);

		// If show throws, the exception is logged through Trace and no dismissal is scheduled.
		alertDialog = builder.create();
		try {
			alertDialog.show();

			// The Handler binds to the calling thread's looper, normally the UI thread. After 2000
			// ms the runnable dismisses the dialog if it is still showing.
			Handler handler = new Handler();
			handler.postDelayed(new dismissRunnable(alertDialog), 2000);
		} catch (Exception e) {
			Trace.e(LOG_TAG,
					"showMessageDialog caught exception: " + e.toString());
		}
	}

}
