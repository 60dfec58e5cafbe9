/*
 * Lists NoChild posts, showing an avatar, the title with markers from PublicMethod.getResourceImg
 * rendered through getSpanned, the author's nickname, the formatted time and a reply/client count.
 * setmList appends to the existing list instead of replacing it, so repeated calls build one list
 * that keeps growing. Row views are reused through the DetailView holder.
 */
package renlania.activity.circle.adapter;

import android.content.Context;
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

import renlania.model.circle.notelist.NoChild;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;
import renlania.utils.date.CircleDate;
import renlania.utils.yuanBitmap.CropSquareTransformation;

public class CircleDetailAdapter extends BaseAdapter {
	private List<NoChild> mList = new ArrayList<NoChild>();
	private Context context;

	public CircleDetailAdapter(Context context) {
		this.context = context;
	}

	public List<NoChild> getmList() {
		return mList;
	}

	/**
	 * Appends to the same list object. Because mList is never replaced, getCount and getItem need
	 * no null check.
	 */
	public void setmList(List<NoChild> mList) {
		this.mList.addAll(mList);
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
	public View getView(int mPosition, View mView, ViewGroup arg2) {
		DetailView detailView;
		if (mView == null) {
			mView = LayoutInflater.from(context).inflate(R.layout.huati_liet_item, null);
			detailView = new DetailView();
			detailView.mHeadImage = (ImageView) mView.findViewById(R.id.hotspot_item_headImg);
			detailView.mTypeImage = (ImageView) mView.findViewById(R.id.hotspot_item_typeImg);
			detailView.mNameText = (TextView) mView.findViewById(R.id.hotspot_item_contentTxt);
			detailView.mItemnameText = (TextView) mView.findViewById(R.id.hotspot_item_nameTxt);
			detailView.mTimeText = (TextView) mView.findViewById(R.id.timeTxt);
			detailView.mReplyNumtext = (TextView) mView.findViewById(R.id.hotspot_item_replyTxt);
			mView.setTag(detailView);
		} else {
			detailView = (DetailView) mView.getTag();
		}
	// The avatar is loaded only for a non-empty URL.
	if (mList.get(mPosition).getUserIcon()!=null && !"".equals(mList.get(mPosition).getUserIcon())) {
			Picasso.with(context)
					.load(mList.get(mPosition).getUserIcon())
					.transform(new CropSquareTransformation())
					.placeholder(R.drawable.circle_load_img)
					.error(R.drawable.circle_load_img)
					.into(detailView.mHeadImage);//设置头像
		}
		String circle_Title = mList.get(mPosition).getName();	
		if(!TextUtils.isEmpty(mList.get(mPosition).getName())){
			// A title of up to 30 characters is shown in full followed by "...". A longer one is
			// cut to its first 25 characters plus "..." (for example, 40 characters gives 25 +
			// "..."), and the marker string is then appended.
			if (circle_Title.length()<=30) {
				detailView.mNameText.setText(PublicMethod.getSpanned(context,circle_Title+"..."+PublicMethod.getResourceImg(mList.get(mPosition).getIsEute(),mList.get(mPosition).getIsTop(),mList.get(mPosition).getType())));	//设置帖子标题
			}else{
				if (circle_Title.length()>30) {
					String newText=circle_Title.substring(0, 25)+"...";
					detailView.mNameText.setText(PublicMethod.getSpanned(context,newText+PublicMethod.getResourceImg(mList.get(mPosition).getIsEute(),mList.get(mPosition).getIsTop(),mList.get(mPosition).getType())));	//设置帖子标题
				}
			}
		}
		if(!TextUtils.isEmpty(mList.get(mPosition).getEt())){
			// When et is empty, the time text keeps whatever a reused row showed.
			detailView.mTimeText.setText(CircleDate.tieziShowDate(mList.get(mPosition).getEt()));
		}
		
		
		if(!TextUtils.isEmpty(mList.get(mPosition).getTotalReply())){
			// Shown as replies/clients, for example "12/340", and only when the reply total is
			// non-empty.
			detailView.mReplyNumtext.setText(mList.get(mPosition).getTotalReply() + "/" + mList.get(mPosition).getClientCount());
		}
		// The nickname is written only when the post name is non-empty.
		if(!TextUtils.isEmpty(mList.get(mPosition).getName())){
			detailView.mItemnameText.setText(mList.get(mPosition).getNickname()+"");
		}
		return mView;
	}
	
	/**
	 * Holds the row's views so that reused rows skip findViewById.
	 */
	class DetailView {
		ImageView mHeadImage, mTypeImage;//头像，类型图标
		TextView mNameText;//主题名字
		TextView mItemnameText;//昵称
		TextView mReplyNumtext;//回帖数/浏览数
		TextView mTimeText;//时间
	}
}
