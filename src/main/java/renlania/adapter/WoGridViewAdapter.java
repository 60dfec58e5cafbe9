/*
 * Feeds a grid of pet thumbnails that always has one extra trailing cell beyond the pets. getView
 * reuses or inflates a single-image cell, hides the image for that extra cell and otherwise calls
 * SetInfoByPosition. That method derives an image id from the pet's comma-separated image field.
 * It tries a locally stored thumbnail first and falls back to a Picasso load from the file server.
 */
package renlania.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.data.dbhelp.DbHelper;
import renlania.model.Pet;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;

public class WoGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<Pet> listPet;
	ViewHolder holder;
	private static final String TAG = "WoGridViewAdapter";

	private Bitmap bm;

	private DbHelper db;

	/**
	 * A null list is replaced by an empty one, so the count becomes 1 and only the extra cell
	 * appears.
	 */
	public WoGridViewAdapter(Context context, List<Pet> listPet) {
		this.listPet = listPet;
		if (listPet == null) {
			this.listPet = new ArrayList<Pet>();
		}
		this.context = context;
	}

	/**
	 * Returns the adapter's own list object, so changes made through it show in the grid after
	 * notifyDataSetChanged.
	 */
	public List<Pet> getListPet() {
		return listPet;
	}

	@Override
	public int getCount() {
		// 多出的一格位于最后
		return listPet.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return listPet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item, null);

			holder = new ViewHolder();

			holder.Wo_GridItem_ImgIcon = (ImageView) convertView
					.findViewById(R.id.iv);

			// The extra cell's image is hidden; a recycled view gets its visibility again below.
			if (position == listPet.size()) {
				holder.Wo_GridItem_ImgIcon.setVisibility(View.GONE);
			}

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		// The extra cell gets no pet content and hides the image that a recycled pet cell shows.
		if (position != listPet.size()) {
			holder.Wo_GridItem_ImgIcon.setVisibility(View.VISIBLE);
			SetInfoByPosition(position);
		} else {
			holder.Wo_GridItem_ImgIcon.setVisibility(View.GONE);
		}

		return convertView;
	}

	private void SetInfoByPosition(int position) {

		// The helper is fetched here only for the pet-count log line below.
		db = MyApplication.getInstance().getDbHelper();

		PublicMethod.outLog(TAG, "传过来的宠物的数据： " + listPet.toString());
		PublicMethod.outLog(TAG, "宠物的个数： " + db.GetPetsNum());

		Pet p = listPet.get(position);

		PublicMethod.outLog(TAG, "宠物图片id： " + p.getImg());

		// An empty image field shows the default image and starts no load.
		if (p.getImg().length() == 0) {
			holder.Wo_GridItem_ImgIcon.setImageResource(R.drawable.default_img);
		} else {

			// Every loop pass reads the first comma-separated entry, so the id used is the text
			// before that entry's first underscore, e.g. "a1_x,b2_y" gives "a1".
			String[] arrEveryImg = p.getImg().split(",");
			int length = arrEveryImg.length;
			String arrSmallImg = arrEveryImg[length - 1];

			for (int j = 0; j < length; j++) {

				String small_img = arrEveryImg[0];
				String[] arrSmall_img = small_img.split("_");

				arrSmallImg = arrSmall_img[0];
			}

			// 先从本地读取缩略图
			bm = BitmapFactory.decodeFile(Constants.SD + p.getId() + "_"
					+ arrSmallImg + "_" + "xp.png");
			// The local file name joins the pet id, the derived image id and "xp.png" with
			// underscores under Constants.SD; decodeFile returning null, as for a missing or
			// unreadable file, switches to the network load.
			if (bm == null) {

				// 从网络获取
				String url = "http://fileserver.example/pet-file-server/get/" + arrSmallImg;

				Picasso.with(context).load(url)
						.placeholder(R.drawable.default_img)
						.error(R.drawable.default_img)
						.into(holder.Wo_GridItem_ImgIcon);

			} else {

				holder.Wo_GridItem_ImgIcon.setImageBitmap(bm);

			}

		}

	}

	/**
	 * Cached image view of one grid cell, kept as the cell's tag.
	 */
	private class ViewHolder {
		ImageView Wo_GridItem_ImgIcon;
	}

}
