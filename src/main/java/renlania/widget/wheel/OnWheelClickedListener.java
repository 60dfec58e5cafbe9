package renlania.widget.wheel;

/**
 * Gets the index of the item that was tapped.
 */
public interface OnWheelClickedListener {

	/**
	 * Notifies listener that some item has been clicked
	 * 
	 * @param wheel
	 *            the wheel
	 * @param itemIndex
	 *            the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
