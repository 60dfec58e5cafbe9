package renlania.widget.staggered.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Picture in a grid column: as wide as the column, and as high as the picture's size
 * (mWidth x mHeight, known before it is loaded) makes it at that width.
 */
public class STGVImageView extends ImageView {

	public int mWidth;
	public int mHeight;

	public STGVImageView(Context context) {
		super(context);
	}

	public STGVImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public STGVImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a known picture size, it measures as a plain ImageView.
		if (mWidth <= 0 || mHeight <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height keeps the picture's ratio. A 300x600 picture in a 150-pixel column is 300
		// high.
		setMeasuredDimension(width, width * mHeight / mWidth);
	}
}
