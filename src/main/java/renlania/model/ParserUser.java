/*
 * Turns a user JSON reply into a User. Each field is read from the object under "entity" only if
 * it is present and is copied through a setter. Images arrive packed in one string and are split
 * into ImageInfo items, and pets come from the petInfoViews array. Any exception, such as bad
 * JSON, a missing entity, a non-numeric coordinate or a pet missing a key, makes the method return
 * null instead of a partly filled User.
 */
package renlania.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserUser {

	public static User getUserFromJson(String json) {
		User user = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject jsonObjUser = jsonObj.getJSONObject("entity");
			user = new User();

			if (jsonObjUser.has("alias")) {
				jsonObjUser.getString("alias");
			}

			if (jsonObjUser.has("longitude")) {
				String longitude = jsonObjUser.getString("longitude");
				// Coordinates arrive as strings; text that is not a number throws
				// NumberFormatException, and the catch then returns null.
				double longitudeDouble = Double.valueOf(longitude);
				user.setLongitude(longitudeDouble);
			}
			if (jsonObjUser.has("latitude")) {
				String latitude = jsonObjUser.getString("latitude");
				double latitudeDouble = Double.valueOf(latitude);
				user.setLatitude(latitudeDouble);
			}

			if (jsonObjUser.has("id")) {
				String userId = jsonObjUser.getString("id");
				user.setUserId(userId);
			}

			if (jsonObjUser.has("hobby")) {
				String hobby = jsonObjUser.getString("hobby");
				user.setHobby(hobby);
			}

			if (jsonObjUser.has("nickname")) {
				String nickname = jsonObjUser.getString("nickname");
				user.setNickname(nickname);
			}

			if (jsonObjUser.has("signature")) {
				String signature = jsonObjUser.getString("signature");
				user.setSignature(signature);
			}

			if (jsonObjUser.has("username")) {
				String username = jsonObjUser.getString("username");
				user.setUsername(username);
			}

			if (jsonObjUser.has("gender")) {
				String gender = jsonObjUser.getString("gender");
				user.setSex(gender);
			}

			if (jsonObjUser.has("img")) {
				String sub;
				List<ImageInfo> lists = new ArrayList<ImageInfo>();
				String img = jsonObjUser.getString("img");
				// A single trailing comma is removed first, so "a_b,c," is split as "a_b,c".
				if (img != null && img.length() > 0 && img != "") {
					String lastChar = img.substring(img.length() - 1,
							img.length());
					if (",".equals(lastChar)) {
						sub = img.substring(0, img.length() - 1);
					} else {
						sub = img;
					}

					// 每项为"小图_大图"，以逗号分隔
					String[] doubleStr = sub.split(",");
					for (int j = 0; j < doubleStr.length; j++) {
						// Each entry is split on underscores: "a_b" gives small image a and big
						// image b, "c" gives small image c only, and an entry with more parts is
						// skipped. So "a_b,c" yields two ImageInfo items.
						String[] smallAndBig = doubleStr[j].split("_");
						ImageInfo info = new ImageInfo();
						if (smallAndBig.length == 2) {
							info.setSmallImage(smallAndBig[0]);
							info.setBigImage(smallAndBig[1]);
							lists.add(info);
						} else if (smallAndBig.length == 1) {
							info.setSmallImage(smallAndBig[0]);
							lists.add(info);
						}

					}
					user.setImags(lists);
					// The icon is the first item's small image. If every entry was skipped, the
					// list is empty, get(0) throws, and the whole parse returns null.
					user.setImgIcon(user.getImags().get(0).getSmallImage());
				}

			}

			if (jsonObjUser.has("phoneNumber")) {
				String phoneNumber = jsonObjUser.getString("phoneNumber");
				user.setPhoneNumber(phoneNumber);
			}

			if (jsonObjUser.has("birthdate")) {
				String birthdate = jsonObjUser.getString("birthdate");
				user.setBirthDate(birthdate);
			}

			if (jsonObjUser.has("createTime")) {
				String createTime = jsonObjUser.getString("createTime");
				user.setCreateData(createTime);
			}

			if (jsonObjUser.has("city")) {
				String city = jsonObjUser.getString("city");
				user.setCity(city);
			}

			if (jsonObjUser.has("petInfoViews")) {
				JSONArray jsonArrPet = jsonObjUser.getJSONArray("petInfoViews");
				// The pet count comes from the array length and is set before any pet is read.
				user.setPetMaxNum(jsonArrPet.length());

				for (int j = 0; j < jsonArrPet.length(); j++) {
					JSONObject jsonObjPet = jsonArrPet.getJSONObject(j);

					Pet p = new Pet();
					// Each pet needs all eight keys; getString throws on a missing one, and the
					// whole user is discarded.
					p.setId(jsonObjPet.getString("id"));
					p.setType(jsonObjPet.getString("type"));
					p.setUserid(jsonObjPet.getString("userid"));
					p.setNickName(jsonObjPet.getString("nickname"));
					p.setGender(jsonObjPet.getString("gender"));
					p.setImg(jsonObjPet.getString("img"));
					p.setBirthDate(jsonObjPet.getString("birthdate"));
					p.setTrait(jsonObjPet.getString("trait"));

					user.getPetList().add(p);
				}
			}
		} catch (Exception e) {
			user = null;
		}
		return user;
	}
}
