/*
 * Serves a caller-supplied list of ImageViews as ViewPager pages, loading each page's picture from
 * the advertisement at the same index. The page count comes from pages alone, so advList needs at
 * least as many entries as pages. The listener receives each view as it is created.
 */
package com.cyvevel.yilinli.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.ActivityBean;
import com.cyvevel.yilinli.listener.ViewPagerImageListener;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.image.ImageDisplay;

import java.util.List;

/**
 * Banner pages: one ImageView per advertisement.
 */
public class HuodongViewPageAdapter extends PagerAdapter {
	private List<ImageView> pages;
	private ViewPagerImageListener imageListener;
	private List<ActivityBean.Adv> advList;

	public HuodongViewPageAdapter(List<ImageView> pages, ViewPagerImageListener imageListener,
			List<ActivityBean.Adv> advList) {
		this.pages = pages;
		this.imageListener = imageListener;
		this.advList = advList;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = pages.get(position);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// pictureUrl is taken as a path and placed after a fixed image host.
		ImageDisplay.displayLarge(image, "http://images.example/" + advList.get(position).pictureUrl,
				ProjectApplication.CACHE_DIR, R.drawable.activity_nomal_img);
		// Runs on every instantiate, so the listener may get the same view again when the pager
		// recreates a page.
		imageListener.currentImageOnclick(position, image);
		// The same ImageView instance is added again each time, so destroyItem must remove it
		// first or adding it would fail because it already has a parent.
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
