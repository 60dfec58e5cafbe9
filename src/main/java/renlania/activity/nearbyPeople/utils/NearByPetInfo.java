/*
 * Plain holder for one pet in the nearby-people reply: eight String fields, each with a getter and
 * no setter, so nothing in this class assigns them, and dates such as birthdate stay text for the
 * caller to parse.
 */
package renlania.activity.nearbyPeople.utils;

/**
 * 附近用户的宠物(接口的petList)，字段名即JSON的键
 */
public class NearByPetInfo {
	private String id;
	private String nickname;
	private String userid;
	private String birthdate;
	private String gender;
	private String type;
	private String trait;
	private String img;

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserid() {
		return userid;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public String getGender() {
		return gender;
	}

	public String getType() {
		return type;
	}

	public String getTrait() {
		return trait;
	}

	public String getImg() {
		return img;
	}
}
