/*
 * Reads and refreshes the stored pets. getPetInfo returns the pets stored through DbHelper, or
 * null when there are none. savePetInfo fetches pet JSON through HttpService on a two-thread pool,
 * saves each parsed pet, and then passes the list to each registered PetInfoUpdateListener on that
 * pool thread.
 */
package renlania.data.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import renlania.application.MyApplication;
import renlania.model.Pet;
import renlania.utils.common.PetInfoJsonParser;

public class PetService  {

	private final List<PetInfoUpdateListener> petInfoUpdateListeners=new CopyOnWriteArrayList<PetInfoUpdateListener>();
	private ExecutorService petInfoUpdateThreadPool;
	
	public PetService() {
		// At most two refresh tasks run at once; further savePetInfo calls wait in the pool's
		// queue.
		petInfoUpdateThreadPool = Executors.newFixedThreadPool(2);
	}
	
	//取保存的宠物数据（广场中的自己的头像使用）
	public List<Pet> getPetInfo(){
		List<Pet> searchPetList=MyApplication.getInstance().getDbHelper().GetPets();
		// An empty result is turned into null, so callers must check for null rather than for an
		// empty list.
		if(searchPetList.size()==0){
			searchPetList=null;
		}
		return searchPetList;
	}
	
	//保存数据到数据库中
	public void savePetInfo(){
		// The Thread is used only as a Runnable; start is never called on it, and the pool runs
		// its run method.
		Thread t = new Thread() {

			@Override
			public void run() {
				String getPetfromgetPetinfo = HttpService.getPetfromgetPetinfo();
				List<Pet> pets = PetInfoJsonParser.jsonPaser(getPetfromgetPetinfo);
				// If parsing gives null or no pets, the task ends without saving anything or
				// notifying any listener.
				if(pets==null||pets.size()==0){
					return;
				}
				for (Pet pet : pets) {
					 MyApplication.getInstance().getDbHelper().SavePetsInfo(pet.getBirthDate(), pet.getGender(), pet.getId(),
							pet.getImg(), pet.getNickName(), pet.getTrait(), pet.getType(), pet.getUserid());
				}
				// Listeners are called only after all pets have been saved, so they can read the
				// new rows from the database.
				for (PetInfoUpdateListener petInfoUpdateListener : petInfoUpdateListeners) {
					petInfoUpdateListener.onUpdatePet(pets);
				}
			}
		};
		petInfoUpdateThreadPool.execute(t);
	}
	
	/**
	 * A listener is never added twice. The list is shared with the pool thread, so it is a
	 * copy-on-write list.
	 */
	public void addPetInfoUpdateListeners(PetInfoUpdateListener petInfoUpdateListener) {
		if(!petInfoUpdateListeners.contains(petInfoUpdateListener)){
			petInfoUpdateListeners.add(petInfoUpdateListener);
		}
	}
	public void removePetInfoUpdateListeners(PetInfoUpdateListener petInfoUpdateListener) {
		if(petInfoUpdateListeners.contains(petInfoUpdateListener)){
			petInfoUpdateListeners.remove(petInfoUpdateListener);
		}
	}
}
