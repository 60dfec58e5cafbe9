/*
 * Grid adapter for a profile album: one cell per ImageInfo, each loading that image's small
 * picture from the image server prefix with Picasso, showing the default picture while loading and
 * on error.
 */
package renlania.adapter;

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
import renlania.ui.R;

/**
 * 资料页的相册：每格一张小图，从文件服务器读取
 */
public class UserAdapter extends BaseAdapter {

	private Context context;
	private List<ImageInfo> images;

	public UserAdapter(Context context, List<ImageInfo> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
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
			// The ImageView is cached as the tag, so recycled cells reuse it without findViewById.
			convertView.setTag(img);
		} else {
			img = (ImageView) convertView.getTag();
		}
		// Picasso's into on a recycled view replaces that view's earlier request, so an old image
		// cannot land in the wrong cell.
		Picasso.with(context).load(Constants.LoadImage_URL + images.get(position).getSmallImage())
				.placeholder(R.drawable.default_img).error(R.drawable.default_img).into(img);
		return convertView;
	}
}
