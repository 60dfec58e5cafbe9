/*
 * A circle member's profile text and image references. It has only getters.
 */
package renlania.model.circle.userinfo;

/**
 * 圈子里的个人信息：backgroundImg为动态页的背景图
 */
public class UserInfo {
	private String nickname;
	private String img;
	private String hobby;
	private String backgroundImg;

	public String getNickname() {
		return nickname;
	}

	public String getImg() {
		return img;
	}

	public String getHobby() {
		return hobby;
	}

	public String getBackgroundImg() {
		return backgroundImg;
	}
}
