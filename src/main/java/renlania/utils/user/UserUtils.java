/*
 * Converts user gender between 男/女 and male/female in both directions; null input yields an empty
 * string, and any other unmatched value yields null.
 */
package renlania.utils.user;

public class UserUtils {
	
	public static final String getUserGender(String gender) {
		String userSex = null;
		if(gender == null) {
			userSex = "";
		} else if(gender.equals("男")) {
			userSex = "male";
		} else if(gender.equals("女")) {
			userSex = "female";
		}
		return userSex;
	}
	
	public static final String setUserGender(String userSex) {
		String gender = null;
		if(userSex == null) {
			gender = "";
		} else if(userSex.equals("male")) {
			gender = "男";
		} else if(userSex.equals("female")) {
			gender = "女";
		}
		return gender;
	}

	
}
