package renlania.utils.htmlcontent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image getter for Html.fromHtml into a TextView: an http image shows the placeholder at once and
 * is loaded in the background, after which the TextView's text is set again so that it is drawn;
 * a resource id or a local file is shown directly.
 */
public class HtmlImageGetter implements Html.ImageGetter {

	private Context context;
	private TextView textView;
	private Drawable placeholder;

	public HtmlImageGetter(Context context, TextView textView, Drawable placeholder) {
		this.context = context;
		this.textView = textView;
		this.placeholder = placeholder;
	}

	@SuppressWarnings("deprecation")
	@Override
	public Drawable getDrawable(String source) {
		if (source == null) {
			return fit(placeholder);
		}
		if (source.startsWith("http")) {
			UrlDrawable drawable = new UrlDrawable();
			drawable.setInner(fit(placeholder));
			new LoadImageTask(drawable).execute(source);
			return drawable;
		}
		if (source.matches("\\d+")) {
			try {
				return fit(context.getResources().getDrawable(Integer.parseInt(source)));
			} catch (Exception e) {
				return fit(placeholder);
			}
		}
		Drawable local = FileUtil.getImageDrawable(source);
		return fit(local == null ? placeholder : local);
	}

	/**
	 * Sets the bounds to the drawable's own size, scaled down to the TextView's width.
	 */
	private Drawable fit(Drawable d) {
		if (d == null) {
			return null;
		}
		int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 1;
		int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 1;
		int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
		if (max > 0 && w > max) {
			h = h * max / w;
			w = max;
		}
		d.setBounds(0, 0, w, h);
		return d;
	}

	/**
	 * Stands in the text for an image that is still loading.
	 */
	static class UrlDrawable extends Drawable {
		private Drawable inner;

		void setInner(Drawable d) {
			inner = d;
			if (d != null) {
				setBounds(d.getBounds());
			}
		}

		@Override
		public void draw(Canvas canvas) {
			if (inner != null) {
				inner.draw(canvas);
			}
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}

	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		private UrlDrawable drawable;

		LoadImageTask(UrlDrawable drawable) {
			this.drawable = drawable;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				InputStream in = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null) {
				return;
			}
			drawable.setInner(fit(new BitmapDrawable(context.getResources(), bitmap)));
			// Setting the same text again makes the TextView lay out the new image size.
			textView.setText(textView.getText());
		}
	}
}
