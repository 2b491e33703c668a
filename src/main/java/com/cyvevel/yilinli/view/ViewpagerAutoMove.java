/*
 * Drives an auto-scrolling ViewPager with a row of dot indicators. initViewPager creates one blank
 * ImageView per entry and hands them to the pager adapter. initDot then builds matching dots in
 * the group and starts a background thread that, every ten seconds, asks viewHandler to show
 * currentImageIndex. The thread, the handler and the two listeners share currentImageIndex and the
 * isContinue and isStop flags, and the loop ends once either flag says to stop.
 */
package com.cyvevel.yilinli.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.HuodongViewPageAdapter;
import com.cyvevel.yilinli.bean.ActivityBean;
import com.cyvevel.yilinli.listener.ViewPagerImageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewpagerAutoMove {
	
	private ViewPager viewpager;
	private ViewGroup group;
	
	private List<ImageView> advPics;
	private List<View> dotImages;
	/** 轮播当前图片的索引 */
	private int currentImageIndex;
	private Context context;
	private ImageView imageView = null;
	private AtomicInteger what = new AtomicInteger(0);
	/** 是否继续滚动图片 */
	private boolean isContinue = true;
	/**
	 * Set by setStopImageMove; the scroll loop checks it only at the start of each pass, so it
	 * stops after at most one ten-second wait.
	 */
	private boolean isStop = false;
	ViewPagerImageListener imageClickListener;

	public ViewpagerAutoMove(Context context , ViewPager viewpager, ViewGroup group,
			ViewPagerImageListener imageClickListener) {
		this.context = context;
		this.viewpager = viewpager;
		this.group = group;
		this.imageClickListener = imageClickListener;
	}

	public void setStopImageMove() {
		isStop = true;
	}
	/**
	 * 监听viewpager的移动
	 */
	public void initViewPager(List<ActivityBean.Adv> advList) {
		advPics = new ArrayList<ImageView>();
		dotImages = new ArrayList<View>();
		if (advPics.size() > 0)
			advPics.clear();

		if (dotImages.size() > 0)
			dotImages.clear();

		if (advList != null) 
		{
			for (int i = 0; i < advList.size(); i++) 
			{
				if (context != null)
				{
					ImageView img = new ImageView(context);
					advPics.add(img);
				}
			}
		
			viewpager.setAdapter(new HuodongViewPageAdapter(advPics , imageClickListener , advList));
			// Filled only so that dotImages has the right size; initDot replaces each entry by
			// index with a dot view.
			dotImages.addAll(advPics);
			initDot();
		}
	}

	/**
	 * 初始化图片轮播点
	 */
	private void initDot() {
		final int count = advPics.size();
		if (group != null) 
		{
			group.removeAllViews();
		}

		// 初始化图片轮播点
		for (int i = 0; i < advPics.size(); i++) 
		{
			imageView = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.rightMargin = 10;
			imageView.setLayoutParams(lp);
			dotImages.set(i, imageView);
			// The first dot starts selected to match page 0.
			if (i == 0) 
			{
				dotImages.get(i).setBackgroundResource(R.drawable.dot_selected);

			} else 
			{
				dotImages.get(i).setBackgroundResource(R.drawable.dot_none);
			}

			if (group != null)
			{
				group.addView(dotImages.get(i));
			}
		}

		viewpager.setOnPageChangeListener(new GuidePageChangeListener());
		viewpager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The scroll loop tests this flag only after each sleep, so the thread exits
					// if a press or drag is under way at that moment.
					isContinue = false;
					break;

				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;

				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;

				default:
					isContinue = true;
					break;
				}

				// Returning false leaves the event to the ViewPager, so manual swiping still
				// works.
				return false;
			}
		});
		// 开始轮播线程
		currentImageIndex = 0;
		new Thread() {
			public void run() {
				super.run();
				while (isContinue && count > 0 && !isStop) {
					try {

						// Wraps past the last page; with 3 pages the shown index runs 0, 1, 2, 0.
						if (currentImageIndex > count - 1) {
							currentImageIndex = 0;
						}
						// The pager is changed only on the handler's thread. This thread just
						// signals, and the handler reads currentImageIndex when it handles the
						// message.
						viewHandler.sendEmptyMessage(1);

						Thread.sleep(10 * 1000);
						currentImageIndex++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * Built without a Looper argument, so it binds to the thread that constructs this object,
	 * which must have a Looper, normally the main thread.
	 */
	private final Handler viewHandler = new Handler() {
		public void handleMessage(Message msg) {
			viewpager.setCurrentItem(currentImageIndex);
			super.handleMessage(msg);
		}
	};
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Syncing the index here makes auto-scroll continue from a page the user swiped to,
			// since the thread increments it after its next sleep.
			currentImageIndex = position;

			for (int i = 0; i < dotImages.size(); i++) {
				// Every dot is first set selected and all but position are then reset, leaving
				// exactly one highlighted dot.
				dotImages.get(i).setBackgroundResource(R.drawable.dot_selected);
				if (position != i) {
					dotImages.get(i).setBackgroundResource(R.drawable.dot_none);
				}
			}
		}

	}

}
