/*
 * FlingAnimation calls onMove on each update and onComplete when motion has stopped.
 */
package renlania.utils.viewshow;

public interface FlingAnimationListener {
	
	public void onComplete();
	
	public void onMove(float deltaX, float deltaY);

}
