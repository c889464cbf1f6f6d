/*
 * Checks how the app reacts to the socket's new-order broadcast, depending on whether its process
 * is in front. newOrderWith fakes the running-process list on Robolectric's ActivityManager
 * shadow, sends the broadcast and idles the main looper. Each test then looks at the next started
 * activity and at notification id 0. In front, the order hall opens and nothing is posted. Behind,
 * nothing starts, and instead a notification is posted whose tap leads to that hall.
 */
package net.dalsalor.leshifu.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import net.dalsalor.leshifu.AppTestSupport;
import net.dalsalor.leshifu.activities.driveclient.ActivityArriveOrders;

public class NationDriveReceiverTest extends AppTestSupport {

	/** The socket's new-order broadcast while the app's process has the given importance. */
	private static Application newOrderWith(int importance) {
		Application app = RuntimeEnvironment.getApplication();
		// The list holds only this process, named by the app's package and its own pid, and it
		// carries the importance under test.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
		process.importance = importance;
		Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		app.sendBroadcast(new Intent("INTENTFILTER_ACTION_ARRIVE_ORDERS"));
		// Broadcasts are delivered on the main looper, so without idling it the receiver would not
		// have run by the time the results are inspected.
		ShadowLooper.idleMainLooper();
		return app;
	}

	@Test
	public void newOrderOpensTheHallWhenTheAppIsInFront() {
		Application app = newOrderWith(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		Intent hall = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityArriveOrders.class.getName(), hall.getComponent().getClassName());
		// Id 0 is where the other test finds the posted notification; here it must stay empty.
		assertNull(Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
	}

	@Test
	public void newOrderIsNotifiedWhenTheAppIsBehind() {
		Application app = newOrderWith(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		// getNextStartedActivity gives null when nothing was started.
		assertNull(Shadows.shadowOf(app).getNextStartedActivity());
		Notification notification = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("有新的订单啦！", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("点击进入订单中心查看", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The content intent is a PendingIntent; its shadow exposes the saved Intent, which must
		// target the order hall.
		assertEquals(ActivityArriveOrders.class.getName(),
				Shadows.shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
