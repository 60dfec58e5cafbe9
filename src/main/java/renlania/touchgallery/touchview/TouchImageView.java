package renlania.touchgallery.touchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image that fits the view and can be zoomed with two fingers (up to 3x) and dragged while
 * zoomed. onLeftSide/onRightSide tell whether the image's left/right edge is in view, so that a
 * pager around it may take a sideways drag there.
 */
public class TouchImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	public boolean onLeftSide = true;
	public boolean onRightSide = true;

	private Matrix matrix = new Matrix();
	private float[] values = new float[9];
	/** Zoom relative to the fitted image. */
	private float saveScale = MIN_SCALE;
	private float fitWidth, fitHeight;
	private float lastX, lastY;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float old = saveScale;
				saveScale = Math.max(MIN_SCALE, Math.min(saveScale * detector.getScaleFactor(), MAX_SCALE));
				float factor = saveScale / old;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				return true;
			}
		});
	}

	/**
	 * True while the image is not zoomed, so any sideways drag may turn the page.
	 */
	public boolean pagerCanScroll() {
		return saveScale == MIN_SCALE;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Scales the image to fit the view, centred, and forgets any zoom.
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		if (matrix == null || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
				|| getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		fitWidth = d.getIntrinsicWidth() * scale;
		fitHeight = d.getIntrinsicHeight() * scale;
		saveScale = MIN_SCALE;
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - fitWidth) / 2, (getHeight() - fitHeight) / 2);
		fixTranslation();
	}

	/**
	 * Moves a zoomed image by (dx, dy), as far as its edges allow.
	 */
	protected void moveBy(float dx, float dy) {
		if (fitWidth * saveScale <= getWidth()) {
			dx = 0;
		}
		if (fitHeight * saveScale <= getHeight()) {
			dy = 0;
		}
		matrix.postTranslate(dx, dy);
		fixTranslation();
	}

	/**
	 * Keeps the image over the view (centred on an axis where it is smaller) and updates the
	 * side flags.
	 */
	private void fixTranslation() {
		matrix.getValues(values);
		float width = fitWidth * saveScale;
		float height = fitHeight * saveScale;
		float dx = fix(values[Matrix.MTRANS_X], getWidth(), width);
		float dy = fix(values[Matrix.MTRANS_Y], getHeight(), height);
		matrix.postTranslate(dx, dy);
		float transX = values[Matrix.MTRANS_X] + dx;
		onLeftSide = transX >= -1;
		onRightSide = transX + width <= getWidth() + 1;
		setImageMatrix(matrix);
		invalidate();
	}

	private static float fix(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2 - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		if (trans < viewSize - contentSize) {
			return viewSize - contentSize - trans;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				moveBy(event.getX() - lastX, event.getY() - lastY);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen goes on dragging from where it is.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(index);
			lastY = event.getY(index);
			break;
		}
		return true;
	}
}
