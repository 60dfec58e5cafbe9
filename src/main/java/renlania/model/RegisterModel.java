/*
 * Serializable holder for the city name, age and pinzhong entered during pet registration; the
 * accessors put a lowercase name after get and set, as in getcityName.
 */
package renlania.model;

import java.io.Serializable;

/*宠物注册model
 * */
public class RegisterModel implements Serializable{
	
	private String cityName;
	private String age;
	private String pinzhong;
	
	public String getcityName() {
		return cityName;
	}
	public void setcityName(String cityName) {
		this.cityName = cityName;
	}
	public String getage() {
		return age;
	}
	public void setage(String age) {
		this.age = age;
	}
	public String getpinzhong() {
		return pinzhong;
	}
	public void setpinzhong(String pinzhong) {
		this.pinzhong = pinzhong;
	}

	
}
