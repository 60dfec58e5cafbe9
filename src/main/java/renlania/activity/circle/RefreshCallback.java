package renlania.activity.circle;

/**
 * Implemented by screens that can reload their data on request.
 */
public interface RefreshCallback {
	/**
	 * 刷新数据
	 * @Method: refresh 
	 * @return void
	 */
	public void refresh();
}
