/*
 * Callback told of a status change through its old and new integer values.
 */
package renlania.xmpp;

public interface XMPPStatusChangeListener {

	public abstract void onChange(int fromStatus, int toStatus);

}
