/*
 * Holds the top-level pet categories in data. The getter returns null if unset.
 */
package renlania.model.PetKonwledge;

import java.util.List;

/**
 * 宠物大类的列表
 */
public class PetVarietyBeanForAll {
	private List<PetVarietyBeanForOne> data;

	public List<PetVarietyBeanForOne> getData() {
		return data;
	}
}
