/*
 * Plain holder for one circle reply notification: every field is a String set and read through
 * matching accessors, with no checks or conversion, so empty or null values pass through
 * unchanged.
 */
package renlania.activity.circle.msgutil;

/**
 * 圈子通知(回复)：msgContent为楼层号，contentId为帖子id，content为帖子标题
 */
public class NotificationInfo {
	/**
	 * The notification's own id, kept apart from contentId, which points at the post.
	 */
	private String id;
	private String userName;
	private String nickName;
	private String imgUrl;
	private String msgContent;
	private String time;
	private String contentId;
	private String content;
	private String picId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPicId(String picId) {
		this.picId = picId;
	}
}
