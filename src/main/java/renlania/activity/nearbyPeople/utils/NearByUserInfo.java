/*
 * Read-only holder for one nearby user: fifteen String fields with getters only and no setters, so
 * nothing in this class writes them. Numbers such as distance, latitude and longitude, and flags
 * such as ifFraudulent, stay text, so a caller that needs arithmetic or a boolean must parse them
 * and deal with null or malformed values itself.
 */
package renlania.activity.nearbyPeople.utils;

/**
 * 附近的用户(接口的user)，字段名即JSON的键
 */
public class NearByUserInfo {
	private String id;
	private String username;
	private String nickname;
	private String birthdate;
	private String gender;
	private String createTime;
	private String ifFraudulent;
	private String hobby;
	private String img;
	private String city;
	private String distance;
	private String phoneNumber;
	private String latitude;
	private String longitude;
	private String signature;

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public String getGender() {
		return gender;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getIfFraudulent() {
		return ifFraudulent;
	}

	public String getHobby() {
		return hobby;
	}

	public String getImg() {
		return img;
	}

	public String getCity() {
		return city;
	}

	public String getDistance() {
		return distance;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getSignature() {
		return signature;
	}
}
