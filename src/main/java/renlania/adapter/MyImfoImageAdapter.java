/*
 * Grid adapter for editing one's own album. list holds small-image ids, and one extra cell after
 * them shows the add-photo picture. Each photo cell first decodes a local file whose path
 * getLocalPath builds from owner and the id, and falls back to loading the id from the image
 * server with Picasso. Subclasses change owner and getLocalPath to reuse this for other albums.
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
import renlania.ui.R;

/**
 * 修改资料时自己的相册：list为小图的id，最后多出一格"添加照片"
 */
public class MyImfoImageAdapter extends BaseAdapter {

	protected Context context;
	private List<String> list = new ArrayList<String>();
	// 本地小图的文件名前缀
	protected String owner;

	public MyImfoImageAdapter(Context context) {
		this.context = context;
		// owner defaults to the logged-in user's id, so MyApplication must be created and its
		// preferences available before this adapter.
		this.owner = MyApplication.getInstance().getSp().getUserId();
	}

	public List<String> getList() {
		return list;
	}

	/**
	 * Replaces the list reference; the grid only redraws after notifyDataSetChanged.
	 */
	public void setList(List<String> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// 多出的一格位于最后
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The extra last cell has no item, so it gives null; e.g. with 3 ids, position 3 is the
		// add-photo cell.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
			img = (ImageView) convertView.findViewById(R.id.grid_item_image);
			convertView.setTag(img);
		} else {
			img = (ImageView) convertView.getTag();
		}
		// Cancelled for every cell, including the add-photo cell and local hits, so a Picasso
		// request left from a recycled row cannot overwrite the new picture.
		Picasso.with(context).cancelRequest(img);
		if (position == list.size()) {
			img.setImageResource(R.drawable.addphoto);
			return convertView;
		}
		// 先读本地的小图（上传后改名为 前缀_图片id_后缀），没有再从文件服务器取
		String name = list.get(position);
		// Runs on the UI thread each time the cell is drawn; a missing file makes decodeFile
		// return null, which leads to the server load.
		Bitmap bm = BitmapFactory.decodeFile(getLocalPath(name));
		if (bm != null) {
			img.setImageBitmap(bm);
		} else {
			Picasso.with(context).load(Constants.LoadImage_URL + name).placeholder(R.drawable.default_img)
					.error(R.drawable.default_img).into(img);
		}
		return convertView;
	}

	/**
	 * 本地小图的路径
	 */
	protected String getLocalPath(String name) {
		// e.g. owner u1 and id 7 give Constants.SD + "u1_7_xu.png".
		return Constants.SD + owner + "_" + name + "_" + "xu.png";
	}
}
