/*
 * Builds a Notification and posts it through NotificationManager. Sound and vibration are off
 * until their setters are called, so the setters must run before notify. Each post uses a random
 * id, so a new notification is added instead of replacing an earlier one, and tapping it opens
 * MainActivity with the title and message as extras.
 */
package renlania.data.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Random;

import renlania.activity.MainActivity;
import renlania.constants.Constants;
import renlania.ui.R;

public class Notifier {
	private NotificationManager notificationManager;
	private Context context;
	private Notification notification;
    // 消息通知随机数生成器
    private final static Random random = new Random(System.currentTimeMillis());
    /**
     * Default to false, so a notification has lights only unless setSound or setVibrate is called
     * first.
     */
    boolean soundEnabled;
    boolean vibrateEnabled;
    
    public Notifier(Context context) {
        this.context = context;
        this.notification = new Notification();
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setSound(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setVibrate(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    public void notify(String title, String message) {
        notification.icon = R.drawable.ic_launcher;
        // defaults is reset to lights on every call, then sound and vibration are OR-ed in, so a
        // Notifier reused after turning a setting off does not keep the old bits.
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // 设置声音通知
        if (soundEnabled) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        // 设置振动通知
        if (vibrateEnabled) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        // 点击后自动清除
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.when = System.currentTimeMillis();
        notification.tickerText = message;
        // 创建意图对象
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(Constants.NOTIFICATION_TITLE, title);
        intent.putExtra(Constants.NOTIFICATION_MESSAGE, message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every notification uses request code 0 and FLAG_UPDATE_CURRENT, so they all share one
        // PendingIntent whose extras are replaced by the latest title and message; tapping an
        // older notification opens MainActivity with the newest extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 设置通知标题
        notification.setLatestEventInfo(context, title, message, contentIntent);
        // 通知一下才会生效哦
        notificationManager.notify(random.nextInt(), notification);
    }
}
