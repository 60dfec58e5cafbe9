/*
 * The user's own activity item. It has only getters, and the forwarded note's link is text.
 */
package renlania.model.circle.mystates;

/**
 * 自己的动态：msg为HTML，transmitMsg为转发说明，transmitUrl为"bbsNoteId_帖子id"
 */
public class MyStatus {
	private String ct;
	private String msg;
	private String transmitMsg;
	private String transmitUrl;

	public String getCt() {
		return ct;
	}

	public String getMsg() {
		return msg;
	}

	public String getTransmitMsg() {
		return transmitMsg;
	}

	public String getTransmitUrl() {
		return transmitUrl;
	}
}
