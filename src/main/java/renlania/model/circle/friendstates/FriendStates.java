/*
 * A friend's activity item with time and HTML text. It has only getters.
 */
package renlania.model.circle.friendstates;

/**
 * 好友的动态：msg为HTML，transmitUrl为"bbsNoteId_帖子id"
 */
public class FriendStates {
	private String ct;
	private String msg;
	private String transmitUrl;

	public String getCt() {
		return ct;
	}

	public String getMsg() {
		return msg;
	}

	public String getTransmitUrl() {
		return transmitUrl;
	}
}
