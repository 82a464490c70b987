/*
 * Shows the notification for an alarm broadcast that has fired. A short wake lock turns the screen
 * on. A notification is then posted on a high-importance channel, titled with the time text and
 * carrying the aim text, and tapping it opens Alarm_list2 with the request code. The request code
 * is both the PendingIntent request code and the notification id, so a later alarm with the same
 * code replaces the earlier notification.
 */
package com.lee.memoalbum;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.PowerManager;

public class AlarmExe {

	/**
	 * Static so the lock taken in exeAlarm can be released and cleared at its end; it is null
	 * between calls.
	 */
	private static PowerManager.WakeLock sCpuWakeLock;

	static void exeAlarm(String get_noti_time, String get_noti_title, int get_request_code) {

		PowerManager pm =(PowerManager)MyApplication.ApplicationContext().
				getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
		// ON_AFTER_RELEASE keeps it lit for a short while after the release below.
		sCpuWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
				PowerManager.ACQUIRE_CAUSES_WAKEUP |PowerManager.ON_AFTER_RELEASE,
				"app:alarm"); 
		sCpuWakeLock.acquire();

		Intent alarmListIntent = new Intent(MyApplication.ApplicationContext(), Alarm_list2.class);
		alarmListIntent.putExtra("request_code", get_request_code);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(MyApplication.ApplicationContext());
		// Adding the parent stack lets Back from Alarm_list2 lead to its declared parent activity
		// instead of leaving the app.
		stackBuilder.addNextIntentWithParentStack(alarmListIntent); 
		PendingIntent alarmListPendingIntent =  
				stackBuilder.getPendingIntent(get_request_code, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		final Notification.Builder builder;
		builder = new Notification.Builder(MyApplication.ApplicationContext());
		builder.setSmallIcon(R.drawable.alarm_icon).
		setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).
		setAutoCancel(true).
		setPriority(Notification.PRIORITY_HIGH).
		setVibrate(new long[1]).
		setContentTitle(get_noti_time).
		setContentText(get_noti_title).
		setContentIntent(alarmListPendingIntent);

		final NotificationManager notificationManager =
				(NotificationManager) MyApplication.ApplicationContext().
				getSystemService(Context.NOTIFICATION_SERVICE);  

		NotificationChannel mChannel;
		mChannel = new NotificationChannel("cid", "name", NotificationManager.IMPORTANCE_HIGH);
		builder.setChannelId("cid");
		mChannel.enableVibration(true);
		mChannel.setShowBadge(true);
		mChannel.setVibrationPattern(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 });
		mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
				new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());


		// Sound and vibration settings on a channel that already exists are not changed by
		// creating it again with the same id.
		notificationManager.createNotificationChannel(mChannel);

		notificationManager.notify(get_request_code, builder.build());


		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			sCpuWakeLock = null;
		}

	}


}
