/*
 * Adapter for a fixed three-row pop-up menu: each row's text comes from ITEMS by position, and the
 * position also serves as the item id.
 */
package renlania.activity.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import renlania.ui.R;

/**
 * 帖子详情"更多"弹出菜单的三项：只看楼主（点过后由调用者改为"查看全部"）、跳到最前、跳到最后
 */
public class CircleMoreAdapter extends BaseAdapter {

	private static final String[] ITEMS = { "只看楼主", "跳到最前", "跳到最后" };

	private Context context;

	public CircleMoreAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return ITEMS.length;
	}

	@Override
	public Object getItem(int position) {
		return ITEMS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 行的文字只在新建时写入：第一行的文字由调用者切换，不能被重绘覆盖
		if (convertView == null || !Integer.valueOf(position).equals(convertView.getTag())) {
			// A recycled view is kept only when its tag is this same position; e.g. a view tagged
			// 0 offered for position 2 is dropped and a new row is inflated, so a first row whose
			// text the caller changed never shows up in another slot.
			convertView = LayoutInflater.from(context).inflate(R.layout.circle_more_pop_item, parent, false);
			TextView text = (TextView) convertView.findViewById(R.id.text);
			text.setText(ITEMS[position]);
			convertView.setTag(position);
		}
		return convertView;
	}
}
