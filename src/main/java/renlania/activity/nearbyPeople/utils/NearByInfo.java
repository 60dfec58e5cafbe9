/*
 * Plain holder pairing one nearby user's info with that user's list of pets, with getters, setters
 * and a toString that prints both.
 */
package renlania.activity.nearbyPeople.utils;

import java.util.List;

/** 
 * @Description: 附近信息实体
 *
 */
public class NearByInfo {
	//用户的所有宠物
	private List<NearByPetInfo> petList;
	//用户信息
	private NearByUserInfo user;
	
	public List<NearByPetInfo> getPetList() {
		return petList;
	}
	public void setPetList(List<NearByPetInfo> petList) {
		this.petList = petList;
	}
	public NearByUserInfo getUser() {
		return user;
	}
	public void setUser(NearByUserInfo user) {
		this.user = user;
	}
	@Override
	public String toString() {
		return "NearByInfo [petList=" + petList + ", user=" + user + "]";
	}
	
}
