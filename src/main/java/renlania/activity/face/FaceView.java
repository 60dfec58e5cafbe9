/*
 * Emoticon picker view. At construction it inflates its layout, copies the entries of the
 * application's face map into a list once, and gives the pager an adapter that splits that list
 * into pages of PAGE_SIZE faces. Each page is a grid over one slice of the list, built when the
 * pager asks for it. A tap turns the grid position back into a list index and passes that entry to
 * the callback, if one is set.
 */
package renlania.activity.face;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import renlania.application.MyApplication;
import renlania.ui.R;

/**
 * Face (emoticon) panel: pages of faces, in the order of the face map, that are swiped
 * sideways. Tapping a face reports its position, its drawable and its text code.
 */
public class FaceView extends LinearLayout {

	public interface OnChickCallback {
		public void onChick(int index, int resId, String text);
	}

	private static final int COLUMNS = 7;
	/**
	 * Seven columns by three rows, so 21 faces a page.
	 */
	private static final int PAGE_SIZE = COLUMNS * 3;

	private OnChickCallback onChickCallback;
	/**
	 * Copied from the face map in init; entries added to the map afterwards do not appear in the
	 * panel.
	 */
	private List<Map.Entry<String, Integer>> faces;

	public FaceView(Context context) {
		super(context);
		init(context);
	}

	public FaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.face_dialog, this, true);
		// The face map keeps the faces in the order of their numbers.
		faces = new ArrayList<Map.Entry<String, Integer>>(MyApplication.getInstance().getFaceMap().entrySet());
		ViewPager pager = (ViewPager) findViewById(R.id.mViewPager);
		pager.setAdapter(new FacePagerAdapter());
	}

	public void setOnChickCallback(OnChickCallback onChickCallback) {
		this.onChickCallback = onChickCallback;
	}

	private GridView createPage(final int page) {
		GridView grid = new GridView(getContext());
		grid.setNumColumns(COLUMNS);
		// The end is clamped to the list size, so the last page may be short; e.g. with 45 faces,
		// page 2 covers indexes 42 up to 45, three faces.
		grid.setAdapter(new FaceAdapter(page * PAGE_SIZE, Math.min(faces.size(), (page + 1) * PAGE_SIZE)));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions restart at 0 on every page; e.g. position 5 on page 1 is face 21
				// + 5 = 26.
				int index = page * PAGE_SIZE + position;
				if (onChickCallback != null) {
					// The callback gets the drawable id (the map value) and the text code (the map
					// key) of that face.
					onChickCallback.onChick(index, faces.get(index).getValue(), faces.get(index).getKey());
				}
			}
		});
		return grid;
	}

	class FacePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Ceiling division: 45 faces give (45 + 20) / 21 = 3 pages, 42 give exactly 2, and no
			// faces give 0.
			return (faces.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridView page = createPage(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * The faces from start (inclusive) to end (exclusive).
	 */
	class FaceAdapter extends BaseAdapter {
		private int start, end;

		FaceAdapter(int start, int end) {
			this.start = start;
			this.end = end;
		}

		@Override
		public int getCount() {
			return end - start;
		}

		@Override
		public Object getItem(int position) {
			return faces.get(start + position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are the faces' indexes in the whole list, not the page-local positions.
			return start + position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.face_dialog_item, parent, false);
				holder = new Viewholder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.faceitemimageView1);
				convertView.setTag(holder);
			} else {
				holder = (Viewholder) convertView.getTag();
			}
			// Set on every call, since a recycled cell still shows the face it held before.
			holder.imageView.setImageResource(faces.get(start + position).getValue());
			return convertView;
		}
	}
}
