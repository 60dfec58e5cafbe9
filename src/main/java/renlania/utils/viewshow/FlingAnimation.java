/*
 * Decays a fling velocity frame by frame. Each update turns the elapsed time into a displacement,
 * reports it to the listener, then shrinks both velocities by factor. Velocities must be set
 * before updates begin.
 */
package renlania.utils.viewshow;

public class FlingAnimation implements Animation {
	
	private float velocityX;
	private float velocityY;
	private float factor = 0.85f;
	private float threshold = 10f;
	private FlingAnimationListener listener;
	
	@Override
	public boolean update(GestureImageView view, long deltaTime) {
		// deltaTime is treated as milliseconds: 16 ms at velocityX 500 gives dx 8, using the
		// velocity from before this frame's decay.
		float seconds = (float)deltaTime / 1000.0f;
		float dx = velocityX * seconds;
		float dy = velocityY * seconds;

		velocityX *= factor;
		velocityY *= factor;

		// Motion ends once either axis drops to threshold or below: with vx 100 and vy 10 after
		// decay, the fling completes.
		boolean inMotion = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;

		if(listener != null) {
			listener.onMove(dx, dy);
			if(!inMotion) {
				listener.onComplete();
			}
		}

		return inMotion;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}
	
	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}

}
