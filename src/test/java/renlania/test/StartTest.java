/*
 * Both tests run the launcher through Start.run(null) against the in-process PetServer. The first
 * saves a seeded photo id as the boot image and expects the login form, with that image written to
 * Constants.SD. The second registers and stores a session first, and expects MainActivity with its
 * circle page once the session is online.
 */
package renlania.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.widget.RadioButton;

import petserver.PetServer;
import renlania.activity.MainActivity;
import renlania.activity.circle.NewsCircleActivity2;
import renlania.activity.login.LoginActivity;
import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.ui.R;
import renlania.utils.common.CommonsharedPreferences;

/** The README's start: the login screen without a stored session, the main screen with one. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startWithoutSessionShowsLogin() throws Exception {
		// the stored boot image is loaded and saved in the app's folder under its id
		PetServer.start();
		// The first seeded public photo serves as the boot image; PetServer.start() runs before
		// this because photos() is empty until the server has seeded its data.
		String image = PetServer.photos().get(0).get("id");
		new CommonsharedPreferences(RuntimeEnvironment.getApplication()).savestartImageID(image);
		Activity shown = Start.run(null);
		File saved = new File(Constants.SD, image + ".png");
		// Waits for a non-empty file rather than checking once, since the image need not be
		// written yet when run returns.
		Session.await(() -> saved.length() > 0);
		assertEquals(LoginActivity.class, shown.getClass());
		for (int id : new int[] { R.id.phoneEditText, R.id.password, R.id.finishButton, R.id.registerButton,
				R.id.forgetPassWord }) {
			assertTrue(shown.findViewById(id).isShown());
		}
	}

	@Test
	public void startWithSessionShowsTheCirclePageOfTheMainScreen() throws Exception {
		// The stored session is what makes the launcher open the main screen instead of the login
		// screen.
		Session session = Session.register().store();
		MainActivity main = (MainActivity) Start.run(null);
		Session.await(session::online);
		// The main screen holds its pages as child activities of a LocalActivityManager, so the
		// circle page is found there, not through findViewById on main.
		Activity circle = main.getLocalActivityManager().getCurrentActivity();
		assertEquals(NewsCircleActivity2.class, circle.getClass());
		assertTrue(((RadioButton) main.findViewById(R.id.radio_button1)).isChecked());
		assertTrue(main.findViewById(R.id.main_radio).isShown());
		assertTrue(circle.findViewById(R.id.top_view).isShown() && circle.findViewById(R.id.viewpages).isShown());
		MyApplication.getInstance().exit();
	}
}
