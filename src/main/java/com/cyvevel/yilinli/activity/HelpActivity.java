/*
 * Shows each image in imgs as one page of a ViewPager and makes the entry button visible only on
 * the last page. Tapping that button opens the city list with a right-to-left transition and
 * closes the guide.
 */
package com.cyvevel.yilinli.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvevel.yilinli.R;
import com.galrario.struct.util.Util;

/**
 * 首次打开的引导页，最后一页的按钮进入城市选择
 */
public class HelpActivity extends BaseActivity {

	/**
	 * The page count and the last index that reveals the button both come from this array.
	 */
	private final int[] imgs = { R.drawable.help_img1, R.drawable.help_img2, R.drawable.help_img3 };
	private View help_but;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		initView();
	}

	@Override
	public void initView() {
		help_but = findViewById(R.id.help_but);
		help_but.setOnClickListener(this);
		ViewPager viewPager = (ViewPager) findViewById(R.id.loading_viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgs.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is inflated fresh and added to the container; destroyItem removes it
				// again, and isViewFromObject works because the page view itself is returned as
				// the key.
				View page = LayoutInflater.from(HelpActivity.this).inflate(R.layout.guide_layout, container, false);
				((ImageView) page.findViewById(R.id.guide_img)).setImageResource(imgs[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The button shows only at the last index, 2 for three images; this listener does
				// not fire for the first page shown, so the button's starting visibility comes
				// from the layout.
				help_but.setVisibility(position == imgs.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.help_but) {
			Util.openActivityR2L(this, CityListActivity.class);
			// Finishing means back from the city list does not return to the guide.
			finish();
		}
	}
}
