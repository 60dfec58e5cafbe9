/*
 * Builds one row for each ChildList category, showing its name, a nested MyListView backed by a
 * new CircleAttentionGridViewAdapterTwo, and a toggle button. The first category uses cell type
 * "0" and collapses to four children; every other category uses type "1" and collapses to two.
 * Pressing the toggle flips the category's open flag and calls notifyDataSetChanged, which
 * rebuilds the rows. Tapping a child opens TopicActivity with that child and both positions, and
 * refreshCallback is passed down to each inner adapter.
 */
package renlania.activity.circle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renlania.activity.circle.RefreshCallback;
import renlania.activity.circle.TopicActivity;
import renlania.activity.circle.view.MyListView;
import renlania.model.circle.forumlist.Child;
import renlania.model.circle.forumlist.ChildList;
import renlania.ui.R;

@SuppressLint("UseSparseArrays")
public class CircleAttentionListViewAdapter extends BaseAdapter {
	private List<ChildList> mList = new ArrayList<ChildList>();
	private Context mContext;
	private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	private RefreshCallback refreshCallback;
	
	public CircleAttentionListViewAdapter(Context context,RefreshCallback refreshCallback) {
		this.mContext = context;
		this.refreshCallback = refreshCallback;
	}

	public List<ChildList> getmList() {
		return mList;
	}

	/**
	 * The list must not be null, because the loop calls size(); each index gets a false entry in
	 * map.
	 */
	public void setmList(List<ChildList> mList) {
		this.mList = mList;
		//装载数据的同时，要将对应的一系列状态同时初始化
		for (int i=0; i<mList.size(); i++) {
			map.put(i, false);
		}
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
		// A new row is inflated on every call and convertView is ignored, so expand state lives
		// only in ChildList.isOpen and not in any view.
		View mView = LayoutInflater.from(mContext).inflate(R.layout.circle_attention_listview_item2, null);
		TextView mTypeTxt = (TextView) mView.findViewById(R.id.list_item_typeTxt);
		MyListView mGridView = (MyListView) mView.findViewById(R.id.list_item_TypeGridview);
		final Button mMoreImg = (Button) mView.findViewById(R.id.list_item_switchImg);
		mGridView.setDispatchTouchEvent(true);
		if (mList != null) {
			if (mTypeTxt != null)
				mTypeTxt.setText(mList.get(position).getName());//设置类别标题
			if (mList != null && mList.size() > 0) {
				if (position == 0) {
					// The two checks together mean more than four children. For example, five
					// shows the button and four hides it.
					if (mList.get(0).getChild().size() >= 4 && mList.get(0).getChild().size() != 4) {//大于4
						mMoreImg.setVisibility(View.VISIBLE);
					} else{//不超过4
						mMoreImg.setVisibility(View.GONE);
					}
					if (mList.get(position).isOpen()) {//展开
						setAdapterData(mGridView, mList.get(position).getChild(),"0");//加载所有
						mMoreImg.setText("-收起");
					} else if (mMoreImg.getVisibility()==View.VISIBLE){
							setAdapterData(mGridView, fore(mList.get(position).getChild()),"0");//显示前四个
							mMoreImg.setText("+更多");
					} else{
						setAdapterData(mGridView, mList.get(position).getChild(),"0");//加载所有
					}
				} else {
					// Here the check means more than two children. For example, three shows the
					// button and two hides it.
					if (mList.get(position).getChild().size() >= 2 && mList.get(position).getChild().size() != 2) {
						mMoreImg.setVisibility(View.VISIBLE);
					} else{
						mMoreImg.setVisibility(View.GONE);
					}
					if (mList.get(position).isOpen()) {//展开
						setAdapterData(mGridView, mList.get(position).getChild(),"1");//加载所有
						mMoreImg.setText("-收起");
					} else if (mMoreImg.getVisibility()==View.VISIBLE){
							setAdapterData(mGridView, two(mList.get(position).getChild()),"1");//显示前二个
							mMoreImg.setText("+更多");
					} else{
						setAdapterData(mGridView, mList.get(position).getChild(),"1");//加载所有
					}
				}
				mMoreImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag is flipped on the model so it survives the full rebuild that
						// notifyDataSetChanged triggers.
						mList.get(position).setOpen(!mList.get(position).isOpen());
						notifyDataSetChanged();
					}
				});
			} else {
				//如果数据为空，就不显示更多按钮和GridView
				mGridView.setVisibility(View.GONE);
				mMoreImg.setVisibility(View.GONE);
			}
			
		}
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent intent = new Intent();
				// arg2 indexes the inner list. Both the full list and the truncated lists are
				// prefixes of getChild(), so the index matches the model list.
				intent.putExtra("child",(Serializable) mList.get(position).getChild().get(arg2));
				intent.putExtra("parent_position",position);
				intent.putExtra("child_position",arg2);
				intent.setClass(mContext, TopicActivity.class);
				mContext.startActivity(intent);
			}
		});
		return mView;
	}

	/**
	 * A new inner adapter is made each time. It is attached before its list is set, so the notify
	 * call makes the view read the data.
	 */
	private void setAdapterData(MyListView listView, List<Child> listData, String type) {
		CircleAttentionGridViewAdapterTwo adapter = new CircleAttentionGridViewAdapterTwo(mContext,refreshCallback,type);
		listView.setAdapter(adapter);
		adapter.setmList(listData);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 显示两个
	 */
	private List<Child> two(List<Child> children) {
		// This needs at least two children; it is only reached when there are more than two.
		List<Child> c = new ArrayList<Child>();
		
		c.add(children.get(0));
		c.add(children.get(1));
		return c;
	}
	
	/**
	 * 显示四个
	 */
	private List<Child> fore(List<Child> children) {
		// This needs at least four children; it is only reached when there are more than four.
		List<Child> c = new ArrayList<Child>();
		c.add(children.get(0));
		c.add(children.get(1));
		c.add(children.get(2));
		c.add(children.get(3));
		return c;
	}
}
