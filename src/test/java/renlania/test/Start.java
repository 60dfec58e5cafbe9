package renlania.test;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import petserver.PetServer;

/**
 * The start: starts the backend replacement and prosody (both stop when the JVM ends), builds the
 * manifest's launcher activity (or the one that -Dactivity names) under Robolectric, prints its
 * view tree and writes a PNG of its window to target/screenshots/.
 * Run with: mvn -q test -Dtest=Start [-Dsession] [-Dactivity=renlania.activity.SomeActivity [-Dextra=key=value]]
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("activity");
		// A bare -Dsession gives an empty string, not null, so its presence is enough.
		if (System.getProperty("session") != null) {
			// a new user, registered on the replacement; logged in through the launcher before a named screen
			Session session = Session.register();
			// Without a named screen the launcher run below restores the stored session. With one,
			// the launcher logs in first, so the named screen opens with a live session.
			if (name == null || name.isEmpty()) {
				session.store();
			} else {
				session.start();
			}
		}
		run(name);
	}

	/**
	 * The start: the launcher (name null or empty) or the named activity, and the screens it opens;
	 * prints the view tree of the last, writes its PNG and answers it.
	 */
	public static Activity run(String name) throws Exception {
		// The replacement runs even without a session, because the screens call it.
		PetServer.start();
		Intent intent;
		if (name == null || name.isEmpty()) {
			intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			// The launcher's class name is needed to build it.
			name = intent.getComponent().getClassName();
		} else {
			intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
			// -Dextra=key=value: a string extra for the named screen, e.g. User=爱宠小助手 for a chat
			String[] extra = System.getProperty("extra", "").split("=", 2);
			if (extra.length == 2) {
				intent.putExtra(extra[0], extra[1]);
			}
		}
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
				.setup().get();
		ShadowLooper.idleMainLooper();
		Activity shown = Screens.current(activity);
		System.out.println("started " + name + ", showing " + shown.getClass().getName());
		View root = shown.getWindow().getDecorView();
		print(root, "");
		// The name is the class's simple name, so a rerun overwrites the earlier picture.
		File file = new File("target/screenshots/" + shown.getClass().getSimpleName() + ".png");
		Screens.png(root, file);
		System.out.println("screenshot " + file.getPath());
		return shown;
	}

	private static void print(View view, String indent) {
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		// Only ids of the app's own resources (package 0x7f) are named; framework ids are left
		// unnamed.
		if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
			line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view.getVisibility() != View.VISIBLE) {
			line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
		}
		System.out.println(line);
		// Children of gone or invisible groups are not printed.
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
