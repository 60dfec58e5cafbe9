/*
 * Holds the signed-in session and device details as public static fields, so every part of the app
 * reads and writes one shared copy. The values last only as long as the process. Instances carry
 * no state, and the constructor does nothing.
 */
package renlania.model;

public class HttpUser {
	/**
	 * 启动图片id
	 */
	public static String startImageID;
	/**
	 * 是否需要验证
	 */
	public static boolean isNeedVerification = false;

	/**
	 * 是否已经登陆
	 */
	public static boolean isLogin = false;

	/**
	 * 用户名
	 */
	public static String Username = null;
	/**
	 * 昵称
	 */
	public static String Nicname = null;
	/**
	 * 登录密码
	 */
	public static String pwd = null;
	/**
	 * MAC地址
	 */
	public static String MAC = null;
	/**
	 * 手机的IMEI号
	 */
	public static String Imei;
	/**
	 * 经度
	 */
	public static String longitude;
	/**
	 * 纬度
	 */
	public static String latitude;

	/**
	 * 城市
	 */
	public static String city;

	/**
	 * 登录令牌
	 */
	public static String token = null;
	/**
	 * 新朋友数量
	 * */
	public static String newFriend = null;

	/*
	 * 图片名称
	 */
	public static String ImageName;

	/**
	 * 存储用户宠物id
	 * */
	public static String petid;

	/**
	 * 版本号
	 * */
	public static String versionNane;

	/**
	 * channel
	 */
	public static String channel;
	
	/**
	 * 打招呼来源的用户名
	 * */
	public static String userNameFromGreet;

	public HttpUser() {

	}
	
}
