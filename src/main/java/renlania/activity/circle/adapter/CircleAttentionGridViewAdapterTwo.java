/*
 * Renders each Child as a grid cell with today's topic count, total topics, total replies, its
 * name and a square-cropped logo; when type is "1" the cell also has a join/quit button. A button
 * press starts a background thread that calls HttpService and posts the JSON reply to
 * attentionHandler, tagged with arg1 1 for join or 2 for quit. The handler runs on the looper of
 * the thread that built the adapter: it reads the success and entity fields, shows a toast and
 * asks refreshCallback to reload. The owner supplies the list through setmList, and the layout
 * type is fixed at construction.
 */
package renlania.activity.circle.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import renlania.activity.circle.RefreshCallback;
import renlania.application.MyApplication;
import renlania.data.service.HttpService;
import renlania.model.circle.forumlist.Child;
import renlania.ui.R;
import renlania.utils.jaon.JsonUtils;
import renlania.utils.yuanBitmap.CropSquareTransformation;

public class CircleAttentionGridViewAdapterTwo extends BaseAdapter {
	/**
	 * Replaced as a whole by setmList; getCount and getItem treat a null list as empty.
	 */
	private List<Child> mList = new ArrayList<Child>();
	private Context mContext;
	/**
	 * "0" selects the plain cell layout and "1" the layout with a join button; it is compared with
	 * equals, so it must not be null.
	 */
	private String type;
	private RefreshCallback refreshCallback;
	private final static int SUCCESS_CODE = 1;
	
	public CircleAttentionGridViewAdapterTwo(Context context, RefreshCallback refreshCallback,String type) {
		this.mContext = context;
		this.type = type;
		this.refreshCallback = refreshCallback;
	}

	public List<Child> getmList() {
		return mList;
	}

	/**
	 * Stores the given reference as is, so later changes to that list show up here; the caller
	 * must call notifyDataSetChanged afterwards.
	 */
	public void setmList(List<Child> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (type.equals("0")) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.circle_attention_listview_item_item, null, false);
			} else if (type.equals("1")) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.circle_attention_listview_item_item2, null, false);
				// The button is looked up only in the "1" layout, so for "0" it stays null; the
				// later block that uses it is also guarded by type "1".
				holder.mJoinBtn = (Button) convertView.findViewById(R.id.gridview_item_joinBtn);
			}
			// These ids are looked up in both layouts, so both must define them.
			holder.typeImg = (ImageView) convertView.findViewById(R.id.typeTxt);
			holder.mToPic = (TextView) convertView.findViewById(R.id.gridview_item_topicTxt);
			holder.mToPicToPic = (TextView) convertView.findViewById(R.id.gridview_item_topictopicTxt);
			holder.mReply = (TextView) convertView.findViewById(R.id.gridview_item_replyTxt);
			holder.mName = (TextView) convertView.findViewById(R.id.gridview_item_quanNameTxt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			if (type.equals("1")) {
				// getAtte holds the strings "true" or "false"; any other value leaves the button
				// background as it was.
				if (mList.get(position).getAtte().equals("true")) {
					holder.mJoinBtn.setBackgroundResource(R.drawable.quit_icon);
				} else if (mList.get(position).getAtte().equals("false")) {
					holder.mJoinBtn.setBackgroundResource(R.drawable.join_icon);
				}
				// The listener is set again on every bind so that it captures the current
				// position; the click reads getAtte again at click time, so it always picks join
				// or quit from the latest data.
				holder.mJoinBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (mList.get(position).getAtte().equals("true")) {
							ReportQuitAttention(mList.get(position).getId());
						} else if (mList.get(position).getAtte().equals("false")) {
							ReportAttention(mList.get(position).getId());
						}
					}
				});
			}
			// The counts are joined to strings because setText with an int would be taken as a
			// string resource id.
			holder.mToPic.setText("今日:"+mList.get(position).getTotalToday());//设置今日主题数
			holder.mToPicToPic.setText(""+mList.get(position).getTotalCount());//设置主题总数
			holder.mReply.setText(""+mList.get(position).getTotalReply());//回复等于回帖总数
			holder.mName.setText(mList.get(position).getName());
			String logImg =mList.get(position).getLogoImg();
			// The logo is loaded only for a non-empty URL; otherwise the ImageView keeps whatever
			// it showed before.
			if (logImg!=null && !"".equals(logImg)) {
				Picasso.with(mContext)
				.load(logImg)
				.transform(new CropSquareTransformation())
				.placeholder(R.drawable.circle_load_img)
				.error(R.drawable.circle_load_img)
				.into(holder.typeImg);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView typeImg;
		TextView mToPic, mToPicToPic, mReply, mName;
		Button mJoinBtn;
	}

	/** 上报加入圈子 */
	private void ReportAttention(final String attId) {
		// The network call runs on a new thread and hands its reply to the handler; arg1 = 1 tells
		// the handler that this is a join.
		new Thread() {
			public void run() {
				String resultJson = HttpService.attentionForum(MyApplication.getInstance().getSp().getUserId(), attId);
				Message msg = attentionHandler.obtainMessage();
				msg.arg1 = 1;
				msg.obj = resultJson;
				attentionHandler.sendMessage(msg);
			}
		}.start();
	}

	/** 上报退出圈子 */
	private void ReportQuitAttention(final String attId) {
		// Same path as ReportAttention, but arg1 = 2 marks a quit.
		new Thread() {
			public void run() {
				String resultJson = HttpService.quitForum(MyApplication.getInstance().getSp().getUserId(), attId);
				Message msg = attentionHandler.obtainMessage();
				msg.arg1 = 2;
				msg.obj = resultJson;
				attentionHandler.sendMessage(msg);
			}
		}.start();
	}

	Handler attentionHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 1) {// 加入圈子
				String result = (String) msg.obj;
				// Join replies are parsed only when the text contains "success". For example,
				// {"success":true,"entity":"OK"} gives the success toast and then a refresh. If
				// success is not "true", nothing is shown and nothing is refreshed.
				if (result.contains("success")) {
					String success = JsonUtils.readjsonString("success",result);
					if (success.equals("true")) {
						if (result.contains("entity") && JsonUtils.readjsonString("entity", result).equals("OK")) {
							Toast.makeText(mContext, "加入圈子成功，再次点击可退出圈子", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(mContext, "加入圈子失败", Toast.LENGTH_LONG).show();
						}
						// The refresh runs after both the OK and the failed-entity toast, but only
						// when success is "true".
						refreshCallback.refresh();
					}
				}
			} else if (msg.arg1 == 2) {// 退出圈子
				String result = (String) msg.obj;
				// Quit replies are parsed whenever they are non-empty, instead of being checked
				// for "success".
				if (!TextUtils.isEmpty(result)) {
					String success = JsonUtils.readjsonString("success",result);
					if (success.equals("true")) {
						if (result.contains("entity") && JsonUtils.readjsonString("entity", result).equals("OK")) {
							Toast.makeText(mContext, "退出圈子成功", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(mContext, "退出圈子失败", Toast.LENGTH_LONG).show();
						}
						refreshCallback.refresh();
					}
				}
			}
		}
	};
}
