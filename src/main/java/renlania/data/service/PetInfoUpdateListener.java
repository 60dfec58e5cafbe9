/*
 * Callback that PetService calls with the parsed pets after it has saved them to the database.
 */
package renlania.data.service;

import java.util.List;

import renlania.model.Pet;

public interface PetInfoUpdateListener {
	//此方法在下载宠物信息保存在数据库中的时候，会调用此接口，更新自己的宠物数据
	public void onUpdatePet(List<Pet> pets);
}
