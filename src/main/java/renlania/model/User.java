/*
 * A serializable user record with optional pets and images. petList starts as an empty list, so
 * callers can add pets to a new User without creating one. getSmallHeadIcon is the only derived
 * value.
 */
package renlania.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import renlania.constants.Constants;

/**
 * 用户：本地库、接口与Intent("User")之间传递，petList在new之后即可add
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private String username;
	private String nickname;
	private String userId;
	private String signature;
	private String birthDate;
	private String sex;
	private String hobby;
	private String imgId;
	private String imgType;
	private String imgIcon;
	private String imgUrl;
	/**
	 * Distance is kept as text, as given, with no unit conversion here.
	 */
	private String distance;
	private String city;
	/**
	 * phoneNumber, createData, ifFraudulent, showName and petMaxNum have only setters, so nothing
	 * shown reads them.
	 */
	private String phoneNumber;
	private String createData;
	private String ifFraudulent;
	private String nameSort;
	private String showName;
	/**
	 * Boxed Doubles, so an unknown position reads as null rather than 0.
	 */
	private Double latitude;
	private Double longitude;
	private int petMaxNum;
	private List<ImageInfo> imags;
	private ArrayList<Pet> petList = new ArrayList<Pet>();

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getImgId() {
		return imgId;
	}

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	public String getImgType() {
		return imgType;
	}

	public void setImgType(String imgType) {
		this.imgType = imgType;
	}

	public String getImgIcon() {
		return imgIcon;
	}

	public void setImgIcon(String imgIcon) {
		this.imgIcon = imgIcon;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * 头像小图的地址：imgId（小图id_大图id,...）中第一张的小图，没有图片时为null
	 */
	public String getSmallHeadIcon() {
		// Both null and the empty string return null before any split.
		if (imgId == null || imgId.length() == 0) {
			return null;
		}
		// Takes the first comma-separated entry, then the part before its underscore. For example,
		// imgId "12_34,56_78" gives "12_34", then "12", so the result is LoadImage_URL followed by
		// "12".
		return Constants.LoadImage_URL + imgId.split(",")[0].split("_")[0];
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setCreateData(String createData) {
		this.createData = createData;
	}

	public void setIfFraudulent(String ifFraudulent) {
		this.ifFraudulent = ifFraudulent;
	}

	public String getNameSort() {
		return nameSort;
	}

	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setPetMaxNum(int petMaxNum) {
		this.petMaxNum = petMaxNum;
	}

	public List<ImageInfo> getImags() {
		return imags;
	}

	public void setImags(List<ImageInfo> imags) {
		this.imags = imags;
	}

	public ArrayList<Pet> getPetList() {
		return petList;
	}

	/**
	 * Replaces the list outright, and a null passed here removes the empty default.
	 */
	public void setPetList(ArrayList<Pet> petList) {
		this.petList = petList;
	}
}
