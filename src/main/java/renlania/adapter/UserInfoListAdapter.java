/*
 * Binds a list of Pet records to rows of the same nearby-item layout that the user list uses. The
 * pet's picture, name, birth date, trait and gender fill the main slots, and the owner's avatar,
 * nickname and distance fill the secondary ones. getView reuses or inflates a row with a
 * ViewHolder tag, resets both images to defaults, then loads pictures through Picasso with a
 * square crop. When a pet has no owner, the owner picture keeps its default and the distance falls
 * back to zero.
 */
package renlania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import renlania.activity.nearbyPeople.utils.CommonUtil;
import renlania.model.Pet;
import renlania.model.User;
import renlania.ui.R;
import renlania.utils.yuanBitmap.CropSquareTransformation;

public class UserInfoListAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports zero rows, while getItem and getView expect a non-null
	 * list.
	 */
	private ArrayList<Pet> listDataPet;
	private Context context;
	/**
	 * Holder of the row being bound, reassigned on every getView call.
	 */
	ViewHolder holder;

	public UserInfoListAdapter(ArrayList<Pet> listDataPet, Context context) {
		this.listDataPet = listDataPet;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listDataPet == null ? 0 : listDataPet.size();
	}

	@Override
	public Object getItem(int position) {
		return listDataPet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null convertView means inflating the layout and looking up its children once; a
		// recycled row brings its holder back through the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.nearby_listview_item, null);
			holder = new ViewHolder();
			holder.userName = (TextView) convertView
					.findViewById(R.id.nearby_name_text);
			holder.distance = (TextView) convertView
					.findViewById(R.id.nearby_between_distance_text);
			holder.description = (TextView) convertView
					.findViewById(R.id.nearby_description_text);
			holder.userPicture = (ImageView) convertView
					.findViewById(R.id.nearby_picture_img);
			holder.petPicture = (ImageView) convertView
					.findViewById(R.id.nearby_picture_small_img);
			holder.sexPicture = (ImageView) convertView
					.findViewById(R.id.nearby_gender_img);
			holder.userAge = (TextView) convertView
					.findViewById(R.id.nearby_age_text);
			holder.petNum = (TextView) convertView
					.findViewById(R.id.pet_num_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both images are reset first so a recycled row shows defaults rather than the previous
		// pet or owner when no load starts below; note the slots are swapped relative to the user
		// list, with userPicture showing the pet and petPicture the owner.
		holder.petPicture.setImageResource(R.drawable.moren_people);
		holder.userPicture.setImageResource(R.drawable.default_img);

		// 加载宠物的头像
		if (listDataPet.get(position).getImgUrl() != null
				&& !"".equals(listDataPet.get(position).getImgUrl())) {
			// Only a non-empty pet URL starts a load; otherwise the pet keeps the default image
			// set just above.
			Picasso.with(context).load(listDataPet.get(position).getImgUrl())
					.transform(new CropSquareTransformation())
					.placeholder(R.drawable.default_img)
					.error(R.drawable.default_img).into(holder.userPicture);
		}

		holder.userName.setText(listDataPet.get(position).getNickName());
		// The birth-date value is converted to text as it is; a null reference would appear as
		// "null".
		holder.userAge.setText(new StringBuilder().append(
				listDataPet.get(position).getBirthDate()).toString());

		// A null or empty trait clears the description so recycled text does not linger.
		if (listDataPet.get(position).getTrait() == null
				|| "".equals(listDataPet.get(position).getTrait())) {
			holder.description.setText("");
		} else {
			holder.description.setText(new StringBuilder().append(
					listDataPet.get(position).getTrait()).toString());
		}

		// 宠物主人
		User user = listDataPet.get(position).getUser();

		// The owner's nickname goes into the label that the user list uses for the pet count.
		if (user != null) {
			StringBuffer buf = new StringBuffer();
			buf.append("[主人]");
			buf.append(user.getNickname());
			holder.petNum.setText(new StringBuilder()
					.append(user.getNickname()).toString());
			if (user.getImgUrl() != null && !"".equals(user.getImgUrl())) {
				// The owner avatar's placeholder and error icon follow the pet's gender, not the
				// owner's: "female" selects the women icon, and "male" or any other value selects
				// the man icon.
				if ("male".equals(listDataPet.get(position).getGender())) {
					Picasso.with(context).load(user.getImgUrl())
							.transform(new CropSquareTransformation())
							.placeholder(R.drawable.man_icon)
							.error(R.drawable.man_icon)
							.into(holder.petPicture);
				} else if ("female".equals(listDataPet.get(position).getGender())) {
					Picasso.with(context).load(user.getImgUrl())
							.transform(new CropSquareTransformation())
							.placeholder(R.drawable.women_icon)
							.error(R.drawable.women_icon)
							.into(holder.petPicture);
				} else {
					Picasso.with(context).load(user.getImgUrl())
							.transform(new CropSquareTransformation())
							.placeholder(R.drawable.man_icon)
							.error(R.drawable.man_icon)
							.into(holder.petPicture);
				}
			} else {
				// Without an owner URL, the fallback icon still goes through Picasso for the same
				// square crop.
				if ("male".equals(listDataPet.get(position).getGender())) {
					Picasso.with(context).load(R.drawable.man_icon)
							.transform(new CropSquareTransformation())
							.placeholder(R.drawable.man_icon)
							.error(R.drawable.man_icon)
							.into(holder.petPicture);
				} else if ("female".equals(listDataPet.get(position).getGender())) {
					Picasso.with(context).load(R.drawable.women_icon)
							.transform(new CropSquareTransformation())
							.placeholder(R.drawable.women_icon)
							.error(R.drawable.women_icon)
							.into(holder.petPicture);
				} else {
					Picasso.with(context).load(R.drawable.man_icon)
							.transform(new CropSquareTransformation())
							.placeholder(R.drawable.man_icon)
							.error(R.drawable.man_icon)
							.into(holder.petPicture);
				}
			}

		}

		double distance = 0;
		// With no owner the empty string makes Double.valueOf throw NumberFormatException, which
		// is caught, so the distance stays 0; an owner distance of " 350.7 " is trimmed, parsed
		// and shown as 350.
		String distanceStr = "";
		if (user != null) {
			distanceStr = user.getDistance().trim();
		}
		try {
			distance = Double.valueOf(distanceStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		holder.distance.setText(CommonUtil.getDistance((int) distance));

		// Here the gender icon is set as the view's background; anything other than exactly "male"
		// shows the women icon.
		if ("male".equals(listDataPet.get(position).getGender())) {
			holder.sexPicture.setBackgroundResource(R.drawable.icon_man);
		} else {
			holder.sexPicture.setBackgroundResource(R.drawable.icon_women);
		}

		return convertView;
	}

	/**
	 * Cached child views of one inflated row, kept as the row's tag.
	 */
	private class ViewHolder {
		TextView userName;
		TextView distance;
		TextView description;
		ImageView userPicture;
		ImageView petPicture;
		ImageView sexPicture;
		TextView userAge;
		TextView petNum;
	}
}
