package renlania.utils.yuanBitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation for avatars and forum logos: crops the centre square of the image and
 * draws it as a round picture.
 */
public class CropSquareTransformation implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		// These offsets centre the square. A 300x200 source gives size 200, x 50 and y 0.
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;
		Bitmap square = Bitmap.createBitmap(source, x, y, size, size);
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);
		// Picasso requires the source to be recycled when a new bitmap is returned.
		if (square != source) {
			// The square can be the source itself when nothing is cut off. It is then recycled
			// only once, below.
			square.recycle();
		}
		source.recycle();
		return result;
	}

	@Override
	public String key() {
		// Picasso caches results by this key, so it must change whenever the output would change.
		return "cropSquareRound()";
	}
}
