/*
 * One animation step on a GestureImageView; FlingAnimation returns whether motion continues.
 */
package renlania.utils.viewshow;

public interface Animation {
	
	public boolean update(GestureImageView view, long now);

}
