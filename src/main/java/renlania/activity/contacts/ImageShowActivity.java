/*
 * Full-screen image browser. onCreate reads the id list and the start index from the intent, hands
 * the list to a GalleryViewPager through UrlPagerAdapter, and jumps to the start page. The adapter
 * builds a fresh zoomable view for each page when the pager asks for it and drops it when the page
 * leaves.
 */
package renlania.activity.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

import renlania.touchgallery.gallerywidget.GalleryViewPager;
import renlania.touchgallery.touchview.UrlTouchImageView;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;

/**
 * 全屏看大图：左右滑动翻看"bigImages"里的图片（文件服务器的id），从第"imageIndex"张开始，每张可缩放
 */
public class ImageShowActivity extends Activity {
	private static final String TAG = "ImageShowActivity";

	private GalleryViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_show);

		ArrayList<String> bigImages = getIntent().getStringArrayListExtra("bigImages");
		// Without "imageIndex" the first image is shown.
		int imageIndex = getIntent().getIntExtra("imageIndex", 0);
		PublicMethod.outLog(TAG, "图片： " + bigImages + " 第" + imageIndex + "张");

		mViewPager = (GalleryViewPager) findViewById(R.id.vp);
		mViewPager.setAdapter(new UrlPagerAdapter(bigImages));
		// Set after the adapter, since the pager can only move to a page the adapter already
		// counts.
		mViewPager.setCurrentItem(imageIndex);
	}

	/**
	 * 每页一个UrlTouchImageView；当前页的图片交给GalleryViewPager，由它判断滑动是翻页还是拖动图片
	 */
	class UrlPagerAdapter extends PagerAdapter {
		private List<String> images;

		UrlPagerAdapter(List<String> images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			UrlTouchImageView view = new UrlTouchImageView(ImageShowActivity.this);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Each page gets the string at its own position, so page order matches the list order.
			view.setUrl(images.get(position));
			container.addView(view);
			return view;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Runs each time the pager sets its primary page, so the pager holds the image of the
			// page on screen rather than a neighbour's.
			super.setPrimaryItem(container, position, object);
			((GalleryViewPager) container).mCurrentView = ((UrlTouchImageView) object).getImageView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are not reused; a page scrolled back into range is built anew by
			// instantiateItem.
			container.removeView((View) object);
		}
	}
}
