/*
 * Asks the system ConnectivityManager whether Wi-Fi alone, or either mobile data or Wi-Fi, is
 * currently connected. Both checks query by network type and treat a missing NetworkInfo as not
 * connected.
 */
package renlania.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

//网络类型
public class NetType {

	/**
	 * 检查网络是不是wifi
	 */
	public static boolean CheckNetWIFI(Context context) {
		NetworkInfo mWifi;
		// 获取网络链接管理者
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		mWifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo returns null when the device does not support Wi-Fi, and this null test
		// turns that case into false instead of a crash.
		return mWifi != null && mWifi.isConnected();
	}

	/**
	 * 判断是否有网络连接
	 */
	public static boolean CheckNetwork(Context context) {
		boolean mobileNet = false;// 没有移动网络
		boolean wifiNet = false;// 没有wifi

		NetworkInfo mobNetInfo;
		NetworkInfo wifiNetInfo;

		// 获取网络链接管理者
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		mobNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		wifiNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (mobNetInfo != null) {
			mobileNet = mobNetInfo.isConnected();
		}
		if (wifiNetInfo != null) {
			wifiNet = wifiNetInfo.isConnected();
		}
		// Only mobile and Wi-Fi are consulted, so a device linked only through another type, such
		// as Ethernet, gets false here.
		if(mobileNet||wifiNet)
			return true;
		else return false;
	}
}
