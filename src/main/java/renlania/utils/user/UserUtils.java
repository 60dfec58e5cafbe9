package renlania.utils.user;

public class UserUtils {
	
	/**
	 * A null gender maps to an empty string, while an unrecognised non-null value maps to null.
	 */
	public static final String getUserGender(String gender) {
		String petSex = null;
		if(gender == null) {
			petSex = "";
		} else if(gender.equals("男")) {
			petSex = "male";
		} else if(gender.equals("女")) {
			petSex = "female";
		}
		return petSex;
	}
	
	/**
	 * Mirrors getUserGender: null becomes "", and unknown values become null.
	 */
	public static final String setUserGender(String petSex) {
		String gender = null;
		if(petSex == null) {
			gender = "";
		} else if(petSex.equals("male")) {
			gender = "男";
		} else if(petSex.equals("female")) {
			gender = "女";
		}
		return gender;
	}

	
}
