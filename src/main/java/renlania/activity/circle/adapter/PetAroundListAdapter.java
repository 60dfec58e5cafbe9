/*
 * Shows nearby businesses as list rows and reuses each inflated row through a Holder kept in the
 * row's tag. getView reads one BusinessInfo and fills the photo, name, branch name, review count,
 * region path, star rating, distance and first category. latiLongtiDoubleToString turns the
 * whole-metre distance string into the text shown in the row.
 */
package renlania.activity.circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import renlania.model.dianping.BusinessInfo;
import renlania.ui.R;

/**
 * The caller owns the list passed in, and getList returns that same list, so changes made to it
 * show after the list is redrawn.
 */
public class PetAroundListAdapter extends BaseAdapter{
	private Context ctx;
	List<BusinessInfo> businessesList;
	public PetAroundListAdapter(List<BusinessInfo> lists,Context ctx){
		this.ctx = ctx;
		this.businessesList = lists;
	}
	public List<BusinessInfo> getList(){
		return businessesList;
	}
	@Override
	public int getCount() {
		return businessesList.size();
	}

	@Override
	public Object getItem(int position) {
		return businessesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		BusinessInfo bean = businessesList.get(position);
		if(null == convertView){
			holder = new Holder();
			convertView = View.inflate(ctx, R.layout.pet_around_list_item, null);
			holder.rating = (RatingBar) convertView.findViewById(R.id.rating);
			holder.iv_around_title = (ImageView) convertView.findViewById(R.id.iv_around_title);
			holder.tv_store_branch_name = (TextView) convertView.findViewById(R.id.tv_store_branch_name); 
			holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.tv_pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		//0.设置imghear
		if(!TextUtils.isEmpty(bean.getS_photo_url())){	
			// Picasso shows default_img while the image loads and again if the load fails; rows
			// with an empty URL make no request.
			Picasso.with(ctx).load(bean.getS_photo_url())
			.placeholder(R.drawable.default_img).error(R.drawable.default_img).into(holder.iv_around_title);	
		}
		//1.设置标题
		holder.tv_store_name.setText(bean.getName().trim());
		//副标题
		holder.tv_store_branch_name.setText(bean.getBranch_name() == null ? "" : bean.getBranch_name().trim());
		holder.tv_pinglun.setText("评论("+bean.getReview_count()+")");
		//1.地址
		String[] regeions = bean.getRegions();
		// Joins the regions with "/", so {"A","B","C"} becomes "A/B/C" and an empty array gives
		// "".
		String address = "";
		for (int i = 0; i < regeions.length; i++) {
			if(i !=regeions.length-1){
				address+=(regeions[i]+"/");
			}else{
				address+=(regeions[i]);
			}
		}
		holder.tv_address.setText(address);
	
		//3.星级
		String avg_rating = bean.getAvg_rating().trim();
		// The rating must be a numeric string, or Float.valueOf throws NumberFormatException.
		holder.rating.setRating(Float.valueOf(avg_rating));
		//4.距离
		String distanceStr = bean.getDistance();
		holder.tv_distance.setText(latiLongtiDoubleToString(distanceStr));
		//5.类型
		String[] type = bean.getCategories();
		// Only the first category is shown, and an empty array leaves the text unchanged.
		if(type.length>0)
		holder.tv_type.setText(type[0]);
		return convertView;
	}
	class Holder{
		ImageView iv_around_title;
		TextView tv_store_branch_name,tv_store_name,tv_pinglun,tv_address,tv_distance,tv_type;
		RatingBar rating;
	}
	/**
	 * Distances of 1000 m or less stay in metres ("1000m"). Larger ones become kilometres with one
	 * decimal, rounded on the tens digit: 1549 gives 1 km, hundreds 5, tens 4, so "1.5km". For
	 * 1960 the hundreds digit rounds up to 10, which carries into the kilometres and gives
	 * "2.0km". The input must be an integer string, or Integer.valueOf throws.
	 */
	public String latiLongtiDoubleToString(String data){
		String distanceStr;
		int distanceInt = Integer.valueOf(data);
		if(distanceInt>1000){
			
			int kmInt = distanceInt/1000;
			int baiInt = (distanceInt%1000)/100;
			int shiInt = (distanceInt%100)/10;
			int geInt = distanceInt%10;
			if(shiInt>=5)
				baiInt+=1;
			// 四舍五入进位到整公里
			if(baiInt>=10){
				kmInt+=1;
				baiInt=0;
			}
			distanceStr = kmInt+"."+baiInt+"km";
			
		}else{
			distanceStr = distanceInt+"m";
		}
		return distanceStr;
	}
}
