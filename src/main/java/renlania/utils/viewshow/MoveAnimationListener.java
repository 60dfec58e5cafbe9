/*
 * Single callback that receives one movement step as x and y deltas.
 */
package renlania.utils.viewshow;

public interface MoveAnimationListener {
	
	public void onMove(float deltaX, float deltaY);

}
