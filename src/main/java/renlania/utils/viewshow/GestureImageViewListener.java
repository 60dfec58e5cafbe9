/*
 * Callbacks carrying a gesture view's position, scale and touch coordinates.
 */
package renlania.utils.viewshow;

public interface GestureImageViewListener {
	
	public void onPosition(float x, float y);
	
	public void onScale(float scale);
	
	public void onTouch(float x, float y);

}
