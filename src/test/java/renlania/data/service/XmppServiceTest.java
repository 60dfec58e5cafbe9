/*
 * Before each test, two new users are registered and logged in over HTTP: "me" is brought online
 * through the application's postLogin, and "him" through a separate XmppService with its own
 * MessageRouter. Setup then waits until both connections are authenticated and have had their own
 * presence echoed back. The tests check the session state that postLogin stores. They also check
 * that a chat from him is stored unread, reaches every listener and is announced by a notification
 * broadcast. Finally they check that a greeting becomes a friend request that can be refused and
 * then agreed, judged on the backend's friend lists. After each test both connections are closed.
 */
package renlania.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import petserver.PetServer;
import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.data.dbhelp.DbHelper;
import renlania.model.HttpUser;
import renlania.model.MyMessage;
import renlania.test.AppTestRunner;
import renlania.test.Session;
import renlania.xmpp.IMessageListerner;

/**
 * The background XMPP jobs against the replacement and prosody: "me" is the app's user, logged in
 * through MyApplication.postLogin; "him" is a second user, driven with a second XmppService.
 */
@RunWith(AppTestRunner.class)
public class XmppServiceTest {
	private MyApplication app;
	/**
	 * Phone numbers of the two users and the backend user ids returned at login.
	 */
	private String me, him, myId, hisId;
	/**
	 * His own service instance, separate from the singleton that postLogin logs me into.
	 */
	private XmppService his;
	// the presences that reach him
	private final List<String> hisPresences = new CopyOnWriteArrayList<String>();

	@Before
	public void loginBoth() throws Exception {
		PetServer.start();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		me = Session.newPhone();
		him = Session.newPhone();
		// Each entity carries "authenticationToken" (userid, token) and "chatserver" (address,
		// name).
		JSONObject mine = login(me), hisLogin = login(him);
		myId = mine.getJSONObject("authenticationToken").getString("userid");
		hisId = hisLogin.getJSONObject("authenticationToken").getString("userid");

		// HttpUser fields are static and hold only my data; his login gets his name and token
		// passed directly.
		HttpUser.Username = me;
		app.postLogin(myId, mine.getJSONObject("authenticationToken").getString("token"),
				mine.getJSONObject("chatserver").getString("address"), mine.getJSONObject("chatserver").getString("name"));

		// His router records presence types as strings, such as "unsubscribed", which the greeting
		// test waits for.
		MessageRouter hisRouter = new MessageRouter();
		hisRouter.addMessageListener(new IMessageListerner() {
			public void onMessage(Message message) {
			}

			public void onMessage(Presence presence) {
				hisPresences.add(presence.getType().toString());
			}
		});
		his = new XmppService();
		his.login(hisLogin.getJSONObject("chatserver").getString("address"), hisLogin.getJSONObject("chatserver").getString("name"),
				him, hisLogin.getJSONObject("authenticationToken").getString("token"), hisRouter);
		// Session.await polls up to 600 times at 50 ms, idling the main looper between tries.
		Session.await(() -> online(XmppService.getInstance()) && online(his));
	}

	@After
	public void logout() {
		// Both users go offline, so each test starts with two fresh users and no shared
		// connection.
		app.exit();
		his.disconnect();
	}

	@Test
	public void postLoginTakesTheUserOnline() {
		Connection mine = XmppService.getInstance().getReconnectionManager().getConnection();
		// parseBareAddress drops the resource, so the user compares as "phone@localhost".
		assertEquals(me + "@localhost", StringUtils.parseBareAddress(mine.getUser()));
		assertEquals(him + "@localhost", StringUtils.parseBareAddress(his.getReconnectionManager().getConnection().getUser()));
		// the session: token, user id, the user's own database, and the notification service
		assertEquals(HttpUser.token, app.getSp().getToken());
		assertEquals(myId, app.getSp().getUserId());
		assertEquals(0, app.getDbHelper().searchNotReadMsgNum());
		// getNextStartedService takes the first service the application started.
		assertEquals("renlania.data.service.MsgService", shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aChatIsStoredUnreadAndNotified() throws Exception {
		DbHelper db = app.getDbHelper();
		// a listener that leaves on the message, as a closing chat screen, keeps it from none after it
		MessageRouter router = app.getMessageRouter();
		List<String> heard = new CopyOnWriteArrayList<String>();
		router.addMessageListener(new IMessageListerner() {
			public void onMessage(Message message) {
				router.removeMessageListener(this);
			}

			public void onMessage(Presence presence) {
			}
		});
		// Registered after the self-removing listener, so it is only reached if removal during
		// dispatch does not skip the next listener.
		router.addMessageListener(new IMessageListerner() {
			public void onMessage(Message message) {
				heard.add(message.getBody());
			}

			public void onMessage(Presence presence) {
			}
		});
		assertTrue(his.sendMsg(me, "你好，一起遛狗吗？"));
		// Waits until exactly one unread normal chat from him is stored and the body reached the
		// second listener.
		Session.await(() -> db.searchNotReadMsgNumByUserName(him, Constants.NORMALCHAT) == 1 && heard.contains("你好，一起遛狗吗？"));
		MyMessage stored = db.selectAllMsgByUserNameAndMyName(him).get(0);
		assertEquals("你好，一起遛狗吗？", stored.getMsg());
		// The message is received from the other user, and received messages are stored with
		// isLeft true.
		assertTrue(stored.isLeft());
		// The title carries his phone number and the count, 1 here.
		Session.await(() -> notifications().contains(him + "给你发来1条消息"));
	}

	@Test
	public void aGreetingIsAFriendRequestThatCanBeRefusedOrAgreed() throws Exception {
		greet();
		HashMap<String, String> request = app.getDbHelper().searchAllGreetOrderByDate().get(0);
		assertEquals(him, request.get("UserName"));
		// A request stays "false" until it is answered.
		assertEquals("false", request.get("isAgree"));
		assertTrue(XmppService.getInstance().refuseFriend(him));
		// Refusing sends him an unsubscribed presence, recorded by his router's listener.
		Session.await(() -> hisPresences.contains("unsubscribed"));
		assertFalse(friends(myId).contains(him));
		assertFalse(friends(hisId).contains(me));

		// greet deletes the refused request first, so its wait for exactly one greeting holds
		// again.
		greet();
		XmppService.getInstance().aggreeAddFriend(him);
		Session.await(() -> friends(myId).contains(him) && friends(hisId).contains(me));
	}

	// he says hello as the other user's page does (PeoperInfoTwoActivity), and it reaches my database
	private void greet() throws Exception {
		// Clears earlier greetings from him, so the size == 1 wait below can only pass on the new
		// one.
		app.getDbHelper().deleteGreetDataByUserName(him);
		his.addFriend(me);
		his.IQFriend(me);
		his.sendMsgSeyHelo(me);
		Session.await(() -> app.getDbHelper().searchAllGreetOrderByDate().size() == 1);
	}

	/**
	 * The nickname takes the last four digits of the eleven-digit phone, e.g. 13900001234 gives
	 * the suffix "1234". The registration answer is ignored and only the login entity is returned.
	 */
	private static JSONObject login(String phone) throws Exception {
		HttpService.getPetfromregister("宠友" + phone.substring(7), phone, "123456", "2000-01-01", "male", "北京");
		return new JSONObject(HttpService.getLoginfromNet(phone, "123456")).getJSONObject("entity");
	}

	// online: the server has taken the session's presence and sent it back to the user
	private static boolean online(XmppService service) {
		Connection connection = service.getReconnectionManager().getConnection();
		return connection.isAuthenticated()
				&& connection.getRoster().getPresence(StringUtils.parseBareAddress(connection.getUser())).isAvailable();
	}

	// the user names in the replacement's friend list of a user
	private static List<String> friends(String userid) throws Exception {
		// The backend answers the friends as an array in "entity", each with a "username".
		JSONArray list = new JSONObject(HttpService.getFriendList(userid)).getJSONArray("entity");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) {
			names.add(list.getJSONObject(i).getString("username"));
		}
		return names;
	}

	/**
	 * Collects, in sending order, the titles of the application's broadcasts whose action is
	 * ACTION_SHOW_NOTIFICATION, skipping all others.
	 */
	private List<String> notifications() {
		List<String> titles = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (Constants.ACTION_SHOW_NOTIFICATION.equals(intent.getAction())) {
				titles.add(intent.getStringExtra(Constants.NOTIFICATION_TITLE));
			}
		}
		return titles;
	}
}
