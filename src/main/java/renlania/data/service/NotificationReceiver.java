/*
 * Turns each ACTION_SHOW_NOTIFICATION broadcast into a notification with sound and vibration
 * turned on, using the title and message extras from the intent; broadcasts with any other action
 * are ignored.
 */
package renlania.data.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import renlania.constants.Constants;

public final class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (Constants.ACTION_SHOW_NOTIFICATION.equals(action)) {
			String notificationTitle = intent.getStringExtra(Constants.NOTIFICATION_TITLE);
			String notificationMessage = intent.getStringExtra(Constants.NOTIFICATION_MESSAGE);

			// A new Notifier is built for each broadcast, so no settings carry over from one
			// notification to the next.
			Notifier notifier = new Notifier(context);
			notifier.setSound(true);
			notifier.setVibrate(true);
			notifier.notify(notificationTitle, notificationMessage);
		}
	}
}
