/*
 * Pager adapter over a list of views built elsewhere; it only attaches and detaches them, so the
 * list decides the page count and order.
 */
package renlania.activity.circle.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 圈子首页的ViewPager：每一页是一个已经建好的View（子Activity的窗口）
 */
public class CirclePagerAdapter extends PagerAdapter {

	private List<View> list;

	public CirclePagerAdapter(List<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only detached; it stays in the list and is added again when its page comes
		// back.
		container.removeView((View) object);
	}
}
