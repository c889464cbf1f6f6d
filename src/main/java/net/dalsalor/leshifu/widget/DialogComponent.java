/*
 * Builds a themed dialog from the alert_dialog layout. Builder collects an icon, title, message,
 * custom view and up to two buttons. create() then inflates the layout, fills each section and
 * hides each one left unset. The builder's values are copied into views at create(), so setters
 * called afterwards do not reach a dialog already built.
 */
package net.dalsalor.leshifu.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellaza.activity.R;

/**
 * The app's alert dialog on layout alert_dialog. A button whose listener is null just dismisses.
 */
public class DialogComponent extends Dialog {

	public DialogComponent(Context context) {
		super(context, R.style.AlertDialog);
	}

	/**
	 * Button text fields hold string resource ids; 0, their default, means the button was never
	 * set, and create() hides it.
	 */
	public static class Builder {
		private Context context;
		private Drawable icon;
		private String title;
		private CharSequence message;
		private View contentView;
		private int positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public void setIcon(Drawable icon) {
			this.icon = icon;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setMessage(CharSequence message) {
			this.message = message;
		}

		public void setContentView(View contentView) {
			this.contentView = contentView;
		}

		public void setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
			positiveText = textResId;
			positiveListener = listener;
		}

		public void setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
			negativeText = textResId;
			negativeListener = listener;
		}

		public DialogComponent create() {
			final DialogComponent dialog = new DialogComponent(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
			ImageView iconView = (ImageView) layout.findViewById(R.id.dialog_icon);
			if (icon != null) {
				iconView.setImageDrawable(icon);
			} else {
				iconView.setVisibility(View.GONE);
			}
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			// A null message hides the whole contentPanel, not only the text view, so no empty gap
			// is left.
			if (message != null) {
				((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
			} else {
				layout.findViewById(R.id.contentPanel).setVisibility(View.GONE);
			}
			if (contentView != null) {
				((ViewGroup) layout.findViewById(R.id.custom)).addView(contentView);
			} else {
				layout.findViewById(R.id.customPanel).setVisibility(View.GONE);
			}
			setButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			// The divider shows only when both buttons have text; for example, a positive id with
			// a negative of 0 gives GONE.
			layout.findViewById(R.id.divider1).setVisibility(
					positiveText != 0 && negativeText != 0 ? View.VISIBLE : View.GONE);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * The listener receives the dialog and which, so one listener can serve both buttons; only
		 * the null-listener case dismisses, so a listener that wants the dialog closed must
		 * dismiss it itself.
		 */
		private void setButton(final Dialog dialog, Button button, int text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == 0) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
