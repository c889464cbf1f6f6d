/*
 * Static shortcuts that build dialogs through DialogComponent.Builder and either show them at once
 * or return them unshown for the caller to show. Message dialogs set a title, a message, an
 * optional icon and up to two buttons labelled with the ok and cancel strings, while
 * showInputDialog puts a caller-supplied view where the message would go. The createProgressDialog
 * overloads all lead to the four-argument version, which builds a YDProgressDialog, shows it and
 * returns it, so the caller keeps the handle needed to dismiss it.
 */
package net.dalsalor.leshifu.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.vellaza.activity.R;

import net.dalsalor.leshifu.widget.DialogComponent;
import net.dalsalor.leshifu.widget.YDProgressDialog;

public class DialogHelper {

	/**
	 * icon is a drawable resource id resolved through the context's resources, so an id that is
	 * not a drawable throws here; the ok button gets no listener.
	 */
	public static void showDialog(Context context, String strTitle,
			String strText, int icon) {
		DialogComponent.Builder tDialog = new DialogComponent.Builder(context);
		tDialog.setIcon(context.getResources().getDrawable(icon));
		tDialog.setTitle(strTitle);
		tDialog.setMessage(strText);
		tDialog.setPositiveButton(R.string.ok, null);
		tDialog.create().show();
	}
	
	/**
	 * Buttons follow the listeners passed. With none, neither button is added. With one, ok is
	 * bound to it. With two, cancel is also bound to the second. Any further listeners are
	 * ignored. The dialog comes back unshown.
	 */
	public static Dialog createDialog(Context context, String title, CharSequence message, DialogInterface.OnClickListener ...listener) {
		DialogComponent.Builder tDialog = new DialogComponent.Builder(context);
		tDialog.setTitle(title);
		tDialog.setMessage(message);
		if(listener.length>0) tDialog.setPositiveButton(R.string.ok, listener[0]);
		if(listener.length>1) tDialog.setNegativeButton(R.string.cancel, listener[1]);
		return tDialog.create();
	}
	
	/**
	 * Label ids of zero or less fall back to ok and cancel, so (0, someId) with two listeners
	 * gives an ok button and a someId button. A label is only used when its matching listener is
	 * present.
	 */
	public static Dialog createDialog(Context context, Drawable icon, String title, CharSequence message, int positiveButtonText, int negativeButtonText,
			DialogInterface.OnClickListener ...listener) {
		DialogComponent.Builder tDialog = new DialogComponent.Builder(context);
		tDialog.setIcon(icon);
		tDialog.setTitle(title);
		tDialog.setMessage(message);
		if(listener.length>0) tDialog.setPositiveButton(positiveButtonText>0 ? positiveButtonText:R.string.ok, listener[0]);
		if(listener.length>1) tDialog.setNegativeButton(negativeButtonText>0 ? negativeButtonText:R.string.cancel, listener[1]);
		return tDialog.create();
	}

	/**
	 * The only button is set as the negative button even though it is labelled ok, and its
	 * listener dismisses the dialog itself.
	 */
	public static void showDialog(Context context, String title, String message) {
		DialogComponent.Builder tDialog = new DialogComponent.Builder(context);
		tDialog.setTitle(title);
		tDialog.setMessage(message);
		tDialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		tDialog.create().show();
	}
	
	public static void showDialog(Context context, String title, CharSequence message,
	          final DialogInterface.OnClickListener positiveClickListener) {
		DialogComponent.Builder tDialog = new DialogComponent.Builder(context);
		tDialog.setTitle(title);
		tDialog.setMessage(message);
		tDialog.setPositiveButton(R.string.ok, positiveClickListener);
		tDialog.create().show();
	}
	
	public static void showDialog(Context context, String title, CharSequence message,
			          final DialogInterface.OnClickListener positiveClickListener,
			          final DialogInterface.OnClickListener negativeClickListener) {
		DialogComponent.Builder tDialog = new DialogComponent.Builder(context);
		tDialog.setTitle(title);
		tDialog.setMessage(message);
		tDialog.setPositiveButton(R.string.ok, positiveClickListener);
		tDialog.setNegativeButton(R.string.cancel, negativeClickListener);
		tDialog.create().show();
	}
	
	public static void showDialog(Context context, Drawable icon, String title, CharSequence message,
			          final DialogInterface.OnClickListener positiveClickListener,
			          final DialogInterface.OnClickListener negativeClickListener) {
		DialogComponent.Builder tDialog = new DialogComponent.Builder(context);
		tDialog.setIcon(icon);
		tDialog.setTitle(title);
		tDialog.setMessage(message);
		tDialog.setPositiveButton(R.string.ok, positiveClickListener);
		tDialog.setNegativeButton(R.string.cancel, negativeClickListener);
		tDialog.create().show();
	}
	
	/**
	 * contentView replaces the message. The listeners receive only the dialog and the button id,
	 * so any entered values must be read from contentView itself.
	 */
	public static void showInputDialog(Context context, String strTitle,
			View contentView, final DialogInterface.OnClickListener positiveClickListener,
			final DialogInterface.OnClickListener negativeClickListener) {
		DialogComponent.Builder tDialog = new DialogComponent.Builder(context);
		tDialog.setTitle(strTitle);
		tDialog.setContentView(contentView);
		tDialog.setPositiveButton(R.string.ok, positiveClickListener);
		tDialog.setNegativeButton(R.string.cancel, negativeClickListener);
		tDialog.create().show();
	}
	
	public static Dialog createProgressDialog(Context context) {
		return createProgressDialog(context, "");
	}
	
	/**
	 * The id is turned into text before delegating, so an unknown string id throws here rather
	 * than in the dialog.
	 */
	public static Dialog createProgressDialog(Context context, int resId) {
		return createProgressDialog(context, context.getString(resId));
	}
	
	public static Dialog createProgressDialog(Context context, String msg) {
		return createProgressDialog(context, msg, null);
	}

	public static Dialog createProgressDialog(Context context, String msg, DialogInterface.OnCancelListener listener) {
		YDProgressDialog dialog = new YDProgressDialog(context);
		dialog.setMessage(msg);
        // The back key can cancel the dialog and fire listener, but touches outside it cannot. The
        // dialog is already showing when returned.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(listener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
	}

}
