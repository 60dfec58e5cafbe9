/*
 * Binds a list of User records to rows of the nearby-people item layout, one row per user. Each
 * getView call reuses or inflates a row, caches its child views in a ViewHolder stored as the
 * row's tag, and then fills the row from the user at that position. The avatar is loaded through
 * Picasso with a square crop and sex-based fallback icons, followed by age, nickname, hobby, pet
 * count and the first pet's picture. The distance is parsed from text and the sex icon is chosen
 * last.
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

public class ThreeListViewAdapter extends BaseAdapter {

	/**
	 * The initial empty list is replaced by the constructor argument, which may be null; getCount
	 * treats null as zero rows, while getItem and getView expect a non-null list.
	 */
	private ArrayList<User> listData = new ArrayList<User>();
	private Context context;
	/**
	 * Holder of the row being bound; getView reassigns it on every call before any view is
	 * touched.
	 */
	ViewHolder holder;

	public ThreeListViewAdapter(Context context, ArrayList<User> listData) {
		this.listData = listData;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null convertView means no recycled row is available, so the layout is inflated and its
		// children are looked up once; otherwise the holder saved as the tag is reused and the
		// lookups are skipped.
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

		// load自己的头像
		if (listData.get(position).getImgUrl() != null
				&& !"".equals(listData.get(position).getImgUrl())) {
			// With a non-empty URL the avatar comes from that URL, and the placeholder and error
			// image follow sex: "female" gets the women icon, while "male" and any other value,
			// including null, get the man icon.
			if ("male".equals(listData.get(position).getSex())) {
				Picasso.with(context)
						.load(listData.get(position).getImgUrl())
						.transform(new CropSquareTransformation())
						.placeholder(R.drawable.man_icon)
						.error(R.drawable.man_icon).into(holder.userPicture);
			} else if ("female".equals(listData.get(position).getSex())) {
				Picasso.with(context)
						.load(listData.get(position).getImgUrl())
						.transform(new CropSquareTransformation())
						.placeholder(R.drawable.women_icon)
						.error(R.drawable.women_icon).into(holder.userPicture);
			} else {
				Picasso.with(context)
						.load(listData.get(position).getImgUrl())
						.transform(new CropSquareTransformation())
						.placeholder(R.drawable.man_icon)
						.error(R.drawable.man_icon).into(holder.userPicture);
			}
		} else {
			// Without a URL the fallback icon is still loaded through Picasso so it gets the same
			// square crop, e.g. a female user with an empty URL shows the cropped women icon.
			if ("male".equals(listData.get(position).getSex())) {
				Picasso.with(context).load(R.drawable.man_icon)
						.transform(new CropSquareTransformation())
						.placeholder(R.drawable.man_icon)
						.error(R.drawable.man_icon).into(holder.userPicture);
			} else if ("female".equals(listData.get(position).getSex())) {
				Picasso.with(context).load(R.drawable.women_icon)
						.transform(new CropSquareTransformation())
						.placeholder(R.drawable.women_icon)
						.error(R.drawable.women_icon).into(holder.userPicture);
			} else {
				Picasso.with(context).load(R.drawable.man_icon)
						.transform(new CropSquareTransformation())
						.placeholder(R.drawable.man_icon)
						.error(R.drawable.man_icon).into(holder.userPicture);
			}
		}

		// 展示用户的年龄
		holder.userAge
				.setText(new StringBuilder().append(
						listData.get(position).getBirthDate()).toString());
		// 展示宠物只数
		holder.petNum.setText(new StringBuilder().append(
				listData.get(position).getPetList() == null ? 0
						: listData.get(position).getPetList().size())
				.append("只宠物").toString());
		holder.userName.setText(listData.get(position).getNickname());

		// A null or empty hobby clears the description so a recycled row does not keep the
		// previous user's text.
		if (listData.get(position).getHobby() == null
				|| "".equals(listData.get(position).getHobby())) {
			holder.description.setText("");
		} else {
			holder.description.setText(new StringBuilder().append(
					listData.get(position).getHobby()).toString());
		}

		// The pet-count label set above reads e.g. "2只宠物" for two pets; with a null or empty pet
		// list the small picture shows the no-pet image and that label is emptied instead.
		ArrayList<Pet> list = listData.get(position).getPetList();
		if (list != null && list.size() > 0) {
			StringBuffer buf = new StringBuffer();
			buf.append(list.get(0).getNickName());
			if (list.size() > 1) {
				buf.append("等");
			}
			buf.append(new StringBuilder().append(list.size()).append("个宠物")
					.toString());
			// Only the first pet's picture is shown, and no load is started for it when its URL is
			// null or empty.
			if (list.get(0).getImgUrl() != null
					&& !"".equals(list.get(0).getImgUrl())) {
				Picasso.with(context).load(list.get(0).getImgUrl())
						.transform(new CropSquareTransformation())
						.placeholder(R.drawable.default_img)
						.error(R.drawable.default_img).into(holder.petPicture);
			}

		} else {
			holder.petPicture.setImageResource(R.drawable.nopet);
			holder.petNum.setText("");
		}

		// Starting at 0 means a distance string that fails to parse, caught below, is shown as 0.
		double distances = 0;
		String distance = listData.get(position).getDistance().trim();
		try {
			distances = Double.valueOf(distance);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// The cast truncates toward zero before formatting, e.g. "12.9" parses to 12.9 and is
		// passed on as 12.
		holder.distance.setText(CommonUtil.getDistance((int) distances));
		// Only the exact string "male" selects the man icon; "female", null and any other value
		// show the women icon.
		if ("male".equals(listData.get(position).getSex())) {
			holder.sexPicture.setImageResource(R.drawable.icon_man);
		} else {
			holder.sexPicture.setImageResource(R.drawable.icon_women);
		}

		return convertView;
	}

	/**
	 * Cached child views of one inflated row, kept as the row's tag so recycled rows skip the
	 * findViewById calls.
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
