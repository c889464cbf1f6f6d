/*
 * Reacts to the new-order broadcast that SocketService sends when the server pushes a rob-order
 * command. If the app is in the foreground it opens the arrived-orders screen at once; otherwise
 * it posts a status-bar notification whose tap opens the same screen.
 */
package net.dalsalor.leshifu.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vellaza.activity.R;
import com.tencent.mm.sdk.platformtools.Log;

import net.dalsalor.leshifu.activities.driveclient.ActivityArriveOrders;
import net.dalsalor.leshifu.app.MyApplication;
import net.dalsalor.leshifu.util.AppUtil;

public class NationDriveReceiver extends BroadcastReceiver {
	/**
	 * Fetched lazily on the first notification and kept for later calls on this receiver instance.
	 */
	private NotificationManager mNotificationManager = null;
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("INTENTFILTER_ACTION_ARRIVE_ORDERS".equals(intent
				.getAction())) {
			Log.i("devTag", "+++++++++++++++++++++++onReceive()," +
					"INTENTFILTER_ACTION_ARRIVE_ORDERS++++++++++++++++++++++");
			if (AppUtil.isAppRunningAtTop(context)) {
				Intent intentNationDrive = new Intent(context,
						ActivityArriveOrders.class);
				// NEW_TASK is required because the activity is started from the application
				// context, not from an activity.
				intentNationDrive
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MyApplication.getApplication().startActivity(
                        intentNationDrive);
			} else {
				notfiyOrderArrive(context);
			}
		}

	}

	/**
	 * 通知栏通知，有订单来了。
	 * 
	 * @param context 上下文
	 */
	private void notfiyOrderArrive(Context context) {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		Notification notfication = new Notification();
		notfication.icon = R.drawable.ic_launcher;
		notfication.tickerText = "您有新的订单，请注意查看..";
		notfication.when = System.currentTimeMillis();
		Intent intentNationDrive = new Intent(context,
				ActivityArriveOrders.class);
		intentNationDrive.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0 before making
		// this one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intentNationDrive, PendingIntent.FLAG_CANCEL_CURRENT);

	    notfication.defaults|=Notification.DEFAULT_SOUND;// 添加声音提示
	    notfication.defaults|=Notification.DEFAULT_VIBRATE;// 添加震动
		notfication.flags |= Notification.FLAG_AUTO_CANCEL;// 点击通知之后，此通知自动从通知栏消失
		
		// The notification id 0 below is fixed, so each new order replaces the previous
		// notification rather than adding another entry.
		notfication.setLatestEventInfo(context, "有新的订单啦！", "点击进入订单中心查看", contentIntent);

		// 发出通知，0为这条通知的id
		mNotificationManager.notify(0, notfication);

	}

}
