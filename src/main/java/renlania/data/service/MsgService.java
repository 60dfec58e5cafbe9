/*
 * Android service that keeps a NotificationReceiver registered for ACTION_SHOW_NOTIFICATION for as
 * long as the service is alive: onCreate registers it and onDestroy unregisters it. onBind returns
 * null, so the service cannot be bound, and onStartCommand only logs and then uses the default
 * behaviour.
 */
package renlania.data.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import renlania.constants.Constants;
import renlania.utils.common.PublicMethod;

public class MsgService extends Service {
	
	public static final String TAG = "MsgService";
	
	private BroadcastReceiver notificationReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		PublicMethod.outLog(TAG, "onCreate()");
		// The receiver is created and registered once here, however often the service is started,
		// and unregistered on destroy.
		notificationReceiver = new NotificationReceiver();
		// start must run after the receiver field is assigned, because registerReceiver is passed
		// that field.
		start();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        PublicMethod.outLog(TAG, "onStartCommand()");
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		PublicMethod.outLog(TAG, "onDestroy()");
		// stop unregisters the same receiver instance that onCreate registered.
		stop();
	}

	private void registerNotificationReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.ACTION_SHOW_NOTIFICATION);
        registerReceiver(notificationReceiver, filter);
    }

    private void unregisterNotificationReceiver() {
        // This unregisters the receiver that onCreate registered.
        unregisterReceiver(notificationReceiver);
    }
    
    private void start() {
    	// 注册通知广播接收者
        registerNotificationReceiver();
    }
    
    private void stop() {
    	// 解绑通知广播接收者
    	unregisterNotificationReceiver();
    }

}
