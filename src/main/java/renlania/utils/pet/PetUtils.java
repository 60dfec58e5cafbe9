/*
 * Static helpers that map pet gender between the service values 公, 母 and 不限 and the keys male,
 * female and anything, and pick profile text by pet type or by host gender and favourite animal.
 * The two gender methods are inverse lookups over the same three pairs. Each method returns null,
 * or null entries, when its input matches none of its cases.
 */
package renlania.utils.pet;

public class PetUtils {
	
	/**
	 * The three values are distinct, so at most one branch assigns. A null argument throws
	 * NullPointerException from equals.
	 */
	public static final String getPetGenderFromServiceData(String serviceValue) {
		String petSex = null;
		if(serviceValue.equals("公")) {
			petSex = "male";
		}
		if(serviceValue.equals("母")) {
			petSex = "female";
		}
		if(serviceValue.equals("不限")) {
			petSex = "anything";
		}
		return petSex;
	}
	
	public static final String setPetGenderFromServiceData(String petSex) {
		String serviceValue = null;
		if(petSex.equals("male")) {
			serviceValue = "公";
		}
		if(petSex.equals("female")) {
			serviceValue = "母";
		}
		if(petSex.equals("anything")) {
			serviceValue = "不限";
		}
		return serviceValue;
	}
	
	/**
	 * The keys other and nopet share one text. Any other type, including a different letter case,
	 * yields null.
	 */
	public static final String getPetTrait(String petType) {
		String trait = null;
		if(petType.equals("dog")){
			trait = "我是一只可爱的狗狗，汪汪！";
		}
		if(petType.equals("cat")){
			trait = "我是一只乖巧的猫咪，喵喵！";
		}
		if(petType.equals("other")){
			trait = "快来关注我吧！";
		}
		if(petType.equals("nopet")){
			trait = "快来关注我吧！";
		}
		return trait;
	}
	
	/**
	 * Index 0 holds a motto and index 1 a pastime, chosen first by host gender, then by animal
	 * type. An unmatched gender, or an unmatched non-null type, leaves both entries null. A null
	 * type gives the same pair as 无 for that gender. A null genderHost throws.
	 */
	public static final String[] getPetHobby(String genderHost,String animalType) {
		String[] hobbies = new String[2];
		//主人
		if(genderHost.equals("male")) {
			//主人喜欢的动物
			if(animalType != null) {//"狗","猫","其他","无"
				if(animalType.equals("狗")){
					hobbies[0] = "任狗虐我千百遍，我待狗狗如初恋";
					hobbies[1] = "带着大狗狗遛弯";
				}else if(animalType.equals("猫")) {
					hobbies[0] = "家有喵星人，生活事事顺";
					hobbies[1] = "和小猫一起睡懒觉";
				}else if(animalType.equals("其他")) {
					hobbies[0] = "爱宠之心，人皆有知";
					hobbies[1] = "旅游，运动";
				}else if(animalType.equals("无")) {
					hobbies[0] = "爱宠物，爱生活";
					hobbies[1] = "睡懒觉，打游戏";
				}
			}else{//无爱宠设置
				hobbies[0] = "爱宠物，爱生活";
				hobbies[1] = "睡懒觉，打游戏";
			}
		}else if(genderHost.equals("female")) {
			//主人喜欢的动物
			if(animalType != null) {//"狗","猫","其他","无"
				if(animalType.equals("狗")){
					hobbies[0] = "没人牵着我的手，我牵我的狗";
					hobbies[1] = "带着小狗狗散步";
				}else if(animalType.equals("猫")) {
					hobbies[0] = "爱美的猫咪，爱美的女人";
					hobbies[1] = "和小猫一起看电视";
				}else if(animalType.equals("其他")) {
					hobbies[0] = "爱宠物，爱生活";
					hobbies[1] = "音乐，看书";
				}else if(animalType.equals("无")) {
					hobbies[0] = "爱宠物，爱生活";
					hobbies[1] = "逛街，看电影";
				}
			}else{
				hobbies[0] = "爱宠物，爱生活";
				hobbies[1] = "逛街，看电影";
			}
		}
		return hobbies;
	}
	
}
