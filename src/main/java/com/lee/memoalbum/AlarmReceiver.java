/*
 * Receives the alarm broadcast that AlarmSet or AlarmSet_edit schedules and passes its three
 * extras to AlarmExe, which posts the notification.
 */
package com.lee.memoalbum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
 		// These keys must match the putExtra keys used in setAlarm.
 		String get_noti_time = intent.getExtras().getString("noti_time");
		String get_noti_title = intent.getExtras().getString("noti_title");
		int get_request_code = intent.getExtras().getInt("request_code");
		AlarmExe.exeAlarm(get_noti_time, get_noti_title, get_request_code);
    }
}
