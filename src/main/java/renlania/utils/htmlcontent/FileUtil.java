package renlania.utils.htmlcontent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Reads local image files for display inside text.
 */
public class FileUtil {

	/**
	 * The image at path as a drawable, or null when the file is missing or not an image.
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getImageDrawable(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(bitmap);
	}
}
