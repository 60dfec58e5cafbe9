/*
 * Fills search-result rows for posts. Each row shows an avatar, a title with status icons, a raw
 * time string, reply and client counts, and the author's nickname. getView reuses inflated rows
 * through a SearchView holder stored in the view's tag. Each field is filled only when its source
 * value is non-empty. A tap on the avatar opens FriendStatusDetailActivity for that row's user.
 */
package renlania.activity.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import renlania.activity.circle.FriendStatusDetailActivity;
import renlania.model.circle.notelist.NoChild;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;
import renlania.utils.yuanBitmap.CropSquareTransformation;

public class CircleSearchAdapter extends BaseAdapter {
	private List<NoChild> mList = new ArrayList<NoChild>();
	private Context context;

	public CircleSearchAdapter(Context context) {
		this.context = context;
	}

	public List<NoChild> getmList() {
		return mList;
	}

	public void setmList(List<NoChild> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// A holder is made only when a row is inflated. Recycled rows get theirs back from the
		// tag, which saves repeated findViewById calls.
		SearchView vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.huati_liet_item, null);

			vh = new SearchView();
			vh.mHeadImage = (ImageView) convertView
					.findViewById(R.id.hotspot_item_headImg);
			vh.mTypeImage = (ImageView) convertView
					.findViewById(R.id.hotspot_item_typeImg);

			vh.mNameText = (TextView) convertView
					.findViewById(R.id.hotspot_item_contentTxt);
			vh.mItemnameText = (TextView) convertView
					.findViewById(R.id.hotspot_item_nameTxt);
			vh.mTimeText = (TextView) convertView.findViewById(R.id.timeTxt);

			vh.mReplyNumtext = (TextView) convertView
					.findViewById(R.id.hotspot_item_replyTxt);

			convertView.setTag(vh);
		} else {
			vh = (SearchView) convertView.getTag();
		}

		// A null or empty icon skips loading, and the ImageView is left as it was.
		if(mList.get(position).getUserIcon()!=null&&!"".equals(mList.get(position).getUserIcon())){
			Picasso.with(context)
					.load(mList.get(position).getUserIcon())
					.transform(new CropSquareTransformation())
					.placeholder(R.drawable.circle_load_img)
					.error(R.drawable.circle_load_img).into(vh.mHeadImage);
		}

		String circle_Title = mList.get(position).getName();
		if (!TextUtils.isEmpty(circle_Title)) {
			// Titles up to 30 characters are shown whole. Longer ones keep their first 25
			// characters plus "...", so a 40-character title shows as 28 characters. Markup from
			// getResourceImg, based on the elite, top and type flags, is appended and turned into
			// styled text by getSpanned.
			if (circle_Title.length() <= 30) {
				vh.mNameText
						.setText(PublicMethod.getSpanned(
								context,
								circle_Title
										+ ""
										+ PublicMethod.getResourceImg(
												mList.get(position).getIsEute(),
												mList.get(position).getIsTop(),
												mList.get(position).getType())));
			} else if (circle_Title.length() > 30) {
				String str = circle_Title.substring(0, 25) + "...";
				vh.mNameText
						.setText(PublicMethod.getSpanned(
								context,
								str
										+ ""
										+ PublicMethod.getResourceImg(
												mList.get(position).getIsEute(),
												mList.get(position).getIsTop(),
												mList.get(position).getType())));
			}
		}

		if (!TextUtils.isEmpty(mList.get(position).getCt())) {
			// ct is shown exactly as received, with no date formatting.
			vh.mTimeText.setText(mList.get(position).getCt());
		}

		if (!TextUtils.isEmpty(mList.get(position).getTotalReply())) {
			// Shown as totalReply/clientCount, for example "12/340".
			vh.mReplyNumtext.setText(mList.get(position).getTotalReply() + "/"
					+ mList.get(position).getClientCount());
		}

		if (!TextUtils.isEmpty(mList.get(position).getNickname())) {
			vh.mItemnameText.setText(mList.get(position).getNickname() + "");
		}

		// The listener is set again on every bind, so a recycled row opens the user now in that
		// position.
		vh.mHeadImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("userId", mList.get(position).getUserId());
				intent.setClass(context, FriendStatusDetailActivity.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class SearchView {
		ImageView mHeadImage;
		ImageView mTypeImage;
		TextView mNameText;
		TextView mItemnameText;
		TextView mTimeText;
		TextView mReplyNumtext;

	}

}
