package com.branorex.suvichar.jokes.shayri;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

/**
 * The daily alarm that FavoriteMenuActivity schedules: picks a new quote of the day, stores it as
 * "QOTD" in "MyPref" and posts a notification whose tap shows it in FavoriteDialogActivity.
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		DAO db = new DAO(context);
		db.open();
		String qotdId = String.valueOf(db.getQotdId());
		// commit writes QOTD synchronously, so the id is stored before the notification that shows
		// it is posted.
		context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("QOTD", qotdId).commit();
		Cursor c = db.getOneQuote(qotdId);
		String quText = c.getString(c.getColumnIndex("qu_text"));
		c.close();
		db.closeDatabase();

		// The intent carries isQOTD and no QuoteId, so the dialog has to read the id back from
		// MyPref.
		Intent dialogIntent = new Intent(context, FavoriteDialogActivity.class);
		dialogIntent.putExtra("isQOTD", 1);
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, dialogIntent, 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.star_on)
				.setContentTitle("Quote of the day")
				.setContentText(quText)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 0 replaces the previous day's notification instead of adding a second one.
		manager.notify(0, notification);
	}
}
