package renlania.activity.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renlania.test.Session.await;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import petserver.PetServer;
import renlania.activity.MainActivity;
import renlania.application.MyApplication;
import renlania.circle.service.MyInvitationService;
import renlania.common.UpLoadFile;
import renlania.data.service.HttpService;
import renlania.model.HttpUser;
import renlania.model.circle.forumlist.AllForumAsTree;
import renlania.model.circle.forumlist.Child;
import renlania.test.AppTestRunner;
import renlania.test.Session;
import renlania.ui.R;
import renlania.utils.htmlcontent.ShowWebImageActivity;
import renlania.widget.staggered.gridview.pulltorefresh.library.PullToRefreshScrollView;
import renlania.widget.wheel.WheelView;

/** The forum's jobs, each as a new user meets it, from the launcher's circle tab (or the "me" tab). */
@RunWith(AppTestRunner.class)
public class CircleTest {

	@After
	public void exit() {
		MyApplication.getInstance().exit();
	}

	@Test
	public void circleHomePagesAndTheFirstStartGuide() throws Exception {
		Session me = user();
		MainActivity main = me.start();
		NewsCircleActivity2 circle = (NewsCircleActivity2) Session.tab(main, R.id.radio_button1);
		ViewPager pager = (ViewPager) circle.findViewById(R.id.viewpages);
		LinearLayout top = (LinearLayout) circle.findViewById(R.id.top_view);
		// the guide over the circles page: every circle's logo, to join by a tap
		assertTrue(circle.findViewById(R.id.guidanceLayout6).isShown());
		// The guide opens on the circles page, index 2, with its top button checked.
		assertEquals(2, pager.getCurrentItem());
		assertTrue(((RadioButton) top.getChildAt(2)).isChecked());
		GridView grid = (GridView) circle.findViewById(R.id.firstGridView);
		// The grid holds five circles. A dialog still showing would mean the load had not ended.
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		View logo = grid.getAdapter().getView(1, null, grid);
		assertEquals("猫咪之家", ((TextView) logo.findViewById(R.id.circle_name)).getText().toString());
		// No mark on the logo means the circle is not joined yet.
		assertNull(((ImageView) logo.findViewById(R.id.isselected)).getDrawable());
		logo.findViewById(R.id.image).performClick();
		// The mark comes only with the server's answer, and tapping again quits.
		await(() -> ((ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.isselected)).getDrawable() != null);
		assertEquals(1, PetServer.follows(me.phone).size());
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.image).performClick();
		await(() -> ((ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.isselected)).getDrawable() == null);
		assertTrue(PetServer.follows(me.phone).isEmpty());
		// a double tap joins once: both answers leave the logo marked
		View twice = grid.getAdapter().getView(2, null, grid).findViewById(R.id.image);
		twice.performClick();
		twice.performClick();
		settle();
		assertNotNull(((ImageView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.isselected)).getDrawable());
		assertEquals(1, PetServer.follows(me.phone).size());

		// its next steps: hints, the newest page, then the essence page without the guide
		circle.findViewById(R.id.nextImg).performClick();
		// The first guide is gone from the view tree, not just hidden, so the lookup gives null.
		assertNull(circle.findViewById(R.id.guidanceLayout6));
		for (int step : new int[] { R.id.guidanceLayout3, R.id.guidanceLayout1 }) {
			assertTrue(circle.findViewById(step).isShown());
			circle.findViewById(step).performClick();
		}
		assertEquals(1, pager.getCurrentItem());
		circle.findViewById(R.id.guidanceLayout2).performClick();
		assertNull(circle.findViewById(R.id.guidLayout));
		assertEquals(0, pager.getCurrentItem());

		// the top buttons and a swipe switch the pages; one button is checked, the page's
		top.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.beginFakeDrag();
		// A drag to the right by 0.6 of the width moves back one page, from 2 to 1.
		pager.fakeDragBy(pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		// One second of main-looper time lets the pager settle on the page.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, pager.getCurrentItem());
		for (int i = 0; i < 3; i++) {
			assertEquals(i == 1, ((RadioButton) top.getChildAt(i)).isChecked());
		}

		// the pages' activities end with the main screen
		Activity circles = page(circle, 2);
		// Destroying the main screen's local activities must destroy the page activities too.
		main.getLocalActivityManager().dispatchDestroy(true);
		assertTrue(circles.isDestroyed());
	}

	@Test
	public void essenceAndNewestNotes() throws Exception {
		Session poster = user(), me = user();
		// Eleven notes are one more than a page of the newest list.
		for (int i = 1; i <= 11; i++) {
			post(poster, 0, "新帖" + i);
		}
		NewsCircleActivity2 circle = circle(me.start());

		// essence: the welcome note, and no more
		ListView essence = list(page(circle, 0), R.id.hotspot_msgList);
		// The rows are the header, the welcome note and the load-more footer.
		await(() -> essence.getAdapter().getCount() == 1 + 1 + 1);
		assertTrue(row(essence, 1, R.id.hotspot_item_contentTxt).startsWith("欢迎来到宠物圈"));
		assertEquals("爱宠小助手", row(essence, 1, R.id.hotspot_item_nameTxt));
		loadMore(essence);
		await(() -> "没有更多的数据了".equals(ShadowToast.getTextOfLatestToast()));
		// With no more data, the footer is gone.
		assertEquals(1 + 1, essence.getAdapter().getCount());

		// newest: ten a page, the last note first, then the rest until no more
		ShadowToast.reset();
		ListView newest = list(page(circle, 1), R.id.hotspot_msgList);
		await(() -> newest.getAdapter().getCount() == 1 + 10 + 1);
		assertEquals("新帖11", row(newest, 1, R.id.hotspot_item_contentTxt));
		assertEquals("狗狗乐园", row(newest, 1, R.id.hotspot_item_attentionTxt));
		assertEquals("0/0", row(newest, 1, R.id.hotspot_item_replyTxt));
		while (!"没有更多的数据了".equals(ShadowToast.getTextOfLatestToast())) {
			int count = newest.getAdapter().getCount();
			loadMore(newest);
			// Each turn waits for the list to grow or for the no-more toast.
			await(() -> newest.getAdapter().getCount() != count || "没有更多的数据了".equals(ShadowToast.getTextOfLatestToast()));
		}
		// All of the server's notes sit under the header, with no footer.
		assertEquals(1 + PetServer.notes().size(), newest.getAdapter().getCount());

		// a pull down starts again at the newest
		String latest = post(poster, 0, "新帖12");
		// post() set the poster's token, so the app's stored token is put back.
		HttpUser.token = MyApplication.getInstance().getSp().getToken();
		// A 400 px pull from the list's top refreshes it.
		pull(newest, 400);
		await(() -> newest.getAdapter().getCount() == 1 + 10 + 1 && row(newest, 1, R.id.hotspot_item_contentTxt).equals("新帖12"));
		int first = newest.getAdapter().getCount();
		loadMore(newest);
		await(() -> newest.getAdapter().getCount() > first);
		// Position 1 is the first note, under the header.
		newest.performItemClick(null, 1, 0);
		assertEquals(latest, next(CircleDetailActivity.class).getStringExtra("noteId"));
	}

	@Test
	public void circlesByCategory() throws Exception {
		Session me = user();
		ListView circles = list(page(circle(me.start()), 2), R.id.attention_listView);
		// There are three rows: my circles and two categories.
		await(() -> circles.getAdapter().getCount() == 3);
		// mine (none yet); the first category shows two circles of three, more shows all, less two
		assertEquals("我的圈子", row(circles, 0, R.id.list_item_typeTxt));
		assertEquals(0, inner(circles, 0).getAdapter().getCount());
		assertEquals("宠物交流", row(circles, 1, R.id.list_item_typeTxt));
		assertEquals(2, inner(circles, 1).getAdapter().getCount());
		assertEquals("+更多", row(circles, 1, R.id.list_item_switchImg));
		// The second category's row has no more button.
		assertEquals(View.GONE, circles.getAdapter().getView(2, null, circles).findViewById(R.id.list_item_switchImg)
				.getVisibility());
		circles.getAdapter().getView(1, null, circles).findViewById(R.id.list_item_switchImg).performClick();
		assertEquals(3, inner(circles, 1).getAdapter().getCount());
		assertEquals("-收起", row(circles, 1, R.id.list_item_switchImg));
		circles.getAdapter().getView(1, null, circles).findViewById(R.id.list_item_switchImg).performClick();
		assertEquals(2, inner(circles, 1).getAdapter().getCount());

		// join: the circle is mine, its button quits, and its members count me
		ListView pets = inner(circles, 1);
		assertEquals("狗狗乐园", circle(pets, 0, R.id.gridview_item_quanNameTxt));
		assertEquals(R.drawable.join_icon, shadowOf(circle(pets, 0).findViewById(R.id.gridview_item_joinBtn).getBackground())
				.getCreatedFromResId());
		circle(pets, 0).findViewById(R.id.gridview_item_joinBtn).performClick();
		// The join shows once my circles hold one.
		await(() -> inner(circles, 0).getAdapter().getCount() == 1);
		assertEquals("加入圈子成功，再次点击可退出圈子", ShadowToast.getTextOfLatestToast());
		assertEquals("狗狗乐园", circle(inner(circles, 0), 0, R.id.gridview_item_quanNameTxt));
		assertEquals(R.drawable.quit_icon, shadowOf(circle(inner(circles, 1), 0).findViewById(R.id.gridview_item_joinBtn)
				.getBackground()).getCreatedFromResId());
		inner(circles, 1).performItemClick(null, 0, 0);
		Intent topic = next(TopicActivity.class);
		Child joined = (Child) topic.getSerializableExtra("child");
		// The circle passed to the topic screen is marked as joined.
		assertEquals("true", joined.getAtte());
		TopicActivity opened = Robolectric.buildActivity(TopicActivity.class, topic).setup().get();
		assertEquals(joined.getTotalAtte() + "人", text(opened, R.id.renshu));
		assertEquals("取消关注", text(opened, R.id.joinin));

		// quit: not mine any more
		circle(inner(circles, 1), 0).findViewById(R.id.gridview_item_joinBtn).performClick();
		await(() -> inner(circles, 0).getAdapter().getCount() == 0);
		assertEquals("退出圈子成功", ShadowToast.getTextOfLatestToast());
		assertTrue(PetServer.follows(me.phone).isEmpty());

		// a listener that leaves in its call does not keep the next ones from the news
		CircleManager manager = MyApplication.getInstance().getCircleManager();
		List<AllForumAsTree> heard = new ArrayList<AllForumAsTree>();
		manager.addDataChangeListener(new CircleManager.OnDataChangeListener() {
			public void dataChange(AllForumAsTree tree) {
				// This listener leaves while the manager is calling listeners, and the next one
				// must still be called once.
				manager.removeDataChangeListener(this);
			}
		});
		manager.addDataChangeListener(heard::add);
		manager.getCircleData(me.userid);
		await(() -> heard.size() == 1);
	}

	@Test
	public void aCirclesTopics() throws Exception {
		Session poster = user(), me = user();
		// Twenty notes plus the welcome note make one full page of twenty, with the rest on the
		// next.
		for (int i = 1; i <= 20; i++) {
			post(poster, 0, "话题" + i);
		}
		String first = PetServer.notes().stream().filter(n -> "话题1".equals(n.get("name"))).findFirst().get().get("id");
		// A reply to the first topic puts it first in the latest-reply order.
		HttpService.replyNote("", first, "顶", "");
		TopicActivity topic = topic(circle(me.start()));
		// the first visit's guide, which a tap hides; the header
		assertTrue(topic.findViewById(R.id.guidanceLayout5).isShown());
		topic.findViewById(R.id.guidanceLayout5).performClick();
		assertFalse(topic.findViewById(R.id.guidanceLayout5).isShown());
		assertEquals("狗狗乐园", text(topic, R.id.huatiview));
		assertEquals("狗狗乐园", text(topic, R.id.beijingtongchengquan));
		// The header counts are checked against the server's notes of that circle and their
		// replies.
		String forum = PetServer.notes().stream().filter(n -> n.get("id").equals(first)).findFirst().get().get("forumId");
		long notes = PetServer.notes().stream().filter(n -> forum.equals(n.get("forumId"))).count();
		assertEquals("话题：" + notes, text(topic, R.id.huaticount));
		long replies = PetServer.notes().stream().filter(n -> forum.equals(n.get("forumId")))
				.mapToLong(n -> PetServer.replies(n.get("id")).size()).sum();
		assertEquals("回复：" + replies, text(topic, R.id.huifucount));
		int members = Integer.parseInt(text(topic, R.id.renshu).replace("人", ""));

		// all: the top note first, twenty a page, then the rest, then no more
		ListView list = (ListView) topic.findViewById(R.id.circle_detail_listView);
		// The rows are two header rows, twenty notes and the footer. The welcome note stays on
		// top, and the newest note follows.
		await(() -> list.getAdapter().getCount() == 2 + 20 + 1);
		assertTrue(row(list, 2, R.id.hotspot_item_contentTxt).startsWith("欢迎来到宠物圈"));
		assertEquals("话题20", row(list, 3, R.id.hotspot_item_contentTxt));
		loadMore(list);
		await(() -> list.getAdapter().getCount() == 2 + notes + 1);
		loadMore(list);
		await(() -> "没有更多的数据了".equals(ShadowToast.getTextOfLatestToast()));
		// The footer is gone, leaving the header rows and every note of the circle.
		assertEquals(2 + notes, list.getAdapter().getCount());

		// the filters: essence, latest reply, latest post
		filter(topic, R.id.buttonjinghua);
		// Essence holds the welcome note only.
		await(() -> list.getAdapter().getCount() == 2 + 1 + 1);
		assertTrue(row(list, 2, R.id.hotspot_item_contentTxt).startsWith("欢迎来到宠物圈"));
		filter(topic, R.id.buttonzuixinhuifu);
		await(() -> list.getAdapter().getCount() == 2 + 20 + 1);
		assertEquals("话题1", row(list, 2, R.id.hotspot_item_contentTxt));
		// a filter changed before the last one answered: only the last one's notes
		filter(topic, R.id.buttonzuixinhuifu);
		filter(topic, R.id.buttonzuixinfabiao);
		settle();
		// This is one page of twenty, not the two answers together.
		assertEquals(2 + 20 + 1, list.getAdapter().getCount());
		assertEquals("话题20", row(list, 2, R.id.hotspot_item_contentTxt));

		// join and quit; the member count follows
		topic.findViewById(R.id.joinin).performClick();
		await(() -> text(topic, R.id.renshu).equals((members + 1) + "人"));
		assertEquals("取消关注", text(topic, R.id.joinin));
		assertEquals(forum, PetServer.follows(me.phone).get(0));
		topic.findViewById(R.id.joinin).performClick();
		await(() -> text(topic, R.id.renshu).equals(members + "人"));
		assertEquals("加入", text(topic, R.id.joinin));
		assertTrue(PetServer.follows(me.phone).isEmpty());

		// a note opens
		list.performItemClick(null, 3, 0);
		assertEquals(PetServer.notes().stream().filter(n -> "话题19".equals(n.get("name"))).findFirst().get().get("id"),
				next(CircleDetailActivity.class).getStringExtra("noteId"));
	}

	@Test
	public void searchNotes() throws Exception {
		Session poster = user(), me = user();
		// The phone's digits make a word that only this poster's note holds.
		String word = "柯基" + poster.phone.substring(7);
		String noteId = post(poster, 2, "我家" + word + "爱跑");
		CircleSearchActivity search = search(circle(me.start()));
		ListView results = (ListView) search.findViewById(R.id.searchList);
		// Three searches with no result, which also fill the keyword history.
		for (String keyword : new String[] { "泰迪", "布偶", "没有这个词" + poster.phone }) {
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
		assertEquals("宠友" + poster.phone.substring(7), row(results, 0, R.id.hotspot_item_nameTxt));
		results.performItemClick(null, 0, 0);
		assertEquals(noteId, next(CircleDetailActivity.class).getStringExtra("noteId"));

		// the last three keywords, the newest first, are tags that fill the box
		CircleSearchActivity again = Robolectric.buildActivity(CircleSearchActivity.class).setup().get();
		assertEquals(word, text(again, R.id.guanJianZione));
		assertEquals("泰迪", text(again, R.id.guanJianZitwo));
		assertEquals("布偶", text(again, R.id.guanJianZithree));
		// Tapping a tag puts its keyword in the box.
		again.findViewById(R.id.guanJianZitwo).performClick();
		assertEquals("泰迪", text(again, R.id.SearchContacts));
		// a keyword with a comma: the box opens again with three tags
		type(again, R.id.SearchContacts, "猫,狗");
		again.findViewById(R.id.Search_BtnSearch).performClick();
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// After the comma keyword, the earlier newest keyword has moved to the third tag.
		assertEquals(word, text(Robolectric.buildActivity(CircleSearchActivity.class).setup().get(), R.id.guanJianZithree));
	}

	@Test
	public void readANote() throws Exception {
		Session poster = user(), me = user();
		String noteId = post(poster, 1, "我家猫会握手",
				"<p>看#f001#</p><p align=\"center\"><img src=\"http://files.example/pet-file-server/get/1\" width=\"280\"/></p>");
		for (int i = 1; i <= 21; i++) {
			// Odd replies are the poster's and even ones mine, so 11 of the 21 are the poster's.
			HttpUser.token = (i % 2 == 1 ? poster : me).token;
			HttpService.replyNote("", noteId, "第" + i + "条回复", "");
		}
		CircleDetailActivity detail = newest(circle(me.start()), noteId);
		ListView replies = (ListView) detail.findViewById(R.id.replyList);
		// This is the header and the first twenty replies of two pages. The title being set marks
		// that the note itself has loaded.
		await(() -> replies.getAdapter().getCount() == 1 + 20 && !text(detail, R.id.titleTxt).isEmpty());
		assertEquals("我家猫会握手", text(detail, R.id.titleTxt));
		assertEquals("楼主", text(detail, R.id.typeNameTxt));
		assertEquals("回复：21", text(detail, R.id.replyCount));
		assertEquals("宠友" + poster.phone.substring(7), text(detail, R.id.nameTxt));
		WebView content = (WebView) detail.findViewById(R.id.contentTxt);
		String page = shadowOf(content).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("看<img src=\"file:///android_res/drawable/biaoqing001.png\""));
		assertTrue(page.contains("<img src=\"http://files.example/pet-file-server/get/1\""));
		// Floor 1 is the note. Its first reply, floor 2, is 沙发, floor 3 is 板凳, and after that the
		// number with 楼.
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
		// The poster's eleven replies sit under the header.
		await(() -> replies.getAdapter().getCount() == 1 + 11);
		// The same item now switches back to all replies.
		assertEquals("查看全部", ((TextView) first.findViewById(R.id.text)).getText().toString());
		more.performItemClick(first, 0, 0);
		await(() -> replies.getAdapter().getCount() == 1 + 20);

		// the next page has the 21st reply, the 22nd floor
		detail.findViewById(R.id.pageTurnBtn).performClick();
		assertTrue(detail.findViewById(R.id.pageLayout).isShown());
		detail.findViewById(R.id.next_pageBtn).performClick();
		// Page 2 holds the one reply past twenty.
		await(() -> replies.getAdapter().getCount() == 1 + 1);
		assertEquals("22楼", row(replies, 1, R.id.detail_repli_list_item_typeNameTxt));
		assertEquals("2/2", text(detail, R.id.pageText));

		// a report, a second one of the same note, and a report of a reply
		detail.findViewById(R.id.reportTxt).performClick();
		await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.reportTxt).performClick();
		await(() -> "不能重复举报".equals(ShadowToast.getTextOfLatestToast()));
		replies.getAdapter().getView(1, null, replies).findViewById(R.id.detail_repli_list_item_reportTxt).performClick();
		await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		// Index 20 is the 21st reply, the one reported from page 2.
		String replyId = PetServer.replies(noteId).get(20).get("id");
		assertTrue(PetServer.reports().stream().anyMatch(r -> replyId.equals(r.get("replyId"))));

		// on page 2, only the poster's replies (21 of them now) start from the first page, and turn pages
		HttpUser.token = poster.token;
		for (int i = 22; i <= 31; i++) {
			HttpService.replyNote("", noteId, "第" + i + "条回复", "");
		}
		// The app's requests go on as me.
		HttpUser.token = me.token;
		detail.findViewById(R.id.moreImgBtn).performClick();
		more.performItemClick(first, 0, 0);
		await(() -> replies.getAdapter().getCount() == 1 + 20);
		detail.findViewById(R.id.next_pageBtn).performClick();
		await(() -> replies.getAdapter().getCount() == 1 + 1);
		assertEquals("宠友" + poster.phone.substring(7), row(replies, 1, R.id.detail_repli_list_item_nickName));

		// the users' pages (the note, a reply) reach no Java; the script's tap on a picture opens the viewer
		for (WebView users : new WebView[] { content, (WebView) replies.getAdapter().getView(1, null, replies)
				.findViewById(R.id.detail_repli_list_item_contentTxt) }) {
			// The pages get no Java bridge. The script sends a tapped picture as an imagelistner:
			// URL, which the client catches.
			assertNull(shadowOf(users).getJavascriptInterface("imagelistner"));
			shadowOf(users).getWebViewClient().onPageFinished(users, null);
			assertTrue(shadowOf(users).getLastLoadedUrl().contains("location.href='imagelistner:'+this.src"));
			shadowOf(users).getWebViewClient().shouldOverrideUrlLoading(users, "imagelistner:http://files.example/pet-file-server/get/1");
			assertEquals("http://files.example/pet-file-server/get/1", next(ShowWebImageActivity.class).getStringExtra("image"));
		}

		// from a notice, the note opens at its last reply
		CircleDetailActivity notice = Robolectric.buildActivity(CircleDetailActivity.class,
				new Intent().putExtra("noteId", noteId).putExtra("inform", true)).setup().get();
		ListView last = (ListView) notice.findViewById(R.id.replyList);
		await(() -> last.getAdapter().getCount() == 1 + 20);
		// The idle lets the list scroll before its position is read.
		ShadowLooper.idleMainLooper();
		// Row 20, the last of the header and twenty replies, is in view.
		assertEquals(20, last.getLastVisiblePosition());
	}

	@Test
	public void publishANote() throws Exception {
		Session me = user();
		NewsCircleActivity2 circle = circle(me.start());
		// The wheels are filled from the circle data, so it must have loaded first.
		await(() -> !MyApplication.getInstance().getCircleManager().getChildList().isEmpty());
		circle.findViewById(R.id.emailImgBtn).performClick();
		PublishAttentionTwoActivity publish = Robolectric.buildActivity(PublishAttentionTwoActivity.class,
				next(PublishAttentionTwoActivity.class)).setup().get();
		// a new user follows no circle: the wheels start on the first category's first circle
		assertEquals("狗狗乐园", text(publish, R.id.titleText));
		assertTrue(publish.findViewById(R.id.circleSelectLayout).isShown());
		// One row down the category wheel is the second category; one row down the circle wheel is
		// its second circle.
		turn((WheelView) publish.findViewById(R.id.parent_circle), 1);
		assertEquals("宠物医疗", text(publish, R.id.titleText));
		turn((WheelView) publish.findViewById(R.id.child_circle), 1);
		assertEquals("宠物摄影", text(publish, R.id.titleText));

		type(publish, R.id.arr_titleEdit, "写真");
		publish.findViewById(R.id.replyImgBtn).performClick();
		// Two characters, under the three a title needs.
		assertEquals("帖子标题至少输入三个字", ShadowToast.getTextOfLatestToast());
		type(publish, R.id.arr_titleEdit, "我家猫咪的写真集");
		type(publish, R.id.att_contentEdit, "看看");
		publish.findViewById(R.id.replyImgBtn).performClick();
		// Two characters, under the four the content needs.
		assertEquals("帖子内容不能少于四个字", ShadowToast.getTextOfLatestToast());

		type(publish, R.id.att_contentEdit, "今天拍的");
		// Face 1 is #f002#, as the stored content shows.
		face(publish, 1);
		// a document without a media path adds no picture
		publish.findViewById(R.id.takePhotImgBtn).performClick();
		document(publish);
		// Five photos are the most a note takes, so a sixth tap is refused.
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
		assertEquals(me.userid, note.get("userId"));
		// Each photo was uploaded and stands in the content as a centred picture 280 wide.
		Matcher images = Pattern.compile("<img src=\"http://files.example/pet-file-server/get/(\\d+)\" width=\"280\"/>")
				.matcher(note.get("content"));
		int count = 0;
		for (; images.find(); count++) {
			assertTrue(PetServer.image(images.group(1)).length > 0);
		}
		assertEquals(5, count);
		assertTrue(note.get("content"), note.get("content").startsWith("今天拍的#f002#<p align=\"center\">"));
		List<Map<String, String>> states = PetServer.states(me.phone);
		assertEquals(1, states.size());
		assertEquals("《我家猫咪的写真集》", states.get(0).get("msg"));
		assertEquals("我在宠物摄影发布了一篇帖子：", states.get(0).get("transmitMsg"));
		assertEquals("bbsNoteId_" + note.get("id"), states.get(0).get("transmitUrl"));
		assertEquals(note.get("id"), next(CircleDetailActivity.class).getStringExtra("noteId"));
		assertTrue(publish.isFinishing());
		// no time-out after the answers
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		assertEquals("已成功同步到动态", ShadowToast.getTextOfLatestToast());

		// a post refused (the session ended on the server) ends the wait at once, and no time-out follows
		PublishAttentionTwoActivity again = Robolectric.buildActivity(PublishAttentionTwoActivity.class).setup().get();
		// The server's session is ended, so the next post is refused.
		HttpService.Logout();
		type(again, R.id.arr_titleEdit, "我家猫咪的写真集");
		type(again, R.id.att_contentEdit, "今天拍的照片");
		again.findViewById(R.id.replyImgBtn).performClick();
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replyToANoteAndToAFloor() throws Exception {
		// the poster has no pictures, as registration leaves a user: his head is the placeholder
		Session poster = Session.register(), me = user();
		String noteId = post(poster, 1, "猫咪不爱喝水怎么办", "<p>求助</p>");
		// The token is still the poster's, so the first reply is his own.
		HttpService.replyNote("", noteId, "多放几个水碗", "");
		CircleDetailActivity detail = newest(circle(me.start()), noteId);
		ListView replies = (ListView) detail.findViewById(R.id.replyList);
		await(() -> replies.getAdapter().getCount() == 1 + 1);
		assertEquals(R.drawable.circle_load_img, shadowOf(((ImageView) detail.findViewById(R.id.headImg)).getDrawable())
				.getCreatedFromResId());

		// to the note: a face and a photo from the camera
		detail.findViewById(R.id.huifulouzhuBtn).performClick();
		Intent toNote = next(ReplyActivity.class);
		ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, toNote).setup().get();
		type(reply, R.id.replyEdit, "试试流动的水");
		face(reply, 0);
		takePhoto(reply);
		String text = text(reply, R.id.replyEdit);
		// The photo stands in the text as its path in brackets until the reply is sent.
		assertTrue(text, text.matches("试试流动的水#f001#\\[.+\\]"));
		reply.findViewById(R.id.replyImgBtn).performClick();
		await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(reply.isFinishing());
		// On send, the bracketed path becomes the uploaded picture's paragraph.
		Matcher image = Pattern.compile("试试流动的水#f001#<p align=\"center\"><img src=\"http://files.example/file-server/get/(\\d+)\" width=\"280\"/></p>")
				.matcher(PetServer.replies(noteId).get(1).get("content"));
		assertTrue(image.matches());
		assertTrue(PetServer.image(image.group(1)).length > 0);
		// the note shows the reply, the third floor; no time-out after the answer
		shadowOf(detail).receiveResult(toNote, Activity.RESULT_OK, null);
		await(() -> replies.getAdapter().getCount() == 1 + 2);
		assertEquals("板凳", row(replies, 2, R.id.detail_repli_list_item_typeNameTxt));
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

		// to the first reply, the second floor
		replies.getAdapter().getView(1, null, replies).findViewById(R.id.detail_repli_list_item_replyBtn).performClick();
		reply = Robolectric.buildActivity(ReplyActivity.class, next(ReplyActivity.class)).setup().get();
		type(reply, R.id.replyEdit, "同意");
		reply.findViewById(R.id.replyImgBtn).performClick();
		await(() -> PetServer.replies(noteId).size() == 3);
		Map<String, String> stored = PetServer.replies(noteId).get(2);
		// A reply to a floor starts with a grey line naming the floor, and its pid is that reply's
		// id.
		assertEquals("<p style=\"color:gray\">回复2楼</p>同意", stored.get("content"));
		assertEquals(PetServer.replies(noteId).get(0).get("id"), stored.get("pid"));

		// a photo whose file is gone fails to upload, also when posted again; no time-out follows
		reply = Robolectric.buildActivity(ReplyActivity.class, toNote).setup().get();
		takePhoto(reply);
		Matcher photo = Pattern.compile("\\[(.+)\\]").matcher(text(reply, R.id.replyEdit));
		assertTrue(photo.find() && new File(photo.group(1)).delete());
		// The reply is sent twice, and each time the wait ends when the upload fails.
		for (int i = 0; i < 2; i++) {
			reply.findViewById(R.id.replyImgBtn).performClick();
			await(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		assertEquals("等待上传", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myCircleHome() throws Exception {
		Session me = user();
		// Twenty-one notes with their dynamics make a full page of twenty and one more.
		for (int i = 1; i <= 21; i++) {
			post(me, 0, "动态" + i);
		}
		String welcome = PetServer.notes().get(0).get("id");
		// My reply to the welcome note fills the replied tab.
		HttpService.replyNote("", welcome, "谢谢小助手", "");
		Session.tab(me.start(), R.id.radio_button5).findViewById(R.id.dongtai).performClick();
		MyHomePageActivity home = Robolectric.buildActivity(MyHomePageActivity.class, next(MyHomePageActivity.class))
				.setup().get();
		await(() -> text(home, R.id.friend_status_zan_name).equals("宠友" + me.phone.substring(7)));
		assertEquals("我的动态", text(home, R.id.peopleNmae));
		// This is the hobby that user() sets.
		assertEquals("遛狗", text(home, R.id.last_updataTxt));
		home.findViewById(R.id.guidanceLayout4).performClick();
		assertFalse(home.findViewById(R.id.guidanceLayout4).isShown());

		// my dynamics, twenty a page: a pull up pages, at the end no more, a pull down starts again
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) home.findViewById(R.id.pull_refresh_scrollview);
		ListView dynamics = shown(home, R.id.mystatusList);
		await(() -> dynamics.getAdapter().getCount() == 20);
		assertEquals("我在狗狗乐园发布了一篇帖子：", row(dynamics, 0, R.id.mystatus_tabText));
		assertEquals("《动态21》", row(dynamics, 0, R.id.mystatus_contentText));
		// A dynamic from today shows as 今日.
		assertEquals("今日", row(dynamics, 0, R.id.mystatus_timeText));
		pull(scroll, false);
		await(() -> dynamics.getAdapter().getCount() == 21);
		pull(scroll, false);
		await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		// the list shown stays whole while a refresh loads
		MyApplication.getInstance().getMyStatusService().getMyStatus(me.userid, "0");
		// The background work is done but its result is not shown yet, so the old 21 rows must
		// still be there.
		loaded();
		assertEquals(21, dynamics.getAdapter().getCount());
		pull(scroll, true);
		await(() -> dynamics.getAdapter().getCount() == 20);
		dynamics.performItemClick(null, 0, 0);
		String last = PetServer.notes().stream().filter(n -> "动态21".equals(n.get("name"))).findFirst().get().get("id");
		assertEquals(last, next(CircleDetailActivity.class).getStringExtra("noteId"));

		// my notes, and the notes I replied to
		home.findViewById(R.id.circle_my_home_issueRbtn).performClick();
		ListView notes = shown(home, R.id.hotspot_msgList);
		await(() -> notes.getAdapter().getCount() == 20);
		assertEquals("动态21", row(notes, 0, R.id.hotspot_item_contentTxt));
		// a refresh asked for right after the next page shows its own page only
		MyInvitationService invitations = MyApplication.getInstance().getMyInvitationService();
		invitations.getInviTation("0", "false", "SEARCH", me.userid, "I_CREATE", "1");
		// A refresh comes right after a next-page request. The list must end as page 0 alone, not
		// page 1 added to it.
		invitations.getInviTation("0", "false", "SEARCH", me.userid, "I_CREATE", "0");
		loaded();
		ShadowLooper.idleMainLooper();
		assertEquals(20, notes.getAdapter().getCount());
		assertEquals("动态21", row(notes, 0, R.id.hotspot_item_contentTxt));
		home.findViewById(R.id.circle_my_home_replyRbtn).performClick();
		ListView replied = shown(home, R.id.hotspot_msgList);
		await(() -> replied.getAdapter().getCount() == 1);
		assertTrue(row(replied, 0, R.id.hotspot_item_contentTxt).startsWith("欢迎来到宠物圈"));
		// each tab keeps its own list, also after the other tab loaded and after a pull
		home.findViewById(R.id.circle_my_home_issueRbtn).performClick();
		assertEquals(20, notes.getAdapter().getCount());
		notes.performItemClick(null, 0, 0);
		assertEquals(last, next(CircleDetailActivity.class).getStringExtra("noteId"));
		pull(scroll, true);
		await(() -> !scroll.isRefreshing());
		home.findViewById(R.id.circle_my_home_replyRbtn).performClick();
		assertEquals(1, replied.getAdapter().getCount());

		// a new cover from the camera (a document without a media path is no cover)
		home.findViewById(R.id.imageView1).performClick();
		document(home);
		home.findViewById(R.id.imageView1).performClick();
		camera(home);
		await(() -> !PetServer.user(me.phone).get("backgroundImg").isEmpty());
		assertTrue(PetServer.image(PetServer.user(me.phone).get("backgroundImg")).length > 0);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		// without an avatar (an empty image) the page shows the placeholder
		HttpService.getUserfromupdateUser("宠友" + me.phone.substring(7), "male", "", "", "2000-01-01", "遛狗", "北京");
		MyHomePageActivity plain = Robolectric.buildActivity(MyHomePageActivity.class).setup().get();
		await(() -> text(plain, R.id.friend_status_zan_name).equals("宠友" + me.phone.substring(7)));
		assertEquals(R.drawable.circle_load_img, shadowOf(((ImageView) plain.findViewById(R.id.headImg)).getDrawable())
				.getCreatedFromResId());
	}

	@Test
	public void aFriendsDynamicsAndMyOlderRepliesList() throws Exception {
		// the quiet one has no avatar, as registration leaves a user
		Session friend = user(), quiet = Session.register(), me = user();
		String noteId = post(friend, 2, "仓鼠的新家");
		// post() set the friend's token, so this puts mine back and the reply is mine.
		HttpUser.token = me.token;
		HttpService.replyNote("", noteId, "真可爱", "");
		CircleSearchActivity search = search(circle(me.start()));
		type(search, R.id.SearchContacts, "仓鼠的新家");
		search.findViewById(R.id.Search_BtnSearch).performClick();
		ListView results = (ListView) search.findViewById(R.id.searchList);
		await(() -> results.getAdapter().getCount() > 0);
		// The poster's head opens his dynamics.
		results.getAdapter().getView(0, null, results).findViewById(R.id.hotspot_item_headImg).performClick();
		Intent dynamics = next(FriendStatusDetailActivity.class);
		assertEquals(friend.userid, dynamics.getStringExtra("userId"));
		ActivityController<FriendStatusDetailActivity> opened = Robolectric.buildActivity(FriendStatusDetailActivity.class,
				dynamics).setup();
		FriendStatusDetailActivity page = opened.get();
		ListView list = (ListView) page.findViewById(R.id.myreplyList);
		await(() -> list.getAdapter().getCount() == 1 && !text(page, R.id.peopleNmae).isEmpty());
		assertEquals("宠友" + friend.phone.substring(7), text(page, R.id.peopleNmae));
		assertEquals("《仓鼠的新家》", row(list, 0, R.id.mystatus_contentText));
		// This is another load of the friend's first page. After its background work, the list
		// still has one row.
		MyApplication.getInstance().getFriendStatusService().getMyStatus(friend.userid, "0");
		loaded();
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(noteId, next(CircleDetailActivity.class).getStringExtra("noteId"));
		// closed, the friend's page hears no more of the next one
		opened.pause().stop().destroy();
		FriendStatusDetailActivity none = Robolectric.buildActivity(FriendStatusDetailActivity.class,
				new Intent().putExtra("userId", quiet.userid)).setup().get();
		await(() -> none.findViewById(R.id.nodata).isShown());
		assertEquals("他还没有发表任何动态", text(none, R.id.nodataText));
		assertEquals(View.GONE, page.findViewById(R.id.nodata).getVisibility());

		// the older list of my replies
		MyReplyActivity replies = Robolectric.buildActivity(MyReplyActivity.class).setup().get();
		ListView mine = (ListView) replies.findViewById(R.id.myreplyList);
		await(() -> mine.getAdapter().getCount() == 1);
		assertEquals("仓鼠的新家", row(mine, 0, R.id.circle_my_reply));
		assertEquals("宠友" + friend.phone.substring(7), row(mine, 0, R.id.circle_my_reply_nickname));
		mine.performItemClick(null, 0, 0);
		assertEquals(noteId, next(CircleDetailActivity.class).getStringExtra("noteId"));
		// left before the answer: its dialog closes with it
		Robolectric.buildActivity(MyReplyActivity.class).create().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---- helpers

	/**
	 * A new user as the registration's last step leaves one: an avatar (small and big picture
	 * uploaded) and a hobby.
	 */
	private static Session user() throws Exception {
		Session user = Session.register();
		// Upload and update go out with HttpUser.token, so it is set to the new user's first.
		HttpUser.token = user.token;
		File avatar = File.createTempFile("avatar", ".png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", avatar);
		String image = new JSONObject(UpLoadFile.uploadFile(avatar, user.token)).getString("entity");
		// The avatar field holds the small and big picture ids joined by _ and ended by a comma,
		// both from the one upload.
		HttpService.getUserfromupdateUser("宠友" + user.phone.substring(7), "male", image + "_" + image + ",", "",
				"2000-01-01", "遛狗", "北京");
		return user;
	}

	/**
	 * The user's note in the circle (by its place in the first category) and its dynamic, as the
	 * publish screen sends them; answers the note's id.
	 */
	private static String post(Session user, int circle, String title, String... content) throws Exception {
		HttpUser.token = user.token;
		JSONObject forum = new JSONObject(HttpService.getAllForumAsTree("")).getJSONArray("entity").getJSONObject(1)
				.getJSONArray("child").getJSONObject(circle);
		String id = new JSONObject(HttpService.sendNote("", forum.getString("id"), title,
				content.length > 0 ? content[0] : "<p>" + title + "</p>")).getString("entity");
		// This is the same dynamic the publish screen sends, as publishANote checks.
		HttpService.addUserState("《" + title + "》", null, "true", "bbsNoteId_" + id, "我在" + forum.getString("name")
				+ "发布了一篇帖子：");
		return id;
	}

	/** The circle tab, once its first-start guide is gone through. */
	private static NewsCircleActivity2 circle(MainActivity main) {
		NewsCircleActivity2 circle = (NewsCircleActivity2) Session.tab(main, R.id.radio_button1);
		// The four taps of the first-start guide, in order.
		circle.findViewById(R.id.nextImg).performClick();
		for (int step : new int[] { R.id.guidanceLayout3, R.id.guidanceLayout1, R.id.guidanceLayout2 }) {
			circle.findViewById(step).performClick();
		}
		return circle;
	}

	/** Shows the page of the circle tab with its top button, and answers the page's activity. */
	private static Activity page(NewsCircleActivity2 circle, int index) {
		((ViewGroup) circle.findViewById(R.id.top_view)).getChildAt(index).performClick();
		// This lets the pager switch before its children are searched.
		ShadowLooper.idleMainLooper();
		ViewGroup pager = (ViewGroup) circle.findViewById(R.id.viewpages);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View list = pager.getChildAt(i).findViewById(index == 2 ? R.id.attention_listView : R.id.hotspot_msgList);
			// Pages 0 and 1 share a list id, and the page activity's type extra tells essence
			// (EUTE) from newest (NEW_ET). Page 2's list id is its own.
			if (list != null && (index == 2 || (index == 0 ? "EUTE" : "NEW_ET")
					.equals(((Activity) list.getContext()).getIntent().getStringExtra("type")))) {
				return (Activity) list.getContext();
			}
		}
		throw new AssertionError("no page " + index);
	}

	/** Opens the note from the newest page, where it is the first. */
	private static CircleDetailActivity newest(NewsCircleActivity2 circle, String noteId) throws Exception {
		ListView newest = list(page(circle, 1), R.id.hotspot_msgList);
		await(() -> newest.getAdapter().getCount() > 2);
		newest.performItemClick(null, 1, 0);
		Intent intent = next(CircleDetailActivity.class);
		assertEquals(noteId, intent.getStringExtra("noteId"));
		return Robolectric.buildActivity(CircleDetailActivity.class, intent).setup().get();
	}

	/** The first circle of the first category, from the circles page. */
	private static TopicActivity topic(NewsCircleActivity2 circle) throws Exception {
		ListView circles = list(page(circle, 2), R.id.attention_listView);
		await(() -> circles.getAdapter().getCount() == 3);
		inner(circles, 1).performItemClick(null, 0, 0);
		return Robolectric.buildActivity(TopicActivity.class, next(TopicActivity.class)).setup().get();
	}

	/** The search, from a circle's topic list: its title's window has the search box. */
	private static CircleSearchActivity search(NewsCircleActivity2 circle) throws Exception {
		TopicActivity topic = topic(circle);
		topic.findViewById(R.id.huatiview).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.SearchContacts).performClick();
		return Robolectric.buildActivity(CircleSearchActivity.class, next(CircleSearchActivity.class)).setup().get();
	}

	/** The topic list's filter window: the title opens it. */
	private static void filter(TopicActivity topic, int button) {
		topic.findViewById(R.id.huatiview).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button)
				.performClick();
	}

	/** The activity started last, which must be of the class. */
	private static Intent next(Class<? extends Activity> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T list(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}

	/** The view of the tab's list that is shown (the tabs' lists may share an id). */
	private static ListView shown(Activity activity, int id) {
		ViewGroup tabs = (ViewGroup) activity.findViewById(android.R.id.tabcontent);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View list = tabs.getChildAt(i).findViewById(id);
			if (list != null && list.isShown()) {
				return (ListView) list;
			}
		}
		throw new AssertionError("no list shown");
	}

	/** The circles of a category row of the circles page. */
	private static ListView inner(ListView categories, int row) {
		return (ListView) categories.getAdapter().getView(row, null, categories).findViewById(R.id.list_item_TypeGridview);
	}

	private static View circle(ListView circles, int position) {
		return circles.getAdapter().getView(position, null, circles);
	}

	private static String circle(ListView circles, int position, int id) {
		return ((TextView) circle(circles, position).findViewById(id)).getText().toString();
	}

	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types the text into the field, the cursor after it. */
	private static void type(Activity activity, int id, String text) {
		EditText edit = (EditText) activity.findViewById(id);
		edit.setText(text);
		// The cursor goes at the end, so a face or photo is added after the text.
		edit.setSelection(text.length());
	}

	/** Opens the face panel and taps the face at the index. */
	private static void face(Activity activity, int index) {
		activity.findViewById(R.id.addFaceImgBtn).performClick();
		ShadowLooper.idleMainLooper();
		// Faces sit in a pager of grids; the item at the index in the first grid is tapped.
		ViewPager faces = (ViewPager) activity.findViewById(R.id.faceLayout).findViewById(R.id.mViewPager);
		((GridView) faces.getChildAt(0)).performItemClick(null, index, index);
	}

	/** The editor's photo button, then the camera. */
	private static void takePhoto(Activity activity) {
		activity.findViewById(R.id.takePhotImgBtn).performClick();
		camera(activity);
	}

	/** Taps the photo menu's button and answers the screen that it starts. */
	private static Intent menu(Activity activity, int button) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(button).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The photo menu's gallery, which answers with a document of a provider that has no media path. */
	private static void document(Activity activity) {
		Intent gallery = menu(activity, R.id.gralleryBtn);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://docs.example/document/1")));
	}

	/** The photo menu's camera, which answers with a picture wider than an upload may be. */
	private static void camera(Activity activity) {
		Intent camera = menu(activity, R.id.cameraBtn);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(0x5D, 0xA9, 0xE9));
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
	}

	/** Lets the requests under way answer. */
	private static void settle() throws Exception {
		// A second of real time for the requests' threads, then the main looper runs what they
		// left.
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
	}

	/** Taps the load-more footer, the list's last row. */
	private static void loadMore(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** A finger drawn down the view by the distance (up when negative) in four moves. */
	private static void drag(View view, int from, int distance) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, from, 0));
		for (int i = 1; i <= 4; i++) {
			// These are four even moves by integer division: a distance of -80 goes -20, -40, -60,
			// -80.
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100 * i, MotionEvent.ACTION_MOVE, 10, from + distance * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 10, from + distance, 0));
		// A second of main-looper time lets the view settle after the finger lifts.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Waits until the AsyncTasks started so far have done their background work; their results are not shown yet. */
	private static void loaded() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs tasks in turn, so this runs only after the earlier tasks'
		// background work. Their onPostExecute still waits on the main looper.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		// The wait is at most 30 seconds, or the test fails.
		assertTrue(done.await(30, TimeUnit.SECONDS));
	}

	/** Pulls the list down from its top by the distance. */
	private static void pull(ListView list, int distance) {
		drag(list, 10, distance);
	}

	/** Pulls the scroll view down at its top, or up at its end. */
	private static void pull(PullToRefreshScrollView scroll, boolean down) {
		ScrollView inner = scroll.getRefreshableView();
		// Scrolling by the child's height reaches the end, since the scroll view stops at its
		// bottom.
		inner.scrollTo(0, down ? 0 : inner.getChildAt(0).getHeight());
		// A 400 px drag from the middle: down to refresh, up to load more.
		drag(scroll, scroll.getHeight() / 2, down ? 400 : -400);
	}

	/** Drags the wheel up by the rows (the next items come to the middle) and lets it settle. */
	private static void turn(WheelView wheel, int rows) {
		// A row is taken as a fifth of the wheel's height, so one row on a 500 px wheel is a 100
		// px drag up.
		drag(wheel, wheel.getHeight() / 2, -rows * wheel.getHeight() / 5);
	}
}
