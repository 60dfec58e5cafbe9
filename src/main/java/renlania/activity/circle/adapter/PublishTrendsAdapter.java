/*
 * Feeds a grid of chosen images followed by one extra "add picture" cell. The list holds
 * SmallImage items and can be replaced with setmList. In DEL mode every image cell shows a delete
 * button, which removes that image and redraws the grid; the caller sets mMode and then calls
 * refreshUI for the change to show.
 */
package renlania.activity.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.List;

import renlania.model.circle.imagedispose.SmallImage;
import renlania.ui.R;

public class PublishTrendsAdapter extends BaseAdapter
{
	private List<SmallImage> mList = new LinkedList<SmallImage>();
	public Mode mMode = Mode.NORMAL;
	
	public static enum Mode
	{
		DEL, NORMAL
	}

	private LayoutInflater mInflater;

	public PublishTrendsAdapter(Context mContext)
	{
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The extra cell is the add button, so an empty list still shows one cell.
		return mList.size() + 1;
	}

	public List<SmallImage> getmList() {
		return mList;
	}

	public void setmList(List<SmallImage> mList) {
		this.mList = mList;
	}

	@Override
	public Object getItem(int position)
	{
		// Positions past the last image, such as the add cell, map to the last image; with an
		// empty list the index becomes -1 and get throws IndexOutOfBoundsException.
		if (position >= mList.size())
			position = mList.size() - 1;

		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_publish_trends_top, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.publish_item_icon);
			holder.del = (ImageView) convertView.findViewById(R.id.publish_item_del);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// 当前是最后一个,则显示增加图片的图标
		if (position == mList.size())
		{
			holder.icon.setImageResource(R.drawable.tianjiazhaopian);
			holder.del.setVisibility(View.GONE);
		} else
		{
			holder.icon.setImageBitmap(mList.get(position).getSmallBitmap());
			if (mMode == Mode.NORMAL)
			{
				holder.del.setVisibility(View.GONE);
			} else
			{
				holder.del.setVisibility(View.VISIBLE);
			}

			holder.del.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The position was captured when the row was bound, and the redraw that
					// follows rebinds every row, so the remaining cells get listeners with their
					// new positions.
					mList.remove(position);
					refreshUI();
				}
			});
		}
		return convertView;
	}

	public void refreshUI()
	{
		notifyDataSetChanged();
	}

	private class ViewHolder
	{
		ImageView icon;
		ImageView del;
	}

}
