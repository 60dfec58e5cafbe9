package renlania.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import petserver.PetServer;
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
import renlania.data.service.MessageRouter;
import renlania.data.service.MsgService;
import renlania.data.service.XmppService;
import renlania.model.HttpUser;
import renlania.model.MyMessage;
import renlania.model.User;
import renlania.test.AppTestRunner;
import renlania.ui.R;
import renlania.utils.common.OneUserInfoJsonParser;
import renlania.utils.common.PetInfoJsonParser;
import renlania.xmpp.IMessageListerner;

/**
 * The messages and contacts jobs: "me" is the app's user; "him" is a second user, driven through
 * the app's XmppService and HttpService.
 */
@RunWith(AppTestRunner.class)
public class MessagesTest {
	private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 100000000L);

	private MyApplication app;
	private String me, him, myId, hisId, myToken, hisToken;
	private XmppService his;
	// what reaches him: messages and presences
	private final List<Message> hisMessages = new CopyOnWriteArrayList<Message>();
	private final List<Presence> hisPresences = new CopyOnWriteArrayList<Presence>();

	@Before
	public void loginBoth() throws Exception {
		PetServer.start();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		me = phone();
		him = phone();
		JSONObject mine = login(me, "小明"), hisLogin = login(him, "大黄");
		myId = mine.getJSONObject("authenticationToken").getString("userid");
		hisId = hisLogin.getJSONObject("authenticationToken").getString("userid");
		myToken = mine.getJSONObject("authenticationToken").getString("token");
		hisToken = hisLogin.getJSONObject("authenticationToken").getString("token");

		HttpUser.Username = me;
		HttpUser.Nicname = "小明";
		app.getSp().saveUserName(me);
		app.postLogin(myId, myToken, "localhost", "localhost");

		MessageRouter hisRouter = new MessageRouter();
		hisRouter.addMessageListener(new IMessageListerner() {
			public void onMessage(Message message) {
				hisMessages.add(message);
			}

			public void onMessage(Presence presence) {
				hisPresences.add(presence);
			}
		});
		java.lang.reflect.Constructor<XmppService> second = XmppService.class.getDeclaredConstructor();
		second.setAccessible(true);
		his = second.newInstance();
		his.login("localhost", "localhost", him, hisToken, hisRouter);
		await(() -> online(XmppService.getInstance()) && online(his));
	}

	@After
	public void logout() {
		app.exit();
		his.disconnect();
	}

	/** Job 6: history, a text with a face, an empty one refused, a reply while open, copy and delete. */
	@Test
	public void chat() throws Exception {
		DbHelper db = app.getDbHelper();
		// he is a contact (as the friends list stores him) and has written before
		app.getUserService().updateUser(him, "");
		await(() -> db.isMyFriendFromFriendsByUserName(him) == 1);
		assertTrue(his.sendMsg(me, "在吗？"));
		await(() -> db.selectAllMsgByUserNameAndMyName(him).size() == 1);

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent(app, ChatActivity.class).putExtra("User", him)).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("大黄", ((TextView) chat.findViewById(R.id.Chat_TitleTxt)).getText().toString());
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
		input.setSelection(input.length());
		chat.findViewById(R.id.addFaceImgBtn).performClick();
		FaceView faces = (FaceView) chat.findViewById(R.id.faceLayout);
		assertEquals(View.VISIBLE, faces.getVisibility());
		ShadowLooper.idleMainLooper();
		GridView page = (GridView) ((ViewPager) faces.findViewById(R.id.mViewPager)).getChildAt(0);
		page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
		assertEquals("在呀#f001#", input.getText().toString());
		chat.findViewById(R.id.btnSendMsg).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("", input.getText().toString());
		await(() -> received(Constants.NORMALCHAT, "在呀#f001#") != null);
		assertEquals("在呀#f001#", db.selectAllMsgByUserNameAndMyName(him).get(1).getMsg());

		// his answer shows while the chat is open, read
		assertTrue(his.sendMsg(me, "一起遛狗吧"));
		await(() -> {
			ShadowLooper.idleMainLooper();
			return list.getAdapter().getCount() == 3;
		});
		assertEquals("一起遛狗吧", ((MyMessage) list.getAdapter().getItem(2)).getMsg());
		assertEquals(0, db.searchNotReadMsgNumByUserName(him, Constants.NORMALCHAT));

		// copy and delete a bubble through its popup
		View bubble = bubble(list, 2);
		bubble.performLongClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.PopMenu_Btn1).performClick();
		assertEquals("一起遛狗吧", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
				.getPrimaryClip().getItemAt(0).getText().toString());
		bubble(list, 0).performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.PopMenu_Btn2).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, db.selectAllMsgByUserNameAndMyName(him).size());
		assertEquals("在呀#f001#", db.selectAllMsgByUserNameAndMyName(him).get(0).getMsg());
	}

	/** Job 3: his hello is a friend request in my list; refuse, delete one, agree, clear all. */
	@Test
	public void friendRequests() throws Exception {
		helloFromHim();
		GreetActivity greet = Robolectric.buildActivity(GreetActivity.class).setup().get();
		ListView list = (ListView) greet.findViewById(R.id.Greet_List);
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.refuse).performClick();
		await(() -> presence("unsubscribed"));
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
		greet = Robolectric.buildActivity(GreetActivity.class).setup().get();
		list = (ListView) greet.findViewById(R.id.Greet_List);
		list.getAdapter().getView(0, null, list).findViewById(R.id.pass).performClick();
		assertEquals("已添加", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.statusTxt)).getText().toString());
		await(() -> friends(myId).contains(him) && friends(hisId).contains(me));
		await(() -> received(Constants.NORMALCHAT, "我是小明，我们已经是朋友啦！") != null);
		await(() -> app.getDbHelper().isMyFriendFromFriendsByUserName(him) == 1);

		// clear all
		greet.findViewById(R.id.bt_clear).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, app.getDbHelper().searchAllGreetOrderByDate().size());
	}

	/**
	 * Jobs 2 and 3: his profile (signature, age, city, sex, photos, pets, dynamics); my hello
	 * reaches him, and his hello back, as I had greeted first, makes us friends.
	 */
	@Test
	public void profileAndHello() throws Exception {
		asHim(() -> HttpService.getUserfromupdateUser("大黄", "male", "11_12,13_14,", "爱狗人士", "1990-05-01", "遛狗", "上海"));
		asHim(() -> HttpService.getPetfromsavePetinfo("旺财", "male", "0101", "2020-01-01", "21_22,", "活泼"));
		User user = OneUserInfoJsonParser.jsonPaser(HttpService.getJsonBygetUserinfo(him));
		PeoperInfoTwoActivity profile = Robolectric.buildActivity(PeoperInfoTwoActivity.class,
				new Intent(app, PeoperInfoTwoActivity.class).putExtra("User", user)).setup().get();
		GridView pets = (GridView) profile.findViewById(R.id.PetgrideView);
		await(() -> {
			ShadowLooper.idleMainLooper();
			return pets.getAdapter() != null;
		});
		assertEquals("大黄", text(profile, R.id.peopleNmae));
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
		assertEquals(Arrays.asList("14", "12"), viewer.getStringArrayListExtra("bigImages"));
		// his pet, and his dynamics
		pets.performItemClick(pets.getAdapter().getView(0, null, pets), 0, 0);
		Intent pet = shadowOf(profile).getNextStartedActivity();
		PetInfoActivity petInfo = Robolectric.buildActivity(PetInfoActivity.class, pet).setup().get();
		assertEquals("旺财", text(petInfo, R.id.nicNameNameTxt));
		assertEquals("活泼", text(petInfo, R.id.tedainNameTxt));
		profile.findViewById(R.id.rl_dongtai).performClick();
		Intent dynamics = shadowOf(profile).getNextStartedActivity();
		assertEquals(FriendStatusDetailActivity.class.getName(), dynamics.getComponent().getClassName());
		assertEquals(hisId, dynamics.getStringExtra("userId"));

		// I say hello: he gets my request
		Button button = (Button) profile.findViewById(R.id.submitButton);
		assertEquals("打招呼", button.getText().toString());
		button.performClick();
		assertEquals("请求已发送,请耐心等待回应", ShadowToast.getTextOfLatestToast());
		await(() -> received(Constants.SAYHELLO, null) != null && presence("subscribe"));

		// he says hello back (his own profile button): as I greeted first, we are friends
		his.addFriend(me);
		his.IQFriend(me);
		his.sendMsgSeyHelo(me);
		await(() -> friends(myId).contains(him) && friends(hisId).contains(me));
		await(() -> received(Constants.NORMALCHAT, "我是小明，我们已经是朋友啦！") != null);
		await(() -> app.getDbHelper().isMyFriendFromFriendsByUserName(him) == 1);
		assertEquals(0, app.getDbHelper().searchAllGreetOrderByDate().size());

		// now the button opens the chat
		profile = Robolectric.buildActivity(PeoperInfoTwoActivity.class,
				new Intent(app, PeoperInfoTwoActivity.class).putExtra("User", user)).setup().get();
		button = (Button) profile.findViewById(R.id.submitButton);
		assertEquals("发消息", button.getText().toString());
		button.performClick();
		assertEquals(him, shadowOf(profile).getNextStartedActivity().getStringExtra("User"));
	}

	/**
	 * Job 7: his reply to my note is a circle notice, which opens the note; a swipe deletes a row
	 * and clear empties the list. My own reply, and a reply to a dynamic, are no notices.
	 */
	@Test
	public void circleNotices() throws Exception {
		DbHelper db = app.getDbHelper();
		List<Message> mine = new CopyOnWriteArrayList<Message>();
		app.getMessageRouter().addMessageListener(new IMessageListerner() {
			public void onMessage(Message message) {
				mine.add(message);
			}

			public void onMessage(Presence presence) {
			}
		});
		String forum = PetServer.notes().get(0).get("forumId");
		String note = new JSONObject(HttpService.sendNote(myId, forum, "我家狗狗", "<p>可爱吧</p>")).getString("entity");
		asHim(() -> HttpService.replyNote(hisId, note, "真可爱", ""));
		HttpService.replyNote(myId, note, "谢谢", "");
		Message dynamic = new Message(me + "@localhost", Message.Type.chat);
		dynamic.setBody("1");
		for (String[] property : new String[][] { { "msgtype", "reply" }, { "msgTime", String.valueOf(System.currentTimeMillis()) },
				{ "fromNickname", "大黄" }, { "fromHeadImg", "" }, { "contentType", "dynamic" }, { "mContent", "晒狗" },
				{ "contentID", "1" }, { "picID", "" } }) {
			dynamic.setProperty(property[0], property[1]);
		}
		his.getReconnectionManager().getConnection().sendPacket(dynamic);
		await(() -> mine.size() == 3);
		assertEquals(1, db.getMsgList().size());

		InformActivity inform = Robolectric.buildActivity(InformActivity.class).setup().get();
		ListView list = (ListView) inform.findViewById(R.id.informList);
		await(() -> {
			ShadowLooper.idleMainLooper();
			return list.getAdapter() != null;
		});
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("大黄", ((TextView) row.findViewById(R.id.notification_item_nickname)).getText().toString());
		assertEquals("大黄在帖子《我家狗狗》2楼中回复了你",
				((TextView) row.findViewById(R.id.notification_item_msg_content)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(inform).getNextStartedActivity();
		assertEquals(CircleDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(note, detail.getStringExtra("noteId"));

		// a swipe across the row deletes it
		swipe(list);
		await(() -> {
			ShadowLooper.idleMainLooper();
			return list.getAdapter().getCount() == 0;
		});
		assertEquals(0, db.getMsgList().size());

		// clear empties the list
		asHim(() -> HttpService.replyNote(hisId, note, "再来一张", ""));
		await(() -> mine.size() == 4);
		inform = Robolectric.buildActivity(InformActivity.class).setup().get();
		ListView cleared = (ListView) inform.findViewById(R.id.informList);
		await(() -> {
			ShadowLooper.idleMainLooper();
			return cleared.getAdapter() != null && cleared.getAdapter().getCount() == 1;
		});
		inform.findViewById(R.id.emailImgBtn).performClick();
		await(() -> {
			ShadowLooper.idleMainLooper();
			return cleared.getAdapter().getCount() == 0;
		});
		assertTrue(db.getMsgList().isEmpty());
	}

	/** Job 8: with the message service started at login, a message shows a notification. */
	@Test
	public void notification() throws Exception {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MsgService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(MsgService.class, started).create().startCommand(0, 1);
		assertTrue(his.sendMsg(me, "睡了吗"));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> {
			ShadowLooper.idleMainLooper();
			return shadowOf(manager).size() == 1;
		});
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(him + "给你发来1条消息", shadowOf(shown).getContentTitle().toString());
	}

	/** Job 9: the older profile screens show the user and his pet; add-friend and chat work. */
	@Test
	public void olderProfileScreens() throws Exception {
		asHim(() -> HttpService.getPetfromsavePetinfo("旺财", "male", "0101", "2020-01-01", "21_22,", "活泼"));
		User user = OneUserInfoJsonParser.jsonPaser(HttpService.getJsonBygetUserinfo(him));
		user.setDistance("800");
		ShowUserDetailedInfoActivity show = Robolectric.buildActivity(ShowUserDetailedInfoActivity.class,
				new Intent(app, ShowUserDetailedInfoActivity.class).putExtra("User", user)).setup().get();
		assertEquals("大黄", text(show, R.id.Show_UserAllInfo_Title));
		assertEquals("800", text(show, R.id.Show_UserAllInfo_TxtDistance));
		show.findViewById(R.id.Show_UserAllInfo_BtnToTalk).performClick();
		assertEquals("请求已发送,请耐心等待回应", ShadowToast.getTextOfLatestToast());
		await(() -> presence("subscribe"));

		user.getPetList().addAll(PetInfoJsonParser.jsonPaser(HttpService.getPetfromgetPetinfo(hisId)));
		ShowPetDetailedInfoActivity pet = Robolectric.buildActivity(ShowPetDetailedInfoActivity.class,
				new Intent(app, ShowPetDetailedInfoActivity.class).putExtra("User", user).putExtra("Index", 0)).setup().get();
		assertEquals("旺财", text(pet, R.id.Show_PetAllInfo_TxtName));
		assertEquals("大黄", text(pet, R.id.Show_PetAllInfo_TxtUserName));
		assertEquals("男生", text(pet, R.id.Show_PetAllInfo_TxtUserSex));

		// once he is a contact, both buttons open the chat with him
		app.getUserService().updateUser(him, "");
		await(() -> app.getDbHelper().isMyFriendFromFriendsByUserName(him) == 1);
		pet = Robolectric.buildActivity(ShowPetDetailedInfoActivity.class,
				new Intent(app, ShowPetDetailedInfoActivity.class).putExtra("User", user).putExtra("Index", 0)).setup().get();
		assertEquals("给主人发消息", text(pet, R.id.Show_PetAllInfo_BtnAddFriend));
		pet.findViewById(R.id.Show_PetAllInfo_BtnAddFriend).performClick();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(pet).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("大黄", text(chat, R.id.Chat_TitleTxt));
	}

	/** Job 1: users found by name on the server, 20 a page, more on "load more"; a tap opens one. */
	@Test
	public void searchUsers() throws Exception {
		String name = "158" + String.format("%05d", PHONES.incrementAndGet() % 100000L);
		for (int i = 0; i < 21; i++) {
			HttpService.getPetfromregister("宠友" + i, name + String.format("%03d", i), "123456", "2000-01-01", "female", "北京");
		}
		SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
		ListView list = (ListView) search.findViewById(R.id.Search_ListView);
		((EditText) search.findViewById(R.id.SearchContacts)).setText(name);
		search.findViewById(R.id.Search_BtnSearch).performClick();
		await(() -> {
			ShadowLooper.idleMainLooper();
			return list.getAdapter().getCount() == 21;
		});
		// the footer
		TextView more = (TextView) list.getAdapter().getView(20, null, list).findViewById(R.id.LoadMore);
		more.performClick();
		await(() -> {
			ShadowLooper.idleMainLooper();
			return list.getAdapter().getCount() == 22;
		});
		assertEquals("宠友20", ((User) list.getAdapter().getItem(20)).getNickname());
		list.performItemClick(list.getAdapter().getView(20, null, list), 20, 20);
		Intent profile = shadowOf(search).getNextStartedActivity();
		assertEquals(name + "020", ((User) profile.getSerializableExtra("User")).getUsername());
	}

	// he says hello as his profile page does
	private void helloFromHim() throws Exception {
		int before = app.getDbHelper().searchAllGreetOrderByDate().size();
		his.addFriend(me);
		his.IQFriend(me);
		his.sendMsgSeyHelo(me);
		await(() -> app.getDbHelper().searchAllGreetOrderByDate().size() == before + 1);
	}

	// a fling from left to right across the first row
	private static void swipe(ListView list) {
		long time = SystemClock.uptimeMillis();
		View row = list.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 150, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, 300, y, 0));
	}

	private String asHim(Callable<String> call) throws Exception {
		String token = HttpUser.token;
		HttpUser.token = hisToken;
		try {
			return call.call();
		} finally {
			HttpUser.token = token;
		}
	}

	private boolean presence(String type) {
		for (Presence presence : hisPresences) {
			if (presence.getType().toString().equals(type) && StringUtils.parseName(presence.getFrom()).equals(me)) {
				return true;
			}
		}
		return false;
	}

	// the user names in the replacement's friend list of a user
	private static List<String> friends(String userid) throws Exception {
		JSONArray list = new JSONObject(HttpService.getFriendList(userid)).getJSONArray("entity");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) {
			names.add(list.getJSONObject(i).getString("username"));
		}
		return names;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// the text view of a row of the chat list
	private static View bubble(ListView list, int position) {
		return list.getAdapter().getView(position, null, list).findViewById(R.id.Chatting_Item_TxtView_Msg);
	}

	private Message received(String type, String body) {
		for (Message message : hisMessages) {
			if (type.equals(message.getMsgtype()) && (body == null || body.equals(message.getBody()))
					&& StringUtils.parseName(message.getFrom()).equals(me)) {
				return message;
			}
		}
		return null;
	}

	private static String phone() {
		return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
	}

	private static JSONObject login(String phone, String nickname) throws Exception {
		HttpService.getPetfromregister(nickname, phone, "123456", "2000-01-01", "male", "北京");
		return new JSONObject(HttpService.getLoginfromNet(phone, "123456")).getJSONObject("entity");
	}

	private static boolean online(XmppService service) {
		Connection connection = service.getReconnectionManager().getConnection();
		return connection.isAuthenticated()
				&& connection.getRoster().getPresence(StringUtils.parseBareAddress(connection.getUser())).isAvailable();
	}

	private interface Check {
		boolean ok() throws Exception;
	}

	private static void await(Check check) throws Exception {
		for (int i = 0; i < 600 && !check.ok(); i++) {
			Thread.sleep(50);
		}
		assertTrue(check.ok());
	}
}
