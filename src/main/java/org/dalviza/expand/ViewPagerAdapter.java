package org.dalviza.expand;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager适配器，每页为列表中的一个View
 */
public class ViewPagerAdapter<T extends View> extends PagerAdapter {

	private List<T> views;

	public ViewPagerAdapter(List<T> views) {
		// A null list is treated as empty.
		this.views = views == null ? new ArrayList<T>() : views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		T view = views.get(position);
		// A page once added stays in the pager, in the order it was added. A view still attached
		// elsewhere (e.g. to a pager whose adapter was replaced) is detached first, since a view
		// can have only one parent.
		if (view.getParent() != container) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page stays in the container: bigger() collects the pictures from the pager's children.
	}
}
