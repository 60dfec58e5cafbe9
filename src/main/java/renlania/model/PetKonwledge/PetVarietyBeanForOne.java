/*
 * One pet category, an id and name. It has only getters.
 */
package renlania.model.PetKonwledge;

/**
 * 一个宠物大类
 */
public class PetVarietyBeanForOne {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
