/*
 * Runs the personal centre's screens as a new user, checks them against PetServer's records, and
 * uses native graphics so bitmaps have real pixels for colour() to read. newUser registers a fresh
 * session, mounts external storage and installs the Gallery provider; each test then reaches my
 * page through myPage. The system's start-for-result round trip is done by hand. open() builds the
 * started screen and records its request code, back() delivers the finished screen's result to its
 * opener, and answer() plays the outside gallery, camera and crop. expired() runs a step once with
 * a token the server refuses, to check the failure path before the real try.
 */
package renlania.activity.personalCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import petserver.PetServer;
import renlania.activity.MainActivity;
import renlania.activity.OpenActivity;
import renlania.activity.QianmingActivity;
import renlania.activity.login.LoginActivity;
import renlania.activity.update.UpdateNicNameActivity;
import renlania.activity.update.UpdatePetTraitActivity;
import renlania.activity.update.UpdateUserQianmingActivity;
import renlania.application.MyApplication;
import renlania.common.UpLoadFile;
import renlania.data.service.HttpService;
import renlania.data.service.UserInfoUpdateListener;
import renlania.model.HttpUser;
import renlania.model.Pet;
import renlania.model.User;
import renlania.test.AppTestRunner;
import renlania.test.Screens;
import renlania.test.Gallery;
import renlania.test.Session;
import renlania.ui.R;

/**
 * The personal centre's jobs, tried as a new user would: the profile and its photos, the pets,
 * the settings. Pickers, editors and the gallery, camera and crop answer as they would.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalCenterTest {
	/**
	 * The action answer() expects on the crop intent that the screen starts after a gallery or
	 * camera photo.
	 */
	private static final String CROP = "com.android.camera.action.CROP";

	/**
	 * Cast to MyApplication in newUser for its services, database and stored preferences.
	 */
	private MyApplication app;
	private Session session;
	/**
	 * The session's phone, the key that PetServer.user and PetServer.pets look records up by.
	 */
	private String phone;
	// the request code of each screen opened with open()
	private final Map<Activity, Integer> requests = new HashMap<Activity, Integer>();

	@Before
	public void newUser() throws Exception {
		session = Session.register();
		phone = session.phone;
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// the phone has its SD card and the media store
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers Gallery under "media", the authority of MediaStore content uris, so the uris
		// Gallery.scan hands out and the app's media lookups reach it.
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	@After
	public void logout() {
		app.exit();
	}

	/**
	 * Before the app starts, the profile, a photo and a pet are set through HttpService as this
	 * user. My page must then show them, and once closed it must ignore later service updates.
	 */
	@Test
	public void myPageShowsMeAndMyPets() throws Exception {
		// set on another phone before this start: a photo, a signature, a pet
		HttpUser.token = session.token;
		File face = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
		write(face, Color.MAGENTA);
		// The upload answers with JSON whose entity is the stored file's id.
		String id = new JSONObject(UpLoadFile.uploadFile(face, session.token)).getString("entity");
		// The img value is a pair id_id followed by a comma; here both halves are the same
		// picture.
		HttpService.getDateFromNetBysaveUserinfo2("豆豆妈", "female", id + "_" + id + ",", "爱猫也爱狗", "30", "散步", "上海");
		pet();
		PersonalCenterActivity me = myPage();
		assertEquals("豆豆妈 爱猫也爱狗", text(me, R.id.nicNameTextView) + " " + text(me, R.id.qianmingTextView));
		ImageView avatar = (ImageView) me.findViewById(R.id.UserImg);
		shows(avatar, Color.MAGENTA);
		AdapterView<?> pets = (AdapterView<?>) me.findViewById(R.id.grideViewImage);
		// Two cells: the one pet, then the extra cell after it; only the pet's cell shows its iv
		// image.
		Session.await(() -> pets.getCount() == 2);
		assertEquals(View.VISIBLE, pets.getAdapter().getView(0, null, pets).findViewById(R.id.iv).getVisibility());
		assertEquals(View.GONE, pets.getAdapter().getView(1, null, pets).findViewById(R.id.iv).getVisibility());
		// the cells are recycled: the extra cell's for a pet, the pet's for the extra cell
		Adapter cells = pets.getAdapter();
		// Each getView is handed the other cell's view as convertView, so a recycled view must
		// have its visibility set again.
		assertEquals(View.VISIBLE, cells.getView(0, cells.getView(1, null, pets), pets).findViewById(R.id.iv).getVisibility());
		assertEquals(View.GONE, cells.getView(1, cells.getView(0, null, pets), pets).findViewById(R.id.iv).getVisibility());

		// The pet screen receives the clicked position as a string in arg2.
		pets.performItemClick(null, 0, 0);
		Activity pet = open(me);
		assertEquals("0", pet.getIntent().getStringExtra("arg2"));
		pets.performItemClick(null, 1, 1);
		assertEquals(AddNewPetActivity.class, open(me).getClass());
		me.findViewById(R.id.User).performClick();
		Activity profile = open(me);
		assertEquals(UserGragGridViewActivity.class, profile.getClass());
		me.findViewById(R.id.setting).performClick();
		assertEquals(SettingActivity.class, open(me).getClass());

		// closed, my page and the pet and profile screens hear no more of the services' updates
		Supplier<String> shown = () -> text(me, R.id.nicNameTextView) + " " + text(profile, R.id.nicnameTextView) + " "
				+ text(pet, R.id.nicNameTextView);
		// Idles so the shown texts are settled before they are captured.
		ShadowLooper.idleMainLooper();
		String before = shown.get();
		// The current adapter instance is kept, so a replacement made after the screens close
		// would be seen.
		cells = pets.getAdapter();
		// Destroys the pet and profile screens first and my page last.
		for (Activity closed : new Activity[] { pet, profile, me }) {
			ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(closed);
		}
		// changed on another phone, then my profile and my pets come again
		HttpService.getDateFromNetBysaveUserinfo2("豆豆爸", "male", "", "", "30", "", "上海");
		HttpService.getPetfromupdatePetinfo("旺财", "male", "1001", "3", "", "可爱", PetServer.pets(phone).get(0).get("id"));
		// heard[0] is set by the user update and heard[1] by the pet update. The listeners are
		// added after the destroys, so the test knows when both services have announced.
		boolean[] heard = new boolean[2];
		app.getUserService().addUserInfoUpdateListeners(new UserInfoUpdateListener() {
			public void onUpdate(User user) {
				heard[0] = true;
			}

			public void onUpdateGreet(User user) {
			}
		});
		app.getPetService().addPetInfoUpdateListeners(list -> heard[1] = true);
		app.getUserService().updateUser("", "1");
		app.getPetService().savePetInfo();
		Session.await(() -> heard[0] && heard[1]);
		ShadowLooper.idleMainLooper();
		// The destroyed screens kept their texts and the grid its adapter, which shows they no
		// longer react to the updates.
		assertEquals(before, shown.get());
		assertTrue(cells == pets.getAdapter());
	}

	@Test
	public void editMyProfileAndPhotos() throws Exception {
		PersonalCenterActivity me = myPage();
		// the profile not stored yet (as just after login): the screen fills in when it arrives
		app.getDbHelper().Clean();
		me.findViewById(R.id.User).performClick();
		UserGragGridViewActivity edit = open(me);
		Session.await(() -> text(edit, R.id.nicnameTextView).equals(PetServer.user(phone).get("nickname")));
		edit.findViewById(R.id.NicName).performClick();
		Activity nick = open(edit);
		((EditText) nick.findViewById(R.id.contentEditText)).setText("豆豆爸");
		nick.findViewById(R.id.submitbutton).performClick();
		back(edit, nick);
		edit.findViewById(R.id.Sex).performClick();
		Activity sex = open(edit);
		sex.findViewById(R.id.nvText).performClick();
		back(edit, sex);
		edit.findViewById(R.id.Age).performClick();
		// Pickers return through back() like the editors: pick() only clicks, and back() then
		// checks that the picker has finished.
		back(edit, pick(open(edit), 20));
		edit.findViewById(R.id.City).performClick();
		back(edit, pick(open(edit), 1));
		edit.findViewById(R.id.Qianming).performClick();
		Activity sign = open(edit);
		((EditText) sign.findViewById(R.id.contentEditText)).setText("爱狗如命");
		sign.findViewById(R.id.submitbutton).performClick();
		back(edit, sign);
		edit.findViewById(R.id.Hobby).performClick();
		Activity hobby = open(edit);
		((EditText) hobby.findViewById(R.id.contentEditText)).setText("遛狗");
		hobby.findViewById(R.id.submitbutton).performClick();
		back(edit, hobby);

		AdapterView<?> grid = (AdapterView<?>) edit.findViewById(R.id.drag_grid);
		// A red gallery photo, then a green camera photo: the grid goes from 1 cell, the add cell,
		// to 2 and then 3, with the add cell always last.
		addPhoto(edit, grid, true, Color.RED);
		assertEquals(Color.RED, colour((ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_item_image)));
		addPhoto(edit, grid, false, Color.GREEN);
		// through the popup: the first photo deleted, then the second, now the first, replaced from the camera
		grid.performItemClick(null, 0, 0);
		// Deleting removes the red photo, so the green one moves to position 0.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.delBtn).performClick();
		grid.performItemClick(null, 0, 0);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.cameraBtn).performClick();
		photo(edit, false, Color.BLUE);
		Session.await(() -> colour((ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_item_image)) == Color.BLUE);
		// The camera photo replaced the one at position 0, so there are still 2 cells: one photo
		// and the add cell.
		assertEquals(2, grid.getCount());

		// The refused save shows the upload message and leaves the local nickname at the
		// registered "宠友" followed by the phone from index 7.
		expired(edit, "上传失败,请重新上传!", screen -> screen.findViewById(R.id.BtnSubmit).performClick());
		assertEquals("宠友" + phone.substring(7), app.getUserService().getUser(phone, "1").getNickname());
		edit.findViewById(R.id.BtnSubmit).performClick();
		Session.await(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> stored = PetServer.user(phone);
		assertEquals("豆豆爸 female 30 上海 爱狗如命 遛狗", stored.get("nickname") + " " + stored.get("gender") + " "
				+ stored.get("birthdate") + " " + stored.get("city") + " " + stored.get("signature") + " " + stored.get("hobby"));
		// One pair is left after the delete and the replacement, and both of its halves must hold
		// JPEG data on the server.
		String[] pair = stored.get("img").split(",");
		assertEquals(1, pair.length);
		assertTrue(jpeg(pair[0].split("_")[0]) && jpeg(pair[0].split("_")[1]));
		// The local copy must match the server's, photo ids included.
		User local = app.getUserService().getUser(phone, "1");
		assertEquals("豆豆爸 female 30 上海 爱狗如命 遛狗 " + stored.get("img"), local.getNickname() + " " + local.getSex() + " "
				+ local.getBirthDate() + " " + local.getCity() + " " + local.getSignature() + " " + local.getHobby() + " "
				+ local.getImgId());
		back(me, edit);
		assertEquals("豆豆爸 爱狗如命", text(me, R.id.nicNameTextView) + " " + text(me, R.id.qianmingTextView));
		// My page shows the blue photo that replaced the first.
		shows((ImageView) me.findViewById(R.id.UserImg), Color.BLUE);
	}

	/**
	 * pet() saved variety 1001, nickname 豆豆, male, age 3 and trait 可爱. The screen shows these as
	 * names and labels, and every edit must reach both the server and the local copy.
	 */
	@Test
	public void editAndDeleteMyPet() throws Exception {
		pet();
		PersonalCenterActivity me = myPage();
		AdapterView<?> pets = (AdapterView<?>) me.findViewById(R.id.grideViewImage);
		Session.await(() -> pets.getCount() == 2);
		pets.performItemClick(null, 0, 0);
		MyPetGragGridViewActivity edit = open(me);
		assertEquals("金毛 豆豆 公 3 可爱", fields(edit));
		edit.findViewById(R.id.Pinzhong).performClick();
		// Position 5 of the variety picker comes back as the type checked below, 1006.
		back(edit, pick(open(edit), 5));
		edit.findViewById(R.id.NicName).performClick();
		Activity nick = open(edit);
		((EditText) nick.findViewById(R.id.contentEditText)).setText("旺财");
		nick.findViewById(R.id.submitbutton).performClick();
		back(edit, nick);
		edit.findViewById(R.id.Sex).performClick();
		Activity sex = open(edit);
		sex.findViewById(R.id.muText).performClick();
		back(edit, sex);
		edit.findViewById(R.id.Age).performClick();
		back(edit, pick(open(edit), 4));
		edit.findViewById(R.id.Trait).performClick();
		Activity trait = open(edit);
		((EditText) trait.findViewById(R.id.contentEditText)).setText("粘人");
		trait.findViewById(R.id.submitbutton).performClick();
		back(edit, trait);
		addPhoto(edit, (AdapterView<?>) edit.findViewById(R.id.drag_grid), true, Color.YELLOW);
		// The refused save leaves the local pet's nickname at 豆豆.
		expired(edit, "请求失败", screen -> screen.findViewById(R.id.BtnSubmit).performClick());
		assertEquals("豆豆", app.getPetService().getPetInfo().get(0).getNickName());
		edit.findViewById(R.id.BtnSubmit).performClick();
		Session.await(edit::isFinishing);
		Map<String, String> pet = PetServer.pets(phone).get(0);
		assertEquals("旺财 female 1006 5 粘人", pet.get("nickname") + " " + pet.get("gender") + " " + pet.get("type") + " "
				+ pet.get("birthdate") + " " + pet.get("trait"));
		// The second half of the pet's img ends with a comma, which is stripped before the lookup.
		assertTrue(jpeg(pet.get("img").split("_")[0]) && jpeg(pet.get("img").split("_")[1].replace(",", "")));
		Pet local = app.getPetService().getPetInfo().get(0);
		assertEquals(pet.get("img") + " 旺财 female 1006", local.getImg() + " " + local.getNickName() + " " + local.getGender()
				+ " " + local.getType());
		back(me, edit);

		pets.performItemClick(null, 0, 0);
		edit = open(me);
		// Reopened, the screen shows the saved values: the variety name, 旺财, the female label, age
		// 5 and 粘人.
		assertEquals("哈士奇 旺财 母 5 粘人", fields(edit));
		// Deleting needs the delete button and then the confirm dialog's positive button. It is
		// wrapped so that expired() and the real run take the same steps.
		Consumer<Activity> delete = screen -> {
			screen.findViewById(R.id.deletetbutton).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		};
		expired(edit, "请求失败", delete);
		assertEquals("旺财", app.getPetService().getPetInfo().get(0).getNickName());
		delete.accept(edit);
		Session.await(edit::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(PetServer.pets(phone).isEmpty());
		// After the delete the pet service answers null, not an empty list.
		assertEquals(null, app.getPetService().getPetInfo());
		back(me, edit);
		// Only the add cell is left.
		assertEquals(1, pets.getCount());
	}

	/**
	 * With no pets, position 0 is the add cell, which opens AddNewPetActivity.
	 */
	@Test
	public void addANewPet() throws Exception {
		PersonalCenterActivity me = myPage();
		AdapterView<?> pets = (AdapterView<?>) me.findViewById(R.id.grideViewImage);
		pets.performItemClick(null, 0, 0);
		AddNewPetActivity add = open(me);
		add.findViewById(R.id.Pinzhong).performClick();
		// The variety picker takes two clicks in the same screen, positions 0 then 1; the type
		// checked below is 1002.
		back(add, pick(pick(open(add), 0), 1));
		add.findViewById(R.id.NicName).performClick();
		Activity nick = open(add);
		((EditText) nick.findViewById(R.id.contentEditText)).setText("雪球");
		nick.findViewById(R.id.submitbutton).performClick();
		back(add, nick);
		add.findViewById(R.id.Sex).performClick();
		Activity sex = open(add);
		sex.findViewById(R.id.gomgText).performClick();
		back(add, sex);
		add.findViewById(R.id.Age).performClick();
		back(add, pick(open(add), 1));
		add.findViewById(R.id.Trait).performClick();
		Activity trait = open(add);
		// The trait editor of a new pet comes filled with 可爱, and it is saved unchanged.
		assertEquals("可爱", ((EditText) trait.findViewById(R.id.contentEditText)).getText().toString());
		trait.findViewById(R.id.submitbutton).performClick();
		back(add, trait);
		for (int mark : new int[] { R.id.wz1, R.id.wz2, R.id.wz3, R.id.wz4, R.id.wz5 }) {
			assertEquals(View.INVISIBLE, add.findViewById(mark).getVisibility());
		}
		addPhoto(add, (AdapterView<?>) add.findViewById(R.id.drag_grid), false, Color.WHITE);
		// The refused submit adds no pet locally, so the service still answers null.
		expired(add, "请求失败", screen -> screen.findViewById(R.id.submitbutton).performClick());
		assertEquals(null, app.getPetService().getPetInfo());
		add.findViewById(R.id.submitbutton).performClick();
		Session.await(add::isFinishing);
		Map<String, String> pet = PetServer.pets(phone).get(0);
		assertEquals("雪球 male 1002 2 可爱", pet.get("nickname") + " " + pet.get("gender") + " " + pet.get("type") + " "
				+ pet.get("birthdate") + " " + pet.get("trait"));
		assertTrue(jpeg(pet.get("img").split("_")[0]));
		Pet local = app.getPetService().getPetInfo().get(0);
		// The local pet takes its id from the server record and its userid from the stored
		// preferences.
		assertEquals(pet.get("id") + " " + pet.get("img") + " 雪球 " + app.getSp().getUserId(), local.getId() + " " + local.getImg()
				+ " " + local.getNickName() + " " + local.getUserid());
		back(me, add);
		assertEquals(2, pets.getCount());
		// The new pet's cell comes first and shows the white camera photo.
		assertEquals(Color.WHITE, colour((ImageView) pets.getAdapter().getView(0, null, pets).findViewById(R.id.iv)));
	}

	@Test
	public void settingsAboutFeedbackAndLogOut() throws Exception {
		PersonalCenterActivity me = myPage();
		me.findViewById(R.id.setting).performClick();
		SettingActivity setting = open(me);
		setting.findViewById(R.id.guanyuText).performClick();
		assertEquals("1.0", ((TextView) Screens.current(setting).findViewById(R.id.version)).getText().toString());
		setting.findViewById(R.id.yijianText).performClick();
		Activity feedback = Screens.current(setting);
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望能加上宠物日记");
		((EditText) feedback.findViewById(R.id.et_youxiang)).setText("owner@example.com");
		feedback.findViewById(R.id.btn_sure).performClick();
		Session.await(feedback::isFinishing);
		// Checks the newest feedback entry, which carries the user's server id as userid.
		Map<String, String> sent = PetServer.feedback().get(PetServer.feedback().size() - 1);
		assertEquals(PetServer.user(phone).get("id") + " 希望能加上宠物日记 owner@example.com",
				sent.get("userid") + " " + sent.get("feedback") + " " + sent.get("Email"));

		MainActivity main = (MainActivity) me.getParent();
		// A stored contact, so that the log-out can be seen emptying the contacts table.
		app.getDbHelper().SaveContactsUserInfo("13900000000", "朋友", "", "", "", "male", "", "1", "", "", 0.0, 0.0, "北京");
		setting.findViewById(R.id.outButton).performClick();
		// Log-out first shows a confirm layout, and sureOUT confirms it.
		assertTrue(setting.findViewById(R.id.OUTRelativeLayout).isShown());
		setting.findViewById(R.id.sureOUT).performClick();
		Session.await(setting::isFinishing);
		assertTrue(main.isFinishing() && me.isFinishing());
		// After log-out the stored token is empty, the contacts table is cleared, and the server's
		// user-info call reports success "false".
		assertEquals("", app.getSp().getToken());
		assertTrue(app.getDbHelper().GetContactsUser().isEmpty());
		assertEquals("false", new JSONObject(HttpService.getJsonBygetUserinfo("")).getString("success"));
		// A fresh launch after log-out goes to the login screen.
		Activity start = Robolectric.buildActivity(OpenActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSignatureScreenOpensWithItsLayout() {
		// A non-null resolve means the screen is declared in the manifest.
		assertTrue(app.getPackageManager().resolveActivity(new Intent(app, QianmingActivity.class), 0) != null);
		QianmingActivity signature = Robolectric.buildActivity(QianmingActivity.class).setup().get();
		((EditText) signature.findViewById(R.id.contentEditText)).setText("今天也要开心");
		signature.findViewById(R.id.submitbutton).performClick();
		signature.findViewById(R.id.backbutton).performClick();
		// After submit and back, the screen's text field is still shown.
		assertTrue(signature.findViewById(R.id.contentEditText).isShown());
	}

	@Test
	public void editorsRefuseWhatTheirChecksRefuse() throws Exception {
		Activity nick = editor(UpdateNicNameActivity.class, new Intent());
		EditText text = (EditText) nick.findViewById(R.id.contentEditText);
		// Eighteen characters are cut to 16 by the field itself.
		text.setText("一二三四五六七八九十一二三四五六七八");
		assertEquals(16, text.length());
		// " 豆 " is 3 characters long, yet it is refused with the 2-to-16 message.
		text.setText(" 豆 ");
		refused(nick, "请输入2到16位之间的昵称");
		// With the petInfo extra the same editor serves a pet's nickname, and it must refuse the
		// one-character 豆 as well.
		nick = editor(UpdateNicNameActivity.class, new Intent().putExtra("petInfo", "petInfo"));
		((EditText) nick.findViewById(R.id.contentEditText)).setText("豆");
		refused(nick, "请输入2到16位之间的昵称");
		// The trait and signature editors take their current text from the TD and QM extras; one
		// character, or one space, is refused by their 2-to-50 check.
		refused(editor(UpdatePetTraitActivity.class, new Intent().putExtra("TD", "乖")), "请输入字符在2到50之间");
		refused(editor(UpdateUserQianmingActivity.class, new Intent().putExtra("QM", " ")), "请输入字符在2到50之间");

		// a new pet's editors leave the checks to the form, which refuses the first missing field
		AddNewPetActivity add = Robolectric.buildActivity(AddNewPetActivity.class).setup().get();
		// Built on its own, without an opener, so that the form's own checks answer.
		add.findViewById(R.id.submitbutton).performClick();
		assertEquals("昵称必填", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.NicName).performClick();
		nick = open(add);
		((EditText) nick.findViewById(R.id.contentEditText)).setText("豆");
		// The one-character nickname comes back to the form, which then stops at the sex field.
		nick.findViewById(R.id.submitbutton).performClick();
		back(add, nick);
		add.findViewById(R.id.submitbutton).performClick();
		assertEquals("性别必填", ShadowToast.getTextOfLatestToast());
		assertTrue(!add.isFinishing() && PetServer.pets(phone).isEmpty());
	}

	/**
	 * A page for a user id that does not load starts nothing and shows no toast, whichever button
	 * is pressed.
	 */
	@Test
	public void aUserPageThatDoesNotLoadOffersNothing() throws Exception {
		HttpUser.token = session.token;
		// The await waits for the loading dialog to close before the buttons are tried.
		Activity page = Robolectric.buildActivity(PeoperInfoTwoActivity.class, new Intent().putExtra(PeoperInfoTwoActivity.UID, "0"))
				.setup().get();
		Session.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		for (int button : new int[] { R.id.rl_dongtai, R.id.bt_operate, R.id.submitButton }) {
			page.findViewById(button).performClick();
		}
		// Idles so that any work the clicks posted has run before the checks.
		ShadowLooper.idleMainLooper();
		assertEquals(null, shadowOf(page).getNextStartedActivity());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers

	/**
	 * My page: tab FIVE of the main screen that the launcher opens with the stored session, once it
	 * shows me.
	 */
	private PersonalCenterActivity myPage() throws Exception {
		MainActivity main = session.start();
		PersonalCenterActivity me = (PersonalCenterActivity) Session.tab(main, R.id.radio_button5);
		// Waits until the page shows the server's nickname, which means the profile has loaded.
		Session.await(() -> text(me, R.id.nicNameTextView).equals(PetServer.user(phone).get("nickname")));
		// Clears the starts made so far, so open() reads only the starts that follow clicks.
		shadowOf(me).clearNextStartedActivities();
		return me;
	}

	/** A pet of mine, added on another phone before this start. */
	private void pet() {
		// HttpService calls act with HttpUser.token, so the session's token is set first.
		HttpUser.token = session.token;
		HttpService.getPetfromsavePetinfo("豆豆", "male", "1001", "3", "", "可爱");
	}

	/** The step, with a token that has expired: the server refuses it, and the screen says so and stays. */
	private void expired(Activity screen, String message, Consumer<Activity> step) throws Exception {
		HttpUser.token = "expired";
		// Reset so that a toast left over from earlier cannot satisfy the wait.
		ShadowToast.reset();
		step.accept(screen);
		Session.await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		// The real token is back before the next, successful try.
		HttpUser.token = session.token;
		assertTrue(!screen.isFinishing());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Waits for the picture to show the colour; the clock runs meanwhile (Picasso hands loaded pictures on in timed batches). */
	private static void shows(ImageView view, int colour) throws Exception {
		// Each poll moves the clock on by 100 ms before reading the middle pixel.
		Session.await(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return colour(view) == colour;
		});
	}

	/** The colour of the picture's middle, as one of Color's if near it, or 0. */
	private static int colour(ImageView view) {
		// Anything that is not a bitmap, including no picture yet, gives 0, which matches none of
		// the listed colours.
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		for (int colour : new int[] { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA, Color.WHITE }) {
			// Sums the differences of the three channels and ignores alpha, and the first colour
			// under 30 wins. A pixel of (250, 5, 5), for example, is 5 + 5 + 5 = 15 from red, so
			// it counts as RED.
			if (Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
					+ Math.abs(Color.blue(pixel) - Color.blue(colour)) < 30) {
				return colour;
			}
		}
		return 0;
	}

	private static Activity editor(Class<? extends Activity> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Saving is refused with the message, and the editor stays open. */
	private static void refused(Activity editor, String message) {
		editor.findViewById(R.id.submitbutton).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertTrue(!editor.isFinishing());
	}

	/** Variety, nickname, sex, age and trait as a pet's screen shows them. */
	private static String fields(Activity screen) {
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] { R.id.pinzhongTextView, R.id.nicNameTextView, R.id.sexTextView, R.id.ageTextView, R.id.traitTextView }) {
			// Values are joined by single spaces; an empty view adds only its space.
			shown.append(shown.length() == 0 ? "" : " ").append(((TextView) screen.findViewById(id)).getText());
		}
		return shown.toString();
	}

	/** The cell after the last photo: the dialog's gallery or camera, and the crop. */
	private void addPhoto(Activity screen, AdapterView<?> grid, boolean gallery, int colour) throws Exception {
		// The add cell is the last one. In its dialog the negative button picks the gallery and
		// the positive the camera, and the wait needs one more cell, the new photo.
		int count = grid.getCount();
		grid.performItemClick(null, count - 1, count - 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(gallery ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
		photo(screen, gallery, colour);
		Session.await(() -> grid.getCount() == count + 1);
	}

	/** Answers the gallery (a picture's content uri) or the camera (the picture in its file), then the crop. */
	private void photo(Activity screen, boolean gallery, int colour) throws Exception {
		if (gallery) {
			// The picture is written to the cache and registered through Gallery.scan, whose uri
			// is what the picker answers with.
			File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
			write(picked, colour);
			answer(screen, Intent.ACTION_PICK, new Intent().setData(Gallery.scan(picked.getPath())));
		} else {
			// Idles so that the screen's posted camera start has happened before the newest file
			// is taken.
			ShadowLooper.idleMainLooper();
			// the camera's output file, which the system scanned when the camera started
			write(new File(Gallery.files.get(Gallery.files.size() - 1)), colour);
			// The camera answers without data, because its picture is in its output file.
			answer(screen, MediaStore.ACTION_IMAGE_CAPTURE, null);
		}
		// The crop answers with a 100×100 bitmap of the colour in its data extra.
		Bitmap cropped = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(colour);
		answer(screen, CROP, new Intent().putExtra("data", cropped));
	}

	private static void write(File file, int colour) throws Exception {
		// A 64×48 PNG of one colour; any missing parent folders are made first.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The replacement holds JPEG data under that id. */
	private static boolean jpeg(String id) {
		byte[] bytes = PetServer.image(id);
		// JPEG data starts with the bytes FF D8; an unknown id gives null and so false.
		return bytes != null && bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
	}

	/** An outside screen (gallery, camera, crop) that the screen started answers OK with data. */
	private static void answer(Activity screen, String action, Intent data) {
		// Idles so the screen's pending start has happened. The start is also popped from the
		// plain queue, where Robolectric records starts for a result too, so later reads there are
		// not left with it.
		ShadowLooper.idleMainLooper();
		shadowOf(screen).getNextStartedActivity();
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// The start must be the expected outside screen before it is answered OK at its request
		// code.
		assertEquals(action, started.intent.getAction());
		shadowOf(screen).callOnActivityResult(started.requestCode, Activity.RESULT_OK, data);
		ShadowLooper.idleMainLooper();
	}

	/** Builds the app's screen that the screen started last, as the system would. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(Activity screen) throws Exception {
		shadowOf(screen).getNextStartedActivity();
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// Builds the named screen with the started intent and keeps its request code in requests.
		// back() needs that code and fails on a screen that open() did not build.
		T opened = (T) Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
				.asSubclass(Activity.class), started.intent).setup().get();
		requests.put(opened, started.requestCode);
		return opened;
	}

	/** The opened screen has finished: its result goes back to the screen that opened it. */
	private void back(Activity screen, Activity opened) {
		// Delivers the opened screen's own result code and intent at the request code it was
		// started with, then idles so the opener updates.
		assertTrue(opened.isFinishing());
		shadowOf(screen).callOnActivityResult(requests.get(opened), shadowOf(opened).getResultCode(),
				shadowOf(opened).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** Clicks the item of a picker's list (ChooseAgeActivity, ChooseCityOneActivity, ChoosePinzhongActivity). */
	private static Activity pick(Activity picker, int position) {
		// The pickers share the CityList view id. Returning the picker lets picks be chained, as
		// the two-step variety picker needs.
		ListView list = (ListView) picker.findViewById(R.id.CityList);
		list.performItemClick(null, position, position);
		return picker;
	}
}
