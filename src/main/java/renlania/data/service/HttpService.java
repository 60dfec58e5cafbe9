/*
 * Turns each remote operation of the client into one JSON POST. A builder method fills a
 * JSONObject envelope with the remote method name, usually a service name, and session and device
 * fields read from the static HttpUser fields at the moment of the call. Most envelopes also carry
 * a fresh random sn and a millisecond connectTime, and the call's own arguments go in a nested
 * params object. The envelope is logged through PublicMethod.outLog, serialized with toString and
 * passed to HttpUrlConnPost.ConnectionByPost, and that call's string reply is returned. Most
 * public methods are thin wrappers that call their builder and log the reply; only
 * getUserByUserName parses it, into a User via ParserUser. The class keeps no state of its own
 * beyond its log tag, so whatever HttpUser holds when a method runs is what gets sent.
 */
package renlania.data.service;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import renlania.model.HttpUser;
import renlania.model.ParserUser;
import renlania.model.User;
import renlania.net.HttpUrlConnPost;
import renlania.utils.common.PublicMethod;

/**
 * 所有的网络请求都在这里
 */
public class HttpService {
	/**
	 * Log tag passed to every PublicMethod.outLog call in the class, so all request and reply
	 * lines from these methods can be filtered under one name.
	 */
	private static String TAG = "HttpService";

	/**
	 * Makes the sn value for a request from UUID.randomUUID, a random version 4 UUID rendered as
	 * 36 characters in 8-4-4-4-12 hex groups. A new value is drawn on each call, so two otherwise
	 * identical requests built back to back still differ in sn.
	 */
	public static String getUUIDStr() {
		UUID uuid = UUID.randomUUID();
		String uuidstr = uuid.toString();
		return uuidstr;
	}

	/**
	 * Thin wrapper that logs and returns the unparsed reply from the private builder below.
	 * Passing null or an empty username yields a request with no params object at all.
	 */
	public static String getJsonBygetUserinfo(String username) {
		 String result = getJsonfoFromNetBygetUserinfo(username);

		PublicMethod.outLog(TAG, "结果集---->>" + result);
		return result;
	}

	/**
	 * Builds getUserinfo on the user service without any params object. This is the same envelope
	 * the username variant produces for null or empty input, apart from sn and connectTime. The
	 * reply is returned without the result log line that the wrappers add.
	 */
	public static String getJsonfoFromNetBygetPersonUserinfo() {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();

		// If any put in this block throws JSONException, the remaining puts are skipped and
		// control goes to the catch. The partly filled envelope is then still logged and posted
		// below.
		try {
			json.put("method", "getUserinfo");
			json.put("channel", HttpUser.channel);
			json.put("token", HttpUser.token);

			json.put("imei", HttpUser.Imei);
			// Each request gets its own sn from getUUIDStr, drawn at the moment this line runs.
			json.put("sn", HttpService.getUUIDStr());
			// connectTime is the current epoch time in milliseconds, written as a decimal string,
			// so a clock reading of 1234 ms goes out as "1234" rather than as a JSON number.
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_user");

		} catch (JSONException e) {
			e.getMessage();
		}
		// The full envelope, token and imei included, is logged before the POST.
		PublicMethod.outLog(TAG, "------- " + json.toString());
		// ConnectionByPost receives the serialized JSON text, and its return value is handed back
		// to the caller unchanged, null included.
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * Shared by getJsonBygetUserinfo only. It differs from the no-argument variant by optionally
	 * adding params.username.
	 */
	private static String getJsonfoFromNetBygetUserinfo(String username) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {
			json.put("method", "getUserinfo");
			json.put("channel", HttpUser.channel);
			json.put("token", HttpUser.token);

			json.put("imei", HttpUser.Imei);
			json.put("sn", HttpService.getUUIDStr());
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_user");
			
			// params is attached only when username is non-null and not empty. For example, ""
			// fails the second test and "alice" passes, giving params {"username":"alice"}. The
			// empty case yields no params key at all, not an empty object.
			if(username!=null&&!"".equals(username)){
				JSONObject params = new JSONObject();
				params.put("username", username);
				json.put("params", params);
			}

		} catch (JSONException e) {
			e.getMessage();
		}
		PublicMethod.outLog(TAG, "------- " + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * @param userid
	 * @return
	 */

	public static String getUserinfoByUserId(String userid) {

		// Unlike the username lookups, this path always attaches a params object. A null userid
		// leaves that object empty, because an org.json put with a null value stores nothing under
		// the key.
		String result = getUserinfoFromUserId(userid);
		return result;
	}

	/**
	 * Sends getUserinfo to the user service keyed by userid instead of username.
	 */
	private static String getUserinfoFromUserId(String userid) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			json.put("method", "getUserinfo");
			json.put("channel", HttpUser.channel);
			json.put("token", HttpUser.token);

			json.put("imei", HttpUser.Imei);
			json.put("sn", HttpService.getUUIDStr());
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_user");

			// params is attached before it is filled. The JSONObject keeps a reference to it, so
			// the userid put on the following lines still shows up when json.toString() runs.
			JSONObject params = new JSONObject();
			json.put("params", params);

			params.put("userid", userid);

		} catch (JSONException e) {
			e.getMessage();
		}
		PublicMethod.outLog(TAG, "------- " + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * Fetches a user by name and, unlike the string-returning wrappers, turns the reply into a
	 * User.
	 */
	public static User getUserByUserName(String userName) {

		// Stays null if ConnectionByPost returns null. Otherwise it holds whatever
		// ParserUser.getUserFromJson returns for the reply text.
		User u = null;
		String result = getUserInfoFromNetByUserName(userName);
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		if (result != null)
			u = ParserUser.getUserFromJson(result);
		return u;

	}

	/**
	 * Sends selectUserViewByUserName with the name in params.username.
	 */
	private static String getUserInfoFromNetByUserName(String userName) {

		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// This envelope carries no service field, unlike the getUserinfo requests above. An
			// exception here is swallowed silently by the empty catch, with no print or log.
			json.put("method", "selectUserViewByUserName");
			json.put("channel", HttpUser.channel);
			json.put("token", HttpUser.token);

			json.put("imei", HttpUser.Imei);
			json.put("sn", HttpService.getUUIDStr());
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			JSONObject params = new JSONObject();
			json.put("params", params);

			params.put("username", userName);

		} catch (JSONException e) {
		}
		PublicMethod.outLog(TAG, "------- " + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;

	}

	/**
	 * 启动加载界面
	 * 
	 * @return
	 */
	public static String getOpenfromNet() {
		// Wrapper for the open request: it logs and returns the reply of getDateFromNetByOpen
		// unparsed.
		String result = getDateFromNetByOpen();

		PublicMethod.outLog(TAG, "结果集---->>" + result);
		return result;
	}

	/**
	 * Builds a token method call on the sso service whose only parameter is action "open". The
	 * current token, MAC and imei are sent with it.
	 */
	private static String getDateFromNetByOpen() {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			json.put("method", "token");
			json.put("token", HttpUser.token);
			json.put("sn", HttpService.getUUIDStr());
			json.put("channel", HttpUser.channel);
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_sso");
			JSONObject params = new JSONObject();
			json.put("params", params);

			// The action value is written after params was attached to json, which works because
			// the envelope holds the params object by reference.
			params.put("action", "open");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		PublicMethod.outLog(TAG, "------- " + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 登陆
	 * 
	 * @return
	 */
	public static String getLoginfromNet(String userName, String password) {
		// Logs and returns the raw login reply. Any token it contains is not stored into HttpUser
		// by this class; that is left to the caller.
		String result = getDateFromNetByLogin(userName, password);
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	/**
	 * Builds the login request on the sso service. The credentials go in params, and the top level
	 * carries no token field.
	 */
	private static String getDateFromNetByLogin(String userName, String password) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			json.put("method", "login");
			json.put("channel", HttpUser.channel);
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("sn", HttpService.getUUIDStr());
			json.put("service", "service.uri.pet_sso");

			JSONObject params = new JSONObject();
			json.put("params", params);

			params.put("username", userName);
			params.put("password", password);
			// deviceToken is always sent as an empty string, whatever the device.
			params.put("deviceToken", "");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// the request carries the password, so only the method is logged
		PublicMethod.outLog(TAG, "------- " + json.optString("method"));
		// The serialized body still contains the password; only the log line above leaves it out.
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 用户名判重
	 * 
	 * @param userName
	 * @return
	 */
	public static String getChectfromNet(String userName) {
		// Wrapper for the username availability check. The reply is returned unparsed, so the
		// caller reads the verdict from the server's JSON.
		String result = getDateFromNetByIsUsernameInuse(userName);
		PublicMethod.outLog(TAG, "结果集---->>" + result);
		return result;
	}

	/**
	 * Builds isUsernameInuse on the sso service with params.username set from the argument.
	 */
	private static String getDateFromNetByIsUsernameInuse(String userName) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// This envelope has no token and no connectTime. It sends only method, channel, imei,
			// service, sn and the username in params.
			json.put("method", "isUsernameInuse");
			json.put("channel", HttpUser.channel);
			json.put("imei", HttpUser.Imei);

			json.put("service", "service.uri.pet_sso");
			json.put("sn", HttpService.getUUIDStr());
			JSONObject params = new JSONObject();
			json.put("params", params);

			params.put("username", userName);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "--------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 更新用户位置坐标
	 * 
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	public static String updateUserCoordinates(String longitude, String latitude) {
		// Sends updateUserLocation for the stored session. The coordinates are passed as strings,
		// so they go out as JSON strings, and nothing here writes them into HttpUser.longitude or
		// latitude.
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();

		try {

			// No sn is included in this request.
			json.put("method", "updateUserLocation");
			json.put("service", "service.uri.pet_user");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("imei", HttpUser.Imei);
			// connectTime is put as a long, so it serializes as a bare JSON number here instead of
			// the quoted string most builders send.
			json.put("connectTime", System.currentTimeMillis());
			JSONObject params = new JSONObject();

			json.put("params", params);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-------- " + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;

	}

	/**
	 * 登出
	 * 
	 * @return result
	 */
	public static String Logout() {
		// Logs and returns the logout reply. No code in this class clears HttpUser.token
		// afterwards, so later calls keep sending the old value unless something else resets it.
		String result = getDateFromNetByLogout();
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;

	}

	/**
	 * Builds logout on the sso service, carrying the current token so the server can tell which
	 * session is meant.
	 */
	private static String getDateFromNetByLogout() {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();

		try {

			// No connectTime field is sent with logout.
			json.put("method", "logout");
			json.put("channel", HttpUser.channel);
			json.put("token", HttpUser.token);
			json.put("sn", HttpService.getUUIDStr());
			// mac is sent as an empty string here instead of HttpUser.MAC.
			json.put("mac", "");
			json.put("imei", HttpUser.Imei);

			json.put("service", "service.uri.pet_sso");

			// params is attached but left empty, so the body contains "params":{}.
			JSONObject params = new JSONObject();
			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-------- " + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;

	}

	/**
	 * 修改资料结果--------2
	 * 
	 * @param nickname
	 * @param Hostsex
	 * @param image
	 * @param signature
	 * @param sHostage
	 * @param hobby
	 * @param city
	 * @return
	 */
	public static String getUserfromsaveUserinfo2(String nickname,
			String Hostsex, String image, String signature, String sHostage,
			String hobby, String city) {
		// Wrapper that forwards all seven profile fields unchanged and logs the reply.
		String result = getDateFromNetBysaveUserinfo2(nickname, Hostsex, image,
				signature, sHostage, hobby, city);
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	/**
	 * Public builder for updateUser on the user service. It produces the same fields as
	 * getDateFromNetByupdateUser, so either may be called with the same arguments.
	 */
	public static String getDateFromNetBysaveUserinfo2(String nickname,
			String Hostsex, String image, String signature, String sHostage,
			String hobby, String city) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Several argument names differ from the keys sent: Hostsex goes out as gender,
			// sHostage as birthdate and image as img. Any null argument is left out of params
			// rather than sent as JSON null.
			json.put("method", "updateUser");
			json.put("token", HttpUser.token);
			json.put("sn", HttpService.getUUIDStr());
			json.put("channel", HttpUser.channel);
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_user");

			JSONObject params = new JSONObject();
			json.put("params", params);

			params.put("nickname", nickname);
			params.put("gender", Hostsex);
			params.put("signature", signature);
			params.put("birthdate", sHostage);
			params.put("img", image);
			params.put("hobby", hobby);
			params.put("city", city);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The envelope is logged after params has been filled, because params was attached by
		// reference earlier.
		PublicMethod.outLog(TAG, "--------- " + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 查找附近人或宠物
	 * 
	 * @return
	 */
	public static String getNearPersons(String petType, String gender, String personOrPet, int pageIndex) {
		// Wrapper with the same argument order as getNearPerson: petType, gender, personOrPet,
		// then pageIndex.
		String result = getNearPerson( petType, gender, personOrPet, pageIndex);
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	/**
	 * Searches around HttpUser.longitude and HttpUser.latitude, the stored values rather than any
	 * passed-in position. Callers must therefore set those fields first if the search should use a
	 * fresh location.
	 */
	public static String getNearPerson( String petType, String gender, String personOrPet, int pageIndex) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {
			json.put("method", "getNearPerson");
			json.put("channel", HttpUser.channel);
			// No sn is sent, and connectTime is put as a long, so it serializes as a JSON number.
			json.put("connectTime", System.currentTimeMillis());
			json.put("token", HttpUser.token);
			json.put("imei", HttpUser.Imei);
			json.put("service", "service.uri.pet_user");

			JSONObject params = new JSONObject();
			// The coordinates are copied from HttpUser at this moment; later changes to those
			// fields do not affect this request.
			params.put("longitude", HttpUser.longitude);
			params.put("latitude", HttpUser.latitude);
			params.put("pageIndex", pageIndex);
			params.put("gender", gender);
			params.put("petType", petType);
			params.put("personOrPet", personOrPet);

			// params is attached only after all six keys are set. pageIndex stays an int, so page
			// 2 serializes as "pageIndex":2 without quotes.
			json.put("params", params);

		} catch (JSONException e) {
			// Unlike most builders, this one routes the exception message through outLog instead
			// of printing a stack trace.
			PublicMethod.outLog(TAG, e.getMessage());
		}
		PublicMethod.outLog(TAG, "-------------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;

	}

	/**
	 * 修改资料结果
	 * 
	 * @param nicname
	 * @param Hostsex
	 * @param image
	 * @param signature
	 * @param sHostage
	 * @param hobby
	 * @param city
	 * @return
	 */
	public static String getUserfromupdateUser(String nicname, String Hostsex,
			String image, String signature, String sHostage, String hobby,
			String city) {

		// Wrapper around getDateFromNetByupdateUser. Its first parameter is spelled nicname but is
		// sent as nickname.
		String result = getDateFromNetByupdateUser(nicname, Hostsex, image,
				signature, sHostage, hobby, city);
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;

	}

	/**
	 * Sends updateUser with the same seven profile keys as getDateFromNetBysaveUserinfo2. Here
	 * params is filled before being attached, which yields the same JSON.
	 */
	public static String getDateFromNetByupdateUser(String nicname,
			String Hostsex, String image, String signature, String sHostage,
			String hobby, String city) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {
			// The remote method is updateUser, shared with the background-image and saveUserinfo2
			// requests.
			json.put("method", "updateUser");
			json.put("token", HttpUser.token);
			json.put("sn", HttpService.getUUIDStr());
			json.put("channel", HttpUser.channel);
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_user");
			JSONObject params = new JSONObject();

			params.put("nickname", nicname);
			params.put("gender", Hostsex);
			params.put("signature", signature);
			params.put("birthdate", sHostage);
			params.put("img", image);
			params.put("hobby", hobby);
			params.put("city", city);

			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 背景图
	 * 
	 * @param backgroundImg
	 * @return
	 */
	public static String getUserStatusBg(String backgroundImg) {
		// Logs and returns the reply of getStatusBg.
		String result = getStatusBg(backgroundImg);
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	/**
	 * Reuses the updateUser method with a params object holding only backgroundImg, so none of the
	 * other profile keys appear in this request.
	 */
	public static String getStatusBg(String backgroundImg) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {
			json.put("method", "updateUser");
			json.put("token", HttpUser.token);
			json.put("sn", HttpService.getUUIDStr());
			json.put("channel", HttpUser.channel);
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_user");

			JSONObject params = new JSONObject();
			// A null backgroundImg leaves params empty, so the body contains "params":{}.
			params.put("backgroundImg", backgroundImg);

			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 添加宠物
	 * 
	 * @param sVariety
	 * @param petSex
	 * @param typevariety
	 * @param sPetage
	 * @param image
	 * @param trait
	 * @return
	 */
	public static String getPetfromsavePetinfo(String sVariety, String petSex,
			String typevariety, String sPetage, String image, String trait) {
		// Wrapper for adding a pet. It passes its six arguments straight through and logs the
		// unparsed reply.
		String result = getDateFromNetBysavePetinfo(sVariety, petSex,
				typevariety, sPetage, image, trait);

		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	private static String getDateFromNetBysavePetinfo(String sVariety,
			String petSex, String typevariety, String sPetage, String image,
			String trait) {
		// {'method':'savePetinfo','token':'1','sn':'2','channel':'3','mac':'4','imei':'5','connectTime':6,'params':{'nickname':'7','gender':'8','
		// type':'9','birthdate':'10','img':'11','trait':'12'},'service':'service.uri.pet_user'}

		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Creates a pet through savePetinfo on the user service. sVariety is sent as nickname
			// and typevariety as type; there is no id, unlike the update request.
			json.put("method", "savePetinfo");
			json.put("token", HttpUser.token);
			json.put("sn", HttpService.getUUIDStr());
			json.put("channel", HttpUser.channel);
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_user");

			JSONObject params = new JSONObject();

			params.put("nickname", sVariety);// 昵称
			params.put("gender", petSex);
			params.put("type", typevariety);// 品种
			params.put("birthdate", sPetage);// 日期
			params.put("img", image);
			params.put("trait", trait);
			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "------------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 获取宠物信息接口
	 * 
	 **/
	public static String getPetfromgetPetinfo(String... args) {
		// Varargs dispatcher for fetching pet information.
		String result;
		// A call with no arguments, or with an explicit null array, fetches the current user's
		// pets. Otherwise only args[0] is used as a user id and any further arguments are ignored.
		// For example, getPetfromgetPetinfo("42") sends params {"userid":"42"}, while
		// getPetfromgetPetinfo() sends no params at all.
		if (args == null || args.length == 0)
			result = getDateFromNetBygetPetinfoForCurrentPerson();
		else
			result = getDateFromNetBygetPetinfoForOtherPerson(args[0]);

		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	/**
	 * 获取宠物信息 本人 接口
	 * 
	 * @return String
	 **/
	private static String getDateFromNetBygetPetinfoForCurrentPerson() {
		// {'method':'getPetinfo','token':'1','sn':'2','channel':'3','mac':'4','imei':'5','connectTime':6,'service':'service.uri.pet_user'}

		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		// Builds getPetinfo for the logged-in user from the shared envelope fields alone.
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// No params object is added, so the token is the only user-specific value in this
			// request.
			json.put("method", "getPetinfo");
			json.put("token", HttpUser.token);
			json.put("sn", HttpService.getUUIDStr());
			json.put("channel", HttpUser.channel);
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_user");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "--------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 获取宠物信息 他人 朋友
	 * 
	 * @param userid
	 * @return String
	 **/
	private static String getDateFromNetBygetPetinfoForOtherPerson(String userid) {
		// {'method':'getPetinfo','token':'1','sn':'2','channel':'3','mac':'4','imei':'5','connectTime':6,'params':{'userid':'7'},'service':'service.uri.pet_user'}

		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		// Builds getPetinfo for another user, identified by the userid placed in params.
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			json.put("method", "getPetinfo");
			json.put("token", HttpUser.token);
			json.put("sn", HttpService.getUUIDStr());
			json.put("channel", HttpUser.channel);
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_user");

			// params is attached before userid is put into it, which is fine because the envelope
			// holds it by reference.
			JSONObject params = new JSONObject();
			json.put("params", params);

			params.put("userid", userid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "--------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 搜索联系人
	 * 
	 * @param tabName
	 * @param searchType
	 * @param pageIndex
	 * @return
	 */
	public static String searchLinMans(String tabName, String searchType,
			int pageIndex) {
		// Wrapper for the contact search, passing tabName, searchType and pageIndex through in the
		// same order.
		String result = searchLinMan(tabName, searchType, pageIndex);
		PublicMethod.outLog(TAG, "结果集---->>" + result);
		return result;

	}

	/**
	 * Builds searchUser on the user service. tabName is sent under the key condition and
	 * searchType under conditionType.
	 */
	public static String searchLinMan(String tabName, String searchType,
			int pageIndex) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// This envelope has no sn field.
			json.put("method", "searchUser");
			json.put("channel", HttpUser.channel);
			json.put("token", HttpUser.token);
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_user");
			JSONObject params = new JSONObject();
			params.put("condition", tabName);
			params.put("conditionType", searchType);
			// pageIndex is an int and serializes as a JSON number, unlike the string pageNo values
			// used by the forum and status calls.
			params.put("pageIndex", pageIndex);
			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "--------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 修改宠物信息
	 * 
	 * @return
	 */
	public static String getPetfromupdatePetinfo(String sVariety,
			String petSex, String typevariety, String sPetage, String image,
			String trait, String petid) {

		// Wrapper for changing an existing pet. petid comes last in the argument list.
		String result = getDateFromNetByuptadePetinfo(sVariety, petSex,
				typevariety, sPetage, image, trait, petid);
		PublicMethod.outLog(TAG, "结果集---->>" + result);
		return result;
	}

	/**
	 * Builds updatePetinfo with the same six fields as savePetinfo plus id.
	 */
	private static String getDateFromNetByuptadePetinfo(String sVariety,
			String petSex, String typevariety, String sPetage, String image,
			String trait, String petid) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			json.put("method", "updatePetinfo");
			json.put("token", HttpUser.token);
			json.put("sn", HttpService.getUUIDStr());
			json.put("channel", HttpUser.channel);
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_user");
			JSONObject params = new JSONObject();
			json.put("params", params);

			params.put("nickname", sVariety);// 昵称
			params.put("gender", petSex);
			params.put("type", typevariety);// 品种
			params.put("birthdate", sPetage);// 日期
			params.put("img", image);
			params.put("trait", trait);
			// petid is sent as id; this is the only key that tells an update apart from a new pet
			// entry.
			params.put("id", petid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "--------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;

	}

	/**
	 * 删除宠物信息
	 * 
	 * @param petid
	 * @return
	 */
	public static String delPetInfo(String petid) {
		// Wrapper that deletes one pet by id and logs the reply.
		String result = getDateFromNetBydelPetInfo(petid);
		PublicMethod.outLog(TAG, "结果集---->>" + result);
		return result;
	}

	private static String getDateFromNetBydelPetInfo(String petid) {
		// {'method':'delPetinfo','token':'1','sn':'2','channel':'3','mac':'4','imei':'5','connectTime':6,'params':{'id':'7'},'service':'service.uri.pet_user'}

		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Sends delPetinfo on the user service. Its params object contains only id, filled
			// from petid.
			json.put("method", "delPetinfo");
			json.put("token", HttpUser.token);
			json.put("sn", HttpService.getUUIDStr());
			json.put("channel", HttpUser.channel);
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));

			json.put("service", "service.uri.pet_user");

			JSONObject params = new JSONObject();

			params.put("id", petid);
			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "--------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 获取验证码
	 * 
	 * @return
	 */
	public static String getPetfromgetVerificationCode(String phone) {
		// Wrapper that requests an SMS code for a phone number and logs the unparsed reply.
		String result = getDateFromNetBygetVerificationCode(phone);
		PublicMethod.outLog(TAG, "结果集---->>" + result);
		return result;
	}

	private static String getDateFromNetBygetVerificationCode(String phone) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// This call is usable before any session exists, so token, mac and connectTime are
			// sent as empty strings instead of session values.
			json.put("method", "getVerificationCode");
			json.put("token", "");
			json.put("channel", HttpUser.channel);
			json.put("mac", "");
			json.put("imei", HttpUser.Imei);
			// connectTime is an empty string here rather than a timestamp.
			json.put("connectTime", "");
			json.put("service", "service.uri.pet_sso");
			json.put("sn", HttpService.getUUIDStr());

			JSONObject params = new JSONObject();

			params.put("phoneNum", phone);

			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "--------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;

	}

	/**
	 * 验证验证码
	 * 
	 * @return
	 */
	public static String getPetfromverifyCode(String phone, String code) {
		// Wrapper that checks a phone and code pair; the reply is returned for the caller to
		// interpret.
		String result = getDateFromNetByverifyCode(phone, code);
		PublicMethod.outLog(TAG, "结果集---->>" + result);
		return result;
	}

	private static String getDateFromNetByverifyCode(String phone, String code) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Same sessionless envelope as getVerificationCode: empty token, mac and connectTime.
			json.put("method", "verifyCode");
			json.put("sn", HttpService.getUUIDStr());
			json.put("token", "");
			json.put("channel", HttpUser.channel);
			json.put("mac", "");
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", "");
			json.put("service", "service.uri.pet_sso");

			JSONObject params = new JSONObject();

			params.put("phoneNum", phone);
			// The code is sent under verificationCode, beside the same phoneNum key used when the
			// code was requested.
			params.put("verificationCode", code);

			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "--------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 
	 * 注册账户
	 * 
	 * @param nickname
	 * @param phonenumber
	 * @param password
	 * @param birthdate
	 * @param gender
	 * @param city
	 * @return
	 */
	public static String getPetfromregister(String nickname,
			String phonenumber, String password, String birthdate,
			String gender, String city) {
		// Wrapper for registering an account. It passes its six fields through and logs the reply.
		String result = getDateFromNetByregister(nickname, phonenumber,
				password, birthdate, gender, city);
		PublicMethod.outLog(TAG, "结果集---->>" + result);
		return result;
	}

	private static String getDateFromNetByregister(String nickname,
			String phonenumber, String password, String birthdate,
			String gender, String city) {

		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Registration uses the sessionless envelope: token, mac and connectTime are empty
			// strings.
			json.put("method", "register");
			json.put("sn", HttpService.getUUIDStr());
			json.put("token", "");
			json.put("channel", HttpUser.channel);
			json.put("mac", "");
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", "");
			json.put("service", "service.uri.pet_sso");
			JSONObject params = new JSONObject();
			json.put("params", params);
			params.put("nickname", nickname);
			params.put("phonenumber", phonenumber);
			params.put("password", password);
			params.put("birthdate", birthdate);
			params.put("gender", gender);
			params.put("city", city);
			// signature, hobby and deviceToken are always sent as empty strings at registration.
			params.put("signature", "");
			// The device imei is sent twice, once at the top level and once inside params.
			params.put("imei", HttpUser.Imei);
			params.put("hobby", "");
			params.put("deviceToken", "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// the request carries the password, so only the method is logged
		PublicMethod.outLog(TAG, "--------" + json.optString("method"));
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 代表重设密码
	 * 
	 * @param password
	 * @param phonenumber
	 * @return
	 */
	public static String getPetfromresetPassword(String password,
			String phonenumber) {
		// Wrapper whose argument order is password first, then phone number.
		String result = getDateFromNetByresetPassword(password, phonenumber);
		PublicMethod.outLog(TAG, "结果集---->>" + result);
		return result;
	}

	private static String getDateFromNetByresetPassword(String password,
			String phonenumber) {

		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Unlike register, this sends the stored token and MAC and a real connectTime, so it
			// uses whatever session HttpUser holds at the time.
			json.put("method", "resetPassword");
			json.put("token", HttpUser.token);
			json.put("sn", HttpService.getUUIDStr());
			json.put("channel", HttpUser.channel);
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_sso");

			JSONObject params = new JSONObject();
			// params carries the password and the phone number under the keys password and
			// phonenumber.
			params.put("password", password);
			params.put("phonenumber", phonenumber);

			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// the request carries the password, so only the method is logged
		PublicMethod.outLog(TAG, "--------" + json.optString("method"));
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;

	}

	/**
	 * 获取好友列表
	 * 
	 * @param userid
	 * @return
	 */
	public static String getFriendList(String userid) {
		// Wrapper that fetches a user's friend list and logs the unparsed reply.
		String result = getDateFromNetBygetFriendList(userid);
		PublicMethod.outLog(TAG, "结果集---->>" + result);
		return result;

	}

	private static String getDateFromNetBygetFriendList(String userid) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Sends getFriendList on the user service with userid in params.
			json.put("method", "getFriendList");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_user");

			JSONObject params = new JSONObject();
			params.put("userid", userid);

			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The POST runs before the envelope is logged, the reverse of the other builders, so this
		// log line appears only once the reply has returned.
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());

		PublicMethod.outLog(TAG, "---------" + json.toString());
		return result;
	}

	/**
	 * 获取获取所有群组
	 * 
	 * @param userid
	 * @return
	 */
	public static String getAllForumAsTree(String userid) {

		// 获取获取所有群组
		String result = getDateFromNetBygetAllForumAsTree(userid);
		// Logs the unparsed forum tree reply before returning it.
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;

	}

	/**
	 * Public builder for getAllForumAsTree on the bbs service.
	 */
	public static String getDateFromNetBygetAllForumAsTree(String userid) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			json.put("method", "getAllForumAsTree");
			json.put("token", HttpUser.token);
			json.put("sn", HttpService.getUUIDStr());
			json.put("channel", HttpUser.channel);
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_bbs");

			JSONObject params = new JSONObject();
			// userid is sent under the camel-case key userId, as in the forum join, quit and post
			// requests, not userid as on the user service.
			params.put("userId", userid);
			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 获取获取所有群组帖子
	 * 
	 * @param forumId
	 * @param withTop
	 * @param action
	 * @param condition
	 * @param conditionType
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public static String getNoteList(String forumId, boolean withTop,
			String action, String condition, String conditionType,
			String pageNo, String pageSize) {

		// Wrapper that forwards all seven note-list arguments unchanged.
		String result = getDateFromNetBygetNoteList(forumId, withTop, action,
				condition, conditionType, pageNo, pageSize);
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	private static String getDateFromNetBygetNoteList(String forumId,
			boolean withTop, String action, String condition,
			String conditionType, String pageNo, String pageSize) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Builds getNoteList on the bbs service. All filters and paging values go in params.
			json.put("method", "getNoteList");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_bbs");

			JSONObject params = new JSONObject();
			json.put("params", params);

			params.put("forumId", forumId);
			// withTop is a boolean and serializes as true or false without quotes.
			params.put("withTop", withTop);
			params.put("action", action);
			params.put("condition", condition);
			params.put("conditionType", conditionType);
			// pageNo and pageSize are strings, so a page number of 1 goes out as "1". A null
			// argument omits its key.
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 加入群组
	 * 
	 * @param userid
	 * @param forumId
	 * @return
	 */
	public static String attentionForum(String userid, String forumId) {
		// 加入群组

		String result = getDateFromNetByattentionForum(userid, forumId);
		// Logs the reply to the join request.
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	/**
	 * Builds attentionForum with the user and forum ids under userId and forumId.
	 */
	private static String getDateFromNetByattentionForum(String userid,
			String forumId) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			json.put("method", "attentionForum");
			json.put("token", HttpUser.token);
			json.put("sn", HttpService.getUUIDStr());
			json.put("channel", HttpUser.channel);
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_bbs");

			JSONObject params = new JSONObject();
			// Both ids are placed in params before params is attached to the envelope.
			params.put("userId", userid);
			params.put("forumId", forumId);

			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 退出群组
	 * 
	 * @param userid
	 * @param forumId
	 * @return
	 */
	public static String quitForum(String userid, String forumId) {
		// 退出群组
		String result = getDateFromNetByquitForum(userid, forumId);
		// Logs the reply to the quit request.
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	/**
	 * Builds quitForum, the counterpart of attentionForum, with the same userId and forumId
	 * params.
	 */
	private static String getDateFromNetByquitForum(String userid,
			String forumId) {

		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			json.put("method", "quitForum");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_bbs");

			JSONObject params = new JSONObject();
			params.put("userId", userid);
			params.put("forumId", forumId);

			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 
	 * 发布帖子
	 * 
	 * @param userid
	 * @param forumId
	 * @param name
	 * @param content
	 * @return
	 */
	public static String sendNote(String userid, String forumId, String name,
			String content) {
		// 发布帖子
		String result = getDateFromNetBysendNote(userid, forumId, name, content);
		// Logs the reply to the new note.
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	/**
	 * Builds sendNote on the bbs service. The note's title is sent as name and its body as
	 * content.
	 */
	private static String getDateFromNetBysendNote(String userid,
			String forumId, String name, String content) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			json.put("method", "sendNote");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_bbs");

			JSONObject params = new JSONObject();
			params.put("userId", userid);
			params.put("forumId", forumId);
			params.put("name", name);
			params.put("content", content);
			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 回复帖子
	 * 
	 * @param userid
	 * @param noteId
	 * @param content
	 * @param parentId
	 * @return
	 */
	public static String replyNote(String userid, String noteId,
			String content, String parentId) {
		// 回复帖子

		String result = getDateFromNetByreplyNote(userid, noteId, content,
				parentId);
		// Logs the reply to the note reply.
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	/**
	 * Builds replyNote on the bbs service.
	 */
	private static String getDateFromNetByreplyNote(String userid,
			String noteId, String content, String parentId) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			json.put("method", "replyNote");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("mac", HttpUser.MAC);
			json.put("sn", HttpService.getUUIDStr());
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_bbs");

			JSONObject params = new JSONObject();
			json.put("params", params);

			// The userid argument is sent under the key id, not userId.
			params.put("id", userid);
			params.put("noteId", noteId);
			params.put("content", content);
			// parentId is sent as pid, next to noteId and content.
			params.put("pid", parentId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 根据id 获取帖子
	 * 
	 * @param noteId
	 * @return
	 */
	public static String getNoteById(String noteId) {
		// 根据id 获取帖子
		String result = getDateFromNetBygetNoteById(noteId);
		// Logs the fetched note reply.
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	/**
	 * Builds getNoteById with only noteId in params.
	 */
	private static String getDateFromNetBygetNoteById(String noteId) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			json.put("method", "getNoteById");
			json.put("token", HttpUser.token);
			json.put("sn", HttpService.getUUIDStr());
			json.put("channel", HttpUser.channel);
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_bbs");

			JSONObject params = new JSONObject();
			params.put("noteId", noteId);
			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 举报帖子
	 * 
	 * @param noteId
	 * @return
	 */
	public static String reportNote(String noteId) {
		// Logs the reply to the note report.
		String result = getDateFromNetByreportNote(noteId);
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	private static String getDateFromNetByreportNote(String noteId) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {
			// Sends reportNote on the bbs service with the noteId key.
			json.put("method", "reportNote");
			json.put("token", HttpUser.token);
			json.put("sn", HttpService.getUUIDStr());
			json.put("channel", HttpUser.channel);
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_bbs");

			JSONObject params = new JSONObject();
			params.put("noteId", noteId);
			json.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 举报回复
	 * 
	 * @param relayId
	 * @return
	 */
	public static String reportNoteReply(String relayId) {
		// 举报回复
		String result = getDateFromNetByreportReply(relayId);
		// Logs the reply to the reply report.
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	private static String getDateFromNetByreportReply(String relayId) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Uses the same remote method, reportNote, as getDateFromNetByreportNote. The two
			// requests differ only in that params carries replyId instead of noteId.
			json.put("method", "reportNote");
			json.put("token", HttpUser.token);
			json.put("sn", HttpService.getUUIDStr());
			json.put("channel", HttpUser.channel);
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_bbs");

			JSONObject params = new JSONObject();
			params.put("replyId", relayId);
			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 获取帖子的回复
	 * 
	 * @param noteId
	 * @param pageNo
	 * @param pageSize
	 * @param userId
	 * @return
	 */
	public static String getReplyList(String noteId, String pageNo,
			String pageSize, String userId) {
		// 获取帖子的回复
		String result = getDateFromNetBygetReplyList(noteId, pageNo, pageSize,
				userId);
		// Logs the page of note replies.
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	private static String getDateFromNetBygetReplyList(String noteId,
			String pageNo, String pageSize, String userId) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Builds getReplyList on the bbs service with the note id, string paging values and
			// the user id under userId.
			json.put("method", "getReplyList");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_bbs");

			JSONObject params = new JSONObject();
			params.put("noteId", noteId);
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			params.put("userId", userId);

			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 意见反馈
	 * 
	 * @param feedback
	 * @param email
	 * @return
	 */
	public static String feedback(String feedback, String email) {
		// 意见反馈
		String result = getDateFromNetByfeedback(feedback, email);
		// Logs the reply to the feedback submission.
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	private static String getDateFromNetByfeedback(String feedback,
			String email) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Sends feedback to its own service, service.uri.pet_feedback, rather than to the user
			// service.
			json.put("method", "feedback");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_feedback");

			JSONObject params = new JSONObject();
			json.put("params", params);

			params.put("feedback", feedback);
			// The email goes out under the capitalised key Email.
			params.put("Email", email);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 添加拍拍
	 * 
	 * @param srcid
	 * @param type
	 * @return
	 */
	public static String addPat(String srcid, String type) {
		// 添加拍拍
		String result = getDateFromNetByaddPat(srcid, type);
		// Logs the reply to the pat request.
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	private static String getDateFromNetByaddPat(String srcid, String type) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Builds addPat on the pat service.
			json.put("method", "addPat");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_pat");

			JSONObject params = new JSONObject();
			json.put("params", params);

			params.put("srcid", srcid);
			params.put("type", true);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 获取被拍
	 * 
	 * @param srcid
	 * @return
	 */
	public static String addPat(String srcid) {
		// 添加拍拍
		String result = getDateFromNetByaddPat(srcid);
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	private static String getDateFromNetByaddPat(String srcid) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			json.put("method", "reportNote");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_pat");

			JSONObject params = new JSONObject();
			json.put("params", params);

			params.put("srcid", srcid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 获取拍拍
	 * 
	 * @param srcid
	 * 
	 * @return
	 */
	public static String getPat(String srcid) {
		// Logs the pat lookup reply.
		String result = getDateFromNetBygetPat(srcid);
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	private static String getDateFromNetBygetPat(String srcid) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Sends getPat on the pat service with srcid as the only parameter.
			json.put("method", "getPat");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_pat");

			JSONObject params = new JSONObject();
			params.put("srcid", srcid);

			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**********************************
	 * 动态*****************************************
	 * **********************************************
	 */

	/**
	 * 用户发状态
	 * 
	 * @param msg
	 * @param imgid
	 * @param ifTransmitMsg
	 * @param transmitUrl
	 * @param transmitMsg
	 * @return
	 */
	public static String addUserState(String msg, String imgid,
			String ifTransmitMsg, String transmitUrl, String transmitMsg) {
		// Wrapper that posts a status update and logs the reply.
		String result = getDateFromNetByaddUserState(msg, imgid, ifTransmitMsg,
				transmitUrl, transmitMsg);
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	private static String getDateFromNetByaddUserState(String msg,
			String imgid, String ifTransmitMsg, String transmitUrl,
			String transmitMsg) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Builds addUserState on the states service.
			json.put("method", "addUserState");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_states");

			JSONObject params = new JSONObject();
			json.put("params", params);

			params.put("msg", msg);
			params.put("imgid", imgid);
			// ifTransmitMsg is passed as a string, so it goes out quoted, e.g. "1", not as a
			// boolean.
			params.put("ifTransmitMsg", ifTransmitMsg);
			params.put("transmitUrl", transmitUrl);
			params.put("transmitMsg", transmitMsg);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 获取所有朋友状态
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public static String getAllFriendStates(String pageNo, String pageSize) {
		// Logs one page of friends' statuses.
		String result = getDateFromNetBygetAllFriendStates(pageNo, pageSize);
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	private static String getDateFromNetBygetAllFriendStates(String pageNo,
			String pageSize) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Builds getAllFriendStates with string pageNo and pageSize as its only params.
			json.put("method", "getAllFriendStates");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_states");

			JSONObject params = new JSONObject();
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 根据用户ID来获取用户状态
	 * 
	 * @param userId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public static String getUserState(String userId, String pageNo,
			String pageSize) {
		// Logs one page of a single user's statuses.
		String result = getDateFromNetBygetUserState(userId, pageNo, pageSize);
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	private static String getDateFromNetBygetUserState(String userId,
			String pageNo, String pageSize) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Builds getUserState on the states service.
			json.put("method", "getUserState");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_states");

			JSONObject params = new JSONObject();
			// The userId argument is sent under the lower-case key userid.
			params.put("userid", userId);
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 回复状态
	 * 
	 * @param msg
	 * @param pid
	 * @param puserid
	 * @param stateid
	 * @return
	 */
	public static String addReply(String msg, String pid, String puserid,
			String stateid) {
		// Logs the reply to a status comment.
		String result = getDateFromNetByaddReply(msg, pid, puserid, stateid);
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	private static String getDateFromNetByaddReply(String msg, String pid,
			String puserid, String stateid) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Builds addReply on the states service.
			json.put("method", "addReply");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_states");

			JSONObject params = new JSONObject();
			params.put("msg", msg);
			// pid and puserid go out exactly as given. A null value omits its key, which leaves a
			// top-level comment without those two fields.
			params.put("pid", pid);
			params.put("puserid", puserid);
			params.put("stateid", stateid);
			json.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 删除动态
	 * 
	 * @param stateid
	 * @return
	 */
	public static String delUserState(String stateid) {

		// Logs the reply to the status deletion.
		String result = getDateFromNetBydelUserState(stateid);
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	private static String getDateFromNetBydelUserState(String stateid) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Sends delUserState with stateid as the only parameter.
			json.put("method", "delUserState");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_states");

			JSONObject params = new JSONObject();
			json.put("params", params);

			params.put("stateid", stateid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 根据一条动态ID来查看评论信息
	 * 
	 * @param stateid
	 * @param pageSize
	 * @param pageNo 页码
	 * @return
	 */
	public static String getReply(String stateid, String pageSize, String pageNo) {

		// Its parameters are ordered stateid, pageSize, pageNo, which is the reverse of the other
		// paged calls here. Callers must pass them in that order, although the keys sent are named
		// correctly.
		String result = getDateFromNetBygetReply(stateid, pageSize, pageNo);
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;

	}

	/**
	 * Builds getReply on the states service.
	 */
	private static String getDateFromNetBygetReply(String stateid,
			String pageSize, String pageNo) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			json.put("method", "getReply");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_states");

			JSONObject params = new JSONObject();
			json.put("params", params);

			// Keys are written by name, so the swapped parameter order does not swap the values on
			// the wire.
			params.put("stateid", stateid);
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 查询一条动态的回复总数
	 * 
	 * @param stateid
	 * @return
	 */
	public static String getTotalReply(String stateid) {
		// Logs the reply count result.
		String result = getDateFromNetBygetTotalReply(stateid);
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	private static String getDateFromNetBygetTotalReply(String stateid) {

		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {
			// Sends getTotalReply with only stateid, asking for a count instead of a page.
			json.put("method", "getTotalReply");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_states");

			JSONObject params = new JSONObject();
			params.put("stateid", stateid);

			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 删除回复
	 * 
	 * @param replyid
	 *            回复的id
	 * @return
	 */
	public static String delReply(String replyid) {// 删除回复
		// Logs the reply to the comment deletion.
		String result = getDateFromNetBydelReply(replyid);
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	private static String getDateFromNetBydelReply(String replyid) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Sends delReply with the comment's id under the key replyid.
			json.put("method", "delReply");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_states");

			JSONObject params = new JSONObject();
			json.put("params", params);

			params.put("replyid", replyid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 状态举报
	 * 
	 * @param stateid
	 * @return
	 */
	public static String addReport(String stateid) {
		// Logs the reply to the status report.
		String result = getDateFromNetByaddReport(stateid);
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	private static String getDateFromNetByaddReport(String stateid) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Reports a status through addReport on the states service, separate from reportNote
			// on the bbs service.
			json.put("method", "addReport");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_states");

			JSONObject params = new JSONObject();
			json.put("params", params);

			params.put("stateid", stateid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 启动加载界面 new
	 * 
	 * @return
	 */
	public static String getDateFromNetByOpenNew() {
		// Newer startup request. It logs the channel but not the token, because no token is sent.
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);
		JSONObject json = new JSONObject();
		try {

			// Calls method open directly on the sso service. There is no params object and no
			// token, unlike getDateFromNetByOpen, which wraps the action inside the token method.
			json.put("method", "open");
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_sso");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		// This public method logs the reply itself, since no wrapper does it.
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		PublicMethod.outLog(TAG, "结果集---->>" + result);
		return result;
	}

	/*****************************************************************************/
	/************************* BEAUTIFUL PHOTOGRAPH ********************************/
	/****************************************************************************/
	/**
	 * 获取公开图片
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public static String getBeautifulPicture(String pageNo, String pageSize) {
		// Logs one page of public photos.
		String result = getDateFromNetBygetBeautifulPicture(pageNo, pageSize);
		PublicMethod.outLog(TAG, "结果集---->>" + result);
		return result;
	}

	private static String getDateFromNetBygetBeautifulPicture(String pageNo,
			String pageSize) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Builds getPublicPhotos on the albums service with string paging values.
			json.put("method", "getPublicPhotos");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_albums");

			JSONObject params = new JSONObject();
			json.put("params", params);

			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 点赞
	 * 
	 * @param imgId
	 * @return
	 */
	public static String clickPublic(String imgId) {
		// Logs the reply to the like on a photo.
		String result = clickPublicPhotos(imgId);
		PublicMethod.outLog(TAG, "结果集---->>" + result);

		return result;
	}

	private static String clickPublicPhotos(String imgId) {

		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Builds clickPublicPhotos on the albums service.
			json.put("method", "clickPublicPhotos");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_albums");

			JSONObject params = new JSONObject();
			// imgId is sent under the key id.
			params.put("id", imgId);
			json.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/********************************************************************************/
	/******************************* 宠物百科 ****************************************/
	/******************************************************************************/
	/**
	 * 宠物品种
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param pid
	 * @return
	 */
	public static String getPetVariety(String pageNo, String pageSize,
			String pid) {
		// Logs one page of the breed list.
		String result = getDateFromNetBygetPetVariety(pageNo, pageSize, pid);
		PublicMethod.outLog(TAG, "结果集---->>" + result);
		return result;
	}

	private static String getDateFromNetBygetPetVariety(String pageNo,
			String pageSize, String pid) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Calls getEncyList on the ency service. Paging values are strings, and pid selects
			// the parent entry.
			json.put("method", "getEncyList");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_ency");

			JSONObject params = new JSONObject();

			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			// A null pid leaves the key out of params entirely.
			params.put("pid", pid);

			json.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	
	/**
	 * Same shape as getPetVariety: it logs and returns one page of the exper list.
	 */
	public static String getPetExper(String pageNo, String pageSize,
			String pid) {
		String result = getDateFromNetBygetPetExper(pageNo, pageSize, pid);
		PublicMethod.outLog(TAG, "结果集---->>" + result);
		return result;
	}

	private static String getDateFromNetBygetPetExper(String pageNo,
			String pageSize, String pid) {
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {

			// Calls getExperList on the exper service with the same pageNo, pageSize and pid
			// params as the breed list.
			json.put("method", "getExperList");
			json.put("token", HttpUser.token);
			json.put("channel", HttpUser.channel);
			json.put("sn", HttpService.getUUIDStr());
			json.put("mac", HttpUser.MAC);
			json.put("imei", HttpUser.Imei);
			json.put("connectTime", Long.toString(System.currentTimeMillis()));
			json.put("service", "service.uri.pet_exper");

			JSONObject params = new JSONObject();
			json.put("params", params);

			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			params.put("pid", pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		return result;
	}

	/**
	 * 获取文章内容
	 * 
	 * @param id 需要获取的文章的id
	 * @return 
	 */
	public static String getDateFromNetByGetArticalContent(String id) {
		// Public builder for one article. It logs both the request and the reply itself, without a
		// wrapper.
		PublicMethod.outLog(TAG, "token-->>" + HttpUser.token);
		PublicMethod.outLog(TAG, "channel-->>" + HttpUser.channel);

		JSONObject json = new JSONObject();
		try {
			 // Uses getExperById on the exper service, the same service as the article list above.
			 json.put("method","getExperById");
			 json.put("token",HttpUser.token);
			 json.put("channel",HttpUser.channel);
			 json.put("sn",HttpService.getUUIDStr());
			 json.put("mac",HttpUser.MAC);
			 json.put("imei",HttpUser.Imei);
			 json.put("connectTime",Long.toString(System.currentTimeMillis()));
			 json.put("service","service.uri.pet_exper");
			 
			 JSONObject params =new JSONObject();
			 json.put("params", params);
			 
			 // The article id is the only parameter, sent under the key id.
			 params.put("id",id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PublicMethod.outLog(TAG, "-----------" + json.toString());
		String result = HttpUrlConnPost.ConnectionByPost(json.toString());
		PublicMethod.outLog(TAG, "结果集---->>" + result);
		return result;
	}

	
}
