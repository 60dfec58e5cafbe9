package renlania.activity.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import petserver.PetServer;
import renlania.application.MyApplication;
import renlania.common.UpLoadFile;
import renlania.data.service.HttpService;
import renlania.model.HttpUser;
import renlania.test.AppTestRunner;
import renlania.ui.R;
import renlania.utils.htmlcontent.ShowWebImageActivity;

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
		ListView more = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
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

	// ---- helpers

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
