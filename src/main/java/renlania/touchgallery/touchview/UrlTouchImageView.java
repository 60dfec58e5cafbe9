/*
 * A RelativeLayout that stacks a full-size TouchImageView under a vertically centred progress bar
 * and loads a remote image into it. Both constructors build the two children through init. setUrl
 * then starts a load through the application's shared ImageLoader. The bar is shown when loading
 * starts and hidden when it completes. getImageView hands the inner image view to callers.
 */
package renlania.touchgallery.touchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import renlania.application.MyApplication;
import renlania.utils.common.PublicMethod;

public class UrlTouchImageView extends RelativeLayout {
	private static final String TAG = "UrlTouchImageView";

	/**
	 * Returns the view that init created, so callers can read its gesture state or scale it.
	 */
	public TouchImageView getImageView() {
		return mImageView;
	}

	protected TouchImageView mImageView;
    protected ProgressBar mProgressBar;
    protected Context mContext;

    public UrlTouchImageView(Context ctx) {
        super(ctx);
        mContext = ctx;
        init();
    }

    public UrlTouchImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        mContext = ctx;
        init();
    }

    /**
     * The image is added first and the bar second, so the bar draws above the image. MATRIX scale
     * type leaves placement to the view's own matrix.
     */
    protected void init() {
        mImageView = new TouchImageView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                             LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(params);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(mImageView);

        // A determinate bar with range 0–100 that matches the parent's width less 30 px on each
        // side. It stays GONE until a load starts.
        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleInverse);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                 LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        params.setMargins(30, 0, 30, 0);
        mProgressBar.setLayoutParams(params);
        mProgressBar.setIndeterminate(false);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar);
    }

    /**
     * Set url as the image to display
     * @param url
     */
    public void setUrl(String url) {
        PublicMethod.outLog(TAG , "-->>"+url);
    	ImageLoader imageLoader = MyApplication.getImageLoader();
		// The argument is treated as a path appended to a fixed file-server prefix, not as a full
		// address. Display options come from MyApplication, and the listener below toggles the
		// bar.
		imageLoader.displayImage("http://images.example/file-server/get/"+url,mImageView, MyApplication.getDisplayImageOptions(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// The bar is hidden only here, on successful completion.
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
    }
}
