/*
 * Drives the login, registration and password-reset screens end to end under Robolectric, against
 * PetServer, which is started before each test, with MediaStore answered by the Gallery provider.
 * The tests move from screen to screen through open, which waits until a screen has started the
 * next one and then builds that one from the very intent it sent. click and pick idle the main
 * looper, so posted work has run before the next check. Refusals are checked through toast, which
 * waits for a given text and then clears it. Camera, gallery, crop and SMS answers are fed back by
 * hand, and PetServer's stored records confirm what the screens sent.
 */
package renlania.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import petserver.PetServer;
import renlania.activity.MainActivity;
import renlania.activity.OpenActivity;
import renlania.application.MyApplication;
import renlania.data.service.UserInfoUpdateListener;
import renlania.model.HttpUser;
import renlania.model.User;
import renlania.test.AppTestRunner;
import renlania.test.Gallery;
import renlania.test.Session;
import renlania.ui.R;

/**
 * The account jobs as a new user does them, from the launcher with no stored session: log in,
 * register (with a pet and without), reset the password; then what each of these screens refuses.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
	/**
	 * The SMS action is sent as an ordered broadcast, so receivers get it one after another by
	 * priority.
	 */
	private static final String SMS = "android.provider.Telephony.SMS_RECEIVED";
	private MyApplication app;

	@Before
	public void startServer() throws Exception {
		// The server comes up before anything touches the application, so calls made during setup
		// can reach it.
		PetServer.start();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	@After
	public void exit() {
		// Runs after every test, whatever its outcome, so no activity or session carries over into
		// the next test.
		app.exit();
	}

	@Test
	public void logIn() throws Exception {
		// The user is registered on the server beforehand, so only the login screen itself is
		// exercised.
		Session user = Session.register();
		LoginActivity login = launch();
		logIn(login, user.phone, user.password, "登陆成功");
		mainTabs(login);
		assertTrue(login.isFinishing());
		// The logged-in user id must have been written to the stored preferences, which the later
		// start below reads back.
		assertEquals(user.userid, app.getSp().getUserId());
		// a later start resumes the stored session
		mainTabs(Robolectric.buildActivity(OpenActivity.class).setup().get());
	}

	@Test
	public void logInRefusesAWrongPhoneOrPassword() throws Exception {
		Session user = Session.register();
		LoginActivity login = launch();
		// The three refusals run on the same screen in order. Each toast is consumed, so the
		// repeated password toast on the next two lines must be shown again each time.
		logIn(login, "12345678901", user.password, "请输入正确的手机号");
		logIn(login, user.phone, "", "请输入正确密码");
		logIn(login, user.phone, user.password + "0", "请输入正确密码");
		// a tap while no field holds the focus logs in too
		shadowOf(login).setCurrentFocus(null);
		click(login, R.id.finishButton);
		toast("请输入正确密码");
		// The login screen stays open after the refused tap.
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerWithAPet() throws Exception {
		String phone = Session.newPhone();
		LoginActivity login = launch();
		click(login, R.id.registerButton);
		RegisterOneActivity one = open(login, RegisterOneActivity.class);
		click(one, R.id.xieyi);
		// shows searches the agreement screen's whole view tree for the agreement text.
		assertTrue(shows(open(one, XieyiActivity.class).getWindow().getDecorView(), app.getString(R.string.XIEYI)));
		// the launcher has asked the replacement whether a code is needed
		Session.await(() -> HttpUser.isNeedVerification);
		click(one, R.id.checkBox);
		type(one, R.id.phoneEditText, phone);
		click(one, R.id.nextbutton);

		RegistetTwoActivity two = open(one, RegistetTwoActivity.class);
		// A non-null code proves step one asked the server to send one.
		String code = PetServer.code(phone);
		assertNotNull(code);
		assertEquals(phone, text(two, R.id.phone));
		// One second of looper time moves the countdown to (59S), and the resend button stays
		// disabled while it runs.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("(59S)", text(two, R.id.time_text));
		assertFalse(two.findViewById(R.id.sendcode).isEnabled());
		// Sixty more seconds run the countdown out, so the label is hidden and the resend button
		// can be tapped.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals(View.GONE, two.findViewById(R.id.time_text).getVisibility());
		click(two, R.id.sendcode);
		// The resend only counts once the server holds a different code. The countdown then
		// restarts from the same point.
		Session.await(() -> !code.equals(PetServer.code(phone)));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("(59S)", text(two, R.id.time_text));
		// the server checks the code: a wrong one is refused and step three stays closed
		type(two, R.id.codeTextView, PetServer.code(phone).equals("000000") ? "111111" : "000000");
		click(two, R.id.nextbutton);
		toast("验证码输入错误，请核对");
		// A null here means the screen started nothing, so step three was not opened.
		assertEquals(null, shadowOf(two).peekNextStartedActivityForResult());
		// an SMS of another kind goes on to the other apps and leaves the field; the code's SMS fills it in
		String typed = text(two, R.id.codeTextView);
		// A one-element array lets the anonymous receiver set a flag the test can read.
		boolean[] passedOn = { false };
		IntentFilter later = new IntentFilter(SMS);
		// Priority -1 ranks below the default priority of 0, so this receiver hears the SMS only
		// if the receivers ahead of it let the broadcast continue.
		later.setPriority(-1);
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				passedOn[0] = true;
			}
		}, later);
		sms("明天下午三点开会");
		assertTrue(passedOn[0]);
		// The field still holds the wrong code typed earlier, so the unrelated message changed
		// nothing.
		assertEquals(typed, text(two, R.id.codeTextView));
		// This message carries the server's current code. The next tap only opens step three if
		// the screen copied that code into the field.
		sms("【宠友】您的验证码是" + PetServer.code(phone) + "，请勿告诉他人");
		click(two, R.id.nextbutton);

		RegistetFinishActivity finish = profile(open(two, RegistetThreeActivity.class), phone);
		click(finish, R.id.nextbutton);
		ChoosePetActivity choose = open(finish, ChoosePetActivity.class);
		click(choose, R.id.dog);
		click(choose, R.id.nexthButton);

		RegistetFourActivity four = open(choose, RegistetFourActivity.class);
		// The breed field starts with the first breed. Row 1 of the breed picker replaces it.
		assertEquals("金毛", text(four, R.id.pinzhongTextView));
		click(four, R.id.pinzhong);
		pick(four, 1);
		assertEquals("萨摩耶", text(four, R.id.pinzhongTextView));
		click(four, R.id.age);
		// Row 2 of the age picker ends up as birthdate 3 on the server, as the checks below show.
		pick(four, 2);
		click(four, R.id.muImage);
		click(four, R.id.nextbutton);

		RegistetFiveActivity five = open(four, RegistetFiveActivity.class);
		// The pet record was written when step four ended, before any picture was chosen.
		Map<String, String> pet = PetServer.pets(phone).get(0);
		assertEquals("萨摩耶", pet.get("nickname"));
		assertEquals("1002", pet.get("type"));
		assertEquals("female", pet.get("gender"));
		assertEquals("3", pet.get("birthdate"));
		// the owner's picture from the camera, the pet's from the gallery; each is cropped
		click(five, R.id.takepictureImage1);
		Intent camera = started(five, MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera intent names its output URI. Gallery maps it to a file, and a JPEG is written
		// there as a camera would. The result then carries no data, because the picture is already
		// in that file.
		photo(new File(Gallery.path((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))));
		shadowOf(five).receiveResult(camera, Activity.RESULT_OK, null);
		crop(five);
		click(five, R.id.photo_album_petImage);
		gallery(five);
		crop(five);
		// The cropped bitmap must have reached the pet's head view.
		assertNotNull(((ImageView) five.findViewById(R.id.pethead)).getDrawable());
		click(five, R.id.nextbutton);
		mainTabs(five);

		pictures(PetServer.user(phone).get("img"));
		pictures(PetServer.pets(phone).get(0).get("img"));
		assertEquals("我是一只可爱的狗狗，汪汪！", PetServer.pets(phone).get(0).get("trait"));
		// A fresh login screen accepts the password set in step three.
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, "secret1", "登陆成功");
	}

	@Test
	public void registerWithoutAPet() throws Exception {
		String phone = Session.newPhone();
		// Starting at step three with only the phone extra skips the code steps. The profile is
		// still stored under that phone.
		Intent intent = new Intent(app, RegistetThreeActivity.class).putExtra("phone", phone);
		RegistetFinishActivity finish = profile(Robolectric.buildActivity(RegistetThreeActivity.class, intent).setup().get(), phone);
		// Here the date button is the one that leads to the pet choice.
		click(finish, R.id.dateButton);
		ChoosePetActivity choose = open(finish, ChoosePetActivity.class);
		// the finish screen, once left, is destroyed: the user update that ends step five opens nothing from it
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(finish);
		boolean[] updated = { false };
		// The flag shows when the user update that ends step five has fired its listeners.
		app.getUserService().addUserInfoUpdateListeners(new UserInfoUpdateListener() {
			public void onUpdate(User user) {
				updated[0] = true;
			}

			public void onUpdateGreet(User user) {
			}
		});
		click(choose, R.id.nopat);
		click(choose, R.id.nexthButton);
		RegistetFiveActivity five = open(choose, RegistetFiveActivity.class);
		// Choosing no pet hides the pet section of step five.
		assertEquals(View.GONE, five.findViewById(R.id.petLayout).getVisibility());
		click(five, R.id.photo_album_hostImage);
		gallery(five);
		crop(five);
		click(five, R.id.nextbutton);
		mainTabs(five);
		pictures(PetServer.user(phone).get("img"));
		assertTrue(PetServer.pets(phone).isEmpty());
		Session.await(() -> updated[0]);
		// The update has fired, yet the destroyed finish screen started nothing.
		assertEquals(null, shadowOf(finish).peekNextStartedActivityForResult());
	}

	@Test
	public void forgotPassword() throws Exception {
		String phone = Session.register().phone;
		LoginActivity login = launch();
		click(login, R.id.forgetPassWord);
		ResettingpasswordActivity reset = open(login, ResettingpasswordActivity.class);
		type(reset, R.id.phoneEditText, phone);
		click(reset, R.id.FinishButton);

		InputCodeActivity input = open(reset, InputCodeActivity.class);
		String code = PetServer.code(phone);
		// The same trick as in registration picks a code that cannot match.
		type(input, R.id.codeTextView, code.equals("000000") ? "111111" : "000000");
		click(input, R.id.nextbutton);
		toast("验证码输入错误，请核对");
		type(input, R.id.codeTextView, code);
		click(input, R.id.nextbutton);

		RevisepasswordActivity revise = open(input, RevisepasswordActivity.class);
		type(revise, R.id.password, "secret2");
		// Different passwords are refused first. Only matching ones move on to the login screen.
		type(revise, R.id.passwordagain, "secret3");
		click(revise, R.id.finishButton);
		toast("两次输入的密码不一致，请检查后重试");
		type(revise, R.id.passwordagain, "secret2");
		click(revise, R.id.finishButton);

		LoginActivity back = open(revise, LoginActivity.class);
		// Whatever dialog was shown last has been dismissed by the time the login screen is back.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The old password no longer works. The new one does.
		logIn(back, phone, Session.PASSWORD, "请输入正确密码");
		logIn(back, phone, "secret2", "登陆成功");
		mainTabs(back);
	}

	@Test
	public void registerStepOneRefuses() throws Exception {
		// Step one checks, in this order: the agreement box, the phone format, then whether the
		// server already knows the phone.
		String phone = Session.register().phone;
		RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
		type(one, R.id.phoneEditText, phone);
		click(one, R.id.nextbutton);
		toast("请阅读《用户协议》");
		click(one, R.id.checkBox);
		type(one, R.id.phoneEditText, "1391234");
		click(one, R.id.nextbutton);
		toast("手机号码");
		type(one, R.id.phoneEditText, phone);
		click(one, R.id.nextbutton);
		toast("此用户名已被占用,请重新填写");
		// None of the three refusals started the next step.
		assertEquals(null, shadowOf(one).peekNextStartedActivityForResult());
	}

	@Test
	public void registerStepThreeAsksForEachField() throws Exception {
		// The checks below expose the order in which step three validates its fields. The length
		// of the nickname is checked only after a sex is chosen, so the one-character nickname
		// passes until then.
		Intent intent = new Intent(app, RegistetThreeActivity.class).putExtra("phone", Session.newPhone());
		RegistetThreeActivity three = Robolectric.buildActivity(RegistetThreeActivity.class, intent).setup().get();
		click(three, R.id.finishbutton);
		toast("请输入密码");
		type(three, R.id.passwordEditText, "secret1");
		click(three, R.id.finishbutton);
		toast("两次密码不一致");
		type(three, R.id.passwordagain, "secret1");
		click(three, R.id.finishbutton);
		toast("为自己起个醒目的昵称吧");
		type(three, R.id.nicnameEditText, "宠");
		click(three, R.id.finishbutton);
		toast("请选择性别");
		click(three, R.id.muImage);
		click(three, R.id.finishbutton);
		toast("昵称要在2-16个字符哦");
		type(three, R.id.nicnameEditText, "宠友");
		click(three, R.id.finishbutton);
		toast("请选择年龄");
		click(three, R.id.age);
		// Any age will do here. Only the missing city is left to be refused.
		pick(three, 0);
		click(three, R.id.finishbutton);
		toast("请选择城市");
	}

	@Test
	public void petStepsAskForAChoiceAndPictures() throws Exception {
		// Each pet screen is built directly, with no extras, to see its first refusal.
		ChoosePetActivity choose = Robolectric.buildActivity(ChoosePetActivity.class).setup().get();
		click(choose, R.id.nexthButton);
		toast("请选择您的宠物");
		RegistetFourActivity four = Robolectric.buildActivity(RegistetFourActivity.class).setup().get();
		click(four, R.id.nextbutton);
		toast("请选择宠物性别");
		RegistetFiveActivity five = Robolectric.buildActivity(RegistetFiveActivity.class).setup().get();
		click(five, R.id.nextbutton);
		toast("您还没有选择主人头像");
		click(five, R.id.photo_album_hostImage);
		gallery(five);
		crop(five);
		click(five, R.id.nextbutton);
		toast("您还没有选择宠物头像");
		// with no session (the launcher leaves the token empty) the server refuses the pictures: the step stays open
		String token = HttpUser.token;
		// The token is emptied only for the loop and restored right after it.
		HttpUser.token = "";
		Intent nopet = new Intent().putExtra("nopet", true);
		// The pet-flow screen needs the pet picture, while the nopet screen needs only the
		// owner's. In each case the missing picture is given and the upload is refused.
		for (RegistetFiveActivity screen : new RegistetFiveActivity[] { five,
				Robolectric.buildActivity(RegistetFiveActivity.class, nopet).setup().get() }) {
			click(screen, screen == five ? R.id.photo_album_petImage : R.id.photo_album_hostImage);
			gallery(screen);
			crop(screen);
			click(screen, R.id.nextbutton);
			toast("请求失败");
			// The refused upload must also close its dialog before the screen is checked.
			Session.await(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(null, shadowOf(screen).peekNextStartedActivityForResult());
		}
		HttpUser.token = token;
		// step five of the pet flow, once closed, opens nothing on a user update
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(five);
		// Starts left from the loop are cleared, so the check at the end sees only starts made
		// after the destroy.
		shadowOf(five).clearNextStartedActivities();
		boolean[] updated = { false };
		app.getUserService().addUserInfoUpdateListeners(new UserInfoUpdateListener() {
			public void onUpdate(User user) {
				updated[0] = true;
			}

			public void onUpdateGreet(User user) {
			}
		});
		// A real session and the matching user database let updateUser succeed and reach its
		// listeners.
		Session session = Session.register();
		HttpUser.token = session.token;
		app.getDbHelper().switchToUser(session.userid);
		app.getUserService().updateUser("", "1");
		Session.await(() -> updated[0]);
		// The original token goes back once the update has fired.
		HttpUser.token = token;
		assertEquals(null, shadowOf(five).peekNextStartedActivity());
	}

	@Test
	public void passwordResetScreensRefuseEmptyOrWrongInput() throws Exception {
		ResettingpasswordActivity reset = Robolectric.buildActivity(ResettingpasswordActivity.class).setup().get();
		click(reset, R.id.FinishButton);
		toast("手机号不能为空");
		type(reset, R.id.phoneEditText, "12345678901");
		click(reset, R.id.FinishButton);
		toast("请输入正确的手机号码，以便您接收验证码");
		// One phone extra serves both the code screen and the new-password screen.
		Intent withPhone = new Intent().putExtra("phone", Session.newPhone());
		InputCodeActivity input = Robolectric.buildActivity(InputCodeActivity.class, withPhone).setup().get();
		click(input, R.id.nextbutton);
		toast("请输入验证码");
		RevisepasswordActivity revise = Robolectric.buildActivity(RevisepasswordActivity.class, withPhone).setup().get();
		type(revise, R.id.password, "secret1");
		click(revise, R.id.finishButton);
		toast("密码不能为空");
		// the server refuses a phone whose code was not checked: the screen says so and stays
		type(revise, R.id.passwordagain, "secret1");
		click(revise, R.id.finishButton);
		toast("请求失败");
		// The request's dialog is closed after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(revise).peekNextStartedActivityForResult());
	}

	/* ============ the steps ============ */

	// step three: password twice, nickname, sex, age and city from their pickers -> the finish screen
	private RegistetFinishActivity profile(RegistetThreeActivity three, String phone) throws Exception {
		// Both password fields get the same value, so step three moves on.
		type(three, R.id.passwordEditText, "secret1");
		type(three, R.id.passwordagain, "secret1");
		type(three, R.id.nicnameEditText, "宠友小白");
		click(three, R.id.gongImage);
		click(three, R.id.age);
		// Row 15 of the age picker shows as 25. Row 1 of the city picker shows as 上海. Both values
		// are checked on screen and then on the server.
		pick(three, 15);
		click(three, R.id.city);
		pick(three, 1);
		assertEquals("25", text(three, R.id.ageText));
		assertEquals("上海", text(three, R.id.cityText));
		click(three, R.id.finishbutton);
		RegistetFinishActivity finish = open(three, RegistetFinishActivity.class);
		// The server record for the phone must hold exactly what step three sent. The male sex
		// comes from gongImage.
		Map<String, String> user = PetServer.user(phone);
		assertEquals("secret1", user.get("password"));
		assertEquals("宠友小白", user.get("nickname"));
		assertEquals("male", user.get("gender"));
		assertEquals("25", user.get("birthdate"));
		assertEquals("上海", user.get("city"));
		// the finish screen restores the new session: the message service starts with it
		Session.await(() -> shadowOf(app).peekNextStartedService() != null);
		return finish;
	}

	// the launcher with no stored session: the login screen
	private LoginActivity launch() throws Exception {
		// The package manager's launch intent is what a launcher sends. With no stored session,
		// OpenActivity then starts the login screen.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return open(Robolectric.buildActivity(OpenActivity.class, launch).setup().get(), LoginActivity.class);
	}

	/**
	 * Fills both fields, taps login and waits for the expected toast, which is then cleared.
	 */
	private static void logIn(LoginActivity login, String phone, String password, String answer) throws Exception {
		type(login, R.id.phoneEditText, phone);
		type(login, R.id.password, password);
		click(login, R.id.finishButton);
		toast(answer);
	}

	// a picker started for a result: the user taps a row, and the answer goes back to the screen
	private static void pick(Activity screen, int row) throws Exception {
		// Takes the picker start off the screen's record and builds that picker from its own
		// intent. Every picker used here lists its rows in a view with the CityList id.
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		Activity picker = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName())
				.asSubclass(Activity.class), request.intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.CityList);
		// The row's view comes from the adapter, and both the position and the id passed are the
		// row number.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertTrue(picker.isFinishing());
		// The picker must have finished. Its result code and result intent are handed to the
		// screen as the system would hand them over.
		shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	// the system hands an SMS to its receivers in turn: one GSM PDU from 1234, the body in UCS-2
	private void sms(String body) {
		// UTF-16BE uses two bytes per character here. An eight-character body gives sixteen bytes,
		// and that count is the last byte of the sixteen-byte header.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] { 0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 8, 0x42, 0x10, 0x10, 0, 0, 0, 0, (byte) text.length }, 0, 16);
		pdu.write(text, 0, text.length);
		// The "pdus" extra holds one PDU. Idling lets every ordered receiver run before the caller
		// checks anything.
		app.sendOrderedBroadcast(new Intent(SMS).putExtra("pdus", new Object[] { pdu.toByteArray() }), null);
		ShadowLooper.idleMainLooper();
	}

	// the gallery answers one of its pictures (content://media/...)
	private static void gallery(Activity screen) throws Exception {
		// Waits for the pick request, writes a JPEG into the cache, and lets Gallery index it. The
		// answer carries that content URI as its data.
		Intent pick = started(screen, Intent.ACTION_PICK);
		Uri picture = Gallery.scan(photo(new File(screen.getCacheDir(), "gallery.jpg")));
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		ShadowLooper.idleMainLooper();
	}

	// the system's crop answers the cropped picture as the "data" extra
	private static void crop(Activity screen) throws Exception {
		// The crop request is matched by its action. The answer is a 100 by 100 bitmap in the
		// "data" extra.
		Intent crop = started(screen, "com.android.camera.action.CROP");
		Bitmap cropped = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.rgb(200, 120, 40));
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		ShadowLooper.idleMainLooper();
	}

	// a JPEG as a camera writes it
	private static String photo(File file) throws Exception {
		// The parent folders are created first, because the camera's output path may point into a
		// folder that does not exist yet.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(90, 160, 220));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The path is returned so that Gallery.scan can index the file.
		return file.getPath();
	}

	// "small_big," : both picture ids are stored by the replacement as pictures
	private static void pictures(String img) {
		// matches() requires the whole string, trailing comma included. For example "12_34," gives
		// the ids 12 and 34.
		Matcher ids = Pattern.compile("(\\d+)_(\\d+),").matcher(img);
		assertTrue(img, ids.matches());
		for (int i = 1; i <= 2; i++) {
			byte[] picture = PetServer.image(ids.group(i));
			// Each id must fetch bytes from PetServer that decode as an image.
			assertNotNull(BitmapFactory.decodeByteArray(picture, 0, picture.length));
		}
	}

	/* ============ helpers ============ */

	// waits until the last activity started is the named one (class or action), and takes it
	private static Intent started(Activity from, String name) throws Exception {
		// Polls until the start it peeks at matches the name. Explicit intents are compared by
		// class name, implicit ones by action.
		Session.await(() -> {
			ShadowActivity.IntentForResult last = shadowOf(from).peekNextStartedActivityForResult();
			return last != null && name.equals(last.intent.getComponent() == null ? last.intent.getAction()
					: last.intent.getComponent().getClassName());
		});
		// The same start is taken off the record, so a later call looks at the next one.
		return shadowOf(from).getNextStartedActivityForResult().intent;
	}

	// the main screen, opened from the screen that started it: its tab bar shows
	private static void mainTabs(Activity from) throws Exception {
		// The tab bar's first button must be on screen, which shows the main screen's layout is
		// up.
		assertTrue(open(from, MainActivity.class).findViewById(R.id.radio_button0).isShown());
	}

	private static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
		// The screen is built from the intent the app sent, so its extras arrive. Idling runs the
		// work it posted during setup.
		T activity = Robolectric.buildActivity(screen, started(from, screen.getName())).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static void type(Activity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		// The shadow focus is set along with the view focus, because the login screen reacts to
		// the focused field and a test sets that focus to null on purpose.
		field.requestFocus();
		shadowOf(screen).setCurrentFocus(field);
		field.setText(text);
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Idling runs the click's posted work and any replies delivered to the main thread.
		ShadowLooper.idleMainLooper();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static boolean shows(View view, String text) {
		// A matching TextView counts only if it is actually shown.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.isShown();
		}
		// The instanceof test in the loop condition makes a plain view end the search at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	// the latest toast, once it is shown; then forgotten
	private static void toast(String text) throws Exception {
		Session.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Clearing matters when the same text is expected twice in a row, as with the two password
		// refusals. Without it, the second wait would pass on the old toast.
		ShadowToast.reset();
	}
}
