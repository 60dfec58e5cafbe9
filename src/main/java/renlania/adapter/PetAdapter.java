/*
 * Shows one avatar per pet in a grid. Each pet's img value is a comma-separated list of entries in
 * small_big form. The small part of the last entry is appended to the file-server prefix and
 * loaded with Picasso; an empty value shows a default image instead. The count passed to the
 * constructor is only written to the log.
 */
package renlania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import renlania.model.Pet;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;

/**
 * 我的爱宠界面爱宠列表的Adapter
 * 
 */
public class PetAdapter extends BaseAdapter {
	/**
	 * Shared holder of the row being bound; SetInfoByPosition writes through it, so getView
	 * assigns it first.
	 */
	ViewHolder holder;

	// 获取日志输出时所属的类名
	private String TAG = "PetAdapter";
	private ArrayList<Pet> listPet = new ArrayList<Pet>();
	private Context context;

	// 记录爱宠的数量
	private int num;

	/**
	 * The list is kept by reference, so later changes to it show only after notifyDataSetChanged.
	 */
	public PetAdapter(Context context, ArrayList<Pet> listPet, int num) {
		/* 构造函数所做的工作就是初始化成员变量listPet */
		/* 将上下文传入的listPet 赋给本类的listPet */
		this.listPet = listPet;
		this.context = context;
		this.num = num;
	}

	@Override
	public int getCount() {
		// Logs the size on every count request.
		PublicMethod.outLog(TAG, listPet.size() + "");
		return listPet.size();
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
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.peopleitem, null);
			holder = new ViewHolder();
			holder.Wo_GridItem_ImgIcon = (ImageView) convertView
					.findViewById(R.id.iv);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// 根据position初始化组件
		SetInfoByPosition(position);

		return convertView;
	}

	private class ViewHolder {
		ImageView Wo_GridItem_ImgIcon;
	}

	/**
	 * 根据爱宠大本营里爱宠信息的position中的数据来显示我的爱宠
	 * 
	 * @param position
	 */
	private void SetInfoByPosition(int position) {

		// 测试将传过来的爱宠的数量
		PublicMethod.outLog(TAG, "传过来的爱宠的个数： " + num);
		PublicMethod.outLog(TAG,
				"传过来的爱宠的头像： " + listPet.get(position).getImg());

		// 没有爱宠
		if (listPet.get(position).getImg().length() == 0
				|| "".equals(listPet.get(position).getImg())) {
			// An empty image string means the pet has no photo, so the default image is set
			// directly without Picasso.
			holder.Wo_GridItem_ImgIcon.setImageResource(R.drawable.default_img);
			return;
		}

		// 若有爱宠
		// 将爱宠的所有的Img放报数组里面
		String[] arrEveryImg = listPet.get(position).getImg().split(",");
		// Example: "a_b,c_d" splits into "a_b" and "c_d"; the loop leaves arrSmallImg as "c", the
		// small part of the last entry.
		int length = arrEveryImg.length;

		String arrSmallImg = arrEveryImg[length - 1];
		String s = arrEveryImg[length - 1];

		// 将爱宠的小图和大图分割出来
		for (int j = 0; j < length; j++) {

			// Every entry must contain an underscore, since index 1 of its split is read as the
			// big image.
			String arrImgs = arrEveryImg[j];

			// 分割小图
			arrSmallImg = arrImgs.split("_")[0];
			// 分割大图
			String arrBigImg = arrImgs.split("_")[1];
			PublicMethod.outLog("", "小图是： " + arrSmallImg);
			PublicMethod.outLog("", "大图是： " + arrBigImg);
		}

		// 图片相关数据
		String url = "http://files.example/pet-file-server/get/" + arrSmallImg;
		PublicMethod.outLog(TAG, "url: " + url);

		// 将这个头像显示在爱宠大本营的爱宠列表里
		Picasso.with(context).load(url).placeholder(R.drawable.default_img)
				.error(R.drawable.default_img).into(holder.Wo_GridItem_ImgIcon);

	}
}
