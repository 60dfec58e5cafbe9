/*
 * Keeps one shared chat connection and sends the app's chat packets over it. login builds a
 * connection to port 5222 with TLS turned off and reconnection allowed. Incoming presences and
 * non-error messages go to the caller's router. The connection and credentials then pass to the
 * reconnection manager, which connects it. Every outgoing packet (chat text, greeting,
 * subscription presence, roster IQ) goes through send, which drops it and returns false unless the
 * current connection is authenticated. Connection events from the managed connection are relayed
 * to every listener added through addConnectionListener.
 */
package renlania.data.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.NotFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.utils.common.PublicMethod;
import renlania.xmpp.CustomIQ;
import renlania.xmpp.XmppReconnectionManager;

/**
 * 聊天服务器（XMPP）：登录、发消息、打招呼、加好友、同意与拒绝好友请求。
 * 好友关系只在聊天服务器上建立：双方都订阅了对方（花名册里为both）即为好友。
 */
public class XmppService {

	private static final String TAG = "XmppService";
	private static final int PORT = 5222;
	/**
	 * Created lazily under the class lock in getInstance, so every caller shares one service and
	 * one reconnection manager.
	 */
	private static XmppService instance;

	private final XmppReconnectionManager reconnectionManager = new XmppReconnectionManager();
	/**
	 * A copy-on-write list, so the forwarder can loop over it on Smack's thread while listeners
	 * are added or removed elsewhere without a ConcurrentModificationException.
	 */
	private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
	/**
	 * Set by login and appended by jid to every address. It stays null until the first login.
	 */
	private String domain;

	public static synchronized XmppService getInstance() {
		if (instance == null) {
			instance = new XmppService();
		}
		return instance;
	}

	/**
	 * Smack calls the creation listener for connections it creates. Only the one the manager holds
	 * at that moment gets the forwarder, so events from any other connection are not relayed.
	 */
	XmppService() {
		// 好友请求由用户自己处理，不自动同意
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
		Connection.addConnectionCreationListener(new ConnectionCreationListener() {
			@Override
			public void connectionCreated(Connection connection) {
				if (connection == reconnectionManager.getConnection()) {
					connection.addConnectionListener(connectionForwarder);
				}
			}
		});
	}

	/**
	 * 连接聊天服务器并登录（用户名、令牌），收到的消息和出席交给router
	 */
	public void login(String xmppServer, String domain, String userName, String token, PacketListener router) {
		PublicMethod.outLog(TAG, "login " + userName + "@" + domain + " -> " + xmppServer);
		// Closes the previous session's connection before the manager is handed a new one.
		disconnect();
		this.domain = domain;
		ConnectionConfiguration config = new ConnectionConfiguration(xmppServer, PORT, domain);
		config.setSecurityMode(SecurityMode.disabled);
		config.setReconnectionAllowed(true);
		XMPPConnection connection = new XMPPConnection(config);
		// The router gets every Presence, but a Message only when its type is not error.
		connection.addPacketListener(router, new OrFilter(new PacketTypeFilter(Presence.class), new AndFilter(
				new PacketTypeFilter(Message.class), new NotFilter(new MessageTypeFilter(Message.Type.error)))));
		// subscribeListener also sees every Presence, so each presence reaches both listeners.
		connection.addPacketListener(subscribeListener, new PacketTypeFilter(Presence.class));
		// setConnection must come first, because reconnect works on the connection, user name and
		// token the manager holds.
		reconnectionManager.setConnection(connection, userName, token);
		reconnectionManager.reconnect();
	}

	/**
	 * 退出登录时断开连接
	 */
	public void disconnect() {
		// Only closes a live connection. The manager keeps the connection object, so a later
		// reconnect can reuse it.
		Connection connection = reconnectionManager.getConnection();
		if (connection != null && connection.isConnected()) {
			connection.disconnect();
		}
	}

	public XmppReconnectionManager getReconnectionManager() {
		return reconnectionManager;
	}

	public boolean sendMsg(String userName, String content) {
		return sendMessage(userName, content, Constants.NORMALCHAT);
	}

	/**
	 * 打招呼：记下向谁打过招呼，对方也向自己打招呼时即成为好友（见MessageStoreService）
	 */
	public void sendMsgSeyHelo(String userName) {
		// The greeting is recorded before sending and send's result is ignored, so the record
		// exists even when the message is dropped while offline.
		MyApplication.getInstance().getDbHelper().SaveGreetUserName(userName);
		sendMessage(userName, "你好", Constants.SAYHELLO);
	}

	/**
	 * 请求订阅对方；对方先前已请求过自己时（先向自己打过招呼），同时同意其请求（服务器忽略没有请求的同意）
	 */
	public void addFriend(String userName) {
		// subscribe asks to follow the other user. The following subscribed approves any request
		// they already sent.
		send(presence(Presence.Type.subscribe, userName));
		send(presence(Presence.Type.subscribed, userName));
	}

	/**
	 * 把对方加入自己的花名册
	 */
	public void IQFriend(String userName) {
		// Sends a roster-set IQ carrying the other user's full address. Any other payload is built
		// by CustomIQ.
		CustomIQ iq = new CustomIQ();
		iq.setType(IQ.Type.SET);
		iq.setJID(jid(userName));
		send(iq);
	}

	/**
	 * 同意对方的请求，并反过来订阅对方（对方自动同意，双方即为both）
	 */
	public void aggreeAddFriend(String userName) {
		// Approves first, then subscribes back. The other side's subscribeListener sees this user
		// in its roster and approves, so both entries become both.
		send(presence(Presence.Type.subscribed, userName));
		send(presence(Presence.Type.subscribe, userName));
	}

	public boolean refuseFriend(String userName) {
		// Returns false when not authenticated, and the refusal is then not sent.
		return send(presence(Presence.Type.unsubscribed, userName));
	}

	public void addConnectionCreationListener(ConnectionCreationListener listener) {
		Connection.addConnectionCreationListener(listener);
	}

	public void removeConnectionCreationListener(ConnectionCreationListener listener) {
		Connection.removeConnectionCreationListener(listener);
	}

	/**
	 * An already registered listener is not added twice, so each event reaches it once.
	 */
	public void addConnectionListener(ConnectionListener listener) {
		if (!connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(ConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/**
	 * Sends a chat-type message with two string properties: msgtype tells receivers how to treat
	 * the body, and msgTime is the send time in epoch milliseconds.
	 */
	private boolean sendMessage(String userName, String content, String msgtype) {
		Message message = new Message(jid(userName), Message.Type.chat);
		message.setBody(content);
		message.setProperty("msgtype", msgtype);
		message.setProperty("msgTime", String.valueOf(System.currentTimeMillis()));
		return send(message);
	}

	private Presence presence(Presence.Type type, String userName) {
		Presence presence = new Presence(type);
		presence.setTo(jid(userName));
		return presence;
	}

	private String jid(String userName) {
		return userName + "@" + domain;
	}

	/**
	 * Packets sent while disconnected or not yet logged in are only logged, never queued. Callers
	 * learn this from the false result.
	 */
	private boolean send(Packet packet) {
		Connection connection = reconnectionManager.getConnection();
		if (connection == null || !connection.isAuthenticated()) {
			PublicMethod.outLog(TAG, "未连接，没有发出: " + packet.toXML());
			return false;
		}
		connection.sendPacket(packet);
		return true;
	}

	/**
	 * 自己已加入花名册（请求过）的人来订阅时自动同意，于是同意的一方订阅回来后双方都是both
	 */
	private final PacketListener subscribeListener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
			// The cast holds because this listener is registered only with a Presence type filter.
			Presence presence = (Presence) packet;
			Connection connection = reconnectionManager.getConnection();
			// The sender's resource is stripped, because roster entries are keyed by bare address.
			String from = StringUtils.parseBareAddress(presence.getFrom());
			// Only subscribe requests from users already in this roster are approved. Requests
			// from anyone else stay pending for the user to decide.
			if (presence.getType() == Presence.Type.subscribe && connection != null
					&& connection.getRoster().getEntry(from) != null) {
				// parseName keeps the part before the at sign, and presence re-adds the domain.
				// For example, bob@host/phone becomes bob, then bob@host.
				send(presence(Presence.Type.subscribed, StringUtils.parseName(from)));
			}
		}
	};

	/**
	 * Each callback relays the same event to all registered listeners, in the order they were
	 * added, on the thread Smack calls it on.
	 */
	private final ConnectionListener connectionForwarder = new ConnectionListener() {
		@Override
		public void connectionClosed() {
			for (ConnectionListener listener : connectionListeners) {
				listener.connectionClosed();
			}
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			for (ConnectionListener listener : connectionListeners) {
				listener.connectionClosedOnError(e);
			}
		}

		@Override
		public void reconnectingIn(int seconds) {
			for (ConnectionListener listener : connectionListeners) {
				listener.reconnectingIn(seconds);
			}
		}

		@Override
		public void reconnectionSuccessful() {
			for (ConnectionListener listener : connectionListeners) {
				listener.reconnectionSuccessful();
			}
		}

		@Override
		public void reconnectionFailed(Exception e) {
			for (ConnectionListener listener : connectionListeners) {
				listener.reconnectionFailed(e);
			}
		}
	};
}
