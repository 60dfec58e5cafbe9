/*
 * Wraps a private SharedPreferences file named "pet" with typed getters and setters. They cover
 * app flags, login data, user profile fields, pet details and search tags. Every setter writes
 * with commit, which blocks until the write is done. String getters fall back to "" when a key is
 * missing. Booleans default to true for the first-launch flags and to false for the generic
 * getter.
 */
package renlania.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

import renlania.constants.Constants;

public class CommonsharedPreferences {

	/**
	 * Static, so every instance reads and writes through the handle set by the most recently
	 * constructed one; all of them open the same file.
	 */
	private static SharedPreferences sharedPreferences;

	public CommonsharedPreferences(Context context) {
		sharedPreferences = context.getSharedPreferences("pet", Context.MODE_PRIVATE);
	}
	
	/**
	 * Tells whether a key is stored, which separates a stored empty string from the "" default
	 * returned by the string getters.
	 */
	public boolean has(String key){
	  return	sharedPreferences.contains(key);
	}

	/**
	 * getFirstTime reads this key with a default of true, so the app counts as first launch until
	 * this is saved.
	 */
	public void saveFirstTime(Boolean FirstTime) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("FirstTime", FirstTime);
		editor.commit();
	}
	//判断是否首次启动
	public boolean isFirstStartPush(){
		// A read-and-clear flag. It returns true only while the key is absent or true, then writes
		// false so every later call returns false.
		boolean isfrist = sharedPreferences.getBoolean("first_start_push",true);
		if (isfrist) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("first_start_push",false);
			editor.commit();
		}
		return isfrist;
	}
	/**
	 * The same one-shot pattern under a separate key, so the two flags are used up independently.
	 */
	public boolean isFirstStartPush2(){
		boolean isfrist = sharedPreferences.getBoolean("first_start_push2",true);
		if (isfrist) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("first_start_push2",false);
			editor.commit();
		}
		return isfrist;
	}
	//通用存储
	public void putStringValue(String key,String value){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	public String getStringValue(String key){
		return sharedPreferences.getString(key, "");
		
	}
	public void putBooleanValue(String key,boolean value){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	/**
	 * The generic boolean default is false, unlike the first-launch flags.
	 */
	public boolean getBooleanValue(String key){
		return sharedPreferences.getBoolean(key, false);
	}
	public Boolean getFirstTime() {

		return sharedPreferences.getBoolean("FirstTime", true);
	}

	public void saveChannel(String channel) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("channel", channel);
		editor.commit();
	}

	public String getChannel() {

		return sharedPreferences.getString("channel", "");
	}

	/**
	 * Writes gender, city and birthdate in a single commit. They are read back by getUserSex,
	 * getUserCity and getUserBirthdate.
	 */
	public void saveUserSex(String sex, String city, String birthdate) {

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("gender", sex);
		editor.putString("city", city);
		editor.putString("birthdate", birthdate);
		editor.commit();
	}

	public String getUserSex() {
		return sharedPreferences.getString("gender", "");
	}

	public String getUserCity() {
		return sharedPreferences.getString("city", "");
	}

	public String getUserBirthdate() {
		return sharedPreferences.getString("birthdate", "");
	}

	public void saveversionNane(String versionNane) {

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("versionNane", versionNane);
		editor.commit();
	}

	public String getversionNane() {
		return sharedPreferences.getString("versionNane", "");
	}
	
	/**
	 * Token and user id are written together. cancelUser later blanks only the token, so the id
	 * stays stored afterwards.
	 */
	public void saveUserInfo(String token ,String userid) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("token", token);
		editor.putString("userid", userid);
		editor.commit();
	}
	/**
	 * Overwrites the token with "" rather than removing it. has("token") therefore stays true, and
	 * getToken returns the same "" as when no token was ever set.
	 */
	public void cancelUser(){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("token", "");
		editor.commit();
	}

	/**
	 * 获取保存的用户名
	 * @return
	 */
	public String getUsername() {
		return sharedPreferences.getString("username", "");
	}

	public String getToken() {
		return sharedPreferences.getString("token", "");
	}

	public String getUserId() {
		return sharedPreferences.getString("userid", "");
	}
	
	/**
	 * No dedicated setter in this class writes "password". Only putStringValue with that key
	 * stores the value read here.
	 */
	public String getUserpassword() {
		return sharedPreferences.getString("password", "");
	}	
	
	//起始界面 广告id
	public String getstartImageID() {
		// The key comes from Constants.STARTIMAGE, shared with savestartImageID.
		return sharedPreferences.getString(Constants.STARTIMAGE, "");
	}
	
	public void savestartImageID(String id) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(Constants.STARTIMAGE, id);
		editor.commit();
	}

	public void saveUser(String user) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("user", user);
		editor.commit();
	}

	public void saveUserName(String  userName) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("username", userName);
		editor.commit();
	} 

	public String getUser() {
		return sharedPreferences.getString("user", "");

	}
	
	
	public void savePetid(String   pet) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("petid", pet);
		editor.commit();
	} 
	
	
	public String getPetid() {
		return sharedPreferences.getString("petid", "");

	}
	
	/**
	 * The argument order, with nickname first, differs from the order the keys are written. Each
	 * value still goes to the key of the same name, which the matching getter reads.
	 */
	public void savePet(String PetNicname,String PetXB,String Pettype,String Petage,String   PetTD) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("PetXB", PetXB);
		editor.putString("Pettype", Pettype);
		editor.putString("Petage", Petage);
		editor.putString("PetTD", PetTD);
		editor.putString("PetNicname", PetNicname);
		editor.commit();
	}

	
	public String getPetNicname() {
		return sharedPreferences.getString("PetNicname", "");
	}	
	public String getPetXB() {
		return sharedPreferences.getString("PetXB", "");
	}
	
	public String getPettype() {
		return sharedPreferences.getString("Pettype", "");
	}
	public String getPetage() {
		return sharedPreferences.getString("Petage", "");
	}
	public String getPetTD() {
		return sharedPreferences.getString("PetTD", "");
	}
	/**
	 * Stores all search tags as one string under "searchTag". Any splitting into separate tags is
	 * left to the caller.
	 */
	public void saveSearchTag(String tagStr) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("searchTag", tagStr);
		editor.commit();
	}
	public String getSearchTag() {
		return sharedPreferences.getString("searchTag", "");
	}
}
