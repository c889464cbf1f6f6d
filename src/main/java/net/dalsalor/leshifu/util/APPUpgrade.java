/*
 * Handles four broadcast actions, reading the cached version on each receive. Dialog buttons send
 * UPDATE, the download notification's cancel action sends CANCEL_DOWNLOAD and the finished
 * notification sends INSTALL, so the steps chain through broadcasts back into this receiver. State
 * between broadcasts lives in the receiver instance: the dialog shown, the running download and
 * the finished APK path. All notifications share NOTIFY_ID, so progress, completion and cancel
 * replace or remove one entry.
 */
package net.dalsalor.leshifu.util;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.vellaza.activity.R;

import java.io.File;

import net.dalsalor.leshifu.data.DataCache;
import net.dalsalor.leshifu.entity.VersionModel;

/**
 * App update, for the version cached under DATACACHE_VERSION. Registered by the home screen, so
 * the context given here is that activity: SHOW_UPDATE shows the update dialog, UPDATE downloads
 * the APK with a progress notification, CANCEL_DOWNLOAD stops it, INSTALL opens the installer.
 */
public class APPUpgrade extends BroadcastReceiver {

	/**
	 * One id, so every notify replaces the previous download notification.
	 */
	private static final int NOTIFY_ID = 0x7f0a;

	private Dialog mDialog;
	private DownLoad mDownLoad;
	private String mApkPath;

	@Override
	public void onReceive(Context context, Intent intent) {
		VersionModel vm = (VersionModel) DataCache.get("DATACACHE_VERSION");
		String action = intent.getAction();
		if ("INTENTFILTER_ACTION_SHOW_UPDATE".equals(action)) {
			if (vm != null) {
				showUpdateDialog(context, vm);
			}
		} else if ("INTENTFILTER_ACTION_UPDATE".equals(action)) {
			// A non-null mDownLoad means a download is running, so a repeated UPDATE is ignored.
			if (vm != null && mDownLoad == null) {
				startDownload(context, vm);
			}
		} else if ("INTENTFILTER_ACTION_CANCEL_DOWNLOAD".equals(action)) {
			if (mDownLoad != null) {
				mDownLoad.cancel();
				mDownLoad = null;
			}
			// The notification is removed even when no download is running.
			getNotificationManager(context).cancel(NOTIFY_ID);
		} else if ("INTENTFILTER_ACTION_INSTALL".equals(action)) {
			if (mApkPath != null) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(new File(mApkPath)), "application/vnd.android.package-archive");
				// Starting an activity from a context that is not an activity needs
				// FLAG_ACTIVITY_NEW_TASK.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(install);
			}
		}
	}

	/**
	 * A forced update offers only the update button and cannot be dismissed.
	 */
	private void showUpdateDialog(final Context context, VersionModel vm) {
		// Avoids stacking a second dialog over one still open.
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}
		final Dialog dialog = new Dialog(context, R.style.AppUpdateDialog);
		dialog.setContentView(R.layout.activity_update);
		((TextView) dialog.findViewById(R.id.dialog_update_content)).setText(vm.verContent);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Both the ok and the force button dismiss and then request the download by
				// broadcast; cancel only dismisses.
				if (v.getId() != R.id.update_btn_cancel) {
					context.sendBroadcast(new Intent("INTENTFILTER_ACTION_UPDATE"));
				}
			}
		};
		boolean force = vm.isForceUpdate();
		dialog.findViewById(R.id.advice_update_layout).setVisibility(force ? View.GONE : View.VISIBLE);
		dialog.findViewById(R.id.force_update_btn).setVisibility(force ? View.VISIBLE : View.GONE);
		dialog.findViewById(R.id.force_update_btn).setOnClickListener(listener);
		dialog.findViewById(R.id.update_btn_ok).setOnClickListener(listener);
		dialog.findViewById(R.id.update_btn_cancel).setOnClickListener(listener);
		// A forced dialog cannot be closed with the back key.
		dialog.setCancelable(!force);
		dialog.show();
		mDialog = dialog;
	}

	private void startDownload(final Context context, VersionModel vm) {
		final NotificationManager manager = getNotificationManager(context);
		final Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon_update)
				.setContentTitle(context.getString(R.string.download))
				.setOngoing(true)
				.setProgress(DownLoad.PROGRESS_MAX, 0, false)
				.addAction(0, context.getString(R.string.cancel),
						pendingBroadcast(context, "INTENTFILTER_ACTION_CANCEL_DOWNLOAD"));
		// The bar is shown at 0 before the download begins.
		manager.notify(NOTIFY_ID, builder.build());
		final DownLoad downLoad = new DownLoad(vm.verUrl, "leshifu_" + vm.verNo + ".apk");
		downLoad.setDownLoadListener(new DownLoad.DownLoadListener() {
			@Override
			public void publishProgress(int progress) {
				// Values below PROGRESS_MAX update the bar; reaching PROGRESS_MAX is taken as
				// completion.
				if (progress < DownLoad.PROGRESS_MAX) {
					builder.setProgress(DownLoad.PROGRESS_MAX, progress, false).setContentText(progress + "%");
					manager.notify(NOTIFY_ID, builder.build());
					return;
				}
				// Clearing mDownLoad lets a later UPDATE start a new download.
				mDownLoad = null;
				mApkPath = downLoad.getFilePath();
				// Finished: tapping the notification installs.
				manager.notify(NOTIFY_ID, new Notification.Builder(context)
						.setSmallIcon(R.drawable.icon_update)
						.setContentTitle(context.getString(R.string.download))
						.setContentText("下载完成，点击安装")
						.setAutoCancel(true)
						.setContentIntent(pendingBroadcast(context, "INTENTFILTER_ACTION_INSTALL"))
						.build());
			}
		});
		// Set before start, so an UPDATE arriving during the download is refused.
		mDownLoad = downLoad;
		downLoad.start();
	}

	private static PendingIntent pendingBroadcast(Context context, String action) {
		// setPackage keeps the broadcast within this app. Both pending intents use request code 0
		// but differ by action, so they stay separate.
		Intent intent = new Intent(action).setPackage(context.getPackageName());
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
