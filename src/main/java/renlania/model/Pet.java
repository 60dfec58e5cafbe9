/*
 * A serializable pet record. It holds the raw img text and an optional owner, and can be passed
 * whole between screens.
 */
package renlania.model;

import java.io.Serializable;
import java.util.List;

/**
 * 宠物：img为"小图_大图,"的列表，user为附近宠物的主人
 */
public class Pet implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String type;
	private String userid;
	private String nickName;
	private String gender;
	/**
	 * This raw text and the imags list are stored separately. Nothing in this class keeps them in
	 * step.
	 */
	private String img;
	private String birthDate;
	private String trait;
	/**
	 * Has only a setter, so nothing shown reads it back.
	 */
	private String version;
	private String imgUrl;
	private List<ImageInfo> imags;
	/**
	 * Serializing a Pet also serializes this User, including that user's own petList.
	 */
	private User user;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getTrait() {
		return trait;
	}

	public void setTrait(String trait) {
		this.trait = trait;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public List<ImageInfo> getImags() {
		return imags;
	}

	public void setImags(List<ImageInfo> imags) {
		this.imags = imags;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
