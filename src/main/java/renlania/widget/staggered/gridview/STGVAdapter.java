/*
 * Backs a staggered picture grid. setmItems appends beans and keeps a matching list of their ids.
 * getView fills each cell: it sizes the image from the bean's width and height, loads it with
 * Picasso, and shows a click count. Tapping the image opens ImageShowActivity with the full id
 * list and the tapped position. Tapping the count runs ClickPublicPhotosAsyncTask, which reports
 * the click in the background and raises the shown number on a success reply.
 */
package renlania.widget.staggered.gridview;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import renlania.activity.circle.RefreshCallback;
import renlania.activity.contacts.ImageShowActivity;
import renlania.data.service.HttpService;
import renlania.model.beautifulpic.PictureBeanForOne;
import renlania.ui.R;
import renlania.utils.jaon.JsonUtils;

public class STGVAdapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<PictureBeanForOne> mItems = new ArrayList<PictureBeanForOne>();
	private RefreshCallback refreshCallback;
	private ArrayList<String> sortls=new ArrayList<String>();

	public STGVAdapter(Context context, RefreshCallback refreshCallback) {
		this.mContext = context;
		this.refreshCallback = refreshCallback;
	}

	public ArrayList<PictureBeanForOne> getmItems() {
		return mItems;
	}

	public void setmItems(List<PictureBeanForOne> mItems) {
		this.mItems.addAll(mItems);
		// The loop starts at the old id count, so only newly added beans add ids. For example, 10
		// items plus 5 more adds ids for indices 10 to 14, which keeps sortls index-aligned with
		// mItems.
		for(int i=sortls.size();i<this.mItems.size();i++){
			sortls.add(this.mItems.get(i).getId());
		}
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PictureBeanForOne mPictureBeanForOne = mItems.get(position);
		String url = "http://files.example/pet-file-server/get/"
				+ mPictureBeanForOne.getId();
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.cell_stgv, null);
			holder.img_content = (STGVImageView) convertView
					.findViewById(R.id.img_content);
			holder.textTag = (TextView) convertView.findViewById(R.id.tv_info);
			convertView.setTag(holder);
		}
		// Fresh and recycled cells both take the holder from the tag, so listeners are re-bound on
		// every call and never keep an old position.
		holder = (Holder) convertView.getTag();
		holder.img_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ImageShowActivity.class) ;
				// Because sortls is aligned with mItems, the adapter position indexes the same
				// picture in this id list.
				intent.putStringArrayListExtra("bigImages",sortls);
				intent.putExtra("imageIndex", position);
				mContext.startActivity(intent);
			}
		});
		// A null or empty count shows "0", so the later Integer.parseInt on the label text gets a
		// number.
		if (TextUtils.isEmpty(mPictureBeanForOne.getTotalClick())) {
			holder.textTag.setText("0");
		} else {
			holder.textTag.setText(mPictureBeanForOne.getTotalClick());
		}
		holder.textTag.setOnClickListener(new MyOnclickListner(mPictureBeanForOne.getId(),holder.textTag));
		// The width and height strings are parsed into the view's fields before Picasso loads the
		// image. A non-numeric value throws NumberFormatException here.
		holder.img_content.mHeight = Integer.parseInt(mPictureBeanForOne.getHeight());
		holder.img_content.mWidth = Integer.parseInt(mPictureBeanForOne.getWidth());
		Picasso.with(mContext).load(url).into(holder.img_content);
		return convertView;
	}

	class Holder {
		STGVImageView img_content;
		TextView textTag;
	}
	
	class MyOnclickListner implements View.OnClickListener{
		private String id;
		private TextView tv;

		public MyOnclickListner(String id,TextView tv){
			this.id=id;
			this.tv=tv;
		}

		@Override
		public void onClick(View v) {
			// A new task is made on each click, since an AsyncTask instance can be executed only
			// once.
			new ClickPublicPhotosAsyncTask(tv).execute(id);
		}
		
	}


	/**
	 * Reports a click on a public photo and increments the shown count on success.
	 */
	class ClickPublicPhotosAsyncTask extends AsyncTask<String, Void, String> {

		private TextView tv;
		
		public ClickPublicPhotosAsyncTask(TextView tv){
			this.tv=tv;
		}
		
		@Override
		protected String doInBackground(String... params) {
			return HttpService.clickPublic(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// The shown count goes up only when "success" is "true" and "entity" is "OK".
			if (JsonUtils.readjsonString("success", result)
					.equals("true")
					&&JsonUtils.readjsonString("entity", result).equals("OK")) {
				// The label text is appended to "" to make a String, then parsed and incremented,
				// so "3" becomes "4".
				tv.setText(String.valueOf(Integer.parseInt(tv.getText()+"")+1));			
			} else {
				JsonUtils.readjsonString("success", result)
				.equals("false");
			}

			super.onPostExecute(result);
		}

	}

}
