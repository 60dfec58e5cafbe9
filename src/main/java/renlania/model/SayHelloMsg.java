/*
 * One greeting record. Every field is kept as text, including the time.
 */
package renlania.model;

/**
 * 打招呼记录：isAgree为pass/refuse/normal
 */
public class SayHelloMsg {
	private String userName;
	private String nickName;
	private String dataTime;
	private String imgIcon;
	/**
	 * The answer to the greeting is kept as text, not an enum, so any other value is stored
	 * unchanged.
	 */
	private String isAgree;
	/**
	 * Has only a setter, so this class never reads it back.
	 */
	private String isRead;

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

	public String getDataTime() {
		return dataTime;
	}

	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}

	public String getImgIcon() {
		return imgIcon;
	}

	public void setImgIcon(String imgIcon) {
		this.imgIcon = imgIcon;
	}

	public String getIsAgree() {
		return isAgree;
	}

	public void setIsAgree(String isAgree) {
		this.isAgree = isAgree;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
}
