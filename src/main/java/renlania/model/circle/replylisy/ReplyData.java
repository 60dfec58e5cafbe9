/*
 * One reply to a note. Every field is text, so seq must be parsed before it can be used in
 * arithmetic or sorting.
 */
package renlania.model.circle.replylisy;

/**
 * 一条回帖：content为HTML，seq为楼层序号(从0起)
 */
public class ReplyData {
	private String id;
	private String noteId;
	private String userId;
	private String userIcon;
	private String nickname;
	private String content;
	private String ct;
	private String seq;

	public String getId() {
		return id;
	}

	public String getNoteId() {
		return noteId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
	}

	public String getCt() {
		return ct;
	}

	public String getSeq() {
		return seq;
	}
}
