/*
 * Shows users as list rows with a nickname, a signature and an avatar, reusing each row through a
 * ViewHolder kept in its tag. The avatar comes from the first ImageInfo's small-image file name,
 * appended to a fixed file-server path and loaded with Picasso through CropSquareTransformation.
 * The placeholder and error image are picked by sex: "female" gets women_icon, and any other
 * value, including null, gets man_icon. If there is no image list or no file name, the chosen
 * default icon is loaded through the same transformation so it is cropped the same way.
 */
package renlania.activity.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import renlania.model.ImageInfo;
import renlania.model.User;
import renlania.ui.R;
import renlania.utils.yuanBitmap.CropSquareTransformation;

/**
 * 用户列表显示
 */
public class UserListAdapter extends BaseAdapter{
	private LayoutInflater inflater;//得到一个layoutInfload来渲染xml布局
	private List<User> listDate;//数据源
	private Context mContext;//上下文

	public UserListAdapter(Context context,List<User> listDate) {
		inflater = LayoutInflater.from(context);//初始化布局渲染
		this.listDate = listDate;
		mContext = context;
	}

	/**
	 * 返回所绑定的集合的总数
	 */
	@Override
	public int getCount() {
		// The list is not copied, so the caller must call notifyDataSetChanged after changing it.
		return listDate.size();
	}

	@Override
	public Object getItem(int position) {
		return listDate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		//设置参数
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.four_list_item, null);
			holder = new ViewHolder();
			holder.Four_ListItem_TxtName = (TextView) convertView.findViewById(R.id.Four_ListItem_TxtName);
			holder.Four_ListItem_TxtSign = (TextView) convertView.findViewById(R.id.Four_ListItem_TxtSign);
			holder.Four_Listitem_ImgIcon = (ImageView) convertView.findViewById(R.id.Four_Listitem_ImgIcon);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}		
		//1.设置用户名字
		holder.Four_ListItem_TxtName.setText(listDate.get(position).getNickname());
		//2.设置用户签名
		if (listDate.get(position).getSignature()!=null) {
			holder.Four_ListItem_TxtSign.setText(listDate.get(position).getSignature());
		}else {
			// Only a null signature gets this default text; an empty string is shown as it is.
			holder.Four_ListItem_TxtSign.setText("此人暂无发表状态哦");
		}
		List<ImageInfo> infos = listDate.get(position).getImags();
		if (infos != null && infos.size() > 0){
			//list长度大于0,取list第一个元素,这个元素也是一个对象
			ImageInfo info = infos.get(0);
			// When the first ImageInfo is null, no image request is made for this row.
			if (info != null)
			{
				//取出对象中小图文件名称
				String filename = info.getSmallImage();
				if (filename != null && filename.length() > 0){
					//字符串拼接
					StringBuilder sb = new StringBuilder();
					// The file name is appended as it stands, with no encoding, so it must already
					// be valid in a URL path.
					sb.append("http://files.example/file-server/get/").append(filename);
					//字符串拼接后的结果
					String url = sb.toString();
					//按性别选择占位图
					if ("male".equals(listDate.get(position).getSex())) {
						// Calling equals on the literal keeps a null sex from throwing and sends
						// it to the man_icon branch.
						Picasso.with(mContext).load(url).transform(new CropSquareTransformation()).placeholder(R.drawable.man_icon).error(R.drawable.man_icon).into(holder.Four_Listitem_ImgIcon);					
					}else if ("female".equals(listDate.get(position).getSex())) {					
						Picasso.with(mContext).load(url).transform(new CropSquareTransformation()).placeholder(R.drawable.women_icon).error(R.drawable.women_icon).into(holder.Four_Listitem_ImgIcon);
					}else {
						Picasso.with(mContext).load(url).transform(new CropSquareTransformation()).placeholder(R.drawable.man_icon).error(R.drawable.man_icon).into(holder.Four_Listitem_ImgIcon);
					}
				}
				else {
					if ("male".equals(listDate.get(position).getSex())) {
						// Loading the resource itself through Picasso applies the square crop and
						// cancels any earlier request still running for this recycled ImageView.
						Picasso.with(mContext).load(R.drawable.man_icon).transform(new CropSquareTransformation()).placeholder(R.drawable.man_icon).error(R.drawable.man_icon).into(holder.Four_Listitem_ImgIcon);
					}else if ("female".equals(listDate.get(position).getSex())) {
						Picasso.with(mContext).load(R.drawable.women_icon).transform(new CropSquareTransformation()).placeholder(R.drawable.women_icon).error(R.drawable.women_icon).into(holder.Four_Listitem_ImgIcon);
					}else {
						Picasso.with(mContext).load(R.drawable.man_icon).transform(new CropSquareTransformation()).placeholder(R.drawable.man_icon).error(R.drawable.man_icon).into(holder.Four_Listitem_ImgIcon);
					}
				}
				
			}
		}
		else {//列表为空或大小为0
			if ("male".equals(listDate.get(position).getSex())) {
				Picasso.with(mContext).load(R.drawable.man_icon).transform(new CropSquareTransformation()).placeholder(R.drawable.man_icon).error(R.drawable.man_icon).into(holder.Four_Listitem_ImgIcon);
			}else if ("female".equals(listDate.get(position).getSex())) {
				Picasso.with(mContext).load(R.drawable.women_icon).transform(new CropSquareTransformation()).placeholder(R.drawable.women_icon).error(R.drawable.women_icon).into(holder.Four_Listitem_ImgIcon);
			}else {
				Picasso.with(mContext).load(R.drawable.man_icon).transform(new CropSquareTransformation()).placeholder(R.drawable.man_icon).error(R.drawable.man_icon).into(holder.Four_Listitem_ImgIcon);
			}
		}		
		return convertView;
	}
	private class ViewHolder {
		TextView Four_ListItem_TxtName;
		TextView Four_ListItem_TxtSign;
		ImageView Four_Listitem_ImgIcon;
	}

}
