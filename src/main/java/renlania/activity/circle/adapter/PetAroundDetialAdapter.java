/*
 * Shows review entries from PingLunBean as rows of nickname, time, star rating and excerpt,
 * recycling inflated rows through a Holder tag. The list given to the constructor is kept and read
 * directly by position for the count, the items and each row.
 */
package renlania.activity.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import renlania.model.dianping.PingLunBean;
import renlania.ui.R;

public class PetAroundDetialAdapter extends BaseAdapter {

	private List<PingLunBean> lists;
	private Context ctx;

	public PetAroundDetialAdapter(List<PingLunBean> lists, Context ctx) {
		super();
		this.lists = lists;
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PingLunBean bean = lists.get(position);
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.pinglun_list_item, null);
			holder = new Holder();
			holder.tv_nickName = (TextView) convertView
					.findViewById(R.id.tv_pinglun_nickname);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_pinglun_time);
			holder.tv_star = (RatingBar) convertView.findViewById(R.id.rb);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_pinglun_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.tv_nickName.setText(bean.getUser_nickname());
		// The rating text is trimmed and parsed as a float, so " 4.5 " gives 4.5 stars. A
		// non-numeric value makes Float.valueOf throw NumberFormatException.
		holder.tv_star.setRating(Float.valueOf((bean.getReview_rating().trim())));
		holder.tv_time.setText(bean.getCreated_time());
		holder.tv_content.setText(bean.getText_excerpt());

		return convertView;
	}

	/**
	 * Caches the four child views found when the row is inflated, so a recycled row skips the
	 * lookups.
	 */
	class Holder {
		private TextView tv_nickName;
		private TextView tv_time;
		private RatingBar tv_star;
		private TextView tv_content;
	}
}
