/*
 * Adapter for a pet's photos that reuses UserAdapter unchanged, taking the same context and image
 * list.
 */
package renlania.activity.circle.adapter;

import android.content.Context;

import java.util.List;

import renlania.adapter.UserAdapter;
import renlania.model.ImageInfo;

/**
 * 宠物资料页的相册：与用户的相册相同，每格一张小图
 */
public class PetPhotoAdapter extends UserAdapter {

	public PetPhotoAdapter(Context context, List<ImageInfo> images) {
		super(context, images);
	}
}
