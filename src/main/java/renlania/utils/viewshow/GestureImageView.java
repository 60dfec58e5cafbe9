/*
 * Adds fling gliding on top of the pinch and drag handling of the base view. A GestureDetector
 * sees every touch event before the base class does; on a fling it hands the velocity to the
 * shared flingAnimation and posts a new Animator. The Animator calls update on that animation
 * about every 16 ms, and its movement comes back through the listener's onMove into moveBy. A new
 * fling or a finger going down first removes the pending Animator, so an old glide stops posting
 * frames.
 */
package renlania.utils.viewshow;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import renlania.touchgallery.touchview.TouchImageView;

/**
 * Zoomable image (pinch and drag, as TouchImageView) that also glides on after a fling, slowing
 * down as FlingAnimation computes.
 */
public class GestureImageView extends TouchImageView {

	private GestureDetector flingDetector;
	/**
	 * One object serves every fling: each fling overwrites its velocity and a fresh Animator
	 * drives it.
	 */
	private FlingAnimation flingAnimation = new FlingAnimation();
	private Animator animator;

	public GestureImageView(Context context) {
		super(context);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		flingAnimation.setListener(new FlingAnimationListener() {
			@Override
			public void onMove(float deltaX, float deltaY) {
				moveBy(deltaX, deltaY);
			}

			@Override
			public void onComplete() {
			}
		});
		flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				flingAnimation.setVelocityX(velocityX);
				flingAnimation.setVelocityY(velocityY);
				// The previous Animator must be removed before it is replaced, or two would move
				// the image at once.
				stopAnimation();
				animator = new Animator(flingAnimation);
				post(animator);
				return true;
			}
		});
	}

	private void stopAnimation() {
		if (animator != null) {
			removeCallbacks(animator);
			animator = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A finger going down stops a glide so the image does not keep sliding under it.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			stopAnimation();
		}
		// The detector's answer is ignored; the base class alone decides whether the event is
		// consumed.
		flingDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * Runs an animation frame by frame until it says it is done.
	 */
	private class Animator implements Runnable {
		private final Animation animation;
		private long last = -1;

		Animator(Animation animation) {
			this.animation = animation;
		}

		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			// The first frame has no earlier time, so it assumes 16 ms, the repost interval; later
			// frames pass the real elapsed time, even when a frame runs late.
			long delta = last == -1 ? 16 : now - last;
			last = now;
			if (animation.update(GestureImageView.this, delta)) {
				postDelayed(this, 16);
			}
		}
	}
}
