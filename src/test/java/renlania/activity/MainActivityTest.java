/*
 * Robolectric tests that start the main screen for a freshly registered Session user. They cover
 * tab switching, the unread badge, pet category parsing, the update offer and download, and the
 * BACK key. Results that arrive off the main thread are polled with Session.await, and UI updates
 * are flushed by idling the main looper. After each test the app is ended, any chat client is
 * disconnected and the fake server's version is reset to 1.0.
 */
package renlania.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Random;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import petserver.PetServer;
import renlania.activity.circle.NewsCircleActivity2;
import renlania.activity.contacts.FourActivityForLinkMan;
import renlania.activity.message.MessageListActivity;
import renlania.activity.nearbyPeople.FinderActivity;
import renlania.activity.personalCenter.PersonalCenterActivity;
import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.data.dbhelp.DbHelper;
import renlania.data.service.XmppService;
import renlania.net.update.UpdateManager;
import renlania.test.AppTestRunner;
import renlania.test.Session;
import renlania.ui.R;
import renlania.utils.xmlhelp.XMLContentHandler;

/** The main screen of a user with a stored session: tabs, unread badge, pet categories, update check, BACK. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {
	/**
	 * The second user's chat client in the badge test is kept in a field so that exit can
	 * disconnect it even when an assertion fails.
	 */
	private XmppService his;

	@After
	public void exit() {
		MyApplication.getInstance().exit();
		if (his != null) {
			his.disconnect();
		}
		PetServer.version = "1.0";
	}

	@Test
	public void eachRadioButtonOpensItsTab() throws Exception {
		Session session = Session.register();
		MainActivity main = session.start();
		// Each row holds a radio button, the activity class expected in its tab and a view that
		// must be visible there. The tabs are tapped in row order.
		Object[][] tabs = { { R.id.radio_button0, MessageListActivity.class, R.id.One_ListView },
				{ R.id.radio_button3, FinderActivity.class, R.id.nearbyPeople },
				{ R.id.radio_button4, FourActivityForLinkMan.class, R.id.list_view },
				{ R.id.radio_button5, PersonalCenterActivity.class, R.id.User },
				{ R.id.radio_button1, NewsCircleActivity2.class, R.id.viewpages } };
		for (Object[] tab : tabs) {
			Activity shown = Session.tab(main, (Integer) tab[0]);
			assertEquals(tab[1], shown.getClass());
			assertTrue(shown.findViewById((Integer) tab[2]).isShown());
		}
		// a new user's data: no contacts (loaded), the own nickname in the personal centre
		Activity contacts = main.getLocalActivityManager().getActivity("FOUR");
		// The contacts tab loads asynchronously, and its loading layout turning GONE marks the end
		// of that load.
		Session.await(() -> contacts.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		TextView nickname = (TextView) main.getLocalActivityManager().getActivity("FIVE").findViewById(R.id.nicNameTextView);
		// The default nickname is 宠友 followed by the phone number from index 7 on. For an 11-digit
		// number these are its last four digits.
		Session.await(() -> nickname.getText().toString().equals("宠友" + session.phone.substring(7)));
	}

	@Test
	public void theBadgeCountsAChatAndAGreetingThatArriveOverXmpp() throws Exception {
		Session me = Session.register(), other = Session.register();
		MainActivity main = me.start();
		TextView badge = (TextView) main.findViewById(R.id.Main_Text_MsgNum);
		// With nothing unread, the badge is INVISIBLE (hidden but still taking space) rather than
		// GONE.
		assertEquals(View.INVISIBLE, badge.getVisibility());
		his = other.chatClient();
		assertTrue(his.sendMsg(me.phone, "你好"));
		// The chat message makes the count 1, and the greeting sent next counts as a second unread
		// item, which makes it 2.
		Session.await(() -> badge.isShown() && "1".equals(badge.getText().toString()));
		his.sendMsgSeyHelo(me.phone);
		Session.await(() -> "2".equals(badge.getText().toString()));
	}

	@Test
	public void theBadgeIsHiddenAtNoneAndShowsAtMost99() throws Exception {
		MainActivity main = Session.register().start();
		TextView badge = (TextView) main.findViewById(R.id.Main_Text_MsgNum);
		DbHelper db = MyApplication.getInstance().getDbHelper();
		for (int n = 1; n <= 100; n++) {
			db.saveMsg("13900000000", "宠友", "你好", "", "2026-01-01 10:00:00", "true", "false", Constants.NORMALCHAT);
			// Each pass stores one more message from the same sender. The badge is checked at 1,
			// at the cap of 99 and at 100, the first count past the cap, which still shows 99.
			if (n == 1 || n == 99 || n == 100) {
				// readMessage(null) makes the service recount, and idling the looper lets the
				// badge update run before the assertion.
				MyApplication.getInstance().getMessageReadService().readMessage(null);
				ShadowLooper.idleMainLooper();
				assertTrue(badge.isShown());
				assertEquals(n == 100 ? "99" : String.valueOf(n), badge.getText().toString());
			}
		}
		db.changeAllMsgToisRead("13900000000");
		MyApplication.getInstance().getMessageReadService().readMessage(null);
		ShadowLooper.idleMainLooper();
		assertFalse(badge.isShown());
	}

	@Test
	public void thePetCategoriesAreReadAtStart() throws Exception {
		// a name whose text comes in pieces (around an entity) is one name
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(new XMLContentHandler());
		// The name text comes to the handler in pieces around the &amp; entity and must be joined
		// into 猫&狗. The Other element's name attribute becomes the row's first entry.
		reader.parse(new InputSource(new StringReader("<petCategory><Other name=\"其他\"><name id=\"3001\">猫&amp;狗</name></Other></petCategory>")));
		assertArrayEquals(new String[] { "其他", "猫&狗" }, XMLContentHandler.getArrNames()[0]);
		// Clears the static results of the parse above, so that the wait below sees only what the
		// app's own start loads.
		XMLContentHandler.listNames = null;
		XMLContentHandler.petTypeMap.clear();
		Session.register().start();
		Session.await(() -> XMLContentHandler.listNames != null && XMLContentHandler.petTypeMap.size() == 37);
		String[][] names = XMLContentHandler.getArrNames(), ids = XMLContentHandler.getArrIds();
		// Each row of getArrNames is a category name followed by its kinds, and getArrIds runs
		// parallel to it. So ids[0][0] is the category's id and ids[0][1] is the id of its first
		// kind.
		assertArrayEquals(new String[] { "狗", "猫", "其他" }, new String[] { names[0][0], names[1][0], names[2][0] });
		assertArrayEquals(new String[] { "1", "1001" }, new String[] { ids[0][0], ids[0][1] });
		assertEquals("金毛", names[0][1]);
		assertEquals("暹罗猫", XMLContentHandler.petTypeMap.get("2005"));
		assertEquals("龙猫", XMLContentHandler.petTypeMap.get("3007"));
	}

	@Test
	public void aNewerVersionIsOfferedAtTheNextStartAndDownloaded() throws Exception {
		// The fixed seed gives the same 100000 bytes on every run, and the final byte comparison
		// checks the whole download.
		byte[] apk = new byte[100000];
		new Random(1).nextBytes(apk);
		PetServer.updates.put(Constants.apkName, apk);
		PetServer.version = "1.1";
		Session session = Session.register();
		// the first start learns the version (token request), the next one offers it
		session.start();
		// Ending the app makes the second start run through start-up again.
		MyApplication.getInstance().exit();
		MainActivity main = session.start();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		// Accepting the offer opens a download dialog with a progress bar. Once that dialog
		// closes, the progress must be 100, and the file on external storage must match the served
		// bytes and be the data of the install intent.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		ProgressBar progress = (ProgressBar) download.findViewById(R.id.progress);
		Session.await(() -> !download.isShowing());
		assertEquals(100, progress.getProgress());
		File file = new File(Constants.SD, Constants.apkName);
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		Intent install = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(file.getPath(), install.getData().getPath());
	}

	@Test
	public void onlyANewerVersionIsOffered() throws Exception {
		MainActivity main = Session.register().start();
		// Matched to offered by index, only 1.0.1 and 2.0 count as newer than 1.0. An equal
		// version, an older one, 1.0.0 and an empty string get no dialog.
		String[] versions = { "1.0", "0.9", "1.0.0", "", "1.0.1", "2.0" };
		boolean[] offered = { false, false, false, false, true, true };
		for (int i = 0; i < versions.length; i++) {
			// Resetting makes a case that offers nothing read null rather than the previous case's
			// dialog.
			ShadowAlertDialog.reset();
			new UpdateManager(main, versions[i]).startUpdate();
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(versions[i], offered[i], offer != null && offer.isShowing());
		}
	}

	@Test
	public void backGoesToTheHomeScreen() throws Exception {
		MainActivity main = Session.register().start();
		// Drops the activities launched at start-up, so the next started activity is the one that
		// BACK caused.
		shadowOf((Activity) main).clearNextStartedActivities();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// BACK sends the user to the home screen instead of finishing the main activity.
		assertFalse(main.isFinishing());
	}
}
