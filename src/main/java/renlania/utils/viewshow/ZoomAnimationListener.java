/*
 * Callbacks for a zoom step around a point and for its completion.
 */
package renlania.utils.viewshow;

public interface ZoomAnimationListener {
public void onZoom(float scale, float x, float y);
	
	public void onComplete();

}
