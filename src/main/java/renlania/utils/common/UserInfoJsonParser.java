/*
 * Converts a JSON response string into a list of User objects. jsonPaser checks that "success" is
 * the string "true" and then hands each element of the "entity" array to parSerUser. parSerUser
 * copies each key that is present into the matching User setter and leaves absent keys at the User
 * defaults. Each method catches JSONException, prints it and returns whatever it has built so far.
 */
package renlania.utils.common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renlania.model.User;

public class UserInfoJsonParser {

	public static List<User> jsonPaser(String result) {
		List<User> friendData = new ArrayList<User>();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(result);
			// A missing "success" key throws and lands in the catch block, so the caller gets an
			// empty list.
			String success = jsonObj.getString("success");
			if ("true".equals(success)) {
				JSONArray array = jsonObj
						.getJSONArray("entity");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						// Each array element must be a JSON object, because it is cast to
						// JSONObject before parsing.
						JSONObject obj = (JSONObject) array.get(i);
						friendData.add(parSerUser(obj));
					}
					// Returning here gives the same list as the fall-through return below; an
					// empty or missing array also ends with an empty list.
					return friendData;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return friendData;
	}

	public static User parSerUser(JSONObject obj) {
		User user = new User();
		try {
			// alias
			if (obj.has("alias")) {
				obj.getString("alias");
			}

			// password
			if (obj.has("password")) {
				obj.getString("password");
			}
			// longitude
			if (obj.has("longitude")) {
				String longitude = obj.getString("longitude");
				// Coordinates are read as strings and converted with Double.valueOf, so "121.47"
				// becomes 121.47.
				double longitudeDouble = Double.valueOf(longitude);
				user.setLongitude(longitudeDouble);
			}
			// latitude
			if (obj.has("latitude")) {
				String latitude = obj.getString("latitude");
				double latitudeDouble = Double.valueOf(latitude);
				user.setLatitude(latitudeDouble);
			}
			// id
			if (obj.has("id")) {
				String userId = obj.getString("id");
				user.setUserId(userId);
			}
			// hobby
			if (obj.has("hobby")) {
				String hobby = obj.getString("hobby");
				user.setHobby(hobby);
			}
			// nickname
			if (obj.has("nickname")) {
				String nickname = obj.getString("nickname");
				user.setNickname(nickname);
				// ///////////////////用昵称首字母进行好友排序的字段///////////////////////////////
				if (nickname != null && nickname.length() > 0) {
					// nameSort is the upper-cased first character of the first-spell string: if
					// cn2FirstSpell returns "zs", nameSort is "Z".
					String pyStr = GetWordFirstCell.cn2FirstSpell(nickname); // 用昵称首字母进行排序
					if (pyStr != null && pyStr != "" && pyStr.length() > 0) {
						user.setNameSort(pyStr.substring(0, 1).toUpperCase());
					}
					// showName is set only for a non-empty nickname, so an empty nickname leaves
					// it unset.
					user.setShowName(nickname);
				}
			}
			// signature
			if (obj.has("signature")) {
				String signature = obj.getString("signature");
				user.setSignature(signature);
			}
			// username
			if (obj.has("username")) {
				String username = obj.getString("username");
				user.setUsername(username);
			}
			// gender
			if (obj.has("gender")) {
				String gender = obj.getString("gender");
				user.setSex(gender);
			}
			// img 头像
			if (obj.has("img")) {
				String img = obj.getString("img");
				if (img != null && img.length() > 0 && !"".equals(img)) {
					// The first parsed head image supplies the small icon, so parserHeadImg must
					// return at least one element for this non-empty string. The raw string is
					// kept as imgId.
					user.setImags(OneUserInfoJsonParser.parserHeadImg(img));
					user.setImgIcon(user.getImags().get(0).getSmallImage());
					user.setImgId(img);
				}
			}
			// phoneNumber 手机号码
			if (obj.has("phoneNumber")) {
				String phoneNumber = obj.getString("phoneNumber");
				user.setPhoneNumber(phoneNumber);
			}
			// birthdate
			if (obj.has("birthdate")) {
				String birthdate = obj.getString("birthdate");
				user.setBirthDate(birthdate);
			}
			// createTime
			if (obj.has("createTime")) {
				String createTime = obj.getString("createTime");
				user.setCreateData(createTime);
			}

			// city
			if (obj.has("city")) {
				String city = obj.getString("city");
				user.setCity(city);
			}
			// ifFraudulent
			if (obj.has("ifFraudulent")) {
				obj.getString("ifFraudulent");
			}
			// deviceToken
			if (obj.has("deviceToken")) {
				obj.getString("deviceToken");
			}
			// backgroundImg
			if (obj.has("backgroundImg")) {
				obj.getString("backgroundImg");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When a JSONException is thrown, the fields set before it keep their values and the user
		// is still returned.
		return user;
	}
}
