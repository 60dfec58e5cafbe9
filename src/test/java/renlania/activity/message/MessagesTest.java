package renlania.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import petserver.PetServer;
import renlania.activity.MainActivity;
import renlania.activity.ShowPetDetailedInfoActivity;
import renlania.activity.ShowUserDetailedInfoActivity;
import renlania.activity.circle.CircleDetailActivity;
import renlania.activity.circle.FriendStatusDetailActivity;
import renlania.activity.circle.InformActivity;
import renlania.activity.contacts.ImageShowActivity;
import renlania.activity.contacts.SearchUserActivity;
import renlania.activity.face.FaceView;
import renlania.activity.personalCenter.PeoperInfoTwoActivity;
import renlania.activity.personalCenter.PetInfoActivity;
import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.data.dbhelp.DbHelper;
import renlania.data.service.HttpService;
import renlania.data.service.MsgService;
import renlania.data.service.XmppService;
import renlania.model.HttpUser;
import renlania.model.MyMessage;
import renlania.model.User;
import renlania.test.AppTestRunner;
import renlania.test.Screens;
import renlania.test.Session;
import renlania.ui.R;
import renlania.utils.common.OneUserInfoJsonParser;
import renlania.utils.common.PetInfoJsonParser;

/**
 * The messages and contacts jobs of a user who starts the app with a stored session ("me"); the
 * other users ("him" and more) are driven through the app's XmppService and HttpService.
 */
@RunWith(AppTestRunner.class)
public class MessagesTest {
	private MyApplication app;
	private Session me, him;
	private XmppService his;
	private MainActivity main;
	private final List<XmppService> clients = new ArrayList<XmppService>();
	// what reaches him: messages and presences
	private final List<Message> hisMessages = new CopyOnWriteArrayList<Message>();
	private final List<Presence> hisPresences = new CopyOnWriteArrayList<Presence>();

	@Before
	public void start() throws Exception {
		me = Session.register();
		him = Session.register();
		his = client(him);
		// The cast holds because the filter passes only Message packets.
		his.getReconnectionManager().getConnection().addPacketListener(packet -> hisMessages.add((Message) packet),
				new PacketTypeFilter(Message.class));
		his.getReconnectionManager().getConnection().addPacketListener(packet -> hisPresences.add((Presence) packet),
				new PacketTypeFilter(Presence.class));
		// Cleared so the wait below sees the nickname read by this start, not one left from an
		// earlier test.
		HttpUser.Nicname = null;
		main = me.start();
		app = MyApplication.getInstance();
		// the message tab has read my nickname
		Session.await(() -> nickname(me).equals(HttpUser.Nicname));
	}

	@After
	public void exit() {
		MyApplication.getInstance().exit();
		for (XmppService client : clients) {
			client.disconnect();
		}
	}

	/** Users found by name on the server, 20 a page, more on "load more"; a tap opens one. */
	@Test
	public void searchUsers() throws Exception {
		// The name is a prefix shared by 21 new users, name+"000" to name+"020": one full page of
		// 20 and one more.
		String name = "158" + me.phone.substring(6);
		for (int i = 0; i < 21; i++) {
			HttpService.getPetfromregister("宠友" + i, name + String.format("%03d", i), "123456", "2000-01-01", "female", "北京");
		}
		SearchUserActivity search = (SearchUserActivity) searchScreen();
		ListView list = (ListView) search.findViewById(R.id.Search_ListView);
		((EditText) search.findViewById(R.id.SearchContacts)).setText(name);
		search.findViewById(R.id.Search_BtnSearch).performClick();
		// 20 users plus the "load more" footer row.
		Session.await(() -> list.getAdapter().getCount() == 20 + 1);
		assertEquals("宠友0", row(list, 0, R.id.Four_ListItem_TxtName));
		// the footer
		list.getAdapter().getView(20, null, list).findViewById(R.id.LoadMore).performClick();
		Session.await(() -> list.getAdapter().getCount() == 21 + 1);
		assertEquals("宠友20", row(list, 20, R.id.Four_ListItem_TxtName));
		list.performItemClick(list.getAdapter().getView(20, null, list), 20, 20);
		assertEquals(name + "020", ((User) shadowOf(search).getNextStartedActivity().getSerializableExtra("User")).getUsername());
	}

	/**
	 * His profile, found by search (signature, age, city, sex, photos, pets,
	 * dynamics); my hello reaches him, and his hello back, as I had greeted first, makes us friends.
	 */
	@Test
	public void profileAndHello() throws Exception {
		// as() runs the request under his token, so the update lands on his account.
		// "11_12,13_14," is two photos, each a small_big pair.
		as(him, () -> HttpService.getUserfromupdateUser(nickname(him), "male", "11_12,13_14,", "爱狗人士", "1990-05-01", "遛狗", "上海"));
		as(him, () -> HttpService.getPetfromsavePetinfo("旺财", "male", "1001", "2020-01-01", "21_22,", "活泼"));
		Activity search = searchScreen();
		((EditText) search.findViewById(R.id.SearchContacts)).setText(him.phone);
		search.findViewById(R.id.Search_BtnSearch).performClick();
		ListView found = (ListView) search.findViewById(R.id.Search_ListView);
		// One user plus the footer row.
		Session.await(() -> found.getAdapter().getCount() == 1 + 1);
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		PeoperInfoTwoActivity profile = (PeoperInfoTwoActivity) Screens.current(search);
		GridView pets = (GridView) profile.findViewById(R.id.PetgrideView);
		Session.await(() -> pets.getAdapter() != null);
		assertEquals(nickname(him), text(profile, R.id.peopleNmae));
		assertEquals("爱狗人士", text(profile, R.id.qianmingTextView));
		assertEquals("1990-05-01", text(profile, R.id.ageTextView));
		assertEquals("上海", text(profile, R.id.cityTextView));
		assertEquals(R.drawable.icon_man, shadowOf(profile.findViewById(R.id.sexIcon).getBackground()).getCreatedFromResId());

		// the second photo opens the viewer at that photo
		GridView photos = (GridView) profile.findViewById(R.id.UsergrideView);
		assertEquals(2, photos.getAdapter().getCount());
		photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
		Intent viewer = shadowOf(profile).getNextStartedActivity();
		assertEquals(ImageShowActivity.class.getName(), viewer.getComponent().getClassName());
		// Tapping photo 1 gives the big ids starting at the tapped one: 14, then 12.
		assertEquals(Arrays.asList("14", "12"), viewer.getStringArrayListExtra("bigImages"));
		// his pet, and his dynamics
		pets.performItemClick(pets.getAdapter().getView(0, null, pets), 0, 0);
		PetInfoActivity petInfo = (PetInfoActivity) Screens.current(profile);
		assertEquals("旺财", text(petInfo, R.id.nicNameNameTxt));
		assertEquals("金毛", text(petInfo, R.id.pinZhongNameTxt));
		assertEquals("活泼", text(petInfo, R.id.tedainNameTxt));
		profile.findViewById(R.id.rl_dongtai).performClick();
		Intent dynamics = shadowOf(profile).getNextStartedActivity();
		assertEquals(FriendStatusDetailActivity.class.getName(), dynamics.getComponent().getClassName());
		assertEquals(him.userid, dynamics.getStringExtra("userId"));

		// I say hello: he gets my request
		Button button = (Button) profile.findViewById(R.id.submitButton);
		assertEquals("打招呼", button.getText().toString());
		button.performClick();
		assertEquals("请求已发送,请耐心等待回应", ShadowToast.getTextOfLatestToast());
		Session.await(() -> received(Constants.SAYHELLO, "你好") && presence("subscribe"));

		// he says hello back (his button on my profile): as I greeted first, we are friends
		his.addFriend(me.phone);
		his.IQFriend(me.phone);
		his.sendMsgSeyHelo(me.phone);
		Session.await(() -> friends(me).contains(him.phone) && friends(him).contains(me.phone));
		Session.await(() -> received(Constants.NORMALCHAT, "我是" + nickname(me) + "，我们已经是朋友啦！"));
		Session.await(() -> app.getDbHelper().isMyFriendFromFriendsByUserName(him.phone) == 1);
		// A mutual hello makes us friends directly, so no request is left in the greet list.
		assertEquals(0, app.getDbHelper().searchAllGreetOrderByDate().size());

		// now the button opens the chat
		profile = Robolectric.buildActivity(PeoperInfoTwoActivity.class, profile.getIntent()).setup().get();
		button = (Button) profile.findViewById(R.id.submitButton);
		assertEquals("发消息", button.getText().toString());
		button.performClick();
		assertEquals(him.phone, shadowOf(profile).getNextStartedActivity().getStringExtra("User"));
	}

	/**
	 * His hello is a friend request under the message tab's head row; refuse, delete one,
	 * agree (we are friends, he hears it, each sees the other among contacts), clear all.
	 */
	@Test
	public void friendRequests() throws Exception {
		ListView messages = (ListView) Session.tab(main, R.id.radio_button0).findViewById(R.id.One_ListView);
		helloFromHim();
		// Position 0 is the head row that gathers friend requests.
		View head = messages.getAdapter().getView(0, null, messages);
		Session.await(() -> nickname(him).equals(((TextView) head.findViewById(R.id.One_ListItem_TxtName)).getText().toString()));
		assertEquals("1", ((TextView) head.findViewById(R.id.One_Listitem_MsgNum)).getText().toString());
		messages.performItemClick(head, 0, 0);
		GreetActivity greet = (GreetActivity) Screens.current(main);
		ListView list = (ListView) greet.findViewById(R.id.Greet_List);
		assertEquals(nickname(him), row(list, 0, R.id.Greet_ListItem_UserNickName));
		list.getAdapter().getView(0, null, list).findViewById(R.id.refuse).performClick();
		Session.await(() -> presence("unsubscribed"));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("已拒绝", ((TextView) row.findViewById(R.id.statusTxt)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.pass).getVisibility());

		// delete the row: long press and confirm
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, list.getAdapter().getCount());

		// he asks again, and I agree: both are friends, and he hears it
		helloFromHim();
		messages.performItemClick(head, 0, 0);
		greet = (GreetActivity) Screens.current(main);
		list = (ListView) greet.findViewById(R.id.Greet_List);
		list.getAdapter().getView(0, null, list).findViewById(R.id.pass).performClick();
		assertEquals("已添加", row(list, 0, R.id.statusTxt));
		Session.await(() -> friends(me).contains(him.phone) && friends(him).contains(me.phone));
		Session.await(() -> received(Constants.NORMALCHAT, "我是" + nickname(me) + "，我们已经是朋友啦！"));
		ListView contacts = (ListView) Session.tab(main, R.id.radio_button4).findViewById(R.id.list_view);
		Session.await(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 1);
		assertEquals(nickname(him), row(contacts, 0, R.id.Four_ListItem_TxtName));

		// clear all
		greet.findViewById(R.id.bt_clear).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, app.getDbHelper().searchAllGreetOrderByDate().size());
	}

	/**
	 * Friends by pinyin initial with the A–Z bar (one without a nickname last), found by name
	 * or initials; a tap opens one, a long press asks to delete him.
	 */
	@Test
	public void friendsList() throws Exception {
		Session nameless = null;
		for (String nickname : new String[] { "小白", "", "阿花", "大黄" }) {
			Session friend = Session.register();
			// Remember the friend with the empty nickname.
			nameless = nickname.isEmpty() ? friend : nameless;
			as(friend, () -> HttpService.getUserfromupdateUser(nickname, "female", "", "", "2001-01-01", "", "北京"));
			// a hello, and I agree as the request list does
			XmppService client = client(friend);
			client.addFriend(me.phone);
			client.IQFriend(me.phone);
			client.sendMsgSeyHelo(me.phone);
			Session.await(() -> app.getDbHelper().getIsFriendByUserName(friend.phone).equals(Constants.FALSE));
			XmppService.getInstance().aggreeAddFriend(friend.phone);
			Session.await(() -> friends(me).contains(friend.phone));
		}
		Activity tab = Session.tab(main, R.id.radio_button4);
		ListView list = (ListView) tab.findViewById(R.id.list_view);
		Session.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		// his data fetched again (as a request does) stores him last; the list redraws in the same order
		ListAdapter shown = list.getAdapter();
		// Refetching him replaces the adapter, which signals the redraw. Only the first three rows
		// are checked, with him last.
		app.getUserService().updateUser(nameless.phone, "");
		Session.await(() -> list.getAdapter() != shown);
		String[][] rows = { { "A", "阿花" }, { "D", "大黄" }, { "X", "小白" } };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i][0], row(list, i, R.id.alpha));
			assertEquals(rows[i][1], row(list, i, R.id.Four_ListItem_TxtName));
		}
		// a long press asks to delete and opens nothing
		long time = SystemClock.uptimeMillis();
		View first = list.getChildAt(0);
		float y = first.getTop() + first.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 10, y, 0));
		ShadowLooper.idleMainLooper();
		assertEquals("您确认要删除  阿花 吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
		// the letter bar: X shows its letter over the list
		View bar = tab.findViewById(R.id.cityLetterListView);
		time = SystemClock.uptimeMillis();
		// 23.5/26 of the height is the middle of slot 23 of 26, counted from 0, which is X. A 260
		// px bar gives y = 235.
		bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 23.5f / 26, 0));
		assertTrue(overlayShows("X"));

		// search by initials, then by name
		EditText query = (EditText) tab.findViewById(R.id.SearchContacts);
		// "dh" is the pinyin initials of 大黄.
		query.setText("dh");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("大黄", row(list, 0, R.id.Four_ListItem_TxtName));
		query.setText("小白");
		assertEquals("小白", row(list, 0, R.id.Four_ListItem_TxtName));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		PeoperInfoTwoActivity profile = (PeoperInfoTwoActivity) Screens.current(main);
		assertEquals("小白", text(profile, R.id.peopleNmae));
		assertEquals("发消息", text(profile, R.id.submitButton));
	}

	/**
	 * One row per friend with the last message, time and unread count; circle notices in one
	 * row; the search box; a row opens the chat, the notices row the notices.
	 */
	@Test
	public void conversations() throws Exception {
		Session her = Session.register();
		XmppService hers = client(her);
		String note = myNote();
		assertTrue(his.sendMsg(me.phone, "在吗？"));
		assertTrue(hers.sendMsg(me.phone, "你好呀"));
		as(him, () -> HttpService.replyNote(him.userid, note, "真可爱", ""));
		as(her, () -> HttpService.replyNote(her.userid, note, "好萌", ""));
		ListView list = (ListView) Session.tab(main, R.id.radio_button0).findViewById(R.id.One_ListView);
		// The head row plus three rows. Names arrive later than rows, so wait until they are
		// filled.
		Session.await(() -> list.getAdapter().getCount() == 1 + 3 && row(list, 1, R.id.One_ListItem_TxtName).length() > 0
				&& row(list, 2, R.id.One_ListItem_TxtName).length() > 0);
		List<String> names = new ArrayList<String>();
		for (int i = 1; i <= 3; i++) {
			names.add(row(list, i, R.id.One_ListItem_TxtName));
			assertTrue(row(list, i, R.id.One_ListItem_TxtTime).matches("\\d{4}-\\d{2}-\\d{2}"));
		}
		// Positions are shifted by 1 for the head row.
		int hisRow = 1 + names.indexOf(nickname(him)), notices = 1 + names.indexOf("圈子通知");
		assertTrue(names.contains(nickname(her)));
		assertEquals("在吗？", row(list, hisRow, R.id.One_ListItem_TxtSign));
		assertEquals("1", row(list, hisRow, R.id.One_Listitem_MsgNum));
		assertEquals("2", row(list, notices, R.id.One_Listitem_MsgNum));
		// The two replies take floors 2 and 3, and the row may show either.
		assertTrue(row(list, notices, R.id.One_ListItem_TxtSign).endsWith("在帖子《我家狗狗》2楼中回复了你")
				|| row(list, notices, R.id.One_ListItem_TxtSign).endsWith("在帖子《我家狗狗》3楼中回复了你"));

		// the notices row opens the notices; his row the chat, and his message is read
		list.performItemClick(list.getAdapter().getView(notices, null, list), notices, notices);
		assertEquals(InformActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(list.getAdapter().getView(hisRow, null, list), hisRow, hisRow);
		assertEquals(him.phone, shadowOf(app).getNextStartedActivity().getStringExtra("User"));
		// Opening the chat marks his messages read.
		assertEquals(0, app.getDbHelper().searchNotReadMsgNumByUserName(him.phone, Constants.NORMALCHAT));

		// the search box keeps his conversations
		((EditText) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.SearchContacts_message)).setText(him.phone);
		// Filtering by his phone keeps rows, but none of them is hers.
		assertTrue(list.getAdapter().getCount() > 1);
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			assertFalse(row(list, i, R.id.One_ListItem_TxtSign).equals("你好呀"));
		}
		// and finds both replies to my note by the nickname, each once
		((EditText) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.SearchContacts_message)).setText("宠友");
		// Both nicknames start with "宠友": the head row plus one row for each reply.
		assertEquals(1 + 2, list.getAdapter().getCount());
	}

	/** History, a text with a face, an empty one refused, a reply while open, copy and delete. */
	@Test
	public void chat() throws Exception {
		DbHelper db = app.getDbHelper();
		assertTrue(his.sendMsg(me.phone, "在吗？"));
		ChatActivity chat = openChat();
		assertEquals(nickname(him), text(chat, R.id.Chat_TitleTxt));
		ListView list = (ListView) chat.findViewById(R.id.chatList);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("在吗？", ((MyMessage) list.getAdapter().getItem(0)).getMsg());

		// an empty message is refused
		chat.findViewById(R.id.btnSendMsg).performClick();
		assertEquals("发送消息不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());

		// a text and a face from the face panel
		EditText input = (EditText) chat.findViewById(R.id.editInput);
		input.setText("在呀");
		// The cursor goes to the end so the face is appended after the text.
		input.setSelection(input.length());
		chat.findViewById(R.id.addFaceImgBtn).performClick();
		FaceView faces = (FaceView) chat.findViewById(R.id.faceLayout);
		assertEquals(View.VISIBLE, faces.getVisibility());
		// Let the ViewPager lay out its pages before getChildAt(0).
		ShadowLooper.idleMainLooper();
		GridView page = (GridView) ((ViewPager) faces.findViewById(R.id.mViewPager)).getChildAt(0);
		page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
		// The first face is inserted as its code "#f001#".
		assertEquals("在呀#f001#", input.getText().toString());
		chat.findViewById(R.id.btnSendMsg).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("", input.getText().toString());
		Session.await(() -> received(Constants.NORMALCHAT, "在呀#f001#"));
		assertEquals("在呀#f001#", db.selectAllMsgByUserNameAndMyName(him.phone).get(1).getMsg());

		// his answer shows while the chat is open, read
		assertTrue(his.sendMsg(me.phone, "一起遛狗吧"));
		Session.await(() -> list.getAdapter().getCount() == 3);
		assertEquals("一起遛狗吧", ((MyMessage) list.getAdapter().getItem(2)).getMsg());
		assertEquals(0, db.searchNotReadMsgNumByUserName(him.phone, Constants.NORMALCHAT));
		// a notice of the server itself, from an address with no user, as the router hands it on
		Message notice = new Message(me.phone + "@localhost", Message.Type.chat);
		notice.setFrom("localhost");
		Session.tab(main, R.id.radio_button0);
		app.getMessageRouter().processPacket(notice);
		ShadowLooper.idleMainLooper();
		assertEquals(3, list.getAdapter().getCount());

		// copy and delete a bubble through its popup
		bubble(list, 2).performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.PopMenu_Btn1).performClick();
		assertEquals("一起遛狗吧", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
				.getPrimaryClip().getItemAt(0).getText().toString());
		bubble(list, 0).performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.PopMenu_Btn2).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, db.selectAllMsgByUserNameAndMyName(him.phone).size());
		assertEquals("在呀#f001#", db.selectAllMsgByUserNameAndMyName(him.phone).get(0).getMsg());
	}

	/**
	 * His reply to my note is a circle notice, which opens the note; a swipe deletes a row
	 * and clear empties the list. My own reply, and a reply about a dynamic, are no notices.
	 */
	@Test
	public void circleNotices() throws Exception {
		DbHelper db = app.getDbHelper();
		List<Message> mine = new CopyOnWriteArrayList<Message>();
		// A listener on my own connection counts what reaches me: his reply, my own, and the
		// dynamic.
		XmppService.getInstance().getReconnectionManager().getConnection()
				.addPacketListener(packet -> mine.add((Message) packet), new PacketTypeFilter(Message.class));
		String note = myNote();
		as(him, () -> HttpService.replyNote(him.userid, note, "真可爱", ""));
		// My own reply goes under my token; it must not become a notice.
		HttpService.replyNote(me.userid, note, "谢谢", "");
		Message dynamic = new Message(me.phone + "@localhost", Message.Type.chat);
		dynamic.setBody("1");
		for (String[] property : new String[][] { { "msgtype", "reply" }, { "msgTime", String.valueOf(System.currentTimeMillis()) },
				{ "fromNickname", nickname(him) }, { "fromHeadImg", "" }, { "contentType", "dynamic" }, { "mContent", "晒狗" },
				{ "contentID", "1" }, { "picID", "" } }) {
			dynamic.setProperty(property[0], property[1]);
		}
		his.getReconnectionManager().getConnection().sendPacket(dynamic);
		// Wait for all three so the single notice below is checked against the full set.
		Session.await(() -> mine.size() == 3);

		InformActivity inform = openNotices();
		ListView list = (ListView) inform.findViewById(R.id.informList);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(nickname(him), row(list, 0, R.id.notification_item_nickname));
		assertEquals(nickname(him) + "在帖子《我家狗狗》2楼中回复了你", row(list, 0, R.id.notification_item_msg_content));
		// a tap on the row opens the note
		long time = SystemClock.uptimeMillis();
		View first = list.getChildAt(0);
		float y = first.getTop() + first.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
		// A 40 ms press is a tap, not a long press.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, 10, y, 0));
		// The click is handled by a delayed post, so run the looper one second.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent detail = shadowOf(inform).getNextStartedActivity();
		assertEquals(CircleDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(note, detail.getStringExtra("noteId"));

		// a swipe across the row deletes it and opens nothing
		time = SystemClock.uptimeMillis();
		// A 290 px horizontal move on the same row is a swipe.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 150, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, 300, y, 0));
		Session.await(() -> list.getAdapter().getCount() == 0);
		assertNull(shadowOf(inform).getNextStartedActivity());
		assertEquals(0, db.getMsgList().size());

		// clear empties the list
		as(him, () -> HttpService.replyNote(him.userid, note, "再来一张", ""));
		Session.await(() -> mine.size() == 4);
		inform = openNotices();
		ListView cleared = (ListView) inform.findViewById(R.id.informList);
		inform.findViewById(R.id.emailImgBtn).performClick();
		Session.await(() -> cleared.getAdapter().getCount() == 0);
		assertTrue(db.getMsgList().isEmpty());
	}

	/**
	 * A chat with a user the app has not stored (the assistant, from his page) shows him once his
	 * data arrives; before that, a tap in the box and a send (the main looper has not run) do nothing.
	 */
	@Test
	public void chatWithAUserNotStored() throws Exception {
		Intent page = new Intent(app, PeoperInfoTwoActivity.class).putExtra("uid", PetServer.notes().get(0).get("userId"));
		PeoperInfoTwoActivity profile = Robolectric.buildActivity(PeoperInfoTwoActivity.class, page).setup().get();
		// The button reads "发消息" once the page has loaded the user.
		Session.await(() -> "发消息".equals(text(profile, R.id.submitButton)));
		profile.findViewById(R.id.submitButton).performClick();
		// Only create() runs and the looper does not, so the tap and send below happen before his
		// data arrives.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(profile).getNextStartedActivity()).create().get();
		EditText input = (EditText) chat.findViewById(R.id.editInput);
		input.setText("你好");
		input.performClick();
		chat.findViewById(R.id.btnSendMsg).performClick();
		Session.await(() -> "爱宠小助手".equals(text(chat, R.id.Chat_TitleTxt)));
		// The text from the first send is still in the box, and now it is sent: a single message
		// in the list.
		chat.findViewById(R.id.btnSendMsg).performClick();
		ListView list = (ListView) chat.findViewById(R.id.chatList);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("你好", ((MyMessage) list.getAdapter().getItem(0)).getMsg());
	}

	/** With the message service that login started (started again too), a message shows one notification. */
	@Test
	public void notification() throws Exception {
		Intent started;
		// Started services are taken in order until the message service.
		while (!MsgService.class.getName().equals((started = shadowOf(app).getNextStartedService()).getComponent().getClassName())) {
		}
		// Start ids 1 and 2: a second start must not produce a second notification.
		Robolectric.buildService(MsgService.class, started).create().startCommand(0, 1).startCommand(0, 2);
		assertTrue(his.sendMsg(me.phone, "睡了吗"));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Session.await(() -> shadowOf(manager).size() == 1);
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(him.phone + "给你发来1条消息", shadowOf(shown).getContentTitle().toString());
	}

	/** The older profile screens show the user and his pet; add-friend and chat work. */
	@Test
	public void olderProfileScreens() throws Exception {
		as(him, () -> HttpService.getPetfromsavePetinfo("旺财", "male", "1001", "2020-01-01", "21_22,", "活泼"));
		User user = OneUserInfoJsonParser.jsonPaser(HttpService.getJsonBygetUserinfo(him.phone));
		// Distance is set by hand here.
		user.setDistance("800");
		user.getPetList().addAll(PetInfoJsonParser.jsonPaser(HttpService.getPetfromgetPetinfo(him.userid)));
		Intent intent = new Intent(app, ShowUserDetailedInfoActivity.class).putExtra("User", user);
		ShowUserDetailedInfoActivity show = Robolectric.buildActivity(ShowUserDetailedInfoActivity.class, intent).setup().get();
		assertEquals(nickname(him), text(show, R.id.Show_UserAllInfo_Title));
		assertEquals("800", text(show, R.id.Show_UserAllInfo_TxtDistance));
		show.findViewById(R.id.Show_UserAllInfo_BtnToTalk).performClick();
		assertEquals("请求已发送,请耐心等待回应", ShadowToast.getTextOfLatestToast());
		Session.await(() -> presence("subscribe"));

		// his pet
		ListView pets = (ListView) show.findViewById(R.id.Show_UserAllInfo_ListView);
		pets.performItemClick(pets.getAdapter().getView(0, null, pets), 0, 0);
		ShowPetDetailedInfoActivity pet = (ShowPetDetailedInfoActivity) Screens.current(show);
		assertEquals("旺财", text(pet, R.id.Show_PetAllInfo_TxtName));
		assertEquals(nickname(him), text(pet, R.id.Show_PetAllInfo_TxtUserName));
		assertEquals("男生", text(pet, R.id.Show_PetAllInfo_TxtUserSex));
		pet.findViewById(R.id.Show_PetAllInfo_BtnAddFriend).performClick();
		assertEquals("请求已发送,请耐心等待回应", ShadowToast.getTextOfLatestToast());

		// once he is a contact, the buttons open the chat with him
		app.getUserService().updateUser(him.phone, "");
		Session.await(() -> app.getDbHelper().isMyFriendFromFriendsByUserName(him.phone) == 1);
		show = Robolectric.buildActivity(ShowUserDetailedInfoActivity.class, intent).setup().get();
		assertEquals("发消息", text(show, R.id.Show_UserAllInfo_BtnToTalk));
		pet = Robolectric.buildActivity(ShowPetDetailedInfoActivity.class, pet.getIntent()).setup().get();
		assertEquals("给主人发消息", text(pet, R.id.Show_PetAllInfo_BtnAddFriend));
		pet.findViewById(R.id.Show_PetAllInfo_BtnAddFriend).performClick();
		ChatActivity chat = (ChatActivity) Screens.current(pet);
		assertEquals(nickname(him), text(chat, R.id.Chat_TitleTxt));
	}

	// the user search, from the contacts tab
	private Activity searchScreen() throws Exception {
		Session.tab(main, R.id.radio_button4).findViewById(R.id.Four_ImgBtn_Search).performClick();
		return Screens.current(main);
	}

	// his row in the message tab opens the chat
	private ChatActivity openChat() throws Exception {
		ListView list = (ListView) Session.tab(main, R.id.radio_button0).findViewById(R.id.One_ListView);
		Session.await(() -> list.getAdapter().getCount() == 1 + 1 && nickname(him).equals(row(list, 1, R.id.One_ListItem_TxtName)));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		return (ChatActivity) Screens.current(main);
	}

	// the notices row of the message tab opens the notices
	private InformActivity openNotices() throws Exception {
		ListView list = (ListView) Session.tab(main, R.id.radio_button0).findViewById(R.id.One_ListView);
		Session.await(() -> list.getAdapter().getCount() == 1 + 1 && "圈子通知".equals(row(list, 1, R.id.One_ListItem_TxtName)));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		InformActivity inform = (InformActivity) Screens.current(main);
		ListView notices = (ListView) inform.findViewById(R.id.informList);
		Session.await(() -> notices.getAdapter() != null);
		return inform;
	}

	// a note of mine in the first forum
	private String myNote() throws Exception {
		return new JSONObject(HttpService.sendNote(me.userid, PetServer.notes().get(0).get("forumId"), "我家狗狗", "<p>可爱吧</p>"))
				.getString("entity");
	}

	// he says hello as his profile page does
	private void helloFromHim() throws Exception {
		int before = app.getDbHelper().searchAllGreetOrderByDate().size();
		his.addFriend(me.phone);
		his.IQFriend(me.phone);
		his.sendMsgSeyHelo(me.phone);
		Session.await(() -> app.getDbHelper().searchAllGreetOrderByDate().size() == before + 1);
	}

	// a user's own chat client, online
	private XmppService client(Session user) throws Exception {
		XmppService client = user.chatClient();
		clients.add(client);
		Connection connection = client.getReconnectionManager().getConnection();
		// Wait until the server reports his presence as available.
		Session.await(() -> connection.getRoster().getPresence(user.phone + "@localhost").isAvailable());
		return client;
	}

	// a request of another user
	private static String as(Session user, Callable<String> call) throws Exception {
		// The static token is swapped and restored in finally, even if the call throws.
		String token = HttpUser.token;
		HttpUser.token = user.token;
		try {
			return call.call();
		} finally {
			HttpUser.token = token;
		}
	}

	private static String nickname(Session user) {
		// Session nicknames follow the phone from index 7: "13800001234" gives "宠友1234".
		return "宠友" + user.phone.substring(7);
	}

	private boolean received(String type, String body) {
		for (Message message : hisMessages) {
			// The message must match type, body and my user name, the user part of its sender.
			if (type.equals(message.getMsgtype()) && body.equals(message.getBody())
					&& StringUtils.parseName(message.getFrom()).equals(me.phone)) {
				return true;
			}
		}
		return false;
	}

	private boolean presence(String type) {
		for (Presence presence : hisPresences) {
			// Compare against type strings such as "subscribe" or "unsubscribed".
			if (presence.getType().toString().equals(type) && StringUtils.parseName(presence.getFrom()).equals(me.phone)) {
				return true;
			}
		}
		return false;
	}

	// the user names in the replacement's friend list of a user
	private static List<String> friends(Session user) throws Exception {
		// The server's friend list is under "entity", one user name per item.
		JSONArray list = new JSONObject(HttpService.getFriendList(user.userid)).getJSONArray("entity");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) {
			names.add(list.getJSONObject(i).getString("username"));
		}
		return names;
	}

	// a letter shown over the contacts (ShowView's overlay in the window manager)
	private boolean overlayShows(String letter) {
		// The overlay is added straight to the window manager, outside the activity's views.
		for (View view : Shadow.<ShadowWindowManagerImpl>extract(main.getSystemService(Context.WINDOW_SERVICE)).getViews()) {
			if (view instanceof TextView && view.getVisibility() == View.VISIBLE
					&& letter.equals(((TextView) view).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	private static String row(ListView list, int position, int id) {
		// Builds a fresh row view each call, passing no view to reuse.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	// the text view of a row of the chat list
	private static View bubble(ListView list, int position) {
		return list.getAdapter().getView(position, null, list).findViewById(R.id.Chatting_Item_TxtView_Msg);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
