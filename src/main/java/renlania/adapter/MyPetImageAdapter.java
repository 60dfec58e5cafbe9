/*
 * Album adapter for one pet: same grid and lookup as the user album, but owner is the pet id and
 * local files end in xp.png.
 */
package renlania.adapter;

import android.content.Context;

import renlania.constants.Constants;

/**
 * 宠物的相册：与自己的相册相同，本地小图以宠物id为前缀
 */
public class MyPetImageAdapter extends MyImfoImageAdapter {

	public MyPetImageAdapter(Context context, String petid) {
		super(context);
		this.owner = petid;
	}

	@Override
	protected String getLocalPath(String name) {
		return Constants.SD + owner + "_" + name + "_" + "xp.png";
	}
}
