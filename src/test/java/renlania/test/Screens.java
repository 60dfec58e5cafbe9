package renlania.test;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Helpers of the tests and the start: follow the screens an activity opens, and picture a window. */
public class Screens {

	/** Builds each activity that the given one started, in turn, and answers the last. */
	public static Activity current(Activity activity) throws ClassNotFoundException {
		Intent next;
		// Each built screen may start another, so this follows the chain until a screen starts
		// nothing.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			// The started intent is passed on, so its extras reach the built screen. A component
			// that is not an Activity throws ClassCastException.
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			// Posted main-thread work runs here and may start the next screen.
			ShadowLooper.idleMainLooper();
		}
		return activity;
	}

	/** Draws the view, laid out at the screen's size, into a PNG file. */
	public static void png(View root, File file) throws Exception {
		int width = root.getResources().getDisplayMetrics().widthPixels;
		int height = root.getResources().getDisplayMetrics().heightPixels;
		// EXACTLY at the display size makes the window fill the whole picture, whatever its own
		// layout asks.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// If the folder already exists, mkdirs answers false, which is ignored.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless; the quality value is ignored for it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
