/*
 * One row in a note list. Every field is text with only a getter.
 */
package renlania.model.circle.notelist;

/**
 * 帖子列表的一项：isEute、isTop、type给标题加图标
 */
public class NoChild {
	private String id;
	private String name;
	private String userId;
	private String userIcon;
	private String nickname;
	private String forumName;
	private String ct;
	private String et;
	private String totalReply;
	private String clientCount;
	/**
	 * isEute, isTop and type are text flags, so callers compare strings rather than booleans.
	 */
	private String isEute;
	private String isTop;
	private String type;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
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

	public String getForumName() {
		return forumName;
	}

	public String getCt() {
		return ct;
	}

	public String getEt() {
		return et;
	}

	public String getTotalReply() {
		return totalReply;
	}

	public String getClientCount() {
		return clientCount;
	}

	public String getIsEute() {
		return isEute;
	}

	public String getIsTop() {
		return isTop;
	}

	public String getType() {
		return type;
	}
}
