/*
 * Turns a server response into a User. success must equal "true", and then each field present in
 * the entity object is copied onto the user. Any parse error makes the method return null, and so
 * does a success value other than "true". The img field is split into ImageInfo pairs by
 * parserHeadImg, and its first small image becomes the icon.
 */
package renlania.utils.common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import renlania.model.ImageInfo;
import renlania.model.User;

public class OneUserInfoJsonParser {
	
	public static User jsonPaser(String result){

	User	user = null;
		try {
			JSONObject jsonObj = new JSONObject(result);
			// getString throws if success is missing, which lands in the catch. A JSON boolean
			// true is also read as "true".
			String success =jsonObj.getString("success");
			if("true".equals(success)){
				JSONObject obj = jsonObj.getJSONObject("entity");
				user = new User();
				if(obj.has("alias")){
					obj.getString("alias");
				}
				if(obj.has("password")){
					obj.getString("password");
				}if(obj.has("longitude")){
					String longitude =  obj.getString("longitude");
						// Coordinates arrive as strings. A non-numeric value throws
						// NumberFormatException, and the whole parse then returns null.
						double longitudeDouble = Double.valueOf(longitude);
					user.setLongitude(longitudeDouble);
				}
				if(obj.has("latitude")){
					String latitude =  obj.getString("latitude");
					double latitudeDouble = Double.valueOf(latitude);
					user.setLatitude(latitudeDouble);
				}
				if(obj.has("id")){
					String userId =  obj.getString("id");
					user.setUserId(userId);
				}
				if(obj.has("hobby")){
					String hobby =  obj.getString("hobby");
					user.setHobby(hobby);
				}
				if(obj.has("nickname")){
					String nickname =  obj.getString("nickname");
					user.setNickname(nickname);;
				}
				if(obj.has("signature")){
					String signature =  obj.getString("signature");
					user.setSignature(signature);
				}
				if(obj.has("username")){
					String username =  obj.getString("username");
					user.setUsername(username);
				}

				if(obj.has("gender")){
					
					String gender =  obj.getString("gender");
					user.setSex(gender);
				}
				if(obj.has("img")){
					String img =  obj.getString("img");
			    	// The raw img string is also kept as the image id. If no entry parses, get(0)
			    	// throws and the method returns null.
			    	if(img !=null && img.length()>0 &&!"".equals(img)){
			    		user.setImags(parserHeadImg(img));
			    		//设置ICON
			    		user.setImgIcon(user.getImags().get(0).getSmallImage());
			    		user.setImgId(img);
			    	}
				}
				if(obj.has("phoneNumber")){
					String phoneNumber =  obj.getString("phoneNumber");
					user.setPhoneNumber(phoneNumber);
				}
				if(obj.has("birthdate")){
					String birthdate =  obj.getString("birthdate");
					user.setBirthDate(birthdate);
				}
				if(obj.has("createTime")){
					String createTime =  obj.getString("createTime");
					user.setCreateData((createTime));
				}
				if(obj.has("city")){
					String city =  obj.getString("city");
					user.setCity(city);
				}
				if(obj.has("ifFraudulent")){
					obj.getString("ifFraudulent");
				}
				if(obj.has("deviceToken")){
					obj.getString("deviceToken");
				}
				
				if(obj.has("backgroundImg")){
					obj.getString("backgroundImg");
				}
				
				
			}
		
			
		} catch (Exception e) {
			e.printStackTrace();
			// Reset so that a partly filled user is not returned after a failure.
			user = null;
		}
		return user;
	}
	/**
	 * 解析头像img
	 * @param img
	 * @return
	 */ 											
	public static  List<ImageInfo> parserHeadImg(String img){
		List<ImageInfo> lists = new ArrayList<ImageInfo>();
		if(img ==null || img.length()<=0 ||"".equals(img)){
			return lists;
		}
		 // Only one trailing comma is stripped; for example, "s1_b1,s2," gives the entries "s1_b1"
		 // and "s2".
		 String lastChar =img.substring(img.length()-1, img.length());
		 if(",".equals(lastChar)){
			 img=  img.substring(0,img.length()-1);
		 }
		String[] doubleStr =img.split(",");
		for (int j = 0; j < doubleStr.length; j++) {
			String[] smallAndBig = doubleStr[j].split("_");
			ImageInfo info = new ImageInfo();
			// Parts that split into neither one nor two pieces, such as "a_b_c", are skipped. A
			// single name gets bigImage set to "".
			if(smallAndBig.length==2){
				info.setSmallImage(smallAndBig[0]);
				info.setBigImage(smallAndBig[1]);
				lists.add(info);
			}else if(smallAndBig.length==1){
				info.setBigImage("");
				info.setSmallImage(smallAndBig[0]);
				lists.add(info);
			}
		}
		
		return lists;
	}

}
