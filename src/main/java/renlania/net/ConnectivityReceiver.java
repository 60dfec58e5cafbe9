/*
 * Watches connectivity broadcasts and, whenever the network check passes, asks the shared chat
 * service's reconnection manager to reconnect. bind and unbind register it against the application
 * context, and the bound flag makes repeated calls harmless.
 */
package renlania.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import renlania.data.service.XmppService;
import renlania.utils.common.PublicMethod;

/**
 * 网络变化的接收者：登录后绑定，网络恢复时重新连接聊天服务器；退出登录时解绑。
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	private static final String TAG = "ConnectivityReceiver";
	/**
	 * Prevents registering twice and prevents unregistering a receiver that is not registered;
	 * Android throws IllegalArgumentException on the latter.
	 */
	private boolean bound = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any connectivity change triggers the check. A lost network triggers no action.
		if (NetType.CheckNetwork(context)) {
			PublicMethod.outLog(TAG, "网络已连接");
			XmppService.getInstance().getReconnectionManager().reconnect();
		}
	}

	public void bind(Context context) {
		if (!bound) {
			// Registered on the application context, so it keeps working after the calling
			// activity ends.
			context.getApplicationContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			bound = true;
		}
	}

	public void unbind(Context context) {
		if (bound) {
			context.getApplicationContext().unregisterReceiver(this);
			bound = false;
		}
	}
}
