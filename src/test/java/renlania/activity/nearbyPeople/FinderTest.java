/*
 * Drives the finder tab of a newly registered, logged-in user through Robolectric and checks the
 * results against PetServer's records. It covers four areas: the menu's entries, the nearby people
 * and pets list with paging, refresh and the filter dialog, the photo wall with likes, paging and
 * the viewer, and the expandable variety list. logIn fixes a simulated GPS position before the
 * main screen starts, and logOut ends the app. neighbour makes server-side users near that
 * position by swapping the shared HttpUser token and then restoring it. Screens are followed by
 * popping the next started intent with next() and building it with build(); Session.await polls
 * until asynchronous loads land.
 */
package renlania.activity.nearbyPeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import petserver.PetServer;
import renlania.activity.MainActivity;
import renlania.activity.contacts.ImageShowActivity;
import renlania.activity.personalCenter.PeoperInfoTwoActivity;
import renlania.activity.personalCenter.PetDetailActivity;
import renlania.application.MyApplication;
import renlania.component.MyDialog;
import renlania.component.view.listview.XListView;
import renlania.data.service.HttpService;
import renlania.model.HttpUser;
import renlania.model.Pet;
import renlania.model.PetKonwledge.PetVarietyBeanForOne;
import renlania.model.User;
import renlania.test.AppTestRunner;
import renlania.test.Session;
import renlania.touchgallery.gallerywidget.GalleryViewPager;
import renlania.ui.R;
import renlania.utils.xmlhelp.XMLContentHandler;
import renlania.widget.staggered.gridview.StaggeredGridView;
import renlania.widget.staggered.gridview.pulltorefresh.library.PullToRefreshStaggeredGridView;

/**
 * The finder tab (FinderActivity) of a logged-in user: nearby people and pets, the pet picture
 * wall with the photo viewer, the pet varieties.
 */
@RunWith(AppTestRunner.class)
public class FinderTest {
	/**
	 * The application context that the preference, location and permission calls below share.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	// a place of its own, where the phone is
	private final double lon = 100 + Math.random() * 20, lat = 20 + Math.random() * 20;
	/**
	 * The registered user of this test; its phone is the key that PetServer.user looks records up
	 * by.
	 */
	private Session me;
	/**
	 * The third tab of the main screen, opened in logIn; each test starts its clicks from it.
	 */
	private FinderActivity finder;

	/**
	 * JUnit builds a new instance for each test, so lon and lat are drawn anew for each one,
	 * longitude 100 to 120 and latitude 20 to 40. The permission and the simulated fix are set
	 * before me.start(), so the main screen can read this place. The await holds the tab switch
	 * until the static XMLContentHandler.listNames has been filled.
	 */
	@Before
	public void logIn() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(lon);
		here.setLatitude(lat);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		me = Session.register();
		MainActivity main = me.start();
		Session.await(() -> XMLContentHandler.listNames != null);
		finder = (FinderActivity) Session.tab(main, R.id.radio_button3);
	}

	@After
	public void logOut() {
		// Ends the app after each test, so the next test's register and start run on their own.
		MyApplication.getInstance().exit();
	}

	/**
	 * Both nearby entries open ThreeActivityForAround, and the only difference between them is the
	 * isShowUser flag in the "pet" preferences. Each check therefore reads the flag right after
	 * its click, and the opposite defaults make a check fail if the flag was never written.
	 */
	@Test
	public void theMenuOpensNearbyPeopleAndPetsPicturesAndVarieties() {
		finder.findViewById(R.id.nearbyPeople).performClick();
		assertEquals(ThreeActivityForAround.class.getName(), next(finder).getComponent().getClassName());
		assertTrue(app.getSharedPreferences("pet", Context.MODE_PRIVATE).getBoolean("isShowUser", false));
		finder.findViewById(R.id.nearbyPet).performClick();
		assertEquals(ThreeActivityForAround.class.getName(), next(finder).getComponent().getClassName());
		assertFalse(app.getSharedPreferences("pet", Context.MODE_PRIVATE).getBoolean("isShowUser", true));
		finder.findViewById(R.id.nearByPetPic).performClick();
		assertEquals(PetPictureActivity.class.getName(), next(finder).getComponent().getClassName());
		finder.findViewById(R.id.nearByPetInfo).performClick();
		assertEquals(PetPingZhongActivity.class.getName(), next(finder).getComponent().getClassName());
	}

	/**
	 * Distances come from latitude steps: 0.001 degrees is about 111 m, so neighbour i sits about
	 * i·111 m north. The first, at about 111 m, shows "200m" and the second, at about 222 m, shows
	 * "300m", because the list rounds up to the next step. The newcomer at 0.0003 degrees, about
	 * 33 m, shows "100m". Adapter item 0 is the list's header, so the first person is item 1.
	 */
	@Test
	public void nearbyPeopleAndPetsAreFoundFilteredAndOpened() throws Exception {
		// the main screen stored where the user is
		Session.await(() -> String.valueOf(lat).equals(PetServer.user(me.phone).get("latitude")));
		assertEquals(String.valueOf(lon), PetServer.user(me.phone).get("longitude"));

		// 21 neighbours north, 111 m apart: the nearest a woman with a dog
		List<String> neighbours = new ArrayList<String>();
		// Only i == 1 is female and gets variety 1001; the other twenty are male with 2001. The
		// women and dogs filters can then be checked against one known owner.
		for (int i = 1; i <= 21; i++) {
			neighbours.add(neighbour(i == 1 ? "female" : "male", lon, lat + i * 0.001, i == 1 ? "1001" : "2001"));
		}

		finder.findViewById(R.id.nearbyPeople).performClick();
		Activity around = build(next(finder));
		XListView list = (XListView) around.findViewById(R.id.Three_ListView);
		// The first page holds 20 rows while there are 21 neighbours, so the 21st is left for the
		// next page.
		Session.await(() -> rows(list) == 20);
		assertEquals("附近的人(不限)", text(around, R.id.Three_TitleTxt));
		// Nicknames are "宠友" followed by the phone from index 7, as neighbour registers them.
		assertEquals("宠友" + neighbours.get(0).substring(7), text(list, 1, R.id.nearby_name_text));
		assertEquals("200m", text(list, 1, R.id.nearby_between_distance_text));
		assertEquals("300m", text(list, 2, R.id.nearby_between_distance_text));
		assertEquals("1只宠物", text(list, 1, R.id.pet_num_text));

		// load more: the second page is added below the first
		ListAdapter rows = list.getAdapter();
		// The last adapter position is the footer; clicking its view asks for the next page.
		rows.getView(rows.getCount() - 1, null, list).performClick();
		Session.await(() -> rows(list) > 20);
		// Item 21 is the 21st neighbour: item 0 is the header and items 1 to 20 are the first
		// page.
		assertEquals("宠友" + neighbours.get(20).substring(7), ((User) list.getAdapter().getItem(21)).getNickname());

		// a newcomer nearer than all: a pull on the list shows the first page again, with him first
		String newcomer = neighbour("male", lon, lat + 0.0003, "1002");
		// A 400 px downward drag on the list pulls to refresh, which reloads page one and drops
		// the rows appended by the load.
		drag(list, 100, 100, 100, 500);
		Session.await(() -> rows(list) == 20 && text(list, 1, R.id.nearby_name_text).endsWith(newcomer.substring(7)));
		assertEquals("100m", text(list, 1, R.id.nearby_between_distance_text));

		// a person opens the profile
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		// The newcomer now holds row 1, so row 2 is the first neighbour, and it is that profile
		// that must open.
		Intent profile = next(around);
		assertEquals(PeoperInfoTwoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(neighbours.get(0), ((User) profile.getSerializableExtra("User")).getUsername());
		assertTrue(profile.getBooleanExtra("IS_FROM_NEARBYPELPLE", false));

		// the filter: women only
		Activity dialog = openFilter(around);
		dialog.findViewById(R.id.rb_master_sex_women).performClick();
		// The title must change to the women-only text, and row 1 must be a female user, before
		// the checks run.
		show(around, dialog, R.id.Dialog_Btn_ShowUser);
		Session.await(() -> "附近的人(女)".equals(text(around, R.id.Three_TitleTxt)) && rows(list) > 0
				&& "female".equals(((User) list.getAdapter().getItem(1)).getSex()));
		assertEquals(neighbours.get(0), ((User) list.getAdapter().getItem(1)).getUsername());
		// Counts from 1 up to rows(list) inclusive, because item 0 is the header.
		for (int i = 1; i <= rows(list); i++) {
			assertEquals("female", ((User) list.getAdapter().getItem(i)).getSex());
		}

		// the filter again: the women's dogs, as pets
		dialog = openFilter(around);
		// Reopened, the filter shows the earlier women choice still checked.
		assertTrue(((RadioButton) dialog.findViewById(R.id.rb_master_sex_women)).isChecked());
		dialog.findViewById(R.id.rb_pet_dog).performClick();
		// Choosing the dog button opens an alert list; item 0 picks its first entry, and the toast
		// confirms the pick.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("已选择：狗", ShadowToast.getTextOfLatestToast());
		// the cats' list closed without a pick: the dogs stay the stored kind
		dialog.findViewById(R.id.rb_pet_cat).performClick();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		show(around, dialog, R.id.Dialog_Btn_ShowPet);
		// DialogPet holds the index picked in the dog list; the default −1 would show that nothing
		// was stored.
		assertEquals(0, app.getSharedPreferences("pet", Context.MODE_PRIVATE).getInt("DialogPet", -1));
		Session.await(() -> "附近的宠物".equals(text(around, R.id.Three_TitleTxt)) && rows(list) > 0
				&& list.getAdapter().getItem(1) instanceof Pet);
		for (int i = 1; i <= rows(list); i++) {
			// Every pet listed has a type starting with "1", like the 1001 the first neighbour
			// saved.
			assertTrue(((Pet) list.getAdapter().getItem(i)).getType().startsWith("1"));
		}
		// In pets mode, a row's pet_num_text view carries the owner's nickname, not a count.
		assertEquals("宠友" + neighbours.get(0).substring(7), text(list, 1, R.id.pet_num_text));

		// a pet opens its page: the pet, its variety, its owner
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// Row 1 is the first neighbour's pet "旺财". Its page shows the variety name for 1001, the
		// trait "活泼" saved in neighbour(), and the owner.
		Activity pet = build(next(around));
		assertEquals(PetDetailActivity.class, pet.getClass());
		assertEquals("旺财", text(pet, R.id.pet_detail_title));
		assertEquals("金毛", text(pet, R.id.pet_kind_text));
		assertEquals("活泼", text(pet, R.id.pet_feature_text));
		assertEquals("宠友" + neighbours.get(0).substring(7), text(pet, R.id.user_name_text));
		// The owner area opens a profile whose User extra is that same neighbour.
		pet.findViewById(R.id.user_info_layout).performClick();
		assertEquals(neighbours.get(0), ((User) next(pet).getSerializableExtra("User")).getUsername());
	}

	/**
	 * The wall first loads 20 photos. Each wait includes later(), so the looper clock moves on and
	 * the tiles' pictures get drawables.
	 */
	@Test
	public void thePictureWallLoadsLikesRefreshesAndOpensTheViewer() throws Exception {
		finder.findViewById(R.id.nearByPetPic).performClick();
		Activity wall = build(next(finder));
		PullToRefreshStaggeredGridView pull = (PullToRefreshStaggeredGridView) wall.findViewById(R.id.stgv);
		StaggeredGridView grid = pull.getRefreshableView();
		// later() comes first in the condition and always returns true, so each poll moves the
		// clock on by 50 ms before the views are counted.
		Session.await(() -> later() && views(grid, R.id.tv_info).size() == 20
				&& ((ImageView) views(grid, R.id.img_content).get(0)).getDrawable() != null);

		// a tap on the count of the first picture: one like more, here and on the server
		Map<String, String> first = PetServer.photos().get(0);
		// The like count is read from the server record of the first photo, which is the one the
		// first tile shows.
		int likes = Integer.parseInt(first.get("totalClick"));
		TextView count = (TextView) views(grid, R.id.tv_info).get(0);
		assertEquals(String.valueOf(likes), count.getText().toString());
		count.performClick();
		// The click must raise the shown count and the server's totalClick by one each; 7, for
		// example, becomes 8.
		Session.await(() -> String.valueOf(likes + 1).equals(count.getText().toString()));
		assertEquals(String.valueOf(likes + 1), PetServer.photos().get(0).get("totalClick"));

		// scrolled to the end: the next page; pulled down at the top: the first page again
		grid.scrollTo(0, 100000);
		Session.await(() -> views(grid, R.id.tv_info).size() == 24);
		grid.scrollTo(0, 0);
		// A 600 px downward drag at the top pulls to refresh, going back to the 20 tiles of page
		// one.
		drag(pull, 100, 100, 100, 700);
		Session.await(() -> later() && views(grid, R.id.tv_info).size() == 20
				&& ((ImageView) views(grid, R.id.img_content).get(0)).getDrawable() != null);

		// a picture opens the viewer on it, and a swipe shows the next
		views(grid, R.id.img_content).get(0).performClick();
		Intent show = next(wall);
		assertEquals(ImageShowActivity.class.getName(), show.getComponent().getClassName());
		List<String> ids = new ArrayList<String>();
		for (Map<String, String> photo : PetServer.photos()) {
			ids.add(photo.get("id"));
		}
		// The viewer gets the id of every photo the server holds, in the server's order, and
		// starts at index 0 for the first tile.
		assertEquals(ids, show.getStringArrayListExtra("bigImages"));
		assertEquals(0, show.getIntExtra("imageIndex", -1));
		Activity viewer = build(show);
		GalleryViewPager pager = (GalleryViewPager) viewer.findViewById(R.id.vp);
		assertEquals(0, pager.getCurrentItem());
		// A 250 px drag to the left moves the pager forward one page.
		drag(pager, 300, 200, 50, 200);
		assertEquals(1, pager.getCurrentItem());
	}

	/**
	 * The variety list fills asynchronously. The await waits for three groups with 4, 3 and 3
	 * children, and the loading dialog must then be hidden.
	 */
	@Test
	public void varietiesAreListedAndOpened() throws Exception {
		finder.findViewById(R.id.nearByPetInfo).performClick();
		Activity varieties = build(next(finder));
		ExpandableListView list = (ExpandableListView) varieties.findViewById(R.id.expand_list);
		Session.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3
				&& list.getExpandableListAdapter().getChildrenCount(0) == 4
				&& list.getExpandableListAdapter().getChildrenCount(1) == 3
				&& list.getExpandableListAdapter().getChildrenCount(2) == 3);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("狗狗", ((PetVarietyBeanForOne) list.getExpandableListAdapter().getGroup(0)).getName());

		// a variety with an article opens it
		list.expandGroup(0);
		// performItemClick takes flat positions: group 0's header is 0, so child 0 is at 1 and
		// child 3, below, is at 4; the id passed is the child index.
		list.performItemClick(child(list, 0), 1, 0);
		Activity article = build(next(varieties));
		assertEquals(PetDetailInfoActivity.class, article.getClass());
		assertEquals("金毛", text(article, R.id.tv_title));
		// The article page loads its content from the file server's get path into the web view.
		assertTrue(shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadedUrl().contains("/pet-file-server/get/"));

		// one without
		list.performItemClick(child(list, 3), 4, 3);
		// The fourth variety has no article: it shows a toast and starts no screen.
		assertEquals("暂无信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(varieties).getNextStartedActivity());
	}

	// ---- helpers

	/** A user whose own app stored its place and one pet of the given variety; answers the phone. */
	private static String neighbour(String gender, double lon, double lat, String variety) throws Exception {
		// The test user's token is kept in mine. Every HttpService call below runs with
		// HttpUser.token, so until it is restored they act as the new neighbour.
		String phone = Session.newPhone(), mine = HttpUser.token;
		// Registration answers with JSON that carries the new user's token under entity.token.
		HttpUser.token = new JSONObject(HttpService.getPetfromregister("宠友" + phone.substring(7), phone,
				Session.PASSWORD, "2000-01-01", gender, "北京")).getJSONObject("entity").getString("token");
		HttpService.updateUserCoordinates(String.valueOf(lon), String.valueOf(lat));
		HttpService.getPetfromsavePetinfo("旺财", "male", variety, "2020-01-01", "", "活泼");
		HttpUser.token = mine;
		return phone;
	}

	/**
	 * The filter is started for a result, so its intent is taken from the for-result queue,
	 * checked to be MyDialog, and built.
	 */
	private static Activity openFilter(Activity around) {
		around.findViewById(R.id.Three_ImgBtn1).performClick();
		Intent intent = shadowOf(around).getNextStartedActivityForResult().intent;
		assertEquals(MyDialog.class.getName(), intent.getComponent().getClassName());
		return build(intent);
	}

	/** Presses a show button of the filter, which closes, and hands its result back. */
	private static void show(Activity around, Activity dialog, int button) {
		dialog.findViewById(button).performClick();
		assertTrue(dialog.isFinishing());
		// The opener receives RESULT_CANCELED with no data, so whatever the list shows next comes
		// from what the filter stored, not from this result.
		shadowOf(around).receiveResult(new Intent(around, MyDialog.class), Activity.RESULT_CANCELED, null);
	}

	/**
	 * Pops the oldest intent the screen started, so successive calls return successive starts and
	 * each intent is read only once.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Builds the screen class named in the intent and takes it through create, start and resume
	 * with that intent; an unknown class fails the test.
	 */
	private static Activity build(Intent intent) {
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of a view in the list's row at position (1 is the first row after the header). */
	private static String text(XListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The rows of the list's adapter, without its header and footer. */
	private static int rows(XListView list) {
		ListAdapter adapter = list.getAdapter();
		// No adapter yet counts as 0 rows, so waits on rows(list) can begin before the list is
		// filled.
		return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * A depth-first search, parent before children and in child order. The staggered grid's tiles
	 * are found this way by their ids.
	 */
	private static List<View> views(View view, int id) {
		List<View> found = new ArrayList<View>();
		if (view.getId() == id) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) view).getChildAt(i), id));
			}
		}
		return found;
	}

	/** The view of a variety in the first kind. */
	private static View child(ExpandableListView list, int position) {
		return list.getExpandableListAdapter().getChildView(0, position, false, null, list);
	}

	/** A finger put down on the view and moved in ten steps, then lifted. */
	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		// All events share the down time; the moves come 10 ms apart and the up at 110 ms. Going
		// from y 100 to 500, for example, each step moves 40 px. Afterwards the main looper is
		// idled so work posted by the gesture runs.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, toY, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Lets 50 ms pass on the clock: Picasso hands the pictures it loaded over in batches, 200 ms apart. */
	private static boolean later() {
		// Always returns true, so it can lead a wait's condition and move time on at each poll.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		return true;
	}
}
