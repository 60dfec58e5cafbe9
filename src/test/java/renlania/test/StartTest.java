package renlania.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;

import renlania.activity.login.LoginActivity;
import renlania.ui.R;

/** The README's start with no stored session: the launcher leads to the login screen. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startWithoutSessionShowsLogin() throws Exception {
		Activity shown = Start.run(null);
		assertEquals(LoginActivity.class, shown.getClass());
		for (int id : new int[] { R.id.phoneEditText, R.id.password, R.id.finishButton, R.id.registerButton,
				R.id.forgetPassWord }) {
			assertTrue(shown.findViewById(id).isShown());
		}
	}
}
