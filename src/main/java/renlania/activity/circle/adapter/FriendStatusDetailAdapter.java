/*
 * Lists one friend's status posts. Each row has a fixed lead-in line, a formatted time and the
 * post's HTML message rendered as styled text. getView inflates a row only when no recycled view
 * is offered and keeps its TextViews in a FriendView holder in the tag. The message goes through
 * getHtmlContext, then Html.fromHtml with an HtmlImageGetter that shows a placeholder drawable for
 * each image.
 */
package renlania.activity.circle.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import renlania.model.circle.friendstates.FriendStates;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;
import renlania.utils.date.CircleDate;
import renlania.utils.htmlcontent.HtmlImageGetter;

public class FriendStatusDetailAdapter extends BaseAdapter {
	private List<FriendStates> mList = new ArrayList<FriendStates>();
	private Context context;

	public FriendStatusDetailAdapter(Context context) {
		this.context = context;
	}

	public List<FriendStates> getmList() {
		return mList;
	}

	public void setmList(List<FriendStates> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The fresh holder is used only when a row is inflated. For recycled rows it is replaced
		// by the one stored in the tag.
		FriendView vh = new FriendView();

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.circle_my_status_item, null);

			vh.mystatus_timeText = (TextView) convertView
					.findViewById(R.id.mystatus_timeText);
			vh.mystatus_contentText = (TextView) convertView
					.findViewById(R.id.mystatus_contentText);
			vh.mystatus_tabText = (TextView) convertView
					.findViewById(R.id.mystatus_tabText);
			convertView.setTag(vh);
		} else {
			vh = (FriendView) convertView.getTag();
		}

		vh.mystatus_tabText.setText("他在宠物情缘发布了一篇帖子:");
		// ct is formatted through CircleDate.mystatusShowDate.
		vh.mystatus_timeText.setText(CircleDate.mystatusShowDate(mList.get(
				position).getCt()));
		String content = mList.get(position).getMsg();
		// A null message leaves the content view's previous text in place.
		if (content != null) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.placeholder);
			// The image getter receives the target TextView and a placeholder, so images start as
			// the placeholder. The null tag handler means unknown tags are not handled specially.
			Spanned spanned = Html.fromHtml(
					PublicMethod.getHtmlContext(content), new HtmlImageGetter(
							context, vh.mystatus_contentText, drawable), null);
			vh.mystatus_contentText.setText(spanned);
		}
		return convertView;
	}

	class FriendView {
		TextView mystatus_timeText;
		TextView mystatus_contentText;
		TextView mystatus_tabText;
	}

}
