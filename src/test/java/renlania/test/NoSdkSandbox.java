package renlania.test;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The tabs' activities start through LocalActivityManager, which asks this; no intent is a sandbox's here. */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class NoSdkSandbox {
	/**
	 * This is a static shadow. Answering false for every intent lets LocalActivityManager start
	 * each tab's activity as an ordinary one.
	 */
	@Implementation
	public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
