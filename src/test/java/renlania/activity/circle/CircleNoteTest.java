package renlania.activity.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import petserver.PetServer;
import renlania.application.MyApplication;
import renlania.common.UpLoadFile;
import renlania.data.service.HttpService;
import renlania.model.HttpUser;
import renlania.model.circle.forumlist.AllForumAsTree;
import renlania.model.circle.forumlist.Child;
import renlania.test.AppTestRunner;
import renlania.ui.R;
import renlania.utils.htmlcontent.ShowWebImageActivity;
import renlania.utils.jaon.JsonUtils;
import renlania.widget.wheel.WheelView;

/** The forum's notes: read, reply, publish, a circle's topics, search. */
@RunWith(AppTestRunner.class)
public class CircleNoteTest {
	private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 100000000L);

	private MyApplication app;

	@Before
	public void start() throws Exception {
		PetServer.start();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void stop() {
		app.exit();
	}

	@Test
	public void readANote() throws Exception {
		String poster = phone(), reader = phone();
		String[] tokens = { register(reader), register(poster) };
		String noteId = entity(HttpService.sendNote("", forum(0), "我家狗狗会握手",
				"<p>看#f001#</p><p align=\"center\"><img src=\"http://files.example/pet-file-server/get/1\" width=\"280\"/></p>"));
		for (int i = 1; i <= 21; i++) {
			HttpUser.token = tokens[i % 2];
			HttpService.replyNote("", noteId, "第" + i + "条回复", "");
		}
		login(reader);

		CircleDetailActivity detail = Robolectric.buildActivity(CircleDetailActivity.class,
				new Intent().putExtra("noteId", noteId)).setup().get();
		ListView replies = (ListView) detail.findViewById(R.id.replyList);
		await(() -> replies.getAdapter().getCount() == 1 + 20);
		await(() -> !text(detail, R.id.titleTxt).isEmpty());
		assertEquals("我家狗狗会握手", text(detail, R.id.titleTxt));
		assertEquals("楼主", text(detail, R.id.typeNameTxt));
		assertEquals("回复：21", text(detail, R.id.replyCount));
		WebView content = (WebView) detail.findViewById(R.id.contentTxt);
		String page = shadowOf(content).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("看<img src=\"file:///android_res/drawable/biaoqing001.png\""));
		assertTrue(page.contains("<img src=\"http://files.example/pet-file-server/get/1\""));
		assertEquals("沙发", row(replies, 1, R.id.detail_repli_list_item_typeNameTxt));
		assertEquals("板凳", row(replies, 2, R.id.detail_repli_list_item_typeNameTxt));
		assertEquals("4楼", row(replies, 3, R.id.detail_repli_list_item_typeNameTxt));
		assertEquals("1/2", text(detail, R.id.pageText));

		// only the poster's replies, then all again
		detail.findViewById(R.id.moreImgBtn).performClick();
		ListView more = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.moreList);
		View first = more.getAdapter().getView(0, null, more);
		assertEquals("只看楼主", ((TextView) first.findViewById(R.id.text)).getText().toString());
		more.performItemClick(first, 0, 0);
		await(() -> replies.getAdapter().getCount() == 1 + 11);
		assertEquals("查看全部", ((TextView) first.findViewById(R.id.text)).getText().toString());
		more.performItemClick(first, 0, 0);
		await(() -> replies.getAdapter().getCount() == 1 + 20);

		// the next page has the 21st reply, the 22nd floor
		detail.findViewById(R.id.pageTurnBtn).performClick();
		detail.findViewById(R.id.next_pageBtn).performClick();
		await(() -> replies.getAdapter().getCount() == 1 + 1);
		assertEquals("22楼", row(replies, 1, R.id.detail_repli_list_item_typeNameTxt));
		assertEquals("2/2", text(detail, R.id.pageText));

		// a report, and a second one of the same note
		detail.findViewById(R.id.reportTxt).performClick();
		await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.reportTxt).performClick();
		await(() -> "不能重复举报".equals(ShadowToast.getTextOfLatestToast()));
		// and a report of the 22nd floor
		String replyId = PetServer.replies(noteId).get(20).get("id");
		replies.getAdapter().getView(1, null, replies).findViewById(R.id.detail_repli_list_item_reportTxt).performClick();
		await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(PetServer.reports().stream().anyMatch(r -> replyId.equals(r.get("replyId"))));

		// the page's script hands a tapped picture to the viewer
		Object images = shadowOf(content).getJavascriptInterface("imagelistner");
		Method open = images.getClass().getMethod("openImage", String.class);
		open.invoke(images, "http://files.example/pet-file-server/get/1");
		Intent viewer = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShowWebImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("http://files.example/pet-file-server/get/1", viewer.getStringExtra("image"));
	}

	@Test
	public void replyToANoteAndToAFloor() throws Exception {
		String poster = phone(), reader = phone();
		register(reader);
		register(poster);
		String noteId = entity(HttpService.sendNote("", forum(1), "猫咪不爱喝水怎么办", "<p>求助</p>"));
		HttpService.replyNote("", noteId, "多放几个水碗", "");
		login(reader);
		CircleDetailActivity detail = Robolectric.buildActivity(CircleDetailActivity.class,
				new Intent().putExtra("noteId", noteId)).setup().get();
		ListView replies = (ListView) detail.findViewById(R.id.replyList);
		await(() -> replies.getAdapter().getCount() == 1 + 1);

		// to the note: a face and a photo from the camera
		detail.findViewById(R.id.huifulouzhuBtn).performClick();
		Intent toNote = shadowOf(detail).getNextStartedActivity();
		assertEquals("0", toNote.getStringExtra("seq"));
		ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, toNote).setup().get();
		type(reply, R.id.replyEdit, "试试流动的水");
		reply.findViewById(R.id.addFaceImgBtn).performClick();
		ShadowLooper.idleMainLooper();
		ViewPager faces = (ViewPager) reply.findViewById(R.id.faceLayout).findViewById(R.id.mViewPager);
		((GridView) faces.getChildAt(0)).performItemClick(null, 0, 0);
		takePhoto(reply);
		String text = ((EditText) reply.findViewById(R.id.replyEdit)).getText().toString();
		assertTrue(text, text.matches("试试流动的水#f001#\\[.+\\]"));
		reply.findViewById(R.id.replyImgBtn).performClick();
		await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(reply.isFinishing());
		Map<String, String> stored = PetServer.replies(noteId).get(1);
		Matcher image = Pattern.compile("试试流动的水#f001#<p align=\"center\"><img src=\"http://files.example/file-server/get/(\\d+)\" width=\"280\"/></p>")
				.matcher(stored.get("content"));
		assertTrue(stored.get("content"), image.matches());
		assertTrue(PetServer.image(image.group(1)).length > 0);
		// the note shows the reply (the third floor)
		shadowOf(detail).receiveResult(toNote, Activity.RESULT_OK, null);
		await(() -> replies.getAdapter().getCount() == 1 + 2);
		assertEquals("板凳", row(replies, 2, R.id.detail_repli_list_item_typeNameTxt));
		// no time-out after the answer
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

		// to the first reply, the second floor
		replies.getAdapter().getView(1, null, replies).findViewById(R.id.detail_repli_list_item_replyBtn).performClick();
		Intent toFloor = shadowOf(detail).getNextStartedActivity();
		reply = Robolectric.buildActivity(ReplyActivity.class, toFloor).setup().get();
		type(reply, R.id.replyEdit, "同意");
		reply.findViewById(R.id.replyImgBtn).performClick();
		await(() -> PetServer.replies(noteId).size() == 3);
		stored = PetServer.replies(noteId).get(2);
		assertEquals("<p style=\"color:gray\">回复2楼</p>同意", stored.get("content"));
		assertEquals(PetServer.replies(noteId).get(0).get("id"), stored.get("pid"));
	}

	@Test
	public void publishANote() throws Exception {
		String me = phone();
		register(me);
		login(me);
		PublishAttentionTwoActivity publish = Robolectric.buildActivity(PublishAttentionTwoActivity.class,
				new Intent().putExtra("forumType", "newPublish").putExtra("parent_position", 0)
						.putExtra("child_position", 0)).setup().get();
		// a new user follows no circle: the wheels start on the first category's first circle
		await(() -> "狗狗乐园".equals(text(publish, R.id.titleText)));
		assertTrue(publish.findViewById(R.id.circleSelectLayout).isShown());
		turn((WheelView) publish.findViewById(R.id.parent_circle), 1);
		assertEquals("宠物医疗", text(publish, R.id.titleText));
		turn((WheelView) publish.findViewById(R.id.child_circle), 1);
		assertEquals("宠物摄影", text(publish, R.id.titleText));

		type(publish, R.id.arr_titleEdit, "写真");
		publish.findViewById(R.id.replyImgBtn).performClick();
		assertEquals("帖子标题至少输入三个字", ShadowToast.getTextOfLatestToast());
		type(publish, R.id.arr_titleEdit, "我家猫咪的写真集");
		type(publish, R.id.att_contentEdit, "看看");
		publish.findViewById(R.id.replyImgBtn).performClick();
		assertEquals("帖子内容不能少于四个字", ShadowToast.getTextOfLatestToast());

		type(publish, R.id.att_contentEdit, "今天拍的");
		publish.findViewById(R.id.addFaceImgBtn).performClick();
		ShadowLooper.idleMainLooper();
		ViewPager faces = (ViewPager) publish.findViewById(R.id.faceLayout).findViewById(R.id.mViewPager);
		((GridView) faces.getChildAt(0)).performItemClick(null, 1, 1);
		for (int i = 0; i < 5; i++) {
			takePhoto(publish);
		}
		publish.findViewById(R.id.takePhotImgBtn).performClick();
		assertEquals("你已经发了5张图片了，多建几层楼吧", ShadowToast.getTextOfLatestToast());
		publish.findViewById(R.id.replyImgBtn).performClick();
		await(() -> "已成功同步到动态".equals(ShadowToast.getTextOfLatestToast()));

		// the note with its five pictures, the dynamic, and the note opens
		Map<String, String> note = PetServer.notes().get(PetServer.notes().size() - 1);
		assertEquals("我家猫咪的写真集", note.get("name"));
		assertEquals(PetServer.user(me).get("id"), note.get("userId"));
		Matcher images = Pattern.compile("<img src=\"http://files.example/pet-file-server/get/(\\d+)\" width=\"280\"/>")
				.matcher(note.get("content"));
		int count = 0;
		while (images.find()) {
			assertTrue(PetServer.image(images.group(1)).length > 0);
			count++;
		}
		assertEquals(5, count);
		assertTrue(note.get("content"), note.get("content").startsWith("今天拍的#f002#<p align=\"center\">"));
		List<Map<String, String>> states = PetServer.states(me);
		assertEquals(1, states.size());
		assertEquals("《我家猫咪的写真集》", states.get(0).get("msg"));
		assertEquals("我在宠物摄影发布了一篇帖子：", states.get(0).get("transmitMsg"));
		assertEquals("bbsNoteId_" + note.get("id"), states.get(0).get("transmitUrl"));
		Intent opened = shadowOf(publish).getNextStartedActivity();
		assertEquals(CircleDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(note.get("id"), opened.getStringExtra("noteId"));
		assertTrue(publish.isFinishing());
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		assertEquals("已成功同步到动态", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCirclesTopics() throws Exception {
		String poster = phone(), reader = phone();
		register(poster);
		String forum = forum(0);
		for (int i = 1; i <= 20; i++) {
			HttpService.sendNote("", forum, "话题" + i, "<p>内容" + i + "</p>");
		}
		String first = PetServer.notes().stream().filter(n -> "话题1".equals(n.get("name"))).findFirst().get().get("id");
		HttpService.replyNote("", first, "顶", "");
		register(reader);
		login(reader);
		Child child = JsonUtils.resultData(HttpService.getAllForumAsTree(""), AllForumAsTree.class).getEntity().get(1)
				.getChild().get(0);
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class,
				new Intent().putExtra("child", child).putExtra("parent_position", 1).putExtra("child_position", 0)).setup().get();
		// the first visit's guide, which a tap hides
		assertTrue(topic.findViewById(R.id.guidanceLayout5).isShown());
		topic.findViewById(R.id.guidanceLayout5).performClick();
		assertEquals("狗狗乐园", text(topic, R.id.huatiview));
		assertEquals("狗狗乐园", text(topic, R.id.beijingtongchengquan));
		long notes = PetServer.notes().stream().filter(n -> forum.equals(n.get("forumId"))).count();
		assertEquals("话题：" + notes, text(topic, R.id.huaticount));
		assertEquals("回复：" + child.getTotalReply(), text(topic, R.id.huifucount));
		int members = Integer.parseInt(child.getTotalAtte());
		assertEquals(members + "人", text(topic, R.id.renshu));

		// all: the top note first, twenty a page, then the rest, then no more
		ListView list = (ListView) topic.findViewById(R.id.circle_detail_listView);
		await(() -> list.getAdapter().getCount() == 2 + 20 + 1);
		assertTrue(row(list, 2, R.id.hotspot_item_contentTxt).startsWith("欢迎来到宠物圈"));
		assertEquals("话题20", row(list, 3, R.id.hotspot_item_contentTxt));
		loadMore(list);
		await(() -> list.getAdapter().getCount() == 2 + notes + 1);
		loadMore(list);
		await(() -> "没有更多的数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2 + notes, list.getAdapter().getCount());

		// the filters: essence, latest reply, latest post
		filter(topic, R.id.buttonjinghua);
		await(() -> list.getAdapter().getCount() == 2 + 1 + 1);
		assertTrue(row(list, 2, R.id.hotspot_item_contentTxt).startsWith("欢迎来到宠物圈"));
		filter(topic, R.id.buttonzuixinhuifu);
		await(() -> list.getAdapter().getCount() == 2 + 20 + 1);
		assertEquals("话题1", row(list, 2, R.id.hotspot_item_contentTxt));
		filter(topic, R.id.buttonzuixinfabiao);
		await(() -> list.getAdapter().getCount() == 2 + 20 + 1);
		assertEquals("话题20", row(list, 2, R.id.hotspot_item_contentTxt));

		// join and quit; the member count follows
		topic.findViewById(R.id.joinin).performClick();
		await(() -> text(topic, R.id.renshu).equals((members + 1) + "人"));
		assertEquals("取消关注", text(topic, R.id.joinin));
		assertTrue(PetServer.follows(reader).contains(forum));
		topic.findViewById(R.id.joinin).performClick();
		await(() -> text(topic, R.id.renshu).equals(members + "人"));
		assertEquals("加入", text(topic, R.id.joinin));
		assertTrue(PetServer.follows(reader).isEmpty());

		// a note opens
		list.performItemClick(null, 3, 0);
		Intent opened = shadowOf(topic).getNextStartedActivity();
		assertEquals(CircleDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(PetServer.notes().stream().filter(n -> "话题19".equals(n.get("name"))).findFirst().get().get("id"),
				opened.getStringExtra("noteId"));
	}

	@Test
	public void searchNotes() throws Exception {
		String poster = phone(), reader = phone();
		register(poster);
		String word = "柯基" + poster.substring(7);
		String noteId = entity(HttpService.sendNote("", forum(2), "我家" + word + "爱跑", "<p>跑</p>"));
		register(reader);
		login(reader);
		CircleSearchActivity search = Robolectric.buildActivity(CircleSearchActivity.class).setup().get();
		ListView results = (ListView) search.findViewById(R.id.searchList);
		String none = "没有这个词" + poster.substring(7);
		for (String keyword : new String[] { "泰迪", "布偶", none }) {
			type(search, R.id.SearchContacts, keyword);
			search.findViewById(R.id.Search_BtnSearch).performClick();
			await(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		assertTrue(search.findViewById(R.id.noData).isShown());
		assertEquals(0, results.getAdapter().getCount());
		type(search, R.id.SearchContacts, word);
		search.findViewById(R.id.Search_BtnSearch).performClick();
		await(() -> results.getAdapter().getCount() == 1);
		assertEquals("我家" + word + "爱跑", row(results, 0, R.id.hotspot_item_contentTxt));
		results.performItemClick(null, 0, 0);
		assertEquals(noteId, shadowOf(search).getNextStartedActivity().getStringExtra("noteId"));

		// the last three keywords, the newest first, are tags that fill the box
		CircleSearchActivity again = Robolectric.buildActivity(CircleSearchActivity.class).setup().get();
		assertEquals(word, text(again, R.id.guanJianZione));
		assertEquals("泰迪", text(again, R.id.guanJianZitwo));
		assertEquals("布偶", text(again, R.id.guanJianZithree));
		again.findViewById(R.id.guanJianZitwo).performClick();
		assertEquals("泰迪", text(again, R.id.SearchContacts));
	}

	// ---- helpers

	private static void loadMore(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** The topic list's filter window: the title opens it. */
	private static void filter(TopicActivity topic, int button) {
		topic.findViewById(R.id.huatiview).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button)
				.performClick();
	}

	/** Drags the wheel up by the rows (the next items come to the middle) and lets it settle. */
	private static void turn(WheelView wheel, int rows) {
		int row = wheel.getHeight() / 5, y = wheel.getHeight() / 2;
		long time = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 4; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 100 * i, MotionEvent.ACTION_MOVE, 10, y - rows * row * i / 4, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** The photo menu's camera, which answers with a picture wider than an upload may be. */
	private static void takePhoto(Activity activity) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.findViewById(R.id.takePhotImgBtn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.cameraBtn).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(0x5D, 0xA9, 0xE9));
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
	}

	private static String phone() {
		return "138" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
	}

	private static String forum(int index) {
		try {
			return new JSONObject(HttpService.getAllForumAsTree("")).getJSONArray("entity").getJSONObject(1)
					.getJSONArray("child").getJSONObject(index).getString("id");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String entity(String answer) throws Exception {
		return new JSONObject(answer).getString("entity");
	}

	/**
	 * Registers the phone as the registration screens do (with an avatar, small and big); answers
	 * its token, which the requests now carry.
	 */
	private static String register(String phone) throws Exception {
		HttpService.getPetfromregister("宠友" + phone.substring(7), phone, "123456", "2000-01-01", "male", "北京");
		HttpUser.token = new JSONObject(HttpService.getLoginfromNet(phone, "123456")).getJSONObject("entity")
				.getJSONObject("authenticationToken").getString("token");
		File avatar = File.createTempFile("avatar", ".png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", avatar);
		String image = entity(UpLoadFile.uploadFile(avatar, HttpUser.token));
		HttpService.getUserfromupdateUser("宠友" + phone.substring(7), "male", image + "_" + image + ",", "", "2000-01-01",
				"遛狗", "北京");
		return HttpUser.token;
	}

	/** The app's session of the phone's user, as the login screen leaves it. */
	private void login(String phone) throws Exception {
		JSONObject login = new JSONObject(HttpService.getLoginfromNet(phone, "123456")).getJSONObject("entity");
		HttpUser.Username = phone;
		app.getSp().saveUserName(phone);
		app.postLogin(login.getJSONObject("authenticationToken").getString("userid"),
				login.getJSONObject("authenticationToken").getString("token"),
				login.getJSONObject("chatserver").getString("address"), login.getJSONObject("chatserver").getString("name"));
	}

	/** Types the text into the field, the cursor after it. */
	static void type(Activity activity, int id, String text) {
		EditText edit = (EditText) activity.findViewById(id);
		edit.setText(text);
		edit.setSelection(text.length());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	interface Check {
		boolean ok() throws Exception;
	}

	/** Runs the main looper until the check holds (threads and AsyncTasks answer through it). */
	static void await(Check check) throws Exception {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (check.ok()) {
				return;
			}
			Thread.sleep(50);
		}
		assertTrue(check.ok());
	}
}
