/*
 * Holds the breed entries in data. The getter returns the list itself, or null if unset.
 */
package renlania.model.PetKonwledge;

import java.util.List;

/**
 * 宠物品种的列表
 */
public class PetChildVarietyBeanForAll {
	private List<PetChildVarietyBeanForOne> data;

	public List<PetChildVarietyBeanForOne> getData() {
		return data;
	}
}
