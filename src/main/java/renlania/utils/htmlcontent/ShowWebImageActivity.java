package renlania.utils.htmlcontent;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import renlania.application.MyApplication;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;
import renlania.utils.viewshow.GestureImageView;

/**
 * 帖子网页里点开的一张图片（"image"为图片地址），可缩放、拖动
 */
public class ShowWebImageActivity extends Activity {
	private static final String TAG = "ShowWebImageActivity";

	private GestureImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_webimage);

		String image = getIntent().getStringExtra("image");
		PublicMethod.outLog(TAG, "图片： " + image);

		imageView = (GestureImageView) findViewById(R.id.show_webimage_imageview);
		MyApplication.getImageLoader().displayImage(image, imageView, MyApplication.getDisplayImageOptions());
	}
}
