/*
 * A note's full detail. Every field, including counts and time, is text with only a getter, so
 * counts must be parsed before any arithmetic.
 */
package renlania.model.circle.notedetail;

/**
 * 帖子详情：content为HTML
 */
public class NoteDetail {
	private String userId;
	private String userIcon;
	private String nickname;
	private String name;
	private String content;
	private String ct;
	private String clientCount;
	private String totalReply;

	public String getUserId() {
		return userId;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getNickname() {
		return nickname;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getCt() {
		return ct;
	}

	public String getClientCount() {
		return clientCount;
	}

	public String getTotalReply() {
		return totalReply;
	}
}
