/*
 * Callbacks that FriendStatusService makes on the main thread for each answered page.
 */
package renlania.circle.service;

import java.util.List;

import renlania.model.circle.friendstates.FriendStates;

public interface UpdataFriendStatusListener {
	public void updataFriendStatus(List<FriendStates> list, int pageNo);
	public void friendStatusNoData(int pageNo);
}
