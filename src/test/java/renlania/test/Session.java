package renlania.test;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;

import org.jivesoftware.smack.Connection;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;

import petserver.PetServer;
import renlania.activity.MainActivity;
import renlania.data.service.HttpService;
import renlania.data.service.MessageRouter;
import renlania.data.service.XmppService;
import renlania.utils.common.CommonsharedPreferences;

/**
 * A user registered through the replacement as the app registers one, and the helpers of the tests:
 * start the launcher with the user's stored session, switch tabs, wait.
 */
public class Session {
	public static final String PASSWORD = "123456";
	/**
	 * Seeding from the clock gives each run different numbers; every call moves one on.
	 */
	private static long lastPhone = System.currentTimeMillis() % 100000000L;

	public final String phone, password = PASSWORD, userid, token;

	private Session(String phone, String userid, String token) {
		this.phone = phone;
		this.userid = userid;
		this.token = token;
	}

	/** A phone number that no user of the replacement has. */
	public static synchronized String newPhone() {
		String phone;
		do {
			// "139" and eight digits, wrapping at 10^8: lastPhone 12345678 gives "13912345679".
			// Numbers the replacement already knows are skipped.
			phone = "139" + String.format("%08d", ++lastPhone % 100000000L);
		} while (PetServer.user(phone) != null);
		return phone;
	}

	/** Registers a new user as the register screens do: code, its check, then the account. */
	public static Session register() throws Exception {
		PetServer.start();
		String phone = newPhone();
		HttpService.getPetfromgetVerificationCode(phone);
		// The code is read from the replacement, as the user would type it from the SMS.
		HttpService.getPetfromverifyCode(phone, PetServer.code(phone));
		// The entity is a JSON string and is parsed a second time.
		JSONObject entity = new JSONObject(new JSONObject(HttpService.getPetfromregister("宠友" + phone.substring(7),
				phone, PASSWORD, "25", "male", "北京")).getString("entity"));
		return new Session(phone, entity.getString("userid"), entity.getString("token"));
	}

	/** Stores the session as login and registration do. */
	public Session store() {
		CommonsharedPreferences sp = new CommonsharedPreferences(RuntimeEnvironment.getApplication());
		sp.saveUserName(phone);
		sp.saveUserInfo(token, userid);
		return this;
	}

	/**
	 * Stores the session, starts the launcher and answers the main screen it opens, once the
	 * session is restored (token request, XMPP login).
	 */
	public MainActivity start() throws Exception {
		store();
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = (MainActivity) Screens.current(Robolectric.buildActivity(Class.forName(app
				.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName())
				.asSubclass(Activity.class)).setup().get());
		// The launcher restores the session asynchronously, so this waits until it is online.
		await(this::online);
		return main;
	}

	/** Online: this user is logged in to XMPP, and the server has sent the session's presence back. */
	public boolean online() {
		Connection connection = XmppService.getInstance().getReconnectionManager().getConnection();
		// There is no connection before the first login. The phone prefix keeps another user's
		// live session from counting.
		return connection != null && connection.isAuthenticated() && connection.getUser().startsWith(phone + "@")
				&& connection.getRoster().getPresence(phone + "@" + connection.getServiceName()).isAvailable();
	}

	/**
	 * This user's own chat client, as on another phone: a second XmppService logged in as the user
	 * (its messages reach the app's user like anyone's).
	 */
	public XmppService chatClient() throws Exception {
		// The constructor is not accessible from this package, so it is reached by reflection.
		Constructor<XmppService> constructor = XmppService.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		XmppService client = constructor.newInstance();
		client.login("localhost", "localhost", phone, token, new MessageRouter());
		// Only authentication is awaited, not the returned presence.
		await(() -> client.getReconnectionManager().getConnection().isAuthenticated());
		return client;
	}

	/** Clicks a radio button of the tab bar and answers the tab's activity. */
	public static Activity tab(MainActivity main, int radioButton) {
		main.findViewById(radioButton).performClick();
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		// a tab's parent is the main screen (ActivityGroup); Robolectric's getParent() answers a field of its own
		Shadow.<ShadowActivity>extract(tab).setParent(main);
		ShadowLooper.idleMainLooper();
		return tab;
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Waits up to 30 s for the condition, running what the main looper has due meanwhile. */
	public static void await(Condition condition) throws Exception {
		// 600 rounds of 50 ms make 30 s. The main looper runs each round, because callbacks there
		// can make the condition hold.
		for (int i = 0; i < 600 && !condition.holds(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// The condition is checked once more after the last sleep; on timeout the test fails here.
		assertTrue(condition.holds());
	}
}
