/*
 * Grid adapter over a list of pets for another user's profile. Each cell shows the small picture
 * of the pet's first image, loaded by Picasso from the image server prefix, or the default picture
 * when the pet has no images.
 */
package renlania.activity.personalCenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import renlania.constants.Constants;
import renlania.model.ImageInfo;
import renlania.model.Pet;
import renlania.ui.R;

/**
 * 别人资料页的爱宠：每格是一只宠物的第一张小图，没有图片的显示默认图
 */
public class FriendPetPicAdapter extends BaseAdapter {

	private Context context;
	private List<Pet> petList;

	public FriendPetPicAdapter(Context context, List<Pet> petList) {
		this.context = context;
		this.petList = petList;
	}

	/**
	 * Returns the same list object the adapter reads, so a caller that changes it must then call
	 * notifyDataSetChanged.
	 */
	public List<Pet> getPetList() {
		return petList;
	}

	@Override
	public int getCount() {
		return petList.size();
	}

	@Override
	public Object getItem(int position) {
		return petList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.img_gridview_item_nozan, parent, false);
			img = (ImageView) convertView.findViewById(R.id.Img);
			// The ImageView is stored as the row's tag, so recycled rows skip findViewById.
			convertView.setTag(img);
		} else {
			img = (ImageView) convertView.getTag();
		}
		List<ImageInfo> images = petList.get(position).getImags();
		if (images == null || images.size() == 0) {
			// Cancels any load still pending from the pet this recycled cell showed before;
			// otherwise it could finish later and replace the default picture.
			Picasso.with(context).cancelRequest(img);
			img.setImageResource(R.drawable.default_img);
		} else {
			// Only the first image is used; e.g. a pet with three images shows images.get(0)'s
			// small picture.
			Picasso.with(context).load(Constants.LoadImage_URL + images.get(0).getSmallImage())
					.placeholder(R.drawable.default_img).error(R.drawable.default_img).into(img);
		}
		return convertView;
	}
}
