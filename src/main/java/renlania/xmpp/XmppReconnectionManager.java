/*
 * Holds one XMPP connection with its credentials. reconnect connects and logs it in on a new
 * background thread. Until setConnection has been called, reconnect does nothing.
 */
package renlania.xmpp;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

import renlania.utils.common.PublicMethod;

/**
 * 持有当前的XMPP连接，在后台线程里连接并登录（首次登录，以及网络恢复后重连）。
 * 连接出错断开后，smack自己的重连（reconnectingIn…）也在这个连接上进行。
 */
public class XmppReconnectionManager {

	private static final String TAG = "XmppReconnectionManager";
	private static final String RESOURCE = "renlania";

	private XMPPConnection connection;
	private String userName;
	private String password;

	/**
	 * 当前的连接，未登录过时为null
	 */
	public Connection getConnection() {
		return connection;
	}

	public void setConnection(XMPPConnection connection, String userName, String password) {
		this.connection = connection;
		this.userName = userName;
		this.password = password;
	}

	/**
	 * 未连接或未登录时，在后台线程里连接并登录
	 */
	public void reconnect() {
		// A local copy lets the thread work on and lock the connection seen here, even if
		// setConnection replaces it in the meantime. An authenticated connection needs no work.
		final XMPPConnection con = connection;
		if (con == null || con.isAuthenticated()) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// The lock makes overlapping reconnect threads run one at a time. Each one
				// rechecks the connected and authenticated state inside the lock, so a later
				// thread skips the steps that an earlier one finished.
				synchronized (con) {
					try {
						if (!con.isConnected()) {
							con.connect();
						}
						if (!con.isAuthenticated()) {
							con.login(userName, password, RESOURCE);
						}
						PublicMethod.outLog(TAG, "已登录: " + con.getUser());
					} catch (XMPPException e) {
						PublicMethod.outLog(TAG, "连接失败: " + e.getMessage());
					} catch (IllegalStateException e) {
						PublicMethod.outLog(TAG, "连接失败: " + e.getMessage());
					}
				}
			}
		}.start();
	}
}
