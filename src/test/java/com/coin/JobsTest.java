/*
 * Drives the app end to end under Robolectric. push() sends the Parse push broadcast to the
 * package and idles the main looper, so the receiver declared in the manifest has run before each
 * assertion. The assertions then read back the saved preferences, the posted notification, and the
 * text that Main_activity shows when opened from that notification's intent or from the launcher.
 * Each test starts with empty preferences and no notifications.
 */
package com.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One test a job of JOBS.md: pushes arrive as the broadcast the Parse SDK sends, through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	Application app = RuntimeEnvironment.getApplication();

	void push(String data) {
		app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage("com.coin")
				.putExtra("com.parse.Data", data).putExtra("com.parse.Channel", ""));
		// Without idling, the broadcast stays queued and the receiver has not run when the
		// assertions check its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void status(String alert) {
		// The alert is spliced into the JSON unescaped, so callers must not pass quotes or
		// backslashes.
		push("{\"action\":\"com.coin.UPDATE_STATUS\",\"alert\":\"" + alert + "\"}");
	}

	String saved(String prefs) {
		return app.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString("key_name", null);
	}

	Notification posted() {
		// Every check reads notification id 0. Later pushes are therefore expected to replace the
		// earlier notification under that id, and the result is null when nothing was posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	String open(Intent intent) {
		// setup() runs the activity through onCreate to resume, and the content frame's first
		// child is the TextView that Main_activity set.
		ViewGroup content = Robolectric.buildActivity(Main_activity.class, intent).setup().get().findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	String openPosted() {
		return open(shadowOf(posted().contentIntent).getSavedIntent());
	}

	@Test
	public void statusPushIsSavedAndNotified() {
		status("Avisos:Pleno a las 10:30");
		assertEquals("Pleno a las 10:30", saved("Avisos"));
		Notification n = posted();
		assertEquals("Ayto. de Coín Avisos", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Pleno a las 10:30", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.mipmap.avisos_notify, n.getSmallIcon().getResId());
		assertEquals("Avisos", shadowOf(n.contentIntent).getSavedIntent().getAction());

		// The lowercase action is accepted too, and Agenda text is saved in the Calender
		// preferences.
		push("{\"action\":\"com.coin.update_status\",\"alert\":\"Agenda:Feria\"}");
		assertEquals("Feria", saved("Calender"));
		assertEquals("Ayto. de Coín Agenda", posted().extras.getString(Notification.EXTRA_TITLE));
		assertEquals(R.mipmap.agenda_notify, posted().getSmallIcon().getResId());
		assertEquals("Agenda", shadowOf(posted().contentIntent).getSavedIntent().getAction());
	}

	@Test
	public void otherPushesAreIgnored() {
		push("{\"action\":\"com.coin.OTHER\",\"alert\":\"Avisos:Hola\"}");
		push("not json");
		push("{\"alert\":\"Agenda:Feria\"}");
		// A right action whose alert has no section prefix is neither saved nor notified.
		status("Pleno");
		assertNull(saved("Avisos"));
		assertNull(saved("Calender"));
		assertNull(posted());
	}

	@Test
	public void notificationOpensSavedTextOfItsSection() {
		status("Avisos:Hola");
		status("Agenda:Feria");
		// Agenda was pushed last, so its notification opens the Calender text.
		assertEquals("Feria", openPosted());
		status("Avisos:Pleno");
		assertEquals("Pleno", openPosted());
	}

	@Test
	public void launcherOpensMainActivity() {
		status("Agenda:Feria");
		// The launcher intent's action is not Avisos, so the activity reads Calender.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.coin");
		assertEquals("com.coin.Main_activity", launch.getComponent().getClassName());
		assertEquals("Feria", open(launch));
	}
}
